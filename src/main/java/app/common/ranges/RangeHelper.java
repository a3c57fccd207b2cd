package app.common.ranges;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Java access to Kotlin's until; the range is empty when toExclusive is not above from.
 */
public final class RangeHelper {
    /** The range from {@code from} up to, but not including, {@code toExclusive}. */
    public static IntRange until(int from, int toExclusive) {
        // Example: until(2, 5) holds 2, 3 and 4, while until(5, 5) is empty.
        return RangesKt.until(from, toExclusive);
    }
}
