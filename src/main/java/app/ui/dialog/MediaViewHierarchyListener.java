package app.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;

/**
 * Lets an image that an ad's media view adds keep its proportions.
 */
public class MediaViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    @Override
    public void onChildViewAdded(View parent, View child) {
        // Lets the ImageView fit its bounds to the drawable's aspect ratio.
        if (child instanceof ImageView) {
            ((ImageView) child).setAdjustViewBounds(true);
        }
    }

    /**
     * Nothing to undo when a child is removed.
     */
    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
