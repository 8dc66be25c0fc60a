/*
 * Holds typed references to the views of the activity_demo layout: a RelativeLayout root, one logo
 * image and four text views. inflate builds the view tree and passes it to bind. bind can also be
 * called directly on a tree that already exists. bind finds each child by id and either returns a
 * fully filled binding or throws, naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.evmerel.dococrscanner.R;

import androidx.viewbinding.ViewBindings;

/**
 * ActivityDemo View Binding
 */
public final class ActivityDemoBinding {
	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final AppCompatImageView ivLogo;

	@NonNull
	public final AppCompatTextView tvDescription;

	@NonNull
	public final AppCompatTextView tvName;

	/**
	 * Holds the view whose id is tvNavigate; the field name and the id differ.
	 */
	@NonNull
	public final AppCompatTextView navigate;

	@NonNull
	public final AppCompatTextView tvSkip;

	private ActivityDemoBinding(@NonNull RelativeLayout root,
			@NonNull AppCompatImageView ivLogo,
			@NonNull AppCompatTextView tvDescription,
			@NonNull AppCompatTextView tvName,
			@NonNull AppCompatTextView tvNavigate,
			@NonNull AppCompatTextView tvSkip) {
		this.root = root;
		this.ivLogo = ivLogo;
		this.tvDescription = tvDescription;
		this.tvName = tvName;
		this.navigate = tvNavigate;
		this.tvSkip = tvSkip;
	}

	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}

	@NonNull
	public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater) {
		// Inflates with no parent, so the layout gets no parent layout params and stays detached.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static ActivityDemoBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing parent while telling the inflater not to attach lets it apply the parent's
		// layout params and leaves attachment to the caller's flag. With attachToParent true,
		// parent must not be null, because addView is then called on it.
		View root = inflater.inflate(R.layout.activity_demo, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ActivityDemoBinding bind(@NonNull View rootView) {
		// id holds the view being looked up so a failed lookup can name it.
		int id;
		// Each failed lookup breaks out of this labelled block, skips the return and reaches the
		// throw below with id still naming the missing view. Lookups run in field order, so if
		// ivLogo and tvName are both absent, only ivLogo is reported.
		missingId: {
			id = R.id.ivLogo;
			AppCompatImageView ivLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
			if (ivLogo == null) {
				break missingId;
			}

			id = R.id.tvDescription;
			AppCompatTextView tvDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvDescription == null) {
				break missingId;
			}

			id = R.id.tvName;
			AppCompatTextView tvName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvName == null) {
				break missingId;
			}

			id = R.id.tvNavigate;
			AppCompatTextView tvNavigate = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvNavigate == null) {
				break missingId;
			}

			id = R.id.tvSkip;
			AppCompatTextView tvSkip = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
			if (tvSkip == null) {
				break missingId;
			}

			return new ActivityDemoBinding((RelativeLayout) rootView, ivLogo, tvDescription,
					tvName, tvNavigate, tvSkip);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
