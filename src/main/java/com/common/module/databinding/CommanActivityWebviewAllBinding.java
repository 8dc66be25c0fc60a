package com.common.module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.evmerel.dococrscanner.R;

/**
 * Views of comman_activity_webview_all: the toolbar title, the toolbar's end icon and the
 * WebView.
 */
public final class CommanActivityWebviewAllBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvToolbarTitle;

  @NonNull
  public final ImageView ivEnd;

  @NonNull
  public final WebView wvAll;

  private CommanActivityWebviewAllBinding(@NonNull View rootView,
      @NonNull TextView tvToolbarTitle, @NonNull ImageView ivEnd, @NonNull WebView wvAll) {
    this.rootView = rootView;
    this.tvToolbarTitle = tvToolbarTitle;
    this.ivEnd = ivEnd;
    this.wvAll = wvAll;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommanActivityWebviewAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommanActivityWebviewAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comman_activity_webview_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommanActivityWebviewAllBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvToolbarTitle;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.ivEnd;
      ImageView ivEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivEnd == null) {
        break missingId;
      }

      id = R.id.wvAll;
      WebView wvAll = ViewBindings.findChildViewById(rootView, id);
      if (wvAll == null) {
        break missingId;
      }

      return new CommanActivityWebviewAllBinding(rootView, tvToolbarTitle, ivEnd, wvAll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
