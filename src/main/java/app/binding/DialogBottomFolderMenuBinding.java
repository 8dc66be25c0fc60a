/*
 * Binds the dialog_bottom_folder_menu layout, a LinearLayout root with seven text views, into
 * final public fields. bind resolves the seven ids in a fixed order and calls the private
 * constructor only when all exist, so every field of a returned instance is non-null. The first
 * missing id aborts with a NullPointerException carrying its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class DialogBottomFolderMenuBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView deleteFolderText;

  @NonNull
  public final AppCompatTextView folderNameText;

  @NonNull
  public final AppCompatTextView renameText;

  @NonNull
  public final AppCompatTextView saveImageText;

  @NonNull
  public final AppCompatTextView savePdfText;

  @NonNull
  public final AppCompatTextView shareImageText;

  @NonNull
  public final AppCompatTextView sharePdfText;

  /**
   * All seven arguments after the root share one type, so their order must match the call in bind.
   * A swap would compile and put the wrong view in a field.
   */
  private DialogBottomFolderMenuBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView deleteFolderText, @NonNull AppCompatTextView folderNameText,
      @NonNull AppCompatTextView renameText, @NonNull AppCompatTextView saveImageText,
      @NonNull AppCompatTextView savePdfText, @NonNull AppCompatTextView shareImageText,
      @NonNull AppCompatTextView sharePdfText) {
    this.rootView = rootView;
    this.deleteFolderText = deleteFolderText;
    this.folderNameText = folderNameText;
    this.renameText = renameText;
    this.saveImageText = saveImageText;
    this.savePdfText = savePdfText;
    this.shareImageText = shareImageText;
    this.sharePdfText = sharePdfText;
  }

  /**
   * Returns the LinearLayout root, the same view that was passed to bind.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomFolderMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBottomFolderMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the layout root as the return value. A parent, if given,
    // only shapes its layout params.
    View root = inflater.inflate(R.layout.dialog_bottom_folder_menu, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBottomFolderMenuBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run from tvDeleteFolder to tvSharePdf, and a break stops at the first absent one.
    // Only that id is reported, even if later ones are also missing.
    missingId: {
      id = R.id.tvDeleteFolder;
      AppCompatTextView tvDeleteFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteFolder == null) {
        break missingId;
      }

      id = R.id.tvFolderName;
      AppCompatTextView tvFolderName = ViewBindings.findChildViewById(rootView, id);
      if (tvFolderName == null) {
        break missingId;
      }

      id = R.id.tvRename;
      AppCompatTextView tvRename = ViewBindings.findChildViewById(rootView, id);
      if (tvRename == null) {
        break missingId;
      }

      id = R.id.tvSaveImage;
      AppCompatTextView tvSaveImage = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveImage == null) {
        break missingId;
      }

      id = R.id.tvSavePdf;
      AppCompatTextView tvSavePdf = ViewBindings.findChildViewById(rootView, id);
      if (tvSavePdf == null) {
        break missingId;
      }

      id = R.id.tvShareImage;
      AppCompatTextView tvShareImage = ViewBindings.findChildViewById(rootView, id);
      if (tvShareImage == null) {
        break missingId;
      }

      id = R.id.tvSharePdf;
      AppCompatTextView tvSharePdf = ViewBindings.findChildViewById(rootView, id);
      if (tvSharePdf == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all seven lookups succeed; a different root
      // type then fails with ClassCastException.
      return new DialogBottomFolderMenuBinding((LinearLayout) rootView, tvDeleteFolder, tvFolderName,
          tvRename, tvSaveImage, tvSavePdf, tvShareImage, tvSharePdf);
    }
    // For example, a missing tvRename yields a message ending in ":id/tvRename".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
