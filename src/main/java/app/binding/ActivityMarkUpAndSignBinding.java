/*
 * Wraps the activity_mark_up_and_sign layout, whose root must be a RelativeLayout, in an object
 * that exposes two drawing surfaces, their colour, opacity, size and undo/redo controls, and
 * nested bindings for the ads container and the shared toolbar. Both inflate overloads inflate the
 * layout and then delegate to bind. bind looks up sixteen child views by id in a fixed order and
 * stops with a NullPointerException naming the first id that returns null. The root is cast and
 * the private constructor called only after every lookup has succeeded.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.common.module.view.CustomRecyclerView;
import com.evmerel.dococrscanner.R;
import com.evmerel.dococrscanner.utils.views.DrawingView;

public final class ActivityMarkUpAndSignBinding {
  /**
   * Reachable only through getRoot; unlike the main screen binding, no public field aliases the
   * root here.
   */
  private final RelativeLayout rootView;

  public final ConstraintLayout markUpContainer;

  public final ConstraintLayout viewContainer;

  /**
   * Its name differs from the constructor parameter markUpDrawingView; both hold the view found
   * under the id drawMarkUpView.
   */
  public final DrawingView drawMarkUpView;

  public final DrawingView signDrawingView;

  public final AppCompatImageView colorPickerImage;

  public final AppCompatImageView redoImage;

  public final AppCompatImageView undoImage;

  public final LinearLayout colorsLayout;

  public final LinearLayout opacityLayout;

  public final LinearLayout sizeLayout;

  public final LinearLayout undoRedoLayout;

  /**
   * Nested binding built by AdsLayoutBinding.bind from the view found under rlAds.
   */
  public final AdsLayoutBinding adLayout;

  public final CustomRecyclerView colorsRecyclerView;

  public final AppCompatSeekBar opacitySeekBar;

  public final AppCompatSeekBar sizeSeekBar;

  /**
   * Built by ToolbarOthersBinding.bind from the view found under tbOthers, the same toolbar
   * binding that the document and OCR screens use.
   */
  public final ToolbarOthersBinding othersToolbar;

  /**
   * Private so instances come only from bind. The two DrawingView parameters share a type, so
   * swapping their order here or in the call in bind would still compile but would give each field
   * the other view.
   */
  private ActivityMarkUpAndSignBinding(RelativeLayout rootView,
      ConstraintLayout markUpContainer, ConstraintLayout viewContainer,
      DrawingView markUpDrawingView, DrawingView signDrawingView,
      AppCompatImageView colorPickerImage, AppCompatImageView redoImage,
      AppCompatImageView undoImage, LinearLayout colorsLayout,
      LinearLayout opacityLayout, LinearLayout sizeLayout,
      LinearLayout undoRedoLayout, AdsLayoutBinding adLayout,
      CustomRecyclerView colorsRecyclerView, AppCompatSeekBar opacitySeekBar,
      AppCompatSeekBar sizeSeekBar, ToolbarOthersBinding othersToolbar) {
    this.rootView = rootView;
    this.markUpContainer = markUpContainer;
    this.viewContainer = viewContainer;
    // The one assignment whose parameter and field names differ; the field keeps the name
    // drawMarkUpView while the argument is named markUpDrawingView.
    this.drawMarkUpView = markUpDrawingView;
    this.signDrawingView = signDrawingView;
    this.colorPickerImage = colorPickerImage;
    this.redoImage = redoImage;
    this.undoImage = undoImage;
    this.colorsLayout = colorsLayout;
    this.opacityLayout = opacityLayout;
    this.sizeLayout = sizeLayout;
    this.undoRedoLayout = undoRedoLayout;
    this.adLayout = adLayout;
    this.colorsRecyclerView = colorsRecyclerView;
    this.opacitySeekBar = opacitySeekBar;
    this.sizeSeekBar = sizeSeekBar;
    this.othersToolbar = othersToolbar;
  }

  /**
   * Returns the RelativeLayout that bind received; the cast happens in bind, not here.
   */
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root has no container layout params and stays detached.
   */
  public static ActivityMarkUpAndSignBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMarkUpAndSignBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off in the inflate call and done manually below, so bind receives the
    // layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_mark_up_and_sign, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is no up-front cast, so a root that is not a RelativeLayout passes all sixteen lookups
   * and fails only at the cast in the return statement with ClassCastException.
   */
  public static ActivityMarkUpAndSignBinding bind(View rootView) {
    // Any missing view breaks out to the error thrown below.
    int id;
    // id is overwritten before each lookup, so a break leaves it at the first missing view.
    // Example: if clMarkUp and clView exist but drawSignView does not, id stays R.id.drawSignView
    // and the message names it.
    missingId: {
      id = R.id.clMarkUp;
      ConstraintLayout markUpContainer = ViewBindings.findChildViewById(rootView, id);
      if (markUpContainer == null) {
        break missingId;
      }

      id = R.id.clView;
      ConstraintLayout viewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      id = R.id.drawMarkUpView;
      DrawingView markUpDrawingView = ViewBindings.findChildViewById(rootView, id);
      if (markUpDrawingView == null) {
        break missingId;
      }

      id = R.id.drawSignView;
      DrawingView signDrawingView = ViewBindings.findChildViewById(rootView, id);
      if (signDrawingView == null) {
        break missingId;
      }

      id = R.id.ivColorpicker;
      AppCompatImageView colorPickerImage = ViewBindings.findChildViewById(rootView, id);
      if (colorPickerImage == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      AppCompatImageView redoImage = ViewBindings.findChildViewById(rootView, id);
      if (redoImage == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      AppCompatImageView undoImage = ViewBindings.findChildViewById(rootView, id);
      if (undoImage == null) {
        break missingId;
      }

      id = R.id.llColors;
      LinearLayout colorsLayout = ViewBindings.findChildViewById(rootView, id);
      if (colorsLayout == null) {
        break missingId;
      }

      id = R.id.llOpacity;
      LinearLayout opacityLayout = ViewBindings.findChildViewById(rootView, id);
      if (opacityLayout == null) {
        break missingId;
      }

      id = R.id.llSize;
      LinearLayout sizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (sizeLayout == null) {
        break missingId;
      }

      id = R.id.llUndoRedo;
      LinearLayout undoRedoLayout = ViewBindings.findChildViewById(rootView, id);
      if (undoRedoLayout == null) {
        break missingId;
      }

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // The null check covers only the container; the nested binding is created right away, before
      // the remaining lookups.
      AdsLayoutBinding adLayout = AdsLayoutBinding.bind(rlAds);

      id = R.id.rvColors;
      CustomRecyclerView colorsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (colorsRecyclerView == null) {
        break missingId;
      }

      id = R.id.sbOpacity;
      AppCompatSeekBar opacitySeekBar = ViewBindings.findChildViewById(rootView, id);
      if (opacitySeekBar == null) {
        break missingId;
      }

      id = R.id.sbSize;
      AppCompatSeekBar sizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (sizeSeekBar == null) {
        break missingId;
      }

      id = R.id.tbOthers;
      View tbOthers = ViewBindings.findChildViewById(rootView, id);
      if (tbOthers == null) {
        break missingId;
      }
      ToolbarOthersBinding othersToolbar = ToolbarOthersBinding.bind(tbOthers);

      // The root is cast only here, after every lookup has succeeded.
      return new ActivityMarkUpAndSignBinding((RelativeLayout) rootView, markUpContainer,
          viewContainer, markUpDrawingView, signDrawingView, colorPickerImage, redoImage, undoImage,
          colorsLayout, opacityLayout, sizeLayout, undoRedoLayout, adLayout, colorsRecyclerView,
          opacitySeekBar, sizeSeekBar, othersToolbar);
    }
    // Reached only through a break; the integer id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
