/*
 * Holds the add-signature button and the recycler of signatures from the layout_sign layout, under
 * a RelativeLayout root. inflate builds the tree, optionally attaches it, and passes it to bind.
 * bind looks up both children by id and returns the binding, or throws naming whichever id it
 * could not find first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.common.module.view.CustomRecyclerView;
import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

/**
 * Layout_Sign View Binding
 */
public final class LayoutSignBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final AppCompatImageView ivAddSign;

	@NonNull
	public final CustomRecyclerView rvSign;

	private LayoutSignBinding(@NonNull RelativeLayout root, @NonNull AppCompatImageView ivAddSign,
			@NonNull CustomRecyclerView rvSign) {
		this.root = root;
		this.ivAddSign = ivAddSign;
		this.rvSign = rvSign;
	}

	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}

	@NonNull
	public static LayoutSignBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Parent is passed for layout params only; the flag decides whether addView runs, and a
		// true flag with a null parent fails there.
		View root = inflater.inflate(R.layout.layout_sign, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LayoutSignBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a failed lookup can name it.
		int id;
		// ivAddSign is checked before rvSign, so when both are missing the exception names
		// ivAddSign.
		missingId: {
			id = R.id.ivAddSign;
			AppCompatImageView ivAddSign = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivAddSign == null) {
				break missingId;
			}

			id = R.id.rvSign;
			CustomRecyclerView rvSign = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (rvSign == null) {
				break missingId;
			}

			// The root cast comes after both lookups, so a root that is not a RelativeLayout fails
			// only after the lookups succeed, with ClassCastException.
			return new LayoutSignBinding((RelativeLayout) rootView, ivAddSign, rvSign);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
