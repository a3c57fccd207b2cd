/*
 * Callback that takes the keyboard height in pixels and the configuration orientation.
 */
package app.popup;

public interface KeyboardHeightListener {
    void onKeyboardChanged(int height, int orientation);
}
