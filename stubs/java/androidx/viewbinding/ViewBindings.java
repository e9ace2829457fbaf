package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the view-binding runtime's ViewBindings (not served here). */
public final class ViewBindings {

    private ViewBindings() {
    }

    /** The view with this id below rootView (rootView itself is not looked at), or null. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
