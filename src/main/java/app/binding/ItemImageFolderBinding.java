/*
 * Wraps the item_image_folder layout, a ConstraintLayout root holding a folder image, a share
 * icon, a bottom LinearLayout and three text views. inflate creates the tree and passes its root
 * to bind. bind looks up the six children in a fixed order and builds the holder only when all are
 * found, so every field of a returned binding is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.dococrscanner.R;
import com.evmerel.dococrscanner.utils.views.RoundedImageView;

import androidx.viewbinding.ViewBindings;

public final class ItemImageFolderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivFolder;

  @NonNull
  public final AppCompatImageView ivShareFolder;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvFolderName;

  @NonNull
  public final AppCompatTextView tvPage;

  private ItemImageFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivFolder, @NonNull AppCompatImageView ivShareFolder,
      @NonNull LinearLayout llBottom, @NonNull AppCompatTextView tvDate,
      @NonNull AppCompatTextView tvFolderName, @NonNull AppCompatTextView tvPage) {
    this.rootView = rootView;
    this.ivFolder = ivFolder;
    this.ivShareFolder = ivShareFolder;
    this.llBottom = llBottom;
    this.tvDate = tvDate;
    this.tvFolderName = tvFolderName;
    this.tvPage = tvPage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; a non-null parent still
    // supplies its layout params.
    View root = inflater.inflate(R.layout.item_image_folder, parent, false);
    // Attaching here with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemImageFolderBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    // Lookups run in field order; the first one that returns null breaks out, and the later views
    // are not looked up.
    missingId: {
      id = R.id.ivFolder;
      RoundedImageView ivFolder = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFolder == null) {
        break missingId;
      }

      id = R.id.ivShareFolder;
      AppCompatImageView ivShareFolder = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivShareFolder == null) {
        break missingId;
      }

      id = R.id.llBottom;
      // llBottom is cast to LinearLayout; a view of another type under this id throws
      // ClassCastException rather than reaching the error below.
      LinearLayout llBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.tvDate;
      AppCompatTextView tvDate = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvFolderName;
      AppCompatTextView tvFolderName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      id = R.id.tvPage;
      AppCompatTextView tvPage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when rootView is not a ConstraintLayout.
      return new ItemImageFolderBinding((ConstraintLayout) rootView, ivFolder, ivShareFolder,
          llBottom, tvDate, tvFolderName, tvPage);
    }
    // Example: if llBottom and tvPage are both absent, the break happens at llBottom, so only
    // R.id.llBottom is named in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
