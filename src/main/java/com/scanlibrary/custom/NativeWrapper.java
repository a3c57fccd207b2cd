/*
 * Exposes native image routines to Java. A static initializer loads the opencv_java3 and Scanner
 * libraries once. Static native methods then take an Android Bitmap and return a processed Bitmap
 * or a float array. The scanned-bitmap call also takes four x/y pairs.
 */
package com.scanlibrary.custom;

import app.ui.LibraryLoader;

import android.graphics.Bitmap;

public class NativeWrapper {

	 static {
	        // Locking on LibraryLoader.class and checking its shared loaded flag skips reloading
	        // when another class using that flag already loaded them. The flag is set only after
	        // both loads succeed, so a failed load leaves it false.
	        synchronized (LibraryLoader.class) {
	            if (!LibraryLoader.loaded) {
	                System.loadLibrary("opencv_java3");
	                System.loadLibrary("Scanner");
	                LibraryLoader.loaded = true;
	            }
	        }
	    }
	 public static native float[] drawContours(float[] lines,  Bitmap targetBitmap);
    public static native Bitmap getScannedBitmap (Bitmap bitmap, float x1, float y1,float x2, float y2,float x3, float y3,  float x4, float y4);
   public static native Bitmap getSemiBitmap (Bitmap bitmap);
    public static native Bitmap getGrayBitmap (Bitmap bitmap);
    public static native Bitmap getBWBitmap (Bitmap bitmap);
    public static native Bitmap getGrayishBitmap (Bitmap bitmap);
    public static native Bitmap getLightenedBitmap (Bitmap bitmap);
    public static native Bitmap getMagicColorBitmap (Bitmap bitmap);
    public static native Bitmap getMagicGrayBitmap (Bitmap bitmap);
    public static native Bitmap getMagicTest (Bitmap bitmap, int width, int height);
    public static native String getPassword();
    public static native String getEmail();

}
