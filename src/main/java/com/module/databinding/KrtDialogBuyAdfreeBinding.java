/*
 * Binds the buy-ad-free dialog layout. inflate produces the view tree, and bind finds tvBuy and
 * then ivCancel beneath the given root. The resulting holder exposes both, with getRoot returning
 * the root. If the layout lacks either view, bind throws instead of returning.
 */
package com.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evmerel.dococrscanner.R;

/**
 * Views of krt_dialog_buy_adfree: the buy button and the close icon.
 */
public final class KrtDialogBuyAdfreeBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final ImageView ivCancel;

  private KrtDialogBuyAdfreeBinding(@NonNull View rootView, @NonNull TextView tvBuy,
      @NonNull ImageView ivCancel) {
    this.rootView = rootView;
    this.tvBuy = tvBuy;
    this.ivCancel = ivCancel;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KrtDialogBuyAdfreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KrtDialogBuyAdfreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so the returned root is always the dialog
    // layout itself.
    View root = inflater.inflate(R.layout.krt_dialog_buy_adfree, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KrtDialogBuyAdfreeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps past the return to the error code below, with id still naming that
    // view.
    missingId: {
      id = R.id.tvBuy;
      TextView tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      return new KrtDialogBuyAdfreeBinding(rootView, tvBuy, ivCancel);
    }
    // getResourceName gives the full name with type and entry, and that name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
