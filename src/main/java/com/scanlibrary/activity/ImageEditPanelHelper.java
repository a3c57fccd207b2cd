package com.scanlibrary.activity;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.solutioncat.docscanner.R;

/**
 * Shows the panel of the tool button clicked (filters, adjust, text) and hides the others; a new
 * text starts empty, with the first item of each of the text's lists.
 */
public final class ImageEditPanelHelper implements View.OnClickListener {
    public final ImageEdit imageEdit;

    public ImageEditPanelHelper(ImageEdit imageEdit) {
        this.imageEdit = imageEdit;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnText) {
            ((EditText) imageEdit.findViewById(R.id.et_text)).setText("");
            show(R.id.textPanel);
            // Posted to this thread's looper rather than called here, so it runs only after this
            // click has returned and the text panel is visible.
            new Handler().post(new ClickHoldersRunnable(1, this));
        } else {
            show(view.getId() == R.id.btnAdjust ? R.id.adjustPanel : R.id.rvFilter);
        }
    }

    public void show(int panel) {
        // Exactly one of the three panels ends up visible; an id that matches none of them hides
        // all three.
        for (int id : new int[]{R.id.rvFilter, R.id.adjustPanel, R.id.textPanel}) {
            imageEdit.findViewById(id).setVisibility(id == panel ? View.VISIBLE : View.GONE);
        }
    }
}
