/*
 * Wraps the activity_my_document layout, whose root must be a RelativeLayout, in an object that
 * exposes the documents list and three nested bindings: an empty-state view, the ads container and
 * the shared toolbar. Both inflate overloads delegate to bind, which finds four child views by id
 * in order. The first one missing stops it with a NullPointerException that names its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import com.common.module.databinding.LayoutRecyclerEmptyviewBinding;
import com.common.module.view.CustomRecyclerView;
import com.evmerel.dococrscanner.R;

public final class ActivityMyDocumentBinding {
  private final RelativeLayout rootView;

  /**
   * Built by LayoutRecyclerEmptyviewBinding.bind from the view found under emptyViewHistory.
   */
  public final LayoutRecyclerEmptyviewBinding emptyViewBinding;

  public final AdsLayoutBinding adLayout;

  public final CustomRecyclerView documentsRecyclerView;

  public final ToolbarOthersBinding othersToolbar;

  private ActivityMyDocumentBinding(RelativeLayout rootView,
      LayoutRecyclerEmptyviewBinding emptyViewBinding, AdsLayoutBinding adLayout,
      CustomRecyclerView documentsRecyclerView,
      ToolbarOthersBinding othersToolbar) {
    this.rootView = rootView;
    this.emptyViewBinding = emptyViewBinding;
    this.adLayout = adLayout;
    this.documentsRecyclerView = documentsRecyclerView;
    this.othersToolbar = othersToolbar;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityMyDocumentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMyDocumentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is forced off here and done by hand below, so bind always receives the layout's
    // own root.
    View root = inflater.inflate(R.layout.activity_my_document, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Three of the four lookups return plain Views that are wrapped in nested bindings at once; only
   * rvMyDocuments is stored directly.
   */
  public static ActivityMyDocumentBinding bind(View rootView) {
    // Any missing view breaks out to the error thrown below.
    int id;
    // Example: if emptyViewHistory and rlAds resolve but rvMyDocuments does not, the break leaves
    // id at R.id.rvMyDocuments for the message below.
    missingId: {
      id = R.id.emptyViewHistory;
      View emptyViewHistory = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewHistory == null) {
        break missingId;
      }
      LayoutRecyclerEmptyviewBinding emptyViewBinding = LayoutRecyclerEmptyviewBinding.bind(emptyViewHistory);

      id = R.id.rlAds;
      View rlAds = ViewBindings.findChildViewById(rootView, id);
      if (rlAds == null) {
        break missingId;
      }
      AdsLayoutBinding adLayout = AdsLayoutBinding.bind(rlAds);

      id = R.id.rvMyDocuments;
      CustomRecyclerView documentsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (documentsRecyclerView == null) {
        break missingId;
      }

      id = R.id.tbOthers;
      View tbOthers = ViewBindings.findChildViewById(rootView, id);
      if (tbOthers == null) {
        break missingId;
      }
      ToolbarOthersBinding othersToolbar = ToolbarOthersBinding.bind(tbOthers);

      // A root that is not a RelativeLayout passes every lookup and fails only at this cast with
      // ClassCastException.
      return new ActivityMyDocumentBinding((RelativeLayout) rootView, emptyViewBinding, adLayout,
          documentsRecyclerView, othersToolbar);
    }
    // Reached only through a break; converts the id held in id into a readable resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
