package unnamed;

/**
 * Holds an sz0 and a y31 in final fields, extending m21, with a getter for each.
 */
public class ValuePair extends m21 {

    public final sz0 first;
    public final y31 second;

    public ValuePair(final sz0 first, final y31 second) {

        this.first = first;
        this.second = second;
    }

    public sz0 getFirst() {
        return first;
    }

    public y31 getSecond() {
        return second;
    }
}
