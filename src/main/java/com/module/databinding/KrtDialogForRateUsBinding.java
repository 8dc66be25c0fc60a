/*
 * Binds the rate-us dialog: five star images, a Later text and a Rate now text, each a required
 * child of the root. inflate builds the tree unattached and then goes through bind. bind checks
 * the seven ids one after another and returns the holder only when all are present.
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
 * Views of krt_dialog_for_rate_us: the five stars, Later and Rate now.
 */
public final class KrtDialogForRateUsBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivRate1;

  @NonNull
  public final ImageView ivRate2;

  @NonNull
  public final ImageView ivRate3;

  @NonNull
  public final ImageView ivRate4;

  @NonNull
  public final ImageView ivRate5;

  @NonNull
  public final TextView tvLater;

  @NonNull
  public final TextView tvRateNow;

  /**
   * Private, so holders come only from bind, after every view has been found.
   */
  private KrtDialogForRateUsBinding(@NonNull View rootView, @NonNull ImageView ivRate1,
      @NonNull ImageView ivRate2, @NonNull ImageView ivRate3, @NonNull ImageView ivRate4,
      @NonNull ImageView ivRate5, @NonNull TextView tvLater, @NonNull TextView tvRateNow) {
    this.rootView = rootView;
    this.ivRate1 = ivRate1;
    this.ivRate2 = ivRate2;
    this.ivRate3 = ivRate3;
    this.ivRate4 = ivRate4;
    this.ivRate5 = ivRate5;
    this.tvLater = tvLater;
    this.tvRateNow = tvRateNow;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KrtDialogForRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KrtDialogForRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. Adding to it happens below when attachToParent
    // is set, and then parent must not be null.
    View root = inflater.inflate(R.layout.krt_dialog_for_rate_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KrtDialogForRateUsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, which is what the error message reports if a view is
    // missing.
    int id;
    missingId: {
      // Lookups go in order, stars first. The first missing view ends the search, so one message
      // names one id even if several are absent.
      id = R.id.ivRate1;
      ImageView ivRate1 = ViewBindings.findChildViewById(rootView, id);
      if (ivRate1 == null) {
        break missingId;
      }

      id = R.id.ivRate2;
      ImageView ivRate2 = ViewBindings.findChildViewById(rootView, id);
      if (ivRate2 == null) {
        break missingId;
      }

      id = R.id.ivRate3;
      ImageView ivRate3 = ViewBindings.findChildViewById(rootView, id);
      if (ivRate3 == null) {
        break missingId;
      }

      id = R.id.ivRate4;
      ImageView ivRate4 = ViewBindings.findChildViewById(rootView, id);
      if (ivRate4 == null) {
        break missingId;
      }

      id = R.id.ivRate5;
      ImageView ivRate5 = ViewBindings.findChildViewById(rootView, id);
      if (ivRate5 == null) {
        break missingId;
      }

      id = R.id.tvLater;
      TextView tvLater = ViewBindings.findChildViewById(rootView, id);
      if (tvLater == null) {
        break missingId;
      }

      id = R.id.tvRateNow;
      TextView tvRateNow = ViewBindings.findChildViewById(rootView, id);
      if (tvRateNow == null) {
        break missingId;
      }

      return new KrtDialogForRateUsBinding(rootView, ivRate1, ivRate2, ivRate3, ivRate4, ivRate5,
          tvLater, tvRateNow);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
