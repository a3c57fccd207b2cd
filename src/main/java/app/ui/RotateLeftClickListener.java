/*
 * Click handler that turns the fragment's image and crop corners 90 degrees counterclockwise.
 */
package app.ui;

import android.view.View;

public class RotateLeftClickListener implements View.OnClickListener {

    public final ScanFragment fragment;

    public RotateLeftClickListener(ScanFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        ScanFragment.rotateImage(fragment, -90f);
    }
}
