/*
 * Wraps the item_gallery_folder layout, a ConstraintLayout root with a RoundedImageView and a
 * folder-name text view. inflate creates the tree and hands its root to bind, which looks up
 * ivFolder before tvFolderName and throws, naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.dococrscanner.R;
import com.evmerel.dococrscanner.utils.views.RoundedImageView;

import androidx.viewbinding.ViewBindings;

public final class ItemGalleryFolderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivFolder;

  @NonNull
  public final AppCompatTextView tvFolderName;

  private ItemGalleryFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivFolder, @NonNull AppCompatTextView tvFolderName) {
    this.rootView = rootView;
    this.ivFolder = ivFolder;
    this.tvFolderName = tvFolderName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added to parent below only when attachToParent is true;
    // a null parent with that flag set throws NullPointerException.
    View root = inflater.inflate(R.layout.item_gallery_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryFolderBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    missingId: {
      id = R.id.ivFolder;
      RoundedImageView ivFolder = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFolder == null) {
        break missingId;
      }

      id = R.id.tvFolderName;
      AppCompatTextView tvFolderName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      // Both lookups succeeded here; the root cast throws ClassCastException if rootView is not a
      // ConstraintLayout.
      return new ItemGalleryFolderBinding((ConstraintLayout) rootView, ivFolder, tvFolderName);
    }
    // id still holds the failed lookup, for example R.id.tvFolderName when only the text view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
