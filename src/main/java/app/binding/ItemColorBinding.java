/*
 * Wraps the item_color layout, a RelativeLayout root with one image view, and exposes that view as
 * ivColor. inflate builds the tree and passes its root to bind, which throws if the image view is
 * not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class ItemColorBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivColor;

  private ItemColorBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView ivColor) {
    this.rootView = rootView;
    this.ivColor = ivColor;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; the root is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so the error after the block can name it.
    int id;
    missingId: {
      id = R.id.ivColor;
      AppCompatImageView ivColor = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      return new ItemColorBinding((RelativeLayout) rootView, ivColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
