/*
 * Applies a filter chosen from the filter list. It moves the adapter's selection, centers the
 * tapped row and builds a new output bitmap from srcBitmap with the matching native routine. It
 * then shows that bitmap in the GPU image view and reapplies the current filter settings as a
 * filter group.
 */
package app.scan.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scanlibrary.activity.ImageEdit;
import com.scanlibrary.custom.NativeWrapper;
import com.solutioncat.docscanner.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public final class FilterClickListener implements View.OnClickListener {
    public final int filterType;
    public final ImageEdit.FilterAdapter editor;
    public final ImageEdit.FilterAdapter.FilterViewHolder holder;
    @Override
    public final void onClick(View view) {
        int prevSelect = editor.selectedFilter;
        editor.selectedFilter = this.filterType;
        // Both the old and the new rows are refreshed so the selection highlight moves.
        editor.notifyItemChanged(prevSelect);
        editor.notifyItemChanged(editor.selectedFilter);
        LinearLayoutManager layoutManager = editor.imageEdit.filterLayoutManager;
        int index = this.filterType;
        RecyclerView filterList = (RecyclerView) editor.imageEdit._$_findCachedViewById(R.id.rvFilter);
        // With a list 1080 px wide and an item 200 px wide, the offset is 440, which leaves equal
        // space on each side.
        int offset = (filterList.getWidth() - holder.itemView.getWidth()) / 2;
        // scroll so that the selected filter sits in the middle of the list
        layoutManager.scrollToPositionWithOffset(index, offset);

        switch (this.filterType) {
            case 0:
                // Type 0 uses a mutable copy, so later edits to the output do not touch srcBitmap.
                editor.imageEdit.setOutBitmap(editor.imageEdit.srcBitmap.copy(Bitmap.Config.ARGB_8888, true));
                break;
            case 1:
                editor.imageEdit
                        .setOutBitmap(NativeWrapper.getMagicGrayBitmap(editor.imageEdit.srcBitmap));
                break;
            case 2:
                editor.imageEdit
                        .setOutBitmap(NativeWrapper.getMagicColorBitmap(editor.imageEdit.srcBitmap));
                break;
            case 3:
                editor.imageEdit.setOutBitmap(NativeWrapper.getGrayBitmap(editor.imageEdit.srcBitmap));
                break;
            case 4:
                editor.imageEdit.setOutBitmap(NativeWrapper.getLightenedBitmap(editor.imageEdit.srcBitmap));
                break;
            case 5:
                editor.imageEdit.setOutBitmap(NativeWrapper.getGrayishBitmap(editor.imageEdit.srcBitmap));
                break;
            case 6:
                editor.imageEdit.setOutBitmap(NativeWrapper.getSemiBitmap(editor.imageEdit.srcBitmap));
                break;
            // Any type above 6, or a negative one, falls through to the black-and-white bitmap.
            default:
                editor.imageEdit.setOutBitmap(NativeWrapper.getBWBitmap(editor.imageEdit.srcBitmap));
                break;
        }

        ((GPUImageView) editor.imageEdit._$_findCachedViewById(R.id.gpuImageView)).setImage(editor.imageEdit.getOutBitmap());
        (new Handler()).post(new Runnable() {
            @Override
            public final void run() {
                GPUImageView imageView = (GPUImageView) editor.imageEdit._$_findCachedViewById(R.id.gpuImageView);
                // A new group is built from getFilterSettings on each tap instead of reusing an
                // older filter object.
                imageView.setFilter(new GPUImageFilterGroup(editor.imageEdit.getFilterSettings()));
            }
        });
    }

    public FilterClickListener(ImageEdit.FilterAdapter holderAdapter, int filterType, ImageEdit.FilterAdapter.FilterViewHolder holder){
        this.editor = holderAdapter;
        this.filterType = filterType;
        this.holder = holder; }
}
