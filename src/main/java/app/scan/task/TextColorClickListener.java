/*
 * Sets the tv_preview text color from the tapped swatch, after moving the adapter's selection to
 * it.
 */
package app.scan.task;

import android.graphics.Color;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.scanlibrary.activity.ImageEdit;
import com.solutioncat.docscanner.R;

public final class TextColorClickListener implements View.OnClickListener {
    public final int colorIndex;
    public final ImageEdit.ColorAdapter editor;

    @Override
    public final void onClick(View view) {
        int prevSelect = editor.selectedPosition;
        editor.selectedPosition = this.colorIndex;
        editor.notifyItemChanged(prevSelect);
        editor.notifyItemChanged(editor.selectedPosition);
        // Unlike the shadow and background lists, the position maps straight to getColors() with
        // no offset. Positions at or past colorLimit only move the selection.
        if (this.colorIndex < editor.imageEdit.colorLimit) {
            ((TextView) editor.imageEdit._$_findCachedViewById(R.id.tv_preview)).setTextColor(Color.parseColor(editor.imageEdit.getColors()[this.colorIndex]));
            TextView textView = (TextView)editor.imageEdit._$_findCachedViewById(R.id.tv_preview);
            TextPaint paint = textView.getPaint();
            // A shader on the paint would override the solid color, so it is removed.
            paint.setShader(null);
        }
        editor.imageEdit._$_findCachedViewById(R.id.tv_preview).invalidate();
    }

    public TextColorClickListener(ImageEdit.ColorAdapter holderAdapter, int position){
        this.editor = holderAdapter;
        this.colorIndex = position;
    }
}
