/*
 * Binds the activity_qr_code layout into typed final fields. The inflate overloads build the view
 * tree, and bind resolves the camera preview, a ConstraintLayout, the included toolbar and three
 * text views by id. It stops at the first absent view with a NullPointerException that names it.
 * The container field is not looked up at all; it is the root view itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityQrCodeBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PreviewView cameraView;

  @NonNull
  public final ConstraintLayout scanLayout;

  /**
   * Same object as the private root returned by getRoot, since bind assigns the cast root to both.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ToolbarOthersBinding othersBar;

  @NonNull
  public final AppCompatTextView galleryText;

  @NonNull
  public final AppCompatTextView qrCodeText;

  @NonNull
  public final AppCompatTextView scanCodeText;

  private ActivityQrCodeBinding(@NonNull RelativeLayout rootView,
      @NonNull PreviewView cameraView, @NonNull ConstraintLayout scanLayout,
      @NonNull RelativeLayout container, @NonNull ToolbarOthersBinding othersBar,
      @NonNull AppCompatTextView galleryText, @NonNull AppCompatTextView qrCodeText,
      @NonNull AppCompatTextView scanCodeText) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.scanLayout = scanLayout;
    this.container = container;
    this.othersBar = othersBar;
    this.galleryText = galleryText;
    this.qrCodeText = qrCodeText;
    this.scanCodeText = scanCodeText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the layout root, so bind
    // searches this layout and not the whole parent. When a parent is given, it still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_qr_code, parent, false);
    // Callers passing true must also pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQrCodeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break skips the return and lands on the throw, with id naming the lookup that failed.
    missingId: {
      id = R.id.cameraView;
      PreviewView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.clScan;
      ConstraintLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      // Takes the root directly with no lookup and leaves id untouched. A root that is not a
      // RelativeLayout fails here with ClassCastException, before the remaining views are checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tbOthers;
      View tbOthers = ViewBindings.findChildViewById(rootView, id);
      if (tbOthers == null) {
        break missingId;
      }
      // Only the include's root is checked here; its inner views are resolved by
      // ToolbarOthersBinding.bind.
      ToolbarOthersBinding othersBar = ToolbarOthersBinding.bind(tbOthers);

      id = R.id.tvGallery;
      AppCompatTextView galleryText = ViewBindings.findChildViewById(rootView, id);
      if (galleryText == null) {
        break missingId;
      }

      id = R.id.tvQrCode;
      AppCompatTextView qrCodeText = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeText == null) {
        break missingId;
      }

      id = R.id.tvScanCode;
      AppCompatTextView scanCodeText = ViewBindings.findChildViewById(rootView, id);
      if (scanCodeText == null) {
        break missingId;
      }

      return new ActivityQrCodeBinding((RelativeLayout) rootView, cameraView, scanLayout, container,
          othersBar, galleryText, qrCodeText, scanCodeText);
    }
    // Turns the failed id into its full resource name for the message. For example, the message
    // ends in ":id/tvGallery" when that text view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
