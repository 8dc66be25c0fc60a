/*
 * Wraps the item_image layout, a RelativeLayout root with one image view exposed as ivCropImage.
 * inflate builds the tree and passes its root to bind, which throws if that image view is not
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class ItemImageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivCropImage;

  private ItemImageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivCropImage) {
    this.rootView = rootView;
    this.ivCropImage = ivCropImage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root comes back; it is added to parent below only on
    // request.
    View root = inflater.inflate(R.layout.item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageBinding bind(@NonNull View rootView) {
    // Set before the lookup so the exception after the block can name the view that was missing.
    int id;
    missingId: {
      id = R.id.ivCropImage;
      AppCompatImageView ivCropImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCropImage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when rootView is not a RelativeLayout.
      return new ItemImageBinding((RelativeLayout) rootView, ivCropImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
