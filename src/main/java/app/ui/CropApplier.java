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
  final int originalWidth = host.originalBitmap.getWidth();
  final int originalHeight = host.originalBitmap.getHeight();

  host.scaledBitmap = BitmapLoader.scaleBitmap(host.originalBitmap,
    host.sourceFrame.getWidth(),
    host.sourceFrame.getHeight());

  host.imageView.setImageBitmap(host.scaledBitmap);
  host.resultImageView.setImageBitmap(host.scaledBitmap);
  host.polygonView.setVisibility(View.INVISIBLE);

  int paddingDp = (int) host.getResources().getDimension(R.dimen.scanPadding);
  int bitmapWidth = host.scaledBitmap.getWidth();
  int bitmapHeight = host.scaledBitmap.getHeight();

  float ratioX = bitmapWidth / (float) originalWidth;
  float ratioY = bitmapHeight / (float) originalHeight;

  // map the detected corner points onto the scaled bitmap
  for (final PointF pt : (ArrayList<PointF>) points) {
   pt.x *= ratioX;
   pt.y *= ratioY;
  }

  Map pointsMap = host.getOutlinePoints(host.scaledBitmap, points);
  host.polygonView.setPoints(pointsMap);
  host.polygonView.setCornerTouchTracker(host);
  host.polygonView.setVisibility(View.VISIBLE);

  int layoutWidth = bitmapWidth + 2 * paddingDp;
  int layoutHeight = bitmapHeight + 2 * paddingDp;

  FrameLayout.LayoutParams layoutParams =
    new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
  layoutParams.gravity = android.view.Gravity.CENTER;
  host.polygonView.setLayoutParams(layoutParams);
  host.sourceLayoutParams = host.sourceFrame.getLayoutParams();
 }
}
