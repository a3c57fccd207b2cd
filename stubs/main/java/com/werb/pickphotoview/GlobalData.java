// Replacement for the photo picker's global options (com.werb.pickphotoview, not served; see README).
package com.werb.pickphotoview;

import com.werb.pickphotoview.model.PickModel;

public class GlobalData {
    /** Set by the caller before it starts PickPhotoActivity. */
    public static PickModel model;
}
