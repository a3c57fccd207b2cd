/*
 * Posted to the fragment's source frame so it runs after layout, when the frame has a size. It
 * decodes the selected image, scales a preview to fit the frame, and shows the preview in both
 * image views. On a first run it converts the detected points from full-image to preview pixels
 * and orders them into polygon slots. After a scan it restores the points that ScanTask saved
 * instead. Finally it sizes the polygon view to the preview plus padding and records the frame's
 * layout params for animatePreview.
 */
package app.ui;

import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.solutioncat.docscanner.R;

import java.util.HashMap;
import java.util.Map;

public class LayoutRunnable implements Runnable {

    public final ScanFragment fragment;

    public LayoutRunnable(ScanFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.bitmap = BitmapLoader.decodeUri(fragment.getContext(), ScanFragment.getSelectedUri(fragment));
        int imageWidth = fragment.bitmap.getWidth();
        int imageHeight = fragment.bitmap.getHeight();

        // The preview depends on sourceFrame already having a nonzero size, which posting this
        // runnable makes sure of.
        fragment.previewBitmap = BitmapLoader.scaleBitmap(fragment.bitmap, fragment.sourceFrame.getWidth(), fragment.sourceFrame.getHeight());

        fragment.sourceImage.setImageBitmap(fragment.previewBitmap);
        fragment.previewImageView.setImageBitmap(fragment.previewBitmap);
        fragment.polygonView.setVisibility(View.INVISIBLE);
        int padding = (int) fragment.getResources().getDimension(R.dimen.scanPadding);
        int scaledWidth = fragment.previewBitmap.getWidth();
        int scaledHeight = fragment.previewBitmap.getHeight();
        if (fragment.savedState==null) {
            // Ratios go from full-image pixels to preview pixels. For example, with a 2000-wide
            // image and a 1000-wide preview, dx is 0.5, so x 800 becomes 400. The points are
            // changed in place.
            float dx = (float) scaledWidth / (float) imageWidth;
            float dy = (float) scaledHeight / (float) imageHeight;
            for (final PointF p : fragment.points) {
                p.x *= dx;
                p.y *= dy;
                Log.wtf("points", p.x + " " + p.y);
            }
            Map<Integer, PointF> pointFMap = fragment.orderCorners(fragment.previewBitmap, fragment.points);

            fragment.polygonView.setPoints(pointFMap);
        } else {
            // The saved points came from polygonView, so they are already in preview pixels and in
            // slot order; they are put back by index with no scaling or reordering.
            fragment.points = fragment.savedState.getParcelableArrayList("old_points");
            Map<Integer, PointF> pointFMap = new HashMap<>();
            for (int i=0;i<4;i++) {
                pointFMap.put(i,fragment.points.get(i));
                Log.wtf("points",fragment.points.get(i).x+" "+fragment.points.get(i).y);
            }
            fragment.polygonView.setPoints(pointFMap);
            // Cleared so the saved points are restored only once.
            fragment.savedState=null;
        }
        // Corner drags on the polygon are reported back to the fragment.
        fragment.polygonView.setCornerTouchTracker(fragment);
        fragment.polygonView.setVisibility(View.VISIBLE);

        // The polygon view is one padding wider than the preview on each side, so the corners can
        // sit on the image edge.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                scaledWidth + 2 * padding, scaledHeight + 2 * padding);
        layoutParams.gravity = Gravity.CENTER;



        fragment.polygonView.setLayoutParams(layoutParams);
        // Kept for animatePreview, which casts these params to MarginLayoutParams.
        fragment.layoutParams=fragment.sourceFrame.getLayoutParams();
    }
}
