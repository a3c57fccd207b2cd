/*
 * Runs against a ScanFragment whose frame already has its size. It scales the source bitmap to the
 * frame, shows the result in both image views, rescales the detected corners to the preview size,
 * orders them and hands them to the polygon overlay, then sizes the overlay to the bitmap plus
 * padding. The points list passed in is changed in place.
 */
package app.ui;

import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.solutioncat.docscanner.R;

import java.util.ArrayList;
import java.util.Map;

public class CropApplier implements Runnable {

 public final ScanFragment host;
 public final ArrayList points;

 public CropApplier(ScanFragment host, ArrayList points) { this.host = host; this.points = points; }

 @Override
 public void run() {
  // The original size is read before scaling, because the corner ratios need both sizes.
  final int originalWidth = host.bitmap.getWidth();
  final int originalHeight = host.bitmap.getHeight();

  host.previewBitmap = BitmapLoader.scaleBitmap(host.bitmap,
    host.sourceFrame.getWidth(),
    host.sourceFrame.getHeight());

  host.sourceImage.setImageBitmap(host.previewBitmap);
  host.previewImageView.setImageBitmap(host.previewBitmap);
  host.polygonView.setVisibility(View.INVISIBLE);

  int paddingPx = (int) host.getResources().getDimension(R.dimen.scanPadding);
  int bitmapWidth = host.previewBitmap.getWidth();
  int bitmapHeight = host.previewBitmap.getHeight();

  // For example, a 2000x1500 source scaled to 1000x750 gives ratios of 0.5 and 0.5, so a corner at
  // (1200, 900) moves to (600, 450).
  float ratioX = bitmapWidth / (float) originalWidth;
  float ratioY = bitmapHeight / (float) originalHeight;

  // map the detected corner points onto the scaled bitmap
  for (final PointF pt : (ArrayList<PointF>) points) {
   pt.x *= ratioX;
   pt.y *= ratioY;
  }

  Map pointsMap = host.orderCorners(host.previewBitmap, points);
  host.polygonView.setPoints(pointsMap);
  host.polygonView.setCornerTouchTracker(host);
  host.polygonView.setVisibility(View.VISIBLE);

  // The overlay is the bitmap size plus scanPadding on each side and is centred; a 1000-pixel-wide
  // bitmap with 20 pixels of padding gives 1040.
  int layoutWidth = bitmapWidth + 2 * paddingPx;
  int layoutHeight = bitmapHeight + 2 * paddingPx;

  FrameLayout.LayoutParams layoutParams =
    new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
  layoutParams.gravity = android.view.Gravity.CENTER;
  host.polygonView.setLayoutParams(layoutParams);
  // Stores the frame's current layout params on the host for later use.
  host.layoutParams = host.sourceFrame.getLayoutParams();
 }
}
