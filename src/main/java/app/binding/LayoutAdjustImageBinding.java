/*
 * Wraps the layout_adjust_image layout, a RelativeLayout root holding a CropImageView, a bottom
 * LinearLayout and two image views named tvCancel and tvCrop. inflate creates the tree and passes
 * its root to bind, which looks up the four children in order and throws, naming the first one not
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evmerel.dococrscanner.R;
import com.evmerel.dococrscanner.utils.views.CropImageView;

import androidx.viewbinding.ViewBindings;

public final class LayoutAdjustImageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final LinearLayout llBottomCrop;

  @NonNull
  public final AppCompatImageView tvCancel;

  @NonNull
  public final AppCompatImageView tvCrop;

  private LayoutAdjustImageBinding(@NonNull RelativeLayout rootView,
      @NonNull CropImageView cropImageView, @NonNull LinearLayout llBottomCrop,
      @NonNull AppCompatImageView tvCancel, @NonNull AppCompatImageView tvCrop) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.llBottomCrop = llBottomCrop;
    this.tvCancel = tvCancel;
    this.tvCrop = tvCrop;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdjustImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root comes back; a non-null parent supplies its layout
    // params and receives it below only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_adjust_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdjustImageBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    missingId: {
      id = R.id.cropImageView;
      // The cast needs the view under this id to be a CropImageView; another type throws
      // ClassCastException instead of the missing-view error.
      CropImageView cropImageView = (CropImageView) ViewBindings.findChildViewById(rootView, id);
      if (cropImageView == null) {
        break missingId;
      }

      id = R.id.llBottomCrop;
      LinearLayout llBottomCrop = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBottomCrop == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      AppCompatImageView tvCancel = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCrop;
      AppCompatImageView tvCrop = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (tvCrop == null) {
        break missingId;
      }

      // All four lookups succeeded; the root cast throws ClassCastException when rootView is not a
      // RelativeLayout.
      return new LayoutAdjustImageBinding((RelativeLayout) rootView, cropImageView, llBottomCrop,
          tvCancel, tvCrop);
    }
    // Example: a tree with cropImageView and llBottomCrop but no tvCancel stops at R.id.tvCancel,
    // so tvCrop is never looked up and the message names tvCancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
