package app.ui;

import android.view.View;

public class RotateLeftClickListener implements View.OnClickListener {

    public final app.ui.ScanFragment fragment;

    public RotateLeftClickListener(app.ui.ScanFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        // -90 turns counterclockwise; rotateImage treats any negative angle as a left turn.
        app.ui.ScanFragment.rotateImage(fragment, -90f);
    }
}
