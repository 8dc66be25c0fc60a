/*
 * Holds the single recycler of filter options from the layout_filter_image layout, under a
 * RelativeLayout root. inflate builds the tree, optionally attaches it, and passes it to bind.
 * bind finds the recycler by id or throws, naming it. There is only the three-argument inflate.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.module.view.CustomRecyclerView;
import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

/**
 * Layout_Filter_Image View Binding
 */
public final class LayoutFilterImageBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final CustomRecyclerView rvFilterOptions;

	private LayoutFilterImageBinding(@NonNull RelativeLayout root,
			@NonNull CustomRecyclerView rvFilterOptions) {
		this.root = root;
		this.rvFilterOptions = rvFilterOptions;
	}

	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}

	@NonNull
	public static LayoutFilterImageBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent supplies layout params while the flag alone decides attachment; a true flag
		// with a null parent fails at addView.
		View root = inflater.inflate(R.layout.layout_filter_image, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LayoutFilterImageBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a failed lookup can name it.
		int id;
		// If the lookup fails, the break skips the return and the throw reports rvFilterOptions by
		// its full resource name.
		missingId: {
			id = R.id.rvFilterOptions;
			CustomRecyclerView rvFilterOptions = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (rvFilterOptions == null) {
				break missingId;
			}

			// The root cast runs only after the lookup has succeeded, so a root that is not a
			// RelativeLayout fails here with ClassCastException.
			return new LayoutFilterImageBinding((RelativeLayout) rootView, rvFilterOptions);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
