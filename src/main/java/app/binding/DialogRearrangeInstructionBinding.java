/*
 * Binds the dialog_rearrange_instruction layout, a CardView root holding a check box, a nested
 * card and a text view, into final fields. inflate builds the tree and bind resolves the three ids
 * in order. The instance is constructed only when all three are present; otherwise a
 * NullPointerException names the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class DialogRearrangeInstructionBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Found under id cbShowAgain, the first of the three lookups.
   */
  @NonNull
  public final CheckBox showAgainCheckBox;

  /**
   * A CardView inside the CardView root, found under id cvOk. It is a different object from the
   * one returned by getRoot.
   */
  @NonNull
  public final CardView okCard;

  @NonNull
  public final AppCompatTextView descText;

  private DialogRearrangeInstructionBinding(@NonNull CardView rootView,
      @NonNull CheckBox showAgainCheckBox, @NonNull CardView okCard,
      @NonNull AppCompatTextView descText) {
    this.rootView = rootView;
    this.showAgainCheckBox = showAgainCheckBox;
    this.okCard = okCard;
    this.descText = descText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRearrangeInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRearrangeInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached at inflate time, so the result is the card root itself. A true flag then calls
    // addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rearrange_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRearrangeInstructionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out leaves id on the missing view, which the code after the block turns into its
    // resource name, for example ending in ":id/tvDesc".
    missingId: {
      id = R.id.cbShowAgain;
      CheckBox cbShowAgain = ViewBindings.findChildViewById(rootView, id);
      if (cbShowAgain == null) {
        break missingId;
      }

      id = R.id.cvOk;
      CardView cvOk = ViewBindings.findChildViewById(rootView, id);
      if (cvOk == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // The root is cast to CardView only after all lookups pass.
      return new DialogRearrangeInstructionBinding((CardView) rootView, cbShowAgain, cvOk, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
