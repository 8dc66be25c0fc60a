/*
 * Wraps the item_document_image layout, a ConstraintLayout root with a check image and a
 * RoundedImageView. inflate creates the tree and passes its root to bind, which resolves ivCheck
 * and then ivFolderImage and throws, naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.dococrscanner.R;
import com.evmerel.dococrscanner.utils.views.RoundedImageView;

import androidx.viewbinding.ViewBindings;

public final class ItemDocumentImageBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final RoundedImageView ivFolderImage;

  private ItemDocumentImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivCheck, @NonNull RoundedImageView ivFolderImage) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivFolderImage = ivFolderImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDocumentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_document_image, parent, false);
    // Attaching is done here rather than by the inflater, so the binding's root is the layout
    // root; a true flag with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDocumentImageBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    missingId: {
      id = R.id.ivCheck;
      AppCompatImageView ivCheck = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivFolderImage;
      // The cast requires the view with this id to be a RoundedImageView; any other type throws
      // ClassCastException.
      RoundedImageView ivFolderImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFolderImage == null) {
        break missingId;
      }

      return new ItemDocumentImageBinding((ConstraintLayout) rootView, ivCheck, ivFolderImage);
    }
    // Example: with ivCheck present but ivFolderImage absent, id is R.id.ivFolderImage here and
    // the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
