/*
 * Holds a one-element array containing an attribute id written as a raw integer.
 */
package app.ui;

public final class ThemeIds {

    public static final int[] attrIds = {2130969439};

}
