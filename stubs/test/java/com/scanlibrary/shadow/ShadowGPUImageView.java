// Renderer stand-in for GPUImage 2.1.0's GPUImageView (see README): GL does not run here, so the
// view shows its image in a plain ImageView, with its filter applied on the CPU by ShadowGPUImage.
package com.scanlibrary.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * setImage and setFilter each redraw the ImageView child once an image is set; init ignores attrs
 * here, which GPUImageView reads to choose its GL surface type.
 */
@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {
    @RealObject
    private GPUImageView view;
    private GPUImage gpuImage;
    private GPUImageFilter filter;
    private Bitmap image;
    private ImageView shown;

    @Implementation
    protected void init(Context context, AttributeSet attrs) {
        gpuImage = new GPUImage(context);
        shown = new ImageView(context);
        view.addView(shown);
    }

    @Implementation
    protected GPUImage getGPUImage() {
        return gpuImage;
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
        gpuImage.setImage(bitmap);
        show();
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        gpuImage.setFilter(filter);
        show();
    }

    @Implementation
    protected GPUImageFilter getFilter() {
        return filter;
    }

    private void show() {
        if (image != null) {
            shown.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
        }
    }
}
