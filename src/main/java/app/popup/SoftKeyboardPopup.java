/*
 * A zero-width, full-height PopupWindow whose content resizes for the soft keyboard, so its
 * visible frame shrinks when the keyboard opens. A global layout listener on the popup's view
 * compares the display height with the bottom of that visible frame and reports the gap as the
 * keyboard height, together with the current orientation. The last non-zero height is stored
 * separately for portrait and for other orientations, and nothing is reported while no listener is
 * set.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.solutioncat.docscanner.R;

public class SoftKeyboardPopup extends PopupWindow {

    public KeyboardHeightListener listener;

    public View popupView;
    public View anchorView;
    public Activity activity;

    public int portraitKeyboardHeight;
    public int landscapeKeyboardHeight;

    public SoftKeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popupwindow, null, false);
        setContentView(popupView);

        // ADJUST_RESIZE makes the popup's window shrink above the keyboard, and the height
        // measurement depends on this.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // INPUT_METHOD_NEEDED lets the popup interact with the input method, so its layout tracks
        // the keyboard.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);


        // top-level view of the activity
        anchorView = activity.findViewById(android.R.id.content);

        // set the popup size
        setWidth(0);
        setHeight(LayoutParams.MATCH_PARENT);

        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (popupView != null) {
                    Point size = new Point();
                    SoftKeyboardPopup.this.activity.getWindowManager().getDefaultDisplay().getSize(size);
                    Rect rect = new Rect();
                    popupView.getWindowVisibleDisplayFrame(rect);

                    int orientation = SoftKeyboardPopup.this.activity.getResources().getConfiguration().orientation;
                    // Example: a display height of 2000 and a visible bottom of 1200 give 800; the
                    // result is 0 when the keyboard is hidden.
                    int keyboardHeight = size.y - rect.bottom;
                    // A zero height is reported without touching the stored fields, so they keep
                    // the last open height.
                    if (keyboardHeight == 0) {
                        notifyKeyboardChanged(0, orientation);
                    } else {
                        // Every orientation other than portrait is stored as landscape.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            portraitKeyboardHeight = keyboardHeight;
                            notifyKeyboardChanged(keyboardHeight, orientation);
                        } else {
                            landscapeKeyboardHeight = keyboardHeight;
                            notifyKeyboardChanged(keyboardHeight, orientation);
                        }
                    }
                }
            }
        });
    }

    public final void notifyKeyboardChanged(int keyboardHeight, int orientation) {
        if (this.listener != null) {
            this.listener.onKeyboardChanged(keyboardHeight, orientation);
        }
    }

}
