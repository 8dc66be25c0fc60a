/*
 * Holds typed references to a toolbar include whose root is itself a Toolbar, with an end icon, a
 * rate icon and a title text. Only bind is provided, so callers pass a Toolbar view that is
 * already inflated. bind resolves each child by id and throws, naming the first one missing.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.module.R;

import androidx.viewbinding.ViewBindings;

/**
 * Toolbar View Binding
 */
public final class ToolbarBinding {
	@NonNull
	private final Toolbar root;

	@NonNull
	public final AppCompatImageView ivEnd;

	@NonNull
	public final AppCompatImageView ivRateHome;

	/**
	 * The same object as the private root; bind takes it from the root view itself.
	 */
	@NonNull
	public final Toolbar toolbar;

	@NonNull
	public final AppCompatTextView tvToolbarTitle;

	private ToolbarBinding(@NonNull Toolbar root, @NonNull AppCompatImageView ivEnd,
			@NonNull AppCompatImageView ivRateHome, @NonNull Toolbar toolbar,
			@NonNull AppCompatTextView tvToolbarTitle) {
		this.root = root;
		this.ivEnd = ivEnd;
		this.ivRateHome = ivRateHome;
		this.toolbar = toolbar;
		this.tvToolbarTitle = tvToolbarTitle;
	}

	@NonNull
	public static ToolbarBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a failed lookup can name it.
		int id;
		missingId: {
			// ivEnd and tvToolbarTitle use com.module.R, imported above, while ivRateHome uses
			// this app's R, so the layout must carry ids from both resource classes.
			id = R.id.ivEnd;
			AppCompatImageView ivEnd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivEnd == null) {
				break missingId;
			}

			id = com.evmerel.dococrscanner.R.id.ivRateHome;
			AppCompatImageView ivRateHome = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivRateHome == null) {
				break missingId;
			}

			// Not looked up: it is the root cast to Toolbar, so no id guards it. A root of another
			// type fails here with ClassCastException.
			Toolbar toolbar = (Toolbar) rootView;

			id = R.id.tvToolbarTitle;
			AppCompatTextView tvToolbarTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvToolbarTitle == null) {
				break missingId;
			}

			return new ToolbarBinding((Toolbar) rootView, ivEnd, ivRateHome, toolbar, tvToolbarTitle);
		}
		// getResourceName gives the failing id's full package:type/name for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
