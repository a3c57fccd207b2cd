/*
 * Backs a spinner whose entries are drawable resource ids, inflating one image row per entry and
 * setting the id at that position on it. The id list is kept as passed in, so its size fixes the
 * entry count.
 */
package app.files.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import com.solutioncat.docscanner.R;

import java.util.ArrayList;

public final class ImageSpinnerAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public final ArrayList<Integer> resIds;

    @Override
    public int getCount() {
        return this.resIds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself boxed, not the resource id; callers that want the drawable
        // must read resIds at that position.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public ImageSpinnerAdapter(Context context, ArrayList<Integer> resIdList) {
        this.resIds = resIdList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view argument is not reused; with a
        // null parent, the row root's layout attributes are not resolved against a parent.
        View inflate = this.inflater.inflate(R.layout.spinner_image_item, (ViewGroup) null);
        ((AppCompatImageView) inflate.findViewById(R.id.ivSpinnerImage)).setImageResource(this.resIds.get(position).intValue());
        return inflate;
    }
}
