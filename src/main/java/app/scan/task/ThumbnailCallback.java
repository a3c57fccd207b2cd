package app.scan.task;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.scanlibrary.activity.ImageEdit;
import com.solutioncat.docscanner.R;

import java.lang.ref.WeakReference;

/**
 * Thumbnail for one filter row; clears its task from the adapter's running set on both cancel and
 * result, so the set never keeps finished work.
 */
public final class ThumbnailCallback implements ImageEdit.ThumbnailListener {
    public final ImageEdit.ThumbnailTask item;
    public final ImageEdit.FilterAdapter.FilterViewHolder holder;
    public final int position;
    public final ImageEdit.FilterAdapter owner;
    public ThumbnailCallback(ImageEdit.FilterAdapter owner, ImageEdit.ThumbnailTask item, int position, ImageEdit.FilterAdapter.FilterViewHolder holder){
        this.owner = owner;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onCancel() {
        owner.runningTasks.remove(item);
    }

    @Override
    public void onResult(Bitmap bitmap) {
        owner.runningTasks.remove(item);
        // Cached only weakly by position, so the bitmap can be reclaimed and the row must cope
        // with a missing entry later.
        owner.bitmapCache.put(position, new WeakReference<>(bitmap));
        a.d.a.g_2 requestBuilder = a.d.a.b.e(owner.context).j();
        // the bitmap becomes the request's model
        requestBuilder.Q0 = bitmap;
        requestBuilder.U0 = true;
        a.d.a.l.u.k cacheStrategy = a.d.a.l.u.k.a_5;
        a.d.a.g_2 optionsBuilder = requestBuilder.a(a.d.a.p.e_2.y(cacheStrategy));
        a.d.a.i_2 transition = new a.d.a.l.w.e.c_2();
        // Fade of 300 ms when the thumbnail appears.
        transition.A = new a.d.a.p.j.a_2(300, false);
        optionsBuilder.P0 = transition;
        optionsBuilder.T0 = false;
        // The same cache strategy is applied a second time here, on top of the options set above.
        a.d.a.g_2 finalBuilder = (a.d.a.g_2) ((a.d.a.g_2) optionsBuilder.f(cacheStrategy)).t(true);
        // The holder may have been rebound to another position by now; the image goes into
        // whatever row the holder currently shows.
        ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.image_view);
        finalBuilder.D(imageView);
    }
}
