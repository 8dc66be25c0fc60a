/*
 * Binds a toolbar layout whose root must be an androidx Toolbar, exposing back, done and edit-name
 * images, a title container and a title label. It has no inflate method, so it works only on a
 * tree inflated elsewhere, such as the view that the activity bindings find under tbOthers. bind
 * resolves five ids in order and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.evmerel.dococrscanner.R;

public final class ToolbarOthersBinding {
  private final Toolbar rootView;

  public final AppCompatImageView backImage;

  public final AppCompatImageView doneImage;

  public final AppCompatImageView editNameImage;

  public final LinearLayout toolbarTitleLayout;

  /**
   * Holds the same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  public final Toolbar toolbar;

  public final AppCompatTextView toolbarTitleText;

  /**
   * Private so instances come only from bind; the three image parameters share a type, so the
   * argument order in bind must match this order.
   */
  private ToolbarOthersBinding(Toolbar rootView, AppCompatImageView backImage,
      AppCompatImageView doneImage, AppCompatImageView editNameImage,
      LinearLayout toolbarTitleLayout, Toolbar toolbar,
      AppCompatTextView toolbarTitleText) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.doneImage = doneImage;
    this.editNameImage = editNameImage;
    this.toolbarTitleLayout = toolbarTitleLayout;
    this.toolbar = toolbar;
    this.toolbarTitleText = toolbarTitleText;
  }

  public Toolbar getRoot() {
    return rootView;
  }

  public static ToolbarOthersBinding bind(View rootView) {
    // Any missing view breaks out to the error thrown below.
    int id;
    // Example: if ivBack and ivDone resolve but ivEditName does not, the break leaves id at
    // R.id.ivEditName for the message below.
    missingId: {
      id = R.id.ivBack;
      AppCompatImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = R.id.ivDone;
      AppCompatImageView doneImage = ViewBindings.findChildViewById(rootView, id);
      if (doneImage == null) {
        break missingId;
      }

      id = R.id.ivEditName;
      AppCompatImageView editNameImage = ViewBindings.findChildViewById(rootView, id);
      if (editNameImage == null) {
        break missingId;
      }

      id = R.id.llToolbarTitle;
      LinearLayout toolbarTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleLayout == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a Toolbar throws ClassCastException
      // only after the first four views are found. It also makes toolbar and getRoot() return the
      // same object.
      Toolbar toolbar = (Toolbar) rootView;

      // The title id comes from the com.module R class, unlike the four ids above it.
      id = com.module.R.id.tvToolbarTitle;
      AppCompatTextView toolbarTitleText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleText == null) {
        break missingId;
      }

      return new ToolbarOthersBinding((Toolbar) rootView, backImage, doneImage, editNameImage,
          toolbarTitleLayout, toolbar, toolbarTitleText);
    }
    // Reached only through a break; converts the held id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
