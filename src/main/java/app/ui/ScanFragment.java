/*
 * Fragment for adjusting four crop corners on a picked image and producing the scanned page.
 * onCreateView reads the folder, URI and detected points from its arguments, wires up the buttons,
 * and posts LayoutRunnable to build the preview once the frame is measured. The rotate buttons
 * turn the full bitmap and remap the polygon corners. The scan button runs ScanTask, which decodes
 * the original again and applies the total rotation. ScanTask then scales the corners to full
 * size, warps the region in native code, writes a PNG and reports its URI to the host
 * ScanListener. polygonView corners are in previewBitmap pixels.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scanlibrary.PolygonView;
import com.scanlibrary.custom.NativeWrapper;
import com.solutioncat.docscanner.R;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScanFragment extends Fragment implements PolygonView.CornerTouchTracker{



    public ScanListener listener;
    /**
     * bitmap is the decoded image, which rotateImage replaces with turned copies; previewBitmap is
     * its copy fitted to the frame and supplies the full-to-preview ratios.
     */
    public Bitmap bitmap, previewBitmap;
    public String folder;
    /**
     * Starts as the detected corners in full-image pixels from the arguments. LayoutRunnable
     * scales them in place or replaces them with restored ones.
     */
    public ArrayList<PointF> points;
    public FloatingActionButton rotateLeftButton, rotateRightButton, recallButton;

    /**
     * Sum of the quarter turns applied, in degrees, reset to 0 on reaching +360 or -360. ScanTask
     * and SingleScanTask apply it to a freshly decoded image.
     */
    public float rotation = 0f;

    /**
     * Set only by a scan that saved its file, and cleared by the next LayoutRunnable run.
     */
    public Bundle savedState;

    @Override
    public void onAttach(Context context) {
        Log.wtf("Frag","onAttach");
        super.onAttach(context);
        // The host must implement ScanListener, because onAttach throws otherwise.
        if(context instanceof ScanListener)
            listener = (ScanListener) context;
        else
            throw new ClassCastException("Activity must implement IScanner");
    }

    @Override
    public void onDetach() {
        Log.wtf("Frag","onDetach");
        super.onDetach();
    }

    public View rootView;
    public ImageView sourceImage;
    public Button scanButton;
    public PolygonView polygonView;
    public ImageView previewImageView;
    public RelativeLayout previewLayout, mainLayout;
    public FrameLayout sourceFrame;
    public Matrix matrix;

    /**
     * Created and shown in ScanTask.onPreExecute and dismissed in onPostExecute.
     */
    public OcrProgressHelper progressFragment;
    public ViewGroup.LayoutParams layoutParams;

    /**
     * True while the preview box is at its upper position; animatePreview flips it when an
     * animation starts.
     */
    public boolean previewShown = true;

    public float scaleFactor = 1.5f;

    public ScanFragment() {
    }

    public static Uri getSelectedUri(ScanFragment fragment) {
        // Reads the "selectedBitmap" argument as a Uri; every decode path in this fragment starts
        // from it.
        return fragment.getArguments().getParcelable("selectedBitmap");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.wtf("Frag", "onCreateView savedInstance null" + (savedInstanceState == null));
        rootView = inflater.inflate(R.layout.scan_fragment_layout, null);
        folder = getArguments().getString("folder");
        // The corner list can have any length; orderCorners falls back to the full image corners
        // unless there are exactly four.
        points = getArguments().getParcelableArrayList("points");

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
        sourceImage = (ImageView) rootView.findViewById(R.id.sourceImageView);
        scanButton = (Button) rootView.findViewById(R.id.scanButton);
        scanButton.setOnClickListener(new CropClickListener());
        sourceFrame = (FrameLayout) rootView.findViewById(R.id.sourceFrame);
        polygonView = (PolygonView) rootView.findViewById(R.id.polygonView);
        previewImageView = (ImageView) rootView.findViewById(R.id.iv_preview);
        previewLayout = (RelativeLayout) rootView.findViewById(R.id.rl_preview);
        rotateLeftButton = (FloatingActionButton) rootView.findViewById(R.id.btnRotateLeft);
        rotateRightButton = (FloatingActionButton) rootView.findViewById(R.id.btnRotateRight);
        recallButton = (FloatingActionButton) rootView.findViewById(R.id.btnRecall);
        recallButton.setOnClickListener(new RecallClickListener(this));
        rotateLeftButton.setOnClickListener(new RotateLeftClickListener(this));
        rotateRightButton.setOnClickListener(new RotateRightClickListener(this));
        // Deferred until after layout so that sourceFrame and the polygon have real sizes.
        sourceFrame.post(new LayoutRunnable(this));

        rootView.setFocusableInTouchMode(true);
        // The root view has to hold focus in touch mode to receive key events, which is how the
        // back key reaches the listener below.
        rootView.requestFocus();

        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    // The host handles back; returning true keeps the key from being handled
                    // again.
                    listener.onBackPressed();
                    return true;
                }
                return false;
            }
        });

        return rootView;
    }

    /**
     * Corners are read from polygonView in preview pixels and scaled to full-bitmap pixels,
     * because the turn formulas below use the bitmap's size. The method expects angle to be -90 or
     * 90.
     */
    public static void rotateImage(ScanFragment fragment, float angle) {
        ArrayList<PointF> pp = new ArrayList<>();
        Map<Integer, PointF> map;
        int width = fragment.bitmap.getWidth();
        int height = fragment.bitmap.getHeight();
        map = fragment.polygonView.getPoints();
        // Ratio from preview to full bitmap; for example, 2000x1500 over 1000x750 gives 2 on both
        // axes.
        float dx = (float) width / fragment.previewBitmap.getWidth();
        float dy = (float) height / fragment.previewBitmap.getHeight();

        float x1 = map.get(0).x * dx;
        float x2 = map.get(1).x * dx;
        float x3 = map.get(2).x * dx;
        float x4 = map.get(3).x * dx;
        float y1 = map.get(0).y * dy;
        float y2 = map.get(1).y * dy;
        float y3 = map.get(2).y * dy;
        float y4 = map.get(3).y * dy;
        pp.add(new PointF(x1, y1));
        pp.add(new PointF(x2, y2));
        pp.add(new PointF(x3, y3));
        pp.add(new PointF(x4, y4));


        fragment.rotation += angle;
        // Keeps the total inside the range -360 to 360; for example, four right turns go 90, 180,
        // 270, then 360, which is reset to 0.
        if (Math.abs(fragment.rotation)==360)
            fragment.rotation=0;
        Matrix m = new Matrix();
        m.postRotate(angle);
        fragment.bitmap = Bitmap.createBitmap(fragment.bitmap, 0, 0, fragment.bitmap.getWidth(), fragment.bitmap.getHeight(), m, true);
        // After a quarter turn, the new width is the old height and the new height is the old
        // width.
        width = fragment.bitmap.getWidth();
        height = fragment.bitmap.getHeight();
        for (PointF p : pp) {
            float tempX = p.x;
            float tempY = p.y;

            // Left turn maps (x, y) to (y, newHeight - x); right turn maps it to (newWidth - y,
            // x). Example: on a 2000x1500 bitmap, (100, 200) turned left becomes (200, 1900) on
            // 1500x2000, and turned right becomes (1300, 100).
            if (angle<0f) {
                p.x = tempY;
                p.y = height - tempX;
            } else {
                p.x = width - tempY;
                p.y = tempX;
            }
        }

        HashMap<Integer, PointF> o = new HashMap<>();
        // A quarter turn moves each corner to a different slot, so each direction uses a fixed
        // reordering of the slots. Turning left moves old slot 0 to 3, 1 to 0, 2 stays at 2, and 3
        // goes to 1. The list below is then read in the new slot order.
        if (angle<0f) {
            o.put(3, pp.get(0));
            o.put(0, pp.get(1));
            o.put(2, pp.get(2));
            o.put(1, pp.get(3));
        } else {
            o.put(1, pp.get(0));
            o.put(2, pp.get(1));
            o.put(0, pp.get(2));
            o.put(3, pp.get(3));
        }
        final ArrayList<PointF> finalPP = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            finalPP.add(o.get(i));
        }
        // Posted so CropApplier runs on the UI thread after the current event finishes.
        fragment.sourceFrame.post(new CropApplier(fragment, finalPP));
    }

    /**
     * Moves the preview box away from the dragged corner p. p is shifted by the image position and
     * twice the frame margins. If that shifted point falls in the top-left square of side 1.3
     * times the box width, the box slides down to the bottom. If the point is in that left strip
     * and within the same distance of the bottom while the box is down, it slides back up.
     * Example: a box 300 wide gives a square of side 390.
     */
    public void animatePreview(PointF p) {
        int dimen = (int) (previewLayout.getWidth() * 1.3);
        int bottom = mainLayout.getHeight() - scanButton.getHeight();
        int relWidth = previewLayout.getWidth();
        int relHeight = previewLayout.getHeight();
        ViewGroup.MarginLayoutParams mm = (ViewGroup.MarginLayoutParams) layoutParams;
        float dx = sourceImage.getX();
        float dy = sourceImage.getY();
        // previewShown is checked and flipped here so that repeated drag events do not start the
        // same move again.
        if (((p.x + mm.leftMargin * 2 + dx) <= dimen) && (p.y + mm.topMargin * 2 + dy) <= dimen && previewShown) {
            Log.wtf("Frag", p.x + " " + p.y + " " + dimen + " " + mm.leftMargin + " " + mm.topMargin);
            previewShown = false;
            // With a main layout 1800 high and a 200-high button, bottom is 1600; a 400-high box
            // moves down by 1200.
            TranslateAnimation t = new TranslateAnimation(0f, 0, 0f, bottom - relHeight);
            t.setDuration(500l);
            t.setFillAfter(false);
            t.setAnimationListener(new PreviewAnimationListener());
            previewLayout.startAnimation(t);

        } else if (((p.x + mm.leftMargin * 2 + dx) <= dimen) && (p.y + mm.topMargin * 2 + dy) >= bottom - dimen && previewShown == false) {
            previewShown = true;
            TranslateAnimation t = new TranslateAnimation(0f, 0f, 0f, -(bottom - relHeight));
            t.setDuration(500l);
            t.setFillAfter(false);
            t.setAnimationListener(new PreviewAnimationListener());
            Log.wtf("Frag", p.x + " " + p.y + " " + dimen + " " + mm.leftMargin + " " + mm.topMargin);
            previewLayout.startAnimation(t);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.wtf("Frag", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Log.wtf("Frag", "onDestroy");
        listener.onHostDestroyed();
        super.onDestroy();
    }

    public class PreviewAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // fillAfter is false, so the view snaps back when the animation ends. These margins
            // make the final position permanent, based on previewShown, which was already set to
            // the target.
            int bottom = mainLayout.getHeight() - scanButton.getHeight();
            int relWidth = previewLayout.getWidth();
            int relHeight = previewLayout.getHeight();

            if (!previewShown) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(relWidth, relHeight);
                layoutParams.setMargins(0, bottom - relHeight, 0, 0);
                previewLayout.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(relWidth, relHeight);
                layoutParams.setMargins(0, 0, 0, 0);
                previewLayout.setLayoutParams(layoutParams);
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * Given exactly four points, it keeps slots 0 and 1 and swaps the last two, so slot 2 gets
     * points[3] and slot 3 gets points[2]. The same PointF objects are used, not copies. Otherwise
     * it uses the bitmap corners: 0 at (0,0), 1 at (w,0), 2 at (0,h), 3 at (w,h).
     */
    public final Map<Integer, PointF> orderCorners(Bitmap bitmap, ArrayList<PointF> points) {

        Map<Integer, PointF> pointFMap = new HashMap<>();
        if (points.size() == 4) {

            pointFMap.put(0, points.get(0));
            pointFMap.put(1, points.get(1));
            pointFMap.put(2, points.get(3));
            pointFMap.put(3, points.get(2));
        } else {
            pointFMap.put(0, new PointF(0, 0));
            pointFMap.put(1, new PointF(bitmap.getWidth(), 0));
            pointFMap.put(2, new PointF(0, bitmap.getHeight()));
            pointFMap.put(3, new PointF(bitmap.getWidth(), bitmap.getHeight()));
        }
        return pointFMap;
    }

    /**
     * Runs the crop in the background, using the polygon corners taken at click time in preview
     * pixels and the target folder.
     */
    public class ScanTask extends AsyncTask<Void, Void, Bitmap> {
        public Map<Integer, PointF> points;
        public String outputFolder;

        public ScanTask(Map<Integer, PointF> points, String folder) {
            this.points = points;
            this.outputFolder = folder;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The warped bitmap is recycled once the task ends, whether or not the file was saved.
            bitmap.recycle();
            progressFragment.dismiss();
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the background work, so the non-cancellable progress
            // dialog is up during the crop.
            super.onPreExecute();
            String messageText = getString(R.string.scanning);
            progressFragment = new OcrProgressHelper();
            Bundle d = new Bundle();
            d.putString("message", messageText);
            progressFragment.setArguments(d);
            FragmentManager fm = getFragmentManager();
            progressFragment.show(fm, OcrProgressHelper.class.toString());
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            Matrix m = new Matrix();
            m.postRotate(rotation);
            // The image is decoded again from the URI and turned by the total rotation, so its
            // size and orientation match the bitmap the corners were placed on.
            Bitmap originalBitmap = BitmapLoader.decodeUri(getContext(), getSelectedUri(ScanFragment.this));
            Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), m, true);

            // Scales the corners by the rotated bitmap's size divided by the preview's size; for
            // example, 1500x2000 over 750x1000 doubles every coordinate.
            Map<Integer, PointF> pointFs = getEdgePoints(rotatedBitmap, points);

            Bitmap scaled = getScannedBitmap(rotatedBitmap, pointFs);
            Log.wtf("Scanning", scaled.getWidth() + " " + scaled.getHeight());
            File file = new File(outputFolder);
            // The name carries the current time in milliseconds; any file already at that path is
            // deleted before writing.
            File imagef = new File(file, "scanned" + System.currentTimeMillis() + ".png");
            Uri uri = Uri.fromFile(imagef);
            File photo = new File(uri.getPath());
            if (photo.exists()) {
                photo.delete();
            }
            try (FileOutputStream fos = new FileOutputStream(photo)) {
                // The quality value 100 has no effect on PNG, which is lossless.
                scaled.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (IOException e) {
                e.printStackTrace();
                // nothing was saved: the page stays on screen, and no scan is reported
                return scaled;
            }
            // Gives the folder the same modified time as the new file.
            file.setLastModified(imagef.lastModified());

            // The preview-pixel corners are saved so the next LayoutRunnable run puts the polygon
            // back where the user left it. This happens only after the file was written.
            savedState=new Bundle();
            ArrayList<PointF> pp = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                pp.add(points.get(i));
            }
            savedState.putParcelableArrayList("old_points", pp);
            // Called on the task's background thread, not the UI thread.
            listener.onScanned(uri);
            return scaled;
        }

        /**
         * Converts preview-pixel corners into pixels of tempBitmap using separate x and y ratios.
         * It builds new PointF objects, so the polygon's own points are not changed.
         */
        private Map<Integer, PointF> getEdgePoints(Bitmap tempBitmap, Map<Integer, PointF> pf) {
            final int width = tempBitmap.getWidth();
            final int height = tempBitmap.getHeight();
            float dx = (float) width / previewBitmap.getWidth();
            float dy = (float) height / previewBitmap.getHeight();

            float x1 = pf.get(0).x * dx;
            float x2 = pf.get(1).x * dx;
            float x3 = pf.get(2).x * dx;
            float x4 = pf.get(3).x * dx;
            float y1 = pf.get(0).y * dy;
            float y2 = pf.get(1).y * dy;
            float y3 = pf.get(2).y * dy;
            float y4 = pf.get(3).y * dy;
            Log.wtf("Scanning", tempBitmap.getWidth() + " " + tempBitmap.getHeight());
            Log.d("Scanning", "POints(" + x1 + "," + y1 + ")(" + x2 + "," + y2 + ")(" + x3 + "," + y3 + ")(" + x4 + "," + y4 + ")");
            Map<Integer, PointF> edgePoints = new HashMap<>();
            edgePoints.put(0, new PointF(x1, y1));
            edgePoints.put(1, new PointF(x2, y2));
            edgePoints.put(2, new PointF(x3, y3));
            edgePoints.put(3, new PointF(x4, y4));
            return edgePoints;
        }

        private Bitmap getScannedBitmap(Bitmap original, Map<Integer, PointF> points) {
            float x1 = (points.get(0).x);
            float x2 = (points.get(1).x);
            float x3 = (points.get(2).x);
            float x4 = (points.get(3).x);
            float y1 = (points.get(0).y);
            float y2 = (points.get(1).y);
            float y3 = (points.get(2).y);
            float y4 = (points.get(3).y);
            // The four corners are passed to the native warp in slot order 0 to 3.
            return NativeWrapper.getScannedBitmap(original, x1, y1, x2, y2, x3, y3, x4, y4);
        }


    }

    public class CropClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Map<Integer, PointF> points = polygonView.getPoints();
            // The scan runs only when the polygon reports exactly four corners; otherwise an error
            // dialog is shown.
            if (points.size() == 4) {

                new ScanTask(points, folder).execute();
            } else {
                new MessageDialogFragment(R.string.ok, getString(R.string.cantCrop), "Error", true)
                        .show(getActivity().getSupportFragmentManager(), MessageDialogFragment.class.toString());
            }
        }

    }
}
