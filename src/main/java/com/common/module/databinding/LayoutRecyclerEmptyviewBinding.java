package com.common.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evmerel.dococrscanner.R;

/**
 * Views of layout_recycler_emptyview: the LinearLayout root and its message text.
 */
public final class LayoutRecyclerEmptyviewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llEmptyViewMain;

  @NonNull
  public final TextView tvEmptyText;

  private LayoutRecyclerEmptyviewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llEmptyViewMain, @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.llEmptyViewMain = llEmptyViewMain;
    this.tvEmptyText = tvEmptyText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecyclerEmptyviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_recycler_emptyview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is llEmptyViewMain itself; an including layout may give it another id.
   */
  @NonNull
  public static LayoutRecyclerEmptyviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvEmptyText;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      LinearLayout llEmptyViewMain = (LinearLayout) rootView;
      return new LayoutRecyclerEmptyviewBinding(llEmptyViewMain, llEmptyViewMain, tvEmptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
