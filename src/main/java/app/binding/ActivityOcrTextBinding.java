/*
 * Wraps the activity_ocr_text layout, whose root must be a RelativeLayout, in an object that
 * exposes an editable text field, two image views, a progress bar, a tab strip, four action
 * labels, and nested bindings for the ads container and the shared toolbar. Both inflate overloads
 * inflate the layout and delegate to bind. bind resolves fourteen ids in a fixed order and throws
 * a NullPointerException naming the first that is absent. The root is cast and the private
 * constructor called only after all lookups succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.evmerel.dococrscanner.R;

public final class ActivityOcrTextBinding {
  private final RelativeLayout rootView;

  /**
   * Editable field found under edtOcrText; as an EditText its contents can be changed by the user,
   * not just displayed.
   */
  public final AppCompatEditText ocrTextEdit;

  public final GridLayout gridLayout;

  public final AppCompatImageView ocrImage;

  public final AppCompatImageView ocrImageRotate;

  /**
   * Looked up with the id layout from the com.module R class rather than the app's R.
   */
  public final LinearLayout contentLayout;

  /**
   * Progress bar found under pbCaptureImage.
   */
  public final ProgressBar captureProgressBar;

  public final AdsLayoutBinding adLayout;

  public final RelativeLayout ocrImageLayout;

  /**
   * Found under the id tbOcr, which names a TabLayout here, not a toolbar; the toolbar binding
   * comes from tbOthers.
   */
  public final TabLayout tabLayout;

  /**
   * Built by ToolbarOthersBinding.bind from the view found under tbOthers.
   */
  public final ToolbarOthersBinding othersToolbar;

  public final AppCompatTextView copyText;

  public final AppCompatTextView pdfText;

  public final AppCompatTextView shareText;

  public final AppCompatTextView translateText;

  /**
   * Private so instances come only from bind. Many parameters share a type, so a reordering that
   * is not matched in the call in bind would still compile but would put the wrong views into
   * fields.
   */
  private ActivityOcrTextBinding(RelativeLayout rootView,
      AppCompatEditText ocrTextEdit, GridLayout gridLayout,
      AppCompatImageView ocrImage, AppCompatImageView ocrImageRotate,
      LinearLayout contentLayout, ProgressBar captureProgressBar,
      AdsLayoutBinding adLayout, RelativeLayout ocrImageLayout,
      TabLayout tabLayout, ToolbarOthersBinding othersToolbar,
      AppCompatTextView copyText, AppCompatTextView pdfText,
      AppCompatTextView shareText, AppCompatTextView translateText) {
    this.rootView = rootView;
    this.ocrTextEdit = ocrTextEdit;
    this.gridLayout = gridLayout;
    this.ocrImage = ocrImage;
    this.ocrImageRotate = ocrImageRotate;
    this.contentLayout = contentLayout;
    this.captureProgressBar = captureProgressBar;
    this.adLayout = adLayout;
    this.ocrImageLayout = ocrImageLayout;
    this.tabLayout = tabLayout;
    this.othersToolbar = othersToolbar;
    this.copyText = copyText;
    this.pdfText = pdfText;
    this.shareText = shareText;
    this.translateText = translateText;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityOcrTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityOcrTextBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off and done manually below, so bind gets the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_ocr_text, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is not cast until the return, so a root that is not a RelativeLayout fails with
   * ClassCastException only after all fourteen lookups pass.
   */
  public static ActivityOcrTextBinding bind(View rootView) {
    // Any missing view breaks out to the error thrown below.
    int id;
    // id is reassigned before each lookup, so a break leaves the first missing id. Example: if
    // edtOcrText, gridLayout and ivOcrImage resolve but ivOcrImageRotate does not, the message
    // names ivOcrImageRotate.
    missingId: {
      id = R.id.edtOcrText;
      AppCompatEditText ocrTextEdit = ViewBindings.findChildViewById(rootView, id);
      if (ocrTextEdit == null) {
        break missingId;
      }

      id = R.id.gridLayout;
      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.ivOcrImage;
      AppCompatImageView ocrImage = ViewBindings.findChildViewById(rootView, id);
      if (ocrImage == null) {
        break missingId;
      }

      id = R.id.ivOcrImageRotate;
      AppCompatImageView ocrImageRotate = ViewBindings.findChildViewById(rootView, id);
      if (ocrImageRotate == null) {
        break missingId;
      }

      // The only id in this method taken from com.module.R; the other thirteen come from the app's
      // own R.
      id = com.module.R.id.layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.pbCaptureImage;
      ProgressBar captureProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (captureProgressBar == null) {
        break missingId;
      }

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // Only the container's existence is checked here; the nested binding is built before the
      // remaining lookups.
      AdsLayoutBinding adLayout = AdsLayoutBinding.bind(rlAds);

      id = R.id.rlOcrImage;
      RelativeLayout ocrImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (ocrImageLayout == null) {
        break missingId;
      }

      id = R.id.tbOcr;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tbOthers;
      View tbOthers = ViewBindings.findChildViewById(rootView, id);
      if (tbOthers == null) {
        break missingId;
      }
      ToolbarOthersBinding othersToolbar = ToolbarOthersBinding.bind(tbOthers);

      id = R.id.tvCopy;
      AppCompatTextView copyText = ViewBindings.findChildViewById(rootView, id);
      if (copyText == null) {
        break missingId;
      }

      id = R.id.tvPdf;
      AppCompatTextView pdfText = ViewBindings.findChildViewById(rootView, id);
      if (pdfText == null) {
        break missingId;
      }

      id = R.id.tvShare;
      AppCompatTextView shareText = ViewBindings.findChildViewById(rootView, id);
      if (shareText == null) {
        break missingId;
      }

      id = R.id.tvTranslate;
      AppCompatTextView translateText = ViewBindings.findChildViewById(rootView, id);
      if (translateText == null) {
        break missingId;
      }

      // The root cast happens only here, after every lookup has succeeded.
      return new ActivityOcrTextBinding((RelativeLayout) rootView, ocrTextEdit, gridLayout,
          ocrImage, ocrImageRotate, contentLayout, captureProgressBar, adLayout, ocrImageLayout,
          tabLayout, othersToolbar, copyText, pdfText, shareText, translateText);
    }
    // Reached only through a break; turns the held id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
