/*
 * Wraps the item_filter_options layout, a RelativeLayout root holding an image view and a text
 * view. bind resolves the image, takes the root itself as optionItem, then resolves the text view,
 * and throws, naming the first view not found. getRoot and optionItem return the same
 * RelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class ItemFilterOptionsBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivFilterOptionsItem;

  @NonNull
  public final RelativeLayout optionItem;

  @NonNull
  public final AppCompatTextView tvFilterOptionText;

  private ItemFilterOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivFilterOptionsItem, @NonNull RelativeLayout optionItem,
      @NonNull AppCompatTextView tvFilterOptionText) {
    this.rootView = rootView;
    this.ivFilterOptionsItem = ivFilterOptionsItem;
    this.optionItem = optionItem;
    this.tvFilterOptionText = tvFilterOptionText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout root is returned; the parent, if any, only supplies
    // layout params, and the check below adds the root to it when asked.
    View root = inflater.inflate(R.layout.item_filter_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterOptionsBinding bind(@NonNull View rootView) {
    // The id of the last lookup names the missing view in the exception.
    int id;
    missingId: {
      id = R.id.ivFilterOptionsItem;
      AppCompatImageView ivFilterOptionsItem = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFilterOptionsItem == null) {
        break missingId;
      }

      // optionItem is the root itself, so it needs no lookup and leaves id unchanged; a root that
      // is not a RelativeLayout throws ClassCastException here.
      RelativeLayout optionItem = (RelativeLayout) rootView;
      id = R.id.tvFilterOptionText;
      AppCompatTextView tvFilterOptionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFilterOptionText == null) {
        break missingId;
      }

      return new ItemFilterOptionsBinding((RelativeLayout) rootView, ivFilterOptionsItem,
          optionItem, tvFilterOptionText);
    }
    // Only ivFilterOptionsItem and tvFilterOptionText can lead here; for example, a missing text
    // view leaves id at R.id.tvFilterOptionText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
