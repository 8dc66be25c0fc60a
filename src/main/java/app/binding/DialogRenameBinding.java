/*
 * Binds the dialog_rename layout, a CardView root with two card views and an edit text, into final
 * fields. bind looks up the three ids in order and either returns a full binding or throws a
 * NullPointerException naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class DialogRenameBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cancelCard;

  @NonNull
  public final CardView okCard;

  /**
   * Found under id edtPdfName. DialogSaveFileBinding looks up the same id, but each binding
   * searches only under its own root.
   */
  @NonNull
  public final AppCompatEditText pdfNameInput;

  /**
   * Both card arguments share a type, so their order must match the call in bind.
   */
  private DialogRenameBinding(@NonNull CardView rootView, @NonNull CardView cancelCard,
      @NonNull CardView okCard, @NonNull AppCompatEditText pdfNameInput) {
    this.rootView = rootView;
    this.cancelCard = cancelCard;
    this.okCard = okCard;
    this.pdfNameInput = pdfNameInput;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRenameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRenameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the card root as the result; attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rename, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRenameBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Each break carries id to the throw below. cvCancel is checked first, so a layout missing
    // both cards reports only cvCancel.
    missingId: {
      id = R.id.cvCancel;
      CardView cvCancel = ViewBindings.findChildViewById(rootView, id);
      if (cvCancel == null) {
        break missingId;
      }

      id = R.id.cvOk;
      CardView cvOk = ViewBindings.findChildViewById(rootView, id);
      if (cvOk == null) {
        break missingId;
      }

      id = R.id.edtPdfName;
      AppCompatEditText edtPdfName = ViewBindings.findChildViewById(rootView, id);
      if (edtPdfName == null) {
        break missingId;
      }

      // The CardView cast of the root happens only once all three views are found.
      return new DialogRenameBinding((CardView) rootView, cvCancel, cvOk, edtPdfName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
