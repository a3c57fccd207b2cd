/*
 * Adds clipping to RelativeLayout's drawing once the default draw has run. It clips to the bounds
 * of a visible gpuView, then to the on-screen rectangle of a visible touchImage. That rectangle
 * comes from the view's float matrix and the clipWidth/clipHeight fields, which callers set.
 */
package com.scanlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bluefishapp.scanner.widget.TouchImageView;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MyRelativeLayout extends RelativeLayout {

    public GPUImageView gpuView;
    public TouchImageView touchImage;
    /**
     * Replaced on every draw by the array touchImage returns; the initial nine entries only match
     * Matrix's 3x3 value layout.
     */
    public float[] matrixValues = new float[9];
    /**
     * Unscaled image size; while these stay 0 the touchImage clip collapses to zero width or
     * height.
     */
    public int clipHeight, clipWidth;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Log.wtf("clip", "asdf");


        // When both views are visible, the two clipRect calls intersect, so drawing is limited to
        // their overlap.
        if (gpuView != null && gpuView.getVisibility() == View.VISIBLE)
        canvas.clipRect(gpuView.getLeft(), gpuView.getTop(), gpuView.getRight(), gpuView.getBottom());

        if (touchImage != null && touchImage.getVisibility() == View.VISIBLE) {


            // Clip to the image bounds after translation (indices 2, 5) and scaling (indices 0, 4)
            matrixValues = touchImage.getFloatMatrix();
            // With MTRANS_X 10, MTRANS_Y 20, both scales 2, clipWidth 100 and clipHeight 50, the
            // clip runs from (10,20) to (210,120).
            canvas.clipRect(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y], matrixValues[Matrix.MTRANS_X] + (clipWidth * matrixValues[Matrix.MSCALE_X]), matrixValues[Matrix.MTRANS_Y] + (clipHeight * matrixValues[Matrix.MSCALE_Y]));
            Log.wtf("clip", matrixValues[Matrix.MTRANS_X] + " " + matrixValues[Matrix.MTRANS_Y] + " " + (matrixValues[Matrix.MTRANS_X] + (clipWidth * matrixValues[Matrix.MSCALE_X])) + " " + ( matrixValues[Matrix.MTRANS_Y] + (clipHeight * matrixValues[Matrix.MSCALE_Y])));
        }
    }

}
