/*
 * Binds the activity_show_image layout into typed final fields: a ViewPager2, two indicator
 * images, a Lottie animation view, two included layouts and several text views and containers.
 * bind looks up fourteen views in a fixed order and turns the two includes into nested bindings.
 * It builds the instance only after every lookup has returned a view, and the first absent id ends
 * the search with a NullPointerException naming it. One lookup takes its id from com.module.R
 * instead of the app's R class, so that id must also appear inside this layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityShowImageBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout showImageLayout;

  /**
   * The constructor takes these two as leftIndicator and rightIndicator and assigns them by
   * position. The order of the call in bind, not the names, decides which view lands in which
   * field.
   */
  @NonNull
  public final AppCompatImageView ivLeftIndicator;

  @NonNull
  public final AppCompatImageView ivRightIndicator;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Typed RelativeLayout and filled from id llAdjustLayout. The declared type drives the cast on
   * lookup, so changing the view class in the layout requires changing this type too.
   */
  @NonNull
  public final RelativeLayout llAdjustLayout;

  /**
   * Filled from id llIndicators.
   */
  @NonNull
  public final RelativeLayout indicatorsLayout;

  /**
   * Resolved through com.module.R.id.lottie_layer_name rather than the app's R.
   */
  @NonNull
  public final LottieAnimationView lottieLayer;

  /**
   * Nested binding for the include with id rlAds; callers reach its children through adsBlock's
   * fields.
   */
  @NonNull
  public final AdsLayoutBinding adsBlock;

  @NonNull
  public final ToolbarOthersBinding othersBar;

  @NonNull
  public final AppCompatTextView adjustText;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView deleteText;

  @NonNull
  public final AppCompatTextView editText;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Arguments are positional and several share a type: three relative layouts counting the root,
   * two image views and four text views. A swap in the call from bind would compile and silently
   * bind the wrong views.
   */
  private ActivityShowImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout showImageLayout, @NonNull AppCompatImageView leftIndicator,
      @NonNull AppCompatImageView rightIndicator, @NonNull LinearLayout linearLayout,
      @NonNull RelativeLayout adjustLayout, @NonNull RelativeLayout indicatorsLayout,
      @NonNull LottieAnimationView lottieLayer, @NonNull AdsLayoutBinding adsBlock,
      @NonNull ToolbarOthersBinding othersBar, @NonNull AppCompatTextView adjustText,
      @NonNull AppCompatTextView countText, @NonNull AppCompatTextView deleteText,
      @NonNull AppCompatTextView editText, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.showImageLayout = showImageLayout;
    this.ivLeftIndicator = leftIndicator;
    this.ivRightIndicator = rightIndicator;
    this.linearLayout = linearLayout;
    this.llAdjustLayout = adjustLayout;
    this.indicatorsLayout = indicatorsLayout;
    this.lottieLayer = lottieLayer;
    this.adsBlock = adsBlock;
    this.othersBar = othersBar;
    this.adjustText = adjustText;
    this.countText = countText;
    this.deleteText = deleteText;
    this.editText = editText;
    this.viewpager = viewPager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShowImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShowImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached at inflation, so the result is the layout root itself rather than the parent,
    // and that root is what bind receives.
    View root = inflater.inflate(R.layout.activity_show_image, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShowImageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Breaking out lands on the throw with id set to the lookup that failed.
    missingId: {
      id = R.id.clShowImage;
      ConstraintLayout clShowImage = ViewBindings.findChildViewById(rootView, id);
      if (clShowImage == null) {
        break missingId;
      }

      id = R.id.ivLeftIndicator;
      AppCompatImageView ivLeftIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftIndicator == null) {
        break missingId;
      }

      id = R.id.ivRightIndicator;
      AppCompatImageView ivRightIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivRightIndicator == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.llAdjustLayout;
      RelativeLayout llAdjustLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAdjustLayout == null) {
        break missingId;
      }

      id = R.id.llIndicators;
      RelativeLayout llIndicators = ViewBindings.findChildViewById(rootView, id);
      if (llIndicators == null) {
        break missingId;
      }

      // The id comes from a separate module's R class. If the view is missing, it still goes
      // through the same break and message path as the others.
      id = com.module.R.id.lottie_layer_name;
      LottieAnimationView lottieLayer = ViewBindings.findChildViewById(rootView, id);
      if (lottieLayer == null) {
        break missingId;
      }

      id = R.id.rlAds;
      // Both includes are found as plain views, and only their roots are checked here. Their
      // children are left to AdsLayoutBinding.bind and ToolbarOthersBinding.bind.
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      AdsLayoutBinding adsBlock = AdsLayoutBinding.bind(rlAds);

      id = R.id.tbOthers;
      View tbOthers = ViewBindings.findChildViewById(rootView, id);
      if (tbOthers == null) {
        break missingId;
      }
      ToolbarOthersBinding othersBar = ToolbarOthersBinding.bind(tbOthers);

      id = R.id.tvAdjust;
      AppCompatTextView tvAdjust = ViewBindings.findChildViewById(rootView, id);
      if (tvAdjust == null) {
        break missingId;
      }

      id = R.id.tvCount;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      AppCompatTextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvEdit;
      AppCompatTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.viewpager;
      // Last lookup; the constructor below runs only after all fourteen have returned views.
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup. A non-RelativeLayout root with all ids
      // present therefore fails with ClassCastException rather than the missing-view error.
      return new ActivityShowImageBinding((RelativeLayout) rootView, clShowImage, ivLeftIndicator,
          ivRightIndicator, linearLayout, llAdjustLayout, llIndicators, lottieLayer, adsBlock,
          othersBar, tvAdjust, tvCount, tvDelete, tvEdit, viewpager);
    }
    // The message gets the full resource name of the failed id, for example ending in
    // ":id/viewpager" when the pager is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
