/*
 * Static helpers that join strings, ints and objects into StringBuilders and strings, log joined
 * text, and do small integer and float arithmetic. Some helpers also wrap library calls: adding a
 * float to a PDF array, making a region and adding it to a list, and Kotlin null checks around
 * list and file lookups. No state is kept between calls. Where a StringBuilder is passed in, it is
 * changed in place, and the returned string is a snapshot of its whole contents, including
 * anything it held before.
 */
package app.util.strings;


import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.regions.Region;
import com.google.android.gms.common.internal.Preconditions;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSFloat;

import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class StringHelper {


    /**
     * The capacity only sizes the starting buffer and does not limit the length; a negative
     * capacity throws NegativeArraySizeException.
     */
    public static StringBuilder newBuilderFrom4(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
    }

    public static StringBuilder newBuilderFrom1(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Appends the int as decimal text, so "item", 3 and "]" give "item3]".
     */
    public static StringBuilder newBuilderWithIndex(String prefix, int index, String suffix) {
        return new StringBuilder().append(prefix).append(index).append(suffix);
    }

    public static StringBuilder newBuilderFrom2(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder newBuilderFrom3(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    /**
     * Wraps the float in a PDFBox COSFloat and adds it to the end of the array.
     */
    public static void addFloatToArray(float f, COSArray array) {
        array.add(new COSFloat(f));
    }

    public static void requireTrue(int capacity, String message, int value, boolean condition) {
        // The message is built every time, even when the condition holds.
        // Preconditions.checkArgument throws IllegalArgumentException with that message only when
        // the condition is false.
        Preconditions.checkArgument(condition, new StringBuilder(capacity).append(message).append(value).toString());
    }

    public static void appendSubstring(String str, int beginIndex, int endIndex, StringBuilder stringBuilder, String suffix) {
        // substring throws on bad indices before anything is appended, so the builder is left as
        // it was.
        stringBuilder.append(str.substring(beginIndex, endIndex));
        stringBuilder.append(suffix);
    }

    public static void logDebugValue(String str, int value, String tag) {
        // Joins the text and the int, so "count=" and 3 log "count=3" under the tag.
        Log.d(tag, str + value);
    }

    public static void logFragment(StringBuilder stringBuilder, Fragment fragment, String tag) {
        stringBuilder.append(fragment);
        Log.d(tag, stringBuilder.toString());
    }

    public static void appendAll4(StringBuilder stringBuilder, String first, String second, String third, String fourth) {
        stringBuilder.append(first);
        stringBuilder.append(second);
        stringBuilder.append(third);
        stringBuilder.append(fourth);
    }

    /**
     * The new region is both added to the list and returned.
     */
    public static Region createRegionAndAdd(String first, String second, ArrayList arrayList) {
        Region region = new Region(first, second);
        arrayList.add(region);
        return region;
    }

    public static Object resolveMainFromList(ArrayList args, String nullMsg0, ArrayList args2, String nullMsg1) {
        // The first list is only checked for null. The value comes from the second list, and
        // CollectionsKt.last throws NoSuchElementException if that list is empty.
        Intrinsics.checkNotNullExpressionValue(args, nullMsg0);
        Object result = CollectionsKt.last(args2);
        Intrinsics.checkNotNullExpressionValue(result, nullMsg1);
        return result;
    }

    public static Object resolveFirstFromList(ArrayList args, String nullMsg0, ArrayList args2, String nullMsg1) {
        Intrinsics.checkNotNullExpressionValue(args, nullMsg0);
        // Same as resolveMainFromList, but takes the first element; it throws if the second list
        // is empty.
        Object result = CollectionsKt.first(args2);
        Intrinsics.checkNotNullExpressionValue(result, nullMsg1);
        return result;
    }

    public static String buildStringWithInt(int a, String b, int c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static float lerpScaled(float pixels, float relOrigin, float absSize, float basePixels) {
        // Shifts pixels by the origin, scales, then adds the base. For example, 10, 4, 2 and 1
        // give (10 - 4) * 2 + 1 = 13.
        return (pixels - relOrigin) * absSize + basePixels;
    }

    public static int sumInts(int a, int b, int c, int d) {
        // Plain int addition, which wraps on overflow.
        return a + b + c + d;
    }

    public static String buildIndexedString(int a, String b, int c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static String buildIndexedString5(int a, String b, int c, String d, int e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    public static String buildString3(int a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    public static String buildString4(int a, String b, String c, String d) {
        return new StringBuilder(a).append(b).append(c).append(d).toString();
    }

    public static String buildString5(int a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    public static String appendViewState(RecyclerView view, StringBuilder builder) {
        builder.append(view);
        return builder.toString();
    }

    public static String getParentPath(File file, String nullMsg) {
        // Goes up two levels. The null check throws if the file has no parent, and the result is
        // null if the parent has none.
        File parent = file.getParentFile();
        Intrinsics.checkNotNullExpressionValue(parent, nullMsg);
        return parent.getParent();
    }

    public static String appendFilePath(File file, StringBuilder builder, String suffix) {
        // Strips only the last extension, so "report.pdf" gives "report" before the suffix is
        // added.
        builder.append(FilesKt.getNameWithoutExtension(file));
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendExceptionMessage(Exception exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String concatIndex(String str, int index) {
        return str + index;
    }
    public static int computeScaled(int a, int b, int c, int d) {
        // The multiply comes before the integer divide, so 7, 3, 2 and 1 give 21 / 2 = 10, plus 1,
        // for 11. A c of zero throws ArithmeticException, and a * b can overflow.
        return (a * b / c) + d;
    }

    public static String concatThree(String a, int b, String c) {
        return a + b + c;
    }

    public static String concatUri(String a, Uri b) {
        // A null Uri is joined as the text "null".
        return a + b;
    }

    public static String concatFragment(String a, Fragment b, String c) {
        return a + b + c;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThreeStrings(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendToBuilder(String a, StringBuilder builder, String b) {
        // Calling toString on a throws NullPointerException when a is null, while b as null is
        // appended as "null".
        builder.append(a.toString());
        builder.append(b);
        return builder.toString();
    }

    public static String appendIntAndString(StringBuilder builder, int a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    public static String appendThree(StringBuilder builder, String a, String b, String c) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        return builder.toString();
    }

    public static String appendThrowableMessage(Throwable throwable, StringBuilder builder) {
        builder.append(throwable.getMessage());
        return builder.toString();
    }

    public static int lengthPlus(String str, int extra) {
        // String.valueOf turns null into "null", so a null string counts as length 4.
        return String.valueOf(str).length() + extra;
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder prefix, String suffix) {
        // Adds the parser's description of its current position, then the suffix.
        prefix.append(parser.getPositionDescription());
        prefix.append(suffix);
        return prefix.toString();
    }
    
    public static StringBuilder newBuilderFrom5(int capacity, String s1, int p1, String s2, int p2) {
        // Appends each int as decimal text, so "x", 1, ",y", 2 give "x1,y2".
        return new StringBuilder(capacity).append(s1).append(p1).append(s2).append(p2);
    }
}
