// Replacement for the photo picker's pick callback (com.werb.pickphotoview, not served; see README).
package com.werb.pickphotoview;

import android.content.Context;

import java.util.ArrayList;

public abstract class PickCallback {
    /** The picker (context) has the picked images' paths; it finishes right after. */
    public abstract void onPicked(Context context, ArrayList<String> images);
}
