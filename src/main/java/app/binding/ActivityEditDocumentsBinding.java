/*
 * Holds typed references to the views of the activity_edit_documents layout. These are an image
 * editing area with a sticker view and a grid of four tool rows: mark up, OCR text, rotate and
 * sign. Each row is a LinearLayout with an icon and a label. Two includes, the ads container and
 * the toolbar, are wrapped in nested bindings. inflate builds the tree and hands it to bind. bind
 * resolves every child by id, in field order, and either returns a complete binding or throws,
 * naming the first id not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.dococrscanner.R;
import com.evmerel.dococrscanner.stickerview.StickerView;

import androidx.viewbinding.ViewBindings;

/**
 * ActivityEditDocuments View Binding
 */
public final class ActivityEditDocumentsBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final ConstraintLayout clEditImage;

	/**
	 * Holds the view whose id is gridLayout.
	 */
	@NonNull
	public final GridLayout grid;

	@NonNull
	public final AppCompatImageView ivEditImage;

	@NonNull
	public final AppCompatImageView ivMarkUp;

	@NonNull
	public final AppCompatImageView ivOcrText;

	@NonNull
	public final AppCompatImageView ivRotate;

	@NonNull
	public final AppCompatImageView ivSign;

	/**
	 * Looked up with an id from com.module.R rather than this app's R; see bind.
	 */
	@NonNull
	public final RelativeLayout layout;

	@NonNull
	public final LinearLayout llMarkUp;

	@NonNull
	public final LinearLayout llOcrText;

	@NonNull
	public final LinearLayout llRotate;

	@NonNull
	public final LinearLayout llSign;

	/**
	 * Binding over the included view whose id is rlAds.
	 */
	@NonNull
	public final AdsLayoutBinding rlAds;

	@NonNull
	public final RelativeLayout rlMarkUp;

	@NonNull
	public final StickerView stickerView;

	/**
	 * Binding over the included view whose id is tbOthers.
	 */
	@NonNull
	public final ToolbarOthersBinding toolbarOthers;

	@NonNull
	public final AppCompatTextView tvMarkUp;

	@NonNull
	public final AppCompatTextView tvOcrText;

	@NonNull
	public final AppCompatTextView tvRotate;

	@NonNull
	public final AppCompatTextView tvSign;

	/**
	 * Only bind calls this constructor, and only after every lookup has returned non-null, so no
	 * looked-up argument is null.
	 */
	private ActivityEditDocumentsBinding(@NonNull RelativeLayout root,
			@NonNull ConstraintLayout clEditImage, @NonNull GridLayout gridLayout,
			@NonNull AppCompatImageView ivEditImage, @NonNull AppCompatImageView ivMarkUp,
			@NonNull AppCompatImageView ivOcrText, @NonNull AppCompatImageView ivRotate,
			@NonNull AppCompatImageView ivSign, @NonNull RelativeLayout layout,
			@NonNull LinearLayout llMarkUp, @NonNull LinearLayout llOcrText,
			@NonNull LinearLayout llRotate, @NonNull LinearLayout llSign,
			@NonNull AdsLayoutBinding rlAds, @NonNull RelativeLayout rlMarkUp,
			@NonNull StickerView stickerView, @NonNull ToolbarOthersBinding tbOthers,
			@NonNull AppCompatTextView tvMarkUp, @NonNull AppCompatTextView tvOcrText,
			@NonNull AppCompatTextView tvRotate, @NonNull AppCompatTextView tvSign) {
		this.root = root;
		this.clEditImage = clEditImage;
		this.grid = gridLayout;
		this.ivEditImage = ivEditImage;
		this.ivMarkUp = ivMarkUp;
		this.ivOcrText = ivOcrText;
		this.ivRotate = ivRotate;
		this.ivSign = ivSign;
		this.layout = layout;
		this.llMarkUp = llMarkUp;
		this.llOcrText = llOcrText;
		this.llRotate = llRotate;
		this.llSign = llSign;
		this.rlAds = rlAds;
		this.rlMarkUp = rlMarkUp;
		this.stickerView = stickerView;
		this.toolbarOthers = tbOthers;
		this.tvMarkUp = tvMarkUp;
		this.tvOcrText = tvOcrText;
		this.tvRotate = tvRotate;
		this.tvSign = tvSign;
	}

	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}

	@NonNull
	public static ActivityEditDocumentsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityEditDocumentsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflates against parent for layout params without attaching. When attachToParent is true
		// the root is added to parent, which must then be non-null.
		View root = inflater.inflate(R.layout.activity_edit_documents, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityEditDocumentsBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a failed lookup can name it.
		int id;
		// Each missing view breaks out of this block, so the return below is reached only when all
		// lookups succeed. Suppose tvMarkUp is absent: lookups up to tvOcrText's predecessor
		// succeed, id is set to tvMarkUp's id, the check breaks, and the message names tvMarkUp.
		missingId: {
			id = R.id.clEditImage;
			ConstraintLayout clEditImage = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
			if (clEditImage == null) {
				break missingId;
			}

			id = R.id.gridLayout;
			GridLayout gridLayout = (GridLayout) ViewBindings.findChildViewById(rootView, id);
			if (gridLayout == null) {
				break missingId;
			}

			id = R.id.ivEditImage;
			AppCompatImageView ivEditImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivEditImage == null) {
				break missingId;
			}

			id = R.id.ivMarkUp;
			AppCompatImageView ivMarkUp = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivMarkUp == null) {
				break missingId;
			}

			id = R.id.ivOcrText;
			AppCompatImageView ivOcrText = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivOcrText == null) {
				break missingId;
			}

			id = R.id.ivRotate;
			AppCompatImageView ivRotate = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivRotate == null) {
				break missingId;
			}

			id = R.id.ivSign;
			AppCompatImageView ivSign = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivSign == null) {
				break missingId;
			}

			// Unlike the other lookups, this id comes from com.module.R, so the view in the layout
			// must use that class's layout id to be found.
			id = com.module.R.id.layout;
			RelativeLayout layout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (layout == null) {
				break missingId;
			}

			id = R.id.llMarkUp;
			LinearLayout llMarkUp = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (llMarkUp == null) {
				break missingId;
			}

			id = R.id.llOcrText;
			LinearLayout llOcrText = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (llOcrText == null) {
				break missingId;
			}

			id = R.id.llRotate;
			LinearLayout llRotate = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (llRotate == null) {
				break missingId;
			}

			id = R.id.llSign;
			LinearLayout llSign = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (llSign == null) {
				break missingId;
			}

			id = R.id.rlAds;
			View rlAds = ViewBindings.findChildViewById(rootView, id);
			if (rlAds == null) {
				break missingId;
			}
			// Wrapped only after the null check, so AdsLayoutBinding.bind receives a non-null
			// view; it throws ClassCastException if that view is not a RelativeLayout.
			AdsLayoutBinding binding_rlAds = AdsLayoutBinding.bind(rlAds);

			id = R.id.rlMarkUp;
			RelativeLayout rlMarkUp = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
			if (rlMarkUp == null) {
				break missingId;
			}

			id = R.id.stickerView;
			// The layout's view must be a StickerView or a subclass. Otherwise this cast throws
			// ClassCastException instead of the missing-id exception.
			StickerView stickerView = (StickerView) ViewBindings.findChildViewById(rootView, id);
			if (stickerView == null) {
				break missingId;
			}

			id = R.id.tbOthers;
			View tbOthers = ViewBindings.findChildViewById(rootView, id);
			if (tbOthers == null) {
				break missingId;
			}
			// Same pattern as rlAds: the include is found as a plain View, then wrapped once it is
			// known to be present.
			ToolbarOthersBinding binding_tbOthers = ToolbarOthersBinding.bind(tbOthers);

			id = R.id.tvMarkUp;
			AppCompatTextView tvMarkUp = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvMarkUp == null) {
				break missingId;
			}

			id = R.id.tvOcrText;
			AppCompatTextView tvOcrText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvOcrText == null) {
				break missingId;
			}

			id = R.id.tvRotate;
			AppCompatTextView tvRotate = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvRotate == null) {
				break missingId;
			}

			id = R.id.tvSign;
			AppCompatTextView tvSign = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvSign == null) {
				break missingId;
			}

			// The root is cast here; a root that is not a RelativeLayout fails only at this point,
			// after every lookup has passed.
			return new ActivityEditDocumentsBinding((RelativeLayout) rootView, clEditImage, gridLayout,
					ivEditImage, ivMarkUp, ivOcrText, ivRotate, ivSign, layout, llMarkUp, llOcrText,
					llRotate, llSign, binding_rlAds, rlMarkUp, stickerView, binding_tbOthers, tvMarkUp,
					tvOcrText, tvRotate, tvSign);
		}
		// getResourceName gives the full package:type/name of the failing id, so the message names
		// the view instead of a bare number.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
