/*
 * Handles a tap on a background swatch: it moves the adapter's selection and refreshes the old and
 * new rows. It then paints a bitmap the size of the tv_preview view with the chosen fill and shows
 * it in bg_preview.
 */
package app.scan.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.scanlibrary.activity.ImageEdit;
import com.solutioncat.docscanner.R;

public final class BackgroundClickListener implements View.OnClickListener {
    public final ImageEdit.BackgroundAdapter editor;
    public final int colorIndex;
    @Override
    public final void onClick(View view) {
        int prevSelect = editor.selectedPosition;
        editor.selectedPosition = this.colorIndex;
        editor.notifyItemChanged(prevSelect);
        editor.notifyItemChanged(editor.selectedPosition);
        // A new ARGB_8888 bitmap starts fully transparent, so any case below that draws nothing
        // leaves bg_preview clear.
        Bitmap bitmap = Bitmap.createBitmap(editor.imageEdit._$_findCachedViewById(R.id.tv_preview).getWidth(), editor.imageEdit._$_findCachedViewById(R.id.tv_preview).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Position 0 is a half-transparent white fill. Every later position is offset by one into
        // getColors(), so position 3 uses colors[2].
        if (this.colorIndex == 0) {
            canvas.drawARGB(127, 255, 255, 255);
        } else if (this.colorIndex - 1 < editor.imageEdit.colorLimit) {
            canvas.drawColor(Color.parseColor(editor.imageEdit.getColors()[this.colorIndex - 1]));
        }
        ((ImageView) editor.imageEdit._$_findCachedViewById(R.id.bg_preview)).setImageBitmap(bitmap);
    }

    public BackgroundClickListener(ImageEdit.BackgroundAdapter holderAdapter, int position){
        this.editor = holderAdapter;
        this.colorIndex = position;
    }
}
