/*
 * Wraps the views of the activity_open_camera layout in typed final fields so callers can reach
 * them without repeated id lookups. Either inflate overload builds the view tree and hands it to
 * bind. bind looks up thirteen views by id in a fixed order, binds the included toolbar through
 * ToolbarOthersBinding, and only then calls the private constructor. The first missing view stops
 * the search and raises a NullPointerException naming its resource. Every field is final and set
 * once, and all of them point into one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evmerel.dococrscanner.R;
import com.evmerel.dococrscanner.badge.ImageBadgeView;
import com.evmerel.dococrscanner.utils.views.HorizontalPicker;

import androidx.viewbinding.ViewBindings;

public final class ActivityOpenCameraBinding {
  /**
   * The root is kept private and exposed only through getRoot. bind casts the passed view to
   * RelativeLayout, so a layout whose root is another type fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout cameraView;

  @NonNull
  public final ImageBadgeView counterBadge;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout cameraBatch;

  @NonNull
  public final LinearLayout cameraBottom;

  /**
   * Found under id llCameraCapture but typed AppCompatImageView. The generic lookup takes its type
   * from this declaration, so the view in the layout must be an image view or the assignment fails
   * at runtime.
   */
  @NonNull
  public final AppCompatImageView cameraCapture;

  @NonNull
  public final LinearLayout cameraGallery;

  @NonNull
  public final LinearLayout captureOptions;

  @NonNull
  public final ProgressBar captureProgress;

  @NonNull
  public final HorizontalPicker picker;

  @NonNull
  public final RelativeLayout cameraContainer;

  /**
   * Holds a nested binding for the included toolbar rather than a plain view, so its children are
   * reached through othersBar's own fields.
   */
  @NonNull
  public final ToolbarOthersBinding othersBar;

  /**
   * Bound from id tvIdCardLabel, the last lookup in bind.
   */
  @NonNull
  public final AppCompatTextView idCardLabel;

  /**
   * Private, so bind is the only way to obtain an instance, and every argument has already been
   * checked non-null there.
   */
  private ActivityOpenCameraBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout cameraView, @NonNull ImageBadgeView counterBadge,
      @NonNull LinearLayout bottomLayout, @NonNull LinearLayout cameraBatch,
      @NonNull LinearLayout cameraBottom, @NonNull AppCompatImageView cameraCapture,
      @NonNull LinearLayout cameraGallery, @NonNull LinearLayout captureOptions,
      @NonNull ProgressBar captureProgress, @NonNull HorizontalPicker picker,
      @NonNull RelativeLayout cameraContainer, @NonNull ToolbarOthersBinding othersBar,
      @NonNull AppCompatTextView idCardLabel) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.counterBadge = counterBadge;
    this.bottomLayout = bottomLayout;
    this.cameraBatch = cameraBatch;
    this.cameraBottom = cameraBottom;
    this.cameraCapture = cameraCapture;
    this.cameraGallery = cameraGallery;
    this.captureOptions = captureOptions;
    this.captureProgress = captureProgress;
    this.picker = picker;
    this.cameraContainer = cameraContainer;
    this.othersBar = othersBar;
    this.idCardLabel = idCardLabel;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOpenCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and stays
    // detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOpenCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater only uses parent to build layout params
    // and returns the layout root itself rather than the parent. Attaching is then done by
    // addView.
    View root = inflater.inflate(R.layout.activity_open_camera, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOpenCameraBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Any break leaves this block with id still holding the view that was not found, so control
    // falls to the throw below. The return inside the block is reached only when all thirteen
    // lookups succeed.
    missingId: {
      id = R.id.flCameraView;
      FrameLayout cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.ibvCounter;
      ImageBadgeView counterBadge = ViewBindings.findChildViewById(rootView, id);
      if (counterBadge == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.llCameraBatch;
      LinearLayout cameraBatch = ViewBindings.findChildViewById(rootView, id);
      if (cameraBatch == null) {
        break missingId;
      }

      id = R.id.llCameraBottom;
      LinearLayout cameraBottom = ViewBindings.findChildViewById(rootView, id);
      if (cameraBottom == null) {
        break missingId;
      }

      id = R.id.llCameraCapture;
      AppCompatImageView cameraCapture = ViewBindings.findChildViewById(rootView, id);
      if (cameraCapture == null) {
        break missingId;
      }

      id = R.id.llCameraGallery;
      LinearLayout cameraGallery = ViewBindings.findChildViewById(rootView, id);
      if (cameraGallery == null) {
        break missingId;
      }

      id = R.id.llCaptureOptions;
      LinearLayout captureOptions = ViewBindings.findChildViewById(rootView, id);
      if (captureOptions == null) {
        break missingId;
      }

      id = R.id.pbCaptureImage;
      ProgressBar captureProgress = ViewBindings.findChildViewById(rootView, id);
      if (captureProgress == null) {
        break missingId;
      }

      id = R.id.picker;
      HorizontalPicker picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      id = R.id.rlCameraView;
      RelativeLayout cameraContainer = ViewBindings.findChildViewById(rootView, id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.tbOthers;
      // Only the include's root is checked here; the views inside it are left to
      // ToolbarOthersBinding.bind.
      View tbOthers = ViewBindings.findChildViewById(rootView, id);
      if (tbOthers == null) {
        break missingId;
      }
      ToolbarOthersBinding othersBar = ToolbarOthersBinding.bind(tbOthers);

      id = R.id.tvIdCardLabel;
      AppCompatTextView tvIdCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardLabel == null) {
        break missingId;
      }

      return new ActivityOpenCameraBinding((RelativeLayout) rootView, cameraView, counterBadge,
          bottomLayout, cameraBatch, cameraBottom, cameraCapture, cameraGallery, captureOptions,
          captureProgress, picker, cameraContainer, othersBar, tvIdCardLabel);
    }
    // getResourceName turns the int id into its full name in package:type/entry form. For example,
    // a missing picker gives a message ending in ":id/picker".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
