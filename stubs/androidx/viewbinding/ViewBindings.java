// Stand-in for androidx.viewbinding.ViewBindings (the viewbinding library is not on Maven
// Central).
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Helper of the generated view binding classes. */
public final class ViewBindings {
    private ViewBindings() {}

    /**
     * The view with the id inside one of rootView's children (searched child by child, each with
     * its whole subtree); null when rootView is no ViewGroup or none has the id. rootView itself
     * is not matched.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) return (T) found;
        }
        return null;
    }
}
