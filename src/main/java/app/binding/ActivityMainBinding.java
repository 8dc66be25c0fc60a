/*
 * Wraps the activity_main layout, whose root must be a DrawerLayout, in an object that holds
 * direct references to its named child views and two nested bindings, one for the ads container
 * and one for the main toolbar. Callers either inflate the layout through one of the inflate
 * overloads or pass an already inflated tree to bind, and both paths end in bind. It looks up each
 * view by id in a fixed order, and the first lookup that returns null aborts binding with a
 * NullPointerException naming that id. Every field is final and set once in the private
 * constructor, so an instance is a fixed snapshot of one view tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.evmerel.dococrscanner.R;

public final class ActivityMainBinding {
  /**
   * Root of the inflated tree; bind casts this same object into drawerLayout, so getRoot() and
   * drawerLayout refer to one view.
   */
  private final DrawerLayout rootView;

  /**
   * Filled by casting the root in bind rather than by an id lookup, so it is never a separate
   * child view.
   */
  public final DrawerLayout drawerLayout;

  public final AppCompatImageView homeBackground;

  public final AppCompatImageView mobileImage;

  public final AppCompatImageView textImage;

  public final LinearLayout documentScanLayout;

  public final LinearLayout idCardLayout;

  public final LinearLayout myDocumentLayout;

  public final LinearLayout qrCodeLayout;

  public final NavigationView navigationView;

  /**
   * Nested binding built by AdsLayoutBinding.bind from the view found under rlAds; this class
   * itself only checks that the container view exists.
   */
  public final AdsLayoutBinding adLayout;

  public final ConstraintLayout premiumLayout;

  /**
   * Nested binding built by ToolbarBinding.bind from the view found under the id tbMain, which
   * comes from the com.module R class.
   */
  public final ToolbarBinding mainToolbar;

  public final AppCompatTextView buyAdFreeText;

  public final AppCompatTextView checkUpdateText;

  public final AppCompatTextView goText;

  public final AppCompatTextView licenceCreditsText;

  public final AppCompatTextView premiumBottomText;

  public final AppCompatTextView premiumTopText;

  public final AppCompatTextView privacyPolicyText;

  public final AppCompatTextView rateUsText;

  public final AppCompatTextView shareAppText;

  public final AppCompatTextView userConsentText;

  /**
   * Comes from the id viewLine and is kept as a plain View because bind never casts it to a widget
   * type.
   */
  public final View dividerLine;

  /**
   * Private so instances come only from bind, which passes each looked-up view only after its null
   * check; the argument order in bind must match this parameter order.
   */
  private ActivityMainBinding(DrawerLayout rootView, DrawerLayout drawerLayout,
      AppCompatImageView homeBackground, AppCompatImageView mobileImage,
      AppCompatImageView textImage, LinearLayout documentScanLayout,
      LinearLayout idCardLayout, LinearLayout myDocumentLayout,
      LinearLayout qrCodeLayout, NavigationView navigationView,
      AdsLayoutBinding adLayout, ConstraintLayout premiumLayout,
      ToolbarBinding mainToolbar, AppCompatTextView buyAdFreeText,
      AppCompatTextView checkUpdateText, AppCompatTextView goText,
      AppCompatTextView licenceCreditsText, AppCompatTextView premiumBottomText,
      AppCompatTextView premiumTopText, AppCompatTextView privacyPolicyText,
      AppCompatTextView rateUsText, AppCompatTextView shareAppText,
      AppCompatTextView userConsentText, View dividerLine) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.homeBackground = homeBackground;
    this.mobileImage = mobileImage;
    this.textImage = textImage;
    this.documentScanLayout = documentScanLayout;
    this.idCardLayout = idCardLayout;
    this.myDocumentLayout = myDocumentLayout;
    this.qrCodeLayout = qrCodeLayout;
    this.navigationView = navigationView;
    this.adLayout = adLayout;
    this.premiumLayout = premiumLayout;
    this.mainToolbar = mainToolbar;
    this.buyAdFreeText = buyAdFreeText;
    this.checkUpdateText = checkUpdateText;
    this.goText = goText;
    this.licenceCreditsText = licenceCreditsText;
    this.premiumBottomText = premiumBottomText;
    this.premiumTopText = premiumTopText;
    this.privacyPolicyText = privacyPolicyText;
    this.rateUsText = rateUsText;
    this.shareAppText = shareAppText;
    this.userConsentText = userConsentText;
    this.dividerLine = dividerLine;
  }

  /**
   * Returns the DrawerLayout that bind received, the same object exposed as drawerLayout.
   */
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is returned
   * detached.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root can get layout params from it, but attaching is forced off
    // here and done by hand below, so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes an already inflated activity_main tree; rootView must be a DrawerLayout, or the cast on
   * the first line of the block throws ClassCastException before any lookup runs.
   */
  public static ActivityMainBinding bind(View rootView) {
    // Any missing view breaks out to the error thrown below.
    int id;
    // id is reassigned before each lookup, so when a check breaks out of this block it still holds
    // the id that was not found. Example: if ivHomeBg and ivMobile resolve but ivText does not, id
    // equals R.id.ivText and the thrown message names that view.
    missingId: {
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.ivHomeBg;
      AppCompatImageView homeBackground = ViewBindings.findChildViewById(rootView, id);
      if (homeBackground == null) {
        break missingId;
      }

      id = R.id.ivMobile;
      AppCompatImageView mobileImage = ViewBindings.findChildViewById(rootView, id);
      if (mobileImage == null) {
        break missingId;
      }

      id = R.id.ivText;
      AppCompatImageView textImage = ViewBindings.findChildViewById(rootView, id);
      if (textImage == null) {
        break missingId;
      }

      id = R.id.llDocumentSCan;
      LinearLayout documentScanLayout = ViewBindings.findChildViewById(rootView, id);
      if (documentScanLayout == null) {
        break missingId;
      }

      id = R.id.llIdCard;
      LinearLayout idCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (idCardLayout == null) {
        break missingId;
      }

      id = R.id.llMyDocument;
      LinearLayout myDocumentLayout = ViewBindings.findChildViewById(rootView, id);
      if (myDocumentLayout == null) {
        break missingId;
      }

      id = R.id.llQrCode;
      LinearLayout qrCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeLayout == null) {
        break missingId;
      }

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      // Only the container's presence is checked here; the nested binding is built from it before
      // the remaining lookups run.
      AdsLayoutBinding adLayout = AdsLayoutBinding.bind(rlAds);

      id = R.id.rlPremium;
      ConstraintLayout premiumLayout = ViewBindings.findChildViewById(rootView, id);
      if (premiumLayout == null) {
        break missingId;
      }

      // Unlike the other ids in this method, this one comes from the com.module R class rather
      // than the app's own R.
      id = com.module.R.id.tbMain;
      View tbMain = ViewBindings.findChildViewById(rootView, id);
      if (tbMain == null) {
        break missingId;
      }
      ToolbarBinding mainToolbar = ToolbarBinding.bind(tbMain);

      id = R.id.tvBuyAdFreeNav;
      AppCompatTextView buyAdFreeText = ViewBindings.findChildViewById(rootView, id);
      if (buyAdFreeText == null) {
        break missingId;
      }

      id = R.id.tvCheckUpdateNav;
      AppCompatTextView checkUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdateText == null) {
        break missingId;
      }

      id = R.id.tvGo;
      AppCompatTextView goText = ViewBindings.findChildViewById(rootView, id);
      if (goText == null) {
        break missingId;
      }

      id = R.id.tvLicenceCreditsNav;
      AppCompatTextView licenceCreditsText = ViewBindings.findChildViewById(rootView, id);
      if (licenceCreditsText == null) {
        break missingId;
      }

      id = R.id.tvPremiumBottom;
      AppCompatTextView premiumBottomText = ViewBindings.findChildViewById(rootView, id);
      if (premiumBottomText == null) {
        break missingId;
      }

      id = R.id.tvPremiumTop;
      AppCompatTextView premiumTopText = ViewBindings.findChildViewById(rootView, id);
      if (premiumTopText == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicyNav;
      AppCompatTextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyText == null) {
        break missingId;
      }

      id = R.id.tvRateUsNav;
      AppCompatTextView rateUsText = ViewBindings.findChildViewById(rootView, id);
      if (rateUsText == null) {
        break missingId;
      }

      id = R.id.tvShareAppNav;
      AppCompatTextView shareAppText = ViewBindings.findChildViewById(rootView, id);
      if (shareAppText == null) {
        break missingId;
      }

      id = R.id.tvUserConsentNav;
      AppCompatTextView userConsentText = ViewBindings.findChildViewById(rootView, id);
      if (userConsentText == null) {
        break missingId;
      }

      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast again here; the same cast already succeeded at the top of the block, so
      // this argument and drawerLayout are one object.
      return new ActivityMainBinding((DrawerLayout) rootView, drawerLayout, homeBackground,
          mobileImage, textImage, documentScanLayout, idCardLayout, myDocumentLayout, qrCodeLayout,
          navigationView, adLayout, premiumLayout, mainToolbar, buyAdFreeText, checkUpdateText,
          goText, licenceCreditsText, premiumBottomText, premiumTopText, privacyPolicyText,
          rateUsText, shareAppText, userConsentText, viewLine);
    }
    // Reached only through a break; getResourceName turns the integer id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate need no throws clause, yet a layout
    // missing any required view fails at bind time rather than later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
