/*
 * Wraps the root of the ads include and exposes it as adContainer. root and adContainer are the
 * same RelativeLayout. bind neither inflates nor looks anything up.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * AdsLayout View Binding
 */
public final class AdsLayoutBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final RelativeLayout adContainer;

	private AdsLayoutBinding(@NonNull RelativeLayout root,
			@NonNull RelativeLayout ads) {
		this.root = root;
		this.adContainer = ads;
	}

	@NonNull
	public static AdsLayoutBinding bind(@NonNull View rootView) {
		// This explicit check is needed because @NonNull is not enforced at runtime.
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		RelativeLayout rlAds = (RelativeLayout) rootView;
		return new AdsLayoutBinding((RelativeLayout) rootView, rlAds);
	}
}
