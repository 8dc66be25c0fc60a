/*
 * Holds the exit layout's root and its two buttons, found once by id. Both inflate calls end in
 * bind, which looks the children up in order. It either builds the holder or throws a
 * NullPointerException naming the first missing id.
 */
package com.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evmerel.dococrscanner.R;

/**
 * Views of activity_exit: the Yes and No buttons.
 */
public final class ActivityExitBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnYes;

  @NonNull
  public final TextView btnNo;

  private ActivityExitBinding(@NonNull View rootView, @NonNull TextView btnYes,
      @NonNull TextView btnNo) {
    this.rootView = rootView;
    this.btnYes = btnYes;
    this.btnNo = btnNo;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the layout root its layout params and
    // still returns that root rather than the parent.
    View root = inflater.inflate(R.layout.activity_exit, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExitBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves it naming the view that
    // was not found.
    missingId: {
      id = R.id.btnYes;
      TextView btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.btnNo;
      TextView btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      return new ActivityExitBinding(rootView, btnYes, btnNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
