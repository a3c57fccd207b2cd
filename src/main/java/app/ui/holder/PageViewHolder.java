package app.ui.holder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solutioncat.docscanner.R;

/**
 * One page of ImageShow's pager: the image and its "i/n" position. The layout fills the pager
 * both ways, as ViewPager2 requires.
 */
public final class PageViewHolder extends RecyclerView.ViewHolder {
    public PageViewHolder(ViewGroup parent) {
        // attachToRoot is false because ViewPager2 adds the view; inflating against the parent
        // keeps its match_parent sizes.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.page_item, parent, false));
    }
}
