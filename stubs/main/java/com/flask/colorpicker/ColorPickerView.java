// Stand-in for the QuadFlask colour picker (com.flask.colorpicker), which Maven Central does not serve:
// only the builder chain the app calls. Its dialog shows a grid of colour swatches instead of a wheel;
// OK hands the chosen colour on.
package com.flask.colorpicker;

public final class ColorPickerView {
    private ColorPickerView() {
    }

    public enum WHEEL_TYPE {
        FLOWER
    }
}
