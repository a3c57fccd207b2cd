// Renderer stand-in for GPUImage 2.1.0's GPUImage (see README): GL does not run here, so the image
// is filtered on the CPU. The colour filters the app sets (brightness, contrast, saturation, in a
// GPUImageFilterGroup) are applied one after the other as their shaders compute them; any other
// filter leaves the image as it is.
package com.scanlibrary.shadow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

@Implements(GPUImage.class)
public class ShadowGPUImage {
    private GPUImageFilter filter;
    private Bitmap image;

    @Implementation
    protected void __constructor__(Context context) {
        // no GL surface and no check for OpenGL ES 2.0
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return apply(bitmap.copy(Bitmap.Config.ARGB_8888, true), filter);
    }

    /** Filters the bitmap in place and returns it. */
    static Bitmap apply(Bitmap bitmap, GPUImageFilter filter) {
        if (filter instanceof GPUImageFilterGroup) {
            for (GPUImageFilter each : ((GPUImageFilterGroup) filter).getFilters()) {
                apply(bitmap, each);
            }
            return bitmap;
        }
        ColorMatrix matrix = new ColorMatrix();
        if (filter instanceof GPUImageBrightnessFilter) {
            // rgb + brightness
            float b = 255 * ReflectionHelpers.<Float>getField(filter, "brightness");
            matrix.set(new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0});
        } else if (filter instanceof GPUImageContrastFilter) {
            // (rgb - 0.5) * contrast + 0.5
            float c = ReflectionHelpers.<Float>getField(filter, "contrast");
            float t = 127.5f * (1 - c);
            matrix.set(new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0});
        } else if (filter instanceof GPUImageSaturationFilter) {
            // mix(luminance, rgb, saturation), luminance weights 0.2125, 0.7154, 0.0721
            float s = ReflectionHelpers.<Float>getField(filter, "saturation");
            float r = 0.2125f * (1 - s), g = 0.7154f * (1 - s), b = 0.0721f * (1 - s);
            matrix.set(new float[]{r + s, g, b, 0, 0, r, g + s, b, 0, 0, r, g, b + s, 0, 0, 0, 0, 0, 1, 0});
        }
        if (!matrix.equals(new ColorMatrix())) {
            Bitmap source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(source, 0, 0, paint);
        }
        return bitmap;
    }
}
