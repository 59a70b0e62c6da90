/*
 * Binary search over a sorted int range, used here to find which segment of an okio
 * SegmentedByteString holds a given byte index.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import okio.SegmentedByteString;

public abstract class ByteStringSearch {
    // Returns the index of element, or -(insertion point) - 1 if it is absent.
    public static final int binarySearchInts(int[] array, int element, int fromIndex, int toIndex) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        int low = fromIndex;
        int high = toIndex - 1;
        while (low <= high) {
            // Unsigned shift keeps the midpoint correct even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int midVal = array[mid];
            if (midVal < element) {
                low = mid + 1;
                continue;
            }
            if (midVal > element) {
                high = mid - 1;
                continue;
            }
            return mid;
        }

        // At exit low is the insertion point, so absent elements give a negative value.
        return -low - 1;
    }
    public static final int segmentIndexOf(SegmentedByteString byteString, int index) {
        Intrinsics.checkNotNullParameter(byteString, "<this>");
        // Searches for index + 1 among the first segments.length directory entries; ~result turns
        // a miss into its insertion point. Example: entries [3, 7, 10], index 3 searches 4, misses
        // with insertion point 1, giving segment 1.
        int result = ByteStringSearch.binarySearchInts(byteString.getDirectory$okio(), index + 1, 0, byteString.getSegments$okio().length);
        return result >= 0 ? result : ~result;
    }
}
