// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which Maven Central does not serve:
// only the builder chain the app calls. Its dialog shows a grid of colour swatches instead of a wheel;
// OK hands the chosen colour on.
package com.flask.colorpicker.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerDialogBuilder {
    private static final int COLUMNS = 6;

    private final AlertDialog.Builder builder;
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final List<View> swatches = new ArrayList<>();
    private int selectedColor = Color.WHITE;
    private int density = 10;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selectedColor = color;
        return this;
    }

    /** The swatch grid is the same for every wheel type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** How many hues (and as many greys) the grid offers. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener onClickListener) {
        builder.setPositiveButton(text, (dialog, which) -> onClickListener.onClick(dialog, selectedColor, new Integer[]{selectedColor}));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener onClickListener) {
        builder.setNegativeButton(text, onClickListener);
        return this;
    }

    /**
     * A grid of swatches: the hues around the wheel at full strength, then greys from black to
     * white. Each swatch is tagged with its colour; a tap selects it (outlined), keeping the
     * initial colour's alpha as the wheel's alpha slider would.
     */
    public AlertDialog build() {
        Context context = builder.getContext();
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding((int) (16 * dp), (int) (8 * dp), (int) (16 * dp), 0);
        LinearLayout row = null;
        for (int i = 0; i < 2 * density; i++) {
            int color = i < density ? Color.HSVToColor(new float[]{360f * i / density, 1f, 1f})
                    : Color.HSVToColor(new float[]{0f, 0f, (i - density) / (float) Math.max(1, density - 1)});
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            View swatch = new View(context);
            swatch.setTag(color);
            swatch.setOnClickListener(v -> select((Integer) v.getTag()));
            row.addView(swatch, new LinearLayout.LayoutParams((int) (40 * dp), (int) (40 * dp)));
            swatches.add(swatch);
        }
        markSelected();
        builder.setView(grid);
        return builder.create();
    }

    private void select(int color) {
        selectedColor = (Color.alpha(selectedColor) << 24) | (color & 0xffffff);
        markSelected();
        for (OnColorSelectedListener listener : listeners) {
            listener.onColorSelected(selectedColor);
        }
    }

    private void markSelected() {
        for (View swatch : swatches) {
            int color = (Integer) swatch.getTag();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            boolean selected = (color & 0xffffff) == (selectedColor & 0xffffff);
            drawable.setStroke(selected ? 6 : 1, selected ? Color.BLACK : Color.LTGRAY);
            swatch.setBackground(drawable);
        }
    }
}
