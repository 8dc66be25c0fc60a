/*
 * Gives typed access to the views of the dialog_show_qr_code_details layout, a CardView root
 * holding a GridLayout and four text views. inflate creates the view tree and hands its root to
 * bind, and bind can also wrap a tree that already exists. bind looks up each child by id in a
 * fixed order and builds the holder only when all five are found; otherwise it throws, naming the
 * first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class DialogShowQrCodeDetailsBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final AppCompatTextView tvCopy;

  @NonNull
  public final AppCompatTextView tvOpen;

  @NonNull
  public final AppCompatTextView tvScanText;

  @NonNull
  public final AppCompatTextView tvShare;

  private DialogShowQrCodeDetailsBinding(@NonNull CardView rootView, @NonNull GridLayout gridLayout,
      @NonNull AppCompatTextView tvCopy, @NonNull AppCompatTextView tvOpen,
      @NonNull AppCompatTextView tvScanText, @NonNull AppCompatTextView tvShare) {
    this.rootView = rootView;
    this.gridLayout = gridLayout;
    this.tvCopy = tvCopy;
    this.tvOpen = tvOpen;
    this.tvScanText = tvScanText;
    this.tvShare = tvShare;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowQrCodeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent supplies layout params for the root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowQrCodeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root instead of the parent; a
    // non-null parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.dialog_show_qr_code_details, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowQrCodeDetailsBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    missingId: {
      id = R.id.gridLayout;
      GridLayout gridLayout = (GridLayout) ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      AppCompatTextView tvCopy = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvOpen;
      AppCompatTextView tvOpen = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      id = R.id.tvScanText;
      AppCompatTextView tvScanText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvScanText == null) {
        break missingId;
      }

      id = R.id.tvShare;
      AppCompatTextView tvShare = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      return new DialogShowQrCodeDetailsBinding((CardView) rootView, gridLayout, tvCopy, tvOpen,
          tvScanText, tvShare);
    }
    // Example: if tvOpen is absent, the break leaves id at R.id.tvOpen, so the message ends with a
    // name of the form package:id/tvOpen.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
