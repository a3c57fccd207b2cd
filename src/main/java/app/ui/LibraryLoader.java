/*
 * Holds a single static flag that stays false until some code sets it.
 */
package app.ui;

public class LibraryLoader {
    public static boolean loaded;
}
