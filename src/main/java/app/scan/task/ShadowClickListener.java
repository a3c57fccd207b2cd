/*
 * Sets or clears a colored shadow on the tv_preview text when a shadow swatch is tapped, after
 * moving the adapter's selection to it.
 */
package app.scan.task;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.scanlibrary.activity.ImageEdit;
import com.solutioncat.docscanner.R;

public final class ShadowClickListener implements View.OnClickListener{
    public final int shadowIndex;
    public final ImageEdit.ShadowAdapter editor;
    @Override
    public final void onClick(View view) {
        int prevSelect = editor.selectedPosition;
        editor.selectedPosition = this.shadowIndex;
        editor.notifyItemChanged(prevSelect);
        editor.notifyItemChanged(editor.selectedPosition);
        // Position 0 means no shadow. Later positions map to getColors() shifted by one, with
        // radius 10 and an offset of 4 px right and 4 px down.
        if (this.shadowIndex == 0) {
            TextView tv = (TextView)editor.imageEdit._$_findCachedViewById(R.id.tv_preview);
            tv.getPaint().clearShadowLayer();
        } else {
            TextView tv = (TextView)editor.imageEdit._$_findCachedViewById(R.id.tv_preview);
            tv.getPaint().setShadowLayer(10.0F, 4.0F, 4.0F, Color.parseColor(editor.imageEdit.getColors()[this.shadowIndex - 1]));
        }
        // Changing the paint directly does not redraw the view, so it is invalidated by hand.
        editor.imageEdit._$_findCachedViewById(R.id.tv_preview).invalidate();
    }

    public ShadowClickListener(ImageEdit.ShadowAdapter holderAdapter, int position){
        this.editor = holderAdapter;
        this.shadowIndex = position;
    }
}
