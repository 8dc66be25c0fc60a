/*
 * Holds typed references to the views of the activity_document_images layout. These are a bottom
 * grid, an add-image button, a reorder panel, a recycler of folder images and three text actions.
 * Two included sub-layouts are wrapped in their own bindings. inflate builds the tree and passes
 * it to bind. bind finds each child by id, wraps the two includes in AdsLayoutBinding and
 * ToolbarOthersBinding, and either returns a complete binding or throws, naming the first missing
 * id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.common.module.view.CustomRecyclerView;
import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

/**
 * ActivityDocumentImages View Binding
 */
public final class ActivityDocumentImagesBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final GridLayout glBottom;

	/**
	 * Holds the view whose id is ivAddImage.
	 */
	@NonNull
	public final AppCompatImageView addImage;

	@NonNull
	public final AdsLayoutBinding rlAds;

	/**
	 * The same object as the private root; bind takes it from the root view itself instead of
	 * looking it up.
	 */
	@NonNull
	public final RelativeLayout rlContainer;

	/**
	 * Holds the view whose id is rlReOrder.
	 */
	@NonNull
	public final RelativeLayout reorder;

	@NonNull
	public final CustomRecyclerView rvFolderImages;

	/**
	 * Binding over the included view whose id is tbOthers.
	 */
	@NonNull
	public final ToolbarOthersBinding toolbarOthers;

	@NonNull
	public final AppCompatTextView tvDelete;

	@NonNull
	public final AppCompatTextView tvPdf;

	@NonNull
	public final AppCompatTextView tvShare;

	private ActivityDocumentImagesBinding(@NonNull RelativeLayout root,
			@NonNull GridLayout glBottom, @NonNull AppCompatImageView ivAddImage,
			@NonNull AdsLayoutBinding rlAds, @NonNull RelativeLayout rlContainer,
			@NonNull RelativeLayout rlReOrder, @NonNull CustomRecyclerView rvFolderImages,
			@NonNull ToolbarOthersBinding tbOthers, @NonNull AppCompatTextView tvDelete,
			@NonNull AppCompatTextView tvPdf, @NonNull AppCompatTextView tvShare) {
		this.root = root;
		this.glBottom = glBottom;
		this.addImage = ivAddImage;
		this.rlAds = rlAds;
		this.rlContainer = rlContainer;
		this.reorder = rlReOrder;
		this.rvFolderImages = rvFolderImages;
		this.toolbarOthers = tbOthers;
		this.tvDelete = tvDelete;
		this.tvPdf = tvPdf;
		this.tvShare = tvShare;
	}

	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}

	@NonNull
	public static ActivityDocumentImagesBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityDocumentImagesBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent supplies layout params, but only the flag decides attachment; a true flag
		// with a null parent fails at addView.
		View root = inflater.inflate(R.layout.activity_document_images, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityDocumentImagesBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a failed lookup can name it.
		int id;
		// A break jumps past the return to the throw, with id set to the lookup that failed. If
		// ivAddImage and tvShare are both missing, only ivAddImage is named, because it is
		// searched first.
		missingId: {
			id = R.id.glBottom;
			GridLayout glBottom = (GridLayout) ViewBindings.findChildViewById(rootView, id);
			if (glBottom == null) {
				break missingId;
			}

			id = R.id.ivAddImage;
			AppCompatImageView ivAddImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivAddImage == null) {
				break missingId;
			}

			id = R.id.rlAds;
			// Found as a plain View because only the include's root is needed.
			// AdsLayoutBinding.bind then casts it and throws ClassCastException if it is not a
			// RelativeLayout.
			View rlAds = ViewBindings.findChildViewById(rootView, id);
			if (rlAds == null) {
				break missingId;
			}
			AdsLayoutBinding binding_rlAds = AdsLayoutBinding.bind(rlAds);

			// The container is the root itself, cast rather than searched for, so id is not
			// updated. A root that is not a RelativeLayout fails here with ClassCastException, not
			// with the missing-id exception.
			RelativeLayout rlContainer = (RelativeLayout) rootView;

			id = R.id.rlReOrder;
			RelativeLayout rlReOrder = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (rlReOrder == null) {
				break missingId;
			}

			id = R.id.rvFolderImages;
			CustomRecyclerView rvFolderImages = (CustomRecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (rvFolderImages == null) {
				break missingId;
			}

			id = R.id.tbOthers;
			View tbOthers = ViewBindings.findChildViewById(rootView, id);
			if (tbOthers == null) {
				break missingId;
			}
			// The nested binding is built only after the null check, so ToolbarOthersBinding.bind
			// is never given null and a missing include is reported under tbOthers.
			ToolbarOthersBinding binding_tbOthers = ToolbarOthersBinding.bind(tbOthers);

			id = R.id.tvDelete;
			AppCompatTextView tvDelete = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvDelete == null) {
				break missingId;
			}

			id = R.id.tvPdf;
			AppCompatTextView tvPdf = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvPdf == null) {
				break missingId;
			}

			id = R.id.tvShare;
			AppCompatTextView tvShare = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvShare == null) {
				break missingId;
			}

			// Arguments follow the constructor's parameter order; a new view must go in the same
			// place in the fields, the constructor and this call.
			return new ActivityDocumentImagesBinding((RelativeLayout) rootView, glBottom,
					ivAddImage, binding_rlAds, rlContainer, rlReOrder, rvFolderImages,
					binding_tbOthers, tvDelete, tvPdf, tvShare);
		}
		// getResourceName turns the numeric id into its full package:type/name form for the
		// message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
