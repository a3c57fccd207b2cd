/*
 * Click handler that turns the fragment's image and crop corners 90 degrees clockwise.
 */
package app.ui;

import android.view.View;

public class RotateRightClickListener implements View.OnClickListener {

    public final ScanFragment fragment;

    public RotateRightClickListener(ScanFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        ScanFragment.rotateImage(fragment, 90f);
    }
}
