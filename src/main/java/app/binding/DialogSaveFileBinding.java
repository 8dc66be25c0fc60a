/*
 * Binds the dialog_save_file layout, a CardView root with two card views and an edit text, into
 * final fields. It follows the same steps as the rename dialog's binding, with cvSave in place of
 * cvOk. bind resolves cvCancel, cvSave and edtPdfName in that order and throws a
 * NullPointerException named after the first one missing.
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

public final class DialogSaveFileBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cancelCard;

  @NonNull
  public final CardView saveCard;

  @NonNull
  public final AppCompatEditText pdfNameInput;

  /**
   * cancelCard and saveCard share a type and are passed by position. Swapping them in bind would
   * compile and bind each field to the other card.
   */
  private DialogSaveFileBinding(@NonNull CardView rootView, @NonNull CardView cancelCard,
      @NonNull CardView saveCard, @NonNull AppCompatEditText pdfNameInput) {
    this.rootView = rootView;
    this.cancelCard = cancelCard;
    this.saveCard = saveCard;
    this.pdfNameInput = pdfNameInput;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root, not the parent, is returned here because attaching is deferred. A true flag
    // then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_save_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveFileBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break keeps id on the failed lookup, so the message names only the first missing view, for
    // example ending in ":id/cvSave" if that card is absent.
    missingId: {
      id = R.id.cvCancel;
      CardView cvCancel = ViewBindings.findChildViewById(rootView, id);
      if (cvCancel == null) {
        break missingId;
      }

      id = R.id.cvSave;
      CardView cvSave = ViewBindings.findChildViewById(rootView, id);
      if (cvSave == null) {
        break missingId;
      }

      id = R.id.edtPdfName;
      AppCompatEditText edtPdfName = ViewBindings.findChildViewById(rootView, id);
      if (edtPdfName == null) {
        break missingId;
      }

      // The root is cast to CardView only after every lookup succeeds.
      return new DialogSaveFileBinding((CardView) rootView, cvCancel, cvSave, edtPdfName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
