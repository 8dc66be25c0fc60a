/*
 * Binds the activity_splash layout, a RelativeLayout root holding one image view and two text
 * views, into final fields. The inflate overloads create the tree, and bind looks up the three
 * views in order. It builds the instance only when all three are found; otherwise it throws a
 * NullPointerException that names the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySplashBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView splashIcon;

  @NonNull
  public final AppCompatTextView appVersionText;

  @NonNull
  public final AppCompatTextView splashNameText;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView splashIcon, @NonNull AppCompatTextView appVersionText,
      @NonNull AppCompatTextView splashNameText) {
    this.rootView = rootView;
    this.splashIcon = splashIcon;
    this.appVersionText = appVersionText;
    this.splashNameText = splashNameText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root, so bind sees this layout. Attaching, if
    // asked, is done afterwards with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break leaves id on the lookup that failed and falls through to the throw. For example, a
    // layout lacking tvAppVersion stops after ivSplash and never checks tvSplashName.
    missingId: {
      id = R.id.ivSplash;
      AppCompatImageView ivSplash = ViewBindings.findChildViewById(rootView, id);
      if (ivSplash == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      AppCompatTextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvSplashName;
      AppCompatTextView tvSplashName = ViewBindings.findChildViewById(rootView, id);
      if (tvSplashName == null) {
        break missingId;
      }

      // The root cast happens only after all three lookups pass.
      return new ActivitySplashBinding((RelativeLayout) rootView, ivSplash, tvAppVersion,
          tvSplashName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
