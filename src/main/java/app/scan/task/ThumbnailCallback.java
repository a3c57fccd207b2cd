/*
 * Receives the outcome of a filter-thumbnail task for one row. In both cases the task leaves the
 * adapter's runningTasks. On success the bitmap is cached by position and loaded into the row's
 * image view through Glide.
 */
package app.scan.task;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.scanlibrary.activity.ImageEdit;
import com.solutioncat.docscanner.R;

import java.lang.ref.WeakReference;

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
        // The cache holds only a weak reference, so the bitmap can be reclaimed once nothing else
        // refers to it.
        owner.bitmapCache.put(position, new WeakReference<>(bitmap));
        RequestBuilder<Drawable> requestBuilder = Glide.with(owner.context).asDrawable();
        // the bitmap becomes the request's model; a bitmap model is never cached on disk
        RequestBuilder<Drawable> optionsBuilder = requestBuilder.load(bitmap);
        // The thumbnail fades in over 300 ms.
        optionsBuilder = optionsBuilder.transition(DrawableTransitionOptions.withCrossFade(300));
        // Memory caching is skipped as well, so Glide keeps no copy of its own and bitmapCache is
        // the only cache of the thumbnail.
        RequestBuilder<Drawable> finalBuilder = optionsBuilder.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        ImageView imageView = holder.itemView.findViewById(R.id.image_view);
        finalBuilder.into(imageView);
    }
}
