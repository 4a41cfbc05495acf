package views;

import android.view.View;

import androidx.viewbinding.ViewBindings;

/**
 * Looks up a view binding's children by id.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The child of root with the given id, or null. */
    public static View findChild(View root, int id) {
        return ViewBindings.findChildViewById(root, id);
    }
}
