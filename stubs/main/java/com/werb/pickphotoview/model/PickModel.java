// Replacement for the photo picker's option model (com.werb.pickphotoview, not served; see README):
// the options its callers set before they start PickPhotoActivity.
package com.werb.pickphotoview.model;

import com.werb.pickphotoview.PickCallback;

public class PickModel {
    /** How many images the user may tick. */
    public int pickPhotoSize = 9;
    public int spanCount = 4;
    // no camera cell, no preview and no videos here: these are kept as set
    public boolean showCamera;
    public boolean clickSelectable;
    public boolean showVideo;
    /** Colour resources; 0 keeps the theme's. */
    public int toolbarColor;
    public int statusBarColor;
    public int toolbarTextColor;
    public int selectIconColor;
    public boolean lightStatusBar;
    /** Told of the picked images before the picker finishes, when set. */
    public PickCallback callback;
}
