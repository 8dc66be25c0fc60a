/*
 * Holds typed references to the views of the activity_gallery layout. These are three recyclers
 * (folders, gallery, selected), a selected-items panel, a next button, and a loading row with a
 * progress bar. The empty-state view and the toolbar are includes wrapped in nested bindings.
 * inflate builds the tree and passes it to bind. bind resolves each child by id in field order and
 * either returns a complete binding or throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.common.module.databinding.LayoutRecyclerEmptyviewBinding;
import com.common.module.view.CustomRecyclerView;
import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

/**
 * ActivityGallery View Binding
 */
public final class ActivityGalleryBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final ConstraintLayout clGallery;

	/**
	 * Binding over the included view whose id is emptyViewHistory, built by
	 * LayoutRecyclerEmptyviewBinding.bind.
	 */
	@NonNull
	public final LayoutRecyclerEmptyviewBinding emptyViewHistory;

	@NonNull
	public final AppCompatImageView ivNext;

	@NonNull
	public final LinearLayout llLoading;

	@NonNull
	public final ProgressBar pbCaptureImage;

	@NonNull
	public final RelativeLayout rlSelected;

	@NonNull
	public final CustomRecyclerView rvFolders;

	@NonNull
	public final CustomRecyclerView rvGallery;

	@NonNull
	public final CustomRecyclerView rvSelected;

	/**
	 * Binding over the included view whose id is tbOthers.
	 */
	@NonNull
	public final ToolbarOthersBinding toolbarOthers;

	/**
	 * Private, so bind is the only way to get an instance, and bind calls it only after all
	 * lookups succeed.
	 */
	private ActivityGalleryBinding(@NonNull RelativeLayout root,
			@NonNull ConstraintLayout clGallery,
			@NonNull LayoutRecyclerEmptyviewBinding emptyViewHistory,
			@NonNull AppCompatImageView ivNext, @NonNull LinearLayout llLoading,
			@NonNull ProgressBar pbCaptureImage, @NonNull RelativeLayout rlSelected,
			@NonNull CustomRecyclerView rvFolders, @NonNull CustomRecyclerView rvGallery,
			@NonNull CustomRecyclerView rvSelected, @NonNull ToolbarOthersBinding tbOthers) {
		this.root = root;
		this.clGallery = clGallery;
		this.emptyViewHistory = emptyViewHistory;
		this.ivNext = ivNext;
		this.llLoading = llLoading;
		this.pbCaptureImage = pbCaptureImage;
		this.rlSelected = rlSelected;
		this.rvFolders = rvFolders;
		this.rvGallery = rvGallery;
		this.rvSelected = rvSelected;
		this.toolbarOthers = tbOthers;
	}

	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}

	@NonNull
	public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityGalleryBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent gives layout params but is not attached by the inflater. A true
		// attachToParent with a null parent fails at addView.
		View root = inflater.inflate(R.layout.activity_gallery, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityGalleryBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a failed lookup can name it.
		int id;
		// A failed lookup breaks out of this labelled block with id still holding that lookup's
		// id, so the throw below names exactly the view that was missing.
		missingId: {
			id = R.id.clGallery;
			ConstraintLayout clGallery = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (clGallery == null) {
				break missingId;
			}

			id = R.id.emptyViewHistory;
			// Taken as a plain View so that the nested binding's own bind can type its contents.
			// Checking null first keeps a missing include reported under emptyViewHistory.
			View emptyViewHistory = ViewBindings.findChildViewById(rootView, id);
			if (emptyViewHistory == null) {
				break missingId;
			}
			LayoutRecyclerEmptyviewBinding binding_emptyViewHistory = LayoutRecyclerEmptyviewBinding.bind(emptyViewHistory);

			id = R.id.ivNext;
			AppCompatImageView ivNext = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivNext == null) {
				break missingId;
			}

			id = R.id.llLoading;
			LinearLayout llLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (llLoading == null) {
				break missingId;
			}

			id = R.id.pbCaptureImage;
			ProgressBar pbCaptureImage = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
			if (pbCaptureImage == null) {
				break missingId;
			}

			id = R.id.rlSelected;
			RelativeLayout rlSelected = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (rlSelected == null) {
				break missingId;
			}

			// The three recyclers are found separately; a layout that is missing rvGallery but has
			// rvFolders fails on rvGallery.
			id = R.id.rvFolders;
			CustomRecyclerView rvFolders = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (rvFolders == null) {
				break missingId;
			}

			id = R.id.rvGallery;
			CustomRecyclerView rvGallery = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (rvGallery == null) {
				break missingId;
			}

			id = R.id.rvSelected;
			CustomRecyclerView rvSelected = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (rvSelected == null) {
				break missingId;
			}

			id = R.id.tbOthers;
			View tbOthers = ViewBindings.findChildViewById(rootView, id);
			if (tbOthers == null) {
				break missingId;
			}
			// Wrapped only after the null check, so ToolbarOthersBinding.bind is never handed
			// null.
			ToolbarOthersBinding binding_tbOthers = ToolbarOthersBinding.bind(tbOthers);

			// Arguments follow the constructor's order; adding a view means placing it in the same
			// spot in the fields, the constructor and this call.
			return new ActivityGalleryBinding((RelativeLayout) rootView, clGallery,
					binding_emptyViewHistory, ivNext, llLoading, pbCaptureImage, rlSelected,
					rvFolders, rvGallery, rvSelected, binding_tbOthers);
		}
		// getResourceName converts the failing id into its package:type/name form for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
