/*
 * Holds the recycler used to reorder images from the layout_reorder_images layout, under a
 * RelativeLayout root. The three-argument inflate is the only inflate; it builds the tree and
 * passes it to bind. bind looks up the recycler by id and returns the binding, or throws with the
 * id's resource name.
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
 * Layout_ReOrder_Images View Binding
 */
public final class LayoutReorderImagesBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final CustomRecyclerView rvReOrderImages;

	private LayoutReorderImagesBinding(@NonNull RelativeLayout root,
			@NonNull CustomRecyclerView rvReOrderImages) {
		this.root = root;
		this.rvReOrderImages = rvReOrderImages;
	}

	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}

	@NonNull
	public static LayoutReorderImagesBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating against parent without attaching gives the root the parent's layout params.
		// Attachment happens only through the flag, which needs a non-null parent.
		View root = inflater.inflate(R.layout.layout_reorder_images, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LayoutReorderImagesBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a failed lookup can name it.
		int id;
		// The single lookup sets id first, so a missing rvReOrderImages reaches the throw below
		// with its own id.
		missingId: {
			id = R.id.rvReOrderImages;
			CustomRecyclerView rvReOrderImages = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (rvReOrderImages == null) {
				break missingId;
			}

			// Casting the root only here means a root that is not a RelativeLayout fails with
			// ClassCastException after the lookup passes.
			return new LayoutReorderImagesBinding((RelativeLayout) rootView, rvReOrderImages);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
