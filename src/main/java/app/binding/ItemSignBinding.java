/*
 * Wraps the item_sign layout, a ConstraintLayout root with two image views. bind resolves
 * ivFilterOptionsItem and ivRemoveSign by id and exposes the root itself twice, through getRoot
 * and as optionItem. A missing image view makes bind throw, naming that view.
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

import androidx.viewbinding.ViewBindings;

public final class ItemSignBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivFilterOptionsItem;

  @NonNull
  public final AppCompatImageView ivRemoveSign;

  @NonNull
  public final ConstraintLayout optionItem;

  private ItemSignBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivFilterOptionsItem, @NonNull AppCompatImageView ivRemoveSign,
      @NonNull ConstraintLayout optionItem) {
    this.rootView = rootView;
    this.ivFilterOptionsItem = ivFilterOptionsItem;
    this.ivRemoveSign = ivRemoveSign;
    this.optionItem = optionItem;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root is returned; it joins parent below only on request,
    // and a null parent with the flag set throws NullPointerException.
    View root = inflater.inflate(R.layout.item_sign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSignBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    missingId: {
      id = R.id.ivFilterOptionsItem;
      AppCompatImageView ivFilterOptionsItem = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFilterOptionsItem == null) {
        break missingId;
      }

      id = R.id.ivRemoveSign;
      AppCompatImageView ivRemoveSign = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveSign == null) {
        break missingId;
      }

      // optionItem is the root cast again, so it cannot be missing and is not looked up; a root of
      // another type throws ClassCastException here.
      ConstraintLayout optionItem = (ConstraintLayout) rootView;

      return new ItemSignBinding((ConstraintLayout) rootView, ivFilterOptionsItem, ivRemoveSign,
          optionItem);
    }
    // Only the two image lookups can lead here; for example, a missing ivRemoveSign leaves id at
    // R.id.ivRemoveSign.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
