/*
 * Range over Comparable values that tests membership and emptiness, and exposes the less-or-equal
 * comparison between two elements.
 */
package unnamed;

public interface ComparableRange extends ClosedValueRange {
    boolean contains (Comparable element);
    @Override
    boolean isEmpty ();
    boolean lessThanOrEqual(Comparable a, Comparable b);

}
