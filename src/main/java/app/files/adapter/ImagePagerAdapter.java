/*
 * Shows a list of image files as pages, one file per item, loading each by its absolute path into
 * a zoomable subsampling image view and captioning it with its 1-based position out of the total.
 * The caller assigns the images field directly and holds no other data here, so replacing that
 * list needs the usual adapter notification before pages refresh.
 */
package app.files.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.solutioncat.docscanner.R;

import app.ui.holder.PageViewHolder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public final class ImagePagerAdapter extends RecyclerView.Adapter {
    /**
     * Set from outside the adapter; getItemCount treats null as an empty pager.
     */
    public List<? extends File> images;

    public ImagePagerAdapter(Context context) {
        super();
    }

    @Override
    public int getItemCount() {
        List<? extends File> list = this.images;
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PageViewHolder holder = (PageViewHolder) viewHolder;
        View view = holder.itemView;
        SubsamplingScaleImageView subsamplingScaleImageView = (SubsamplingScaleImageView) view.findViewById(R.id.imageView);
        List<? extends File> list = this.images;
        subsamplingScaleImageView.setImage(ImageSource.uri(list.get(position).getAbsolutePath()));
        View view2 = holder.itemView;
        TextView textView = (TextView) view2.findViewById(R.id.tvPos);
        // The caption is position plus one over the count, so the first of three pages reads 1/3
        // and the last reads 3/3.
        String format = String.format("%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(position + 1), Integer.valueOf(getItemCount())}, 2));
        textView.setText(format);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PageViewHolder(viewGroup);
    }
}
