/*
 * Finds the last value a stepped progression from start reaches without passing end, for int and
 * long, using a remainder that is never negative.
 */
package unnamed;

public abstract class ProgressionUtilKt {

    public static final int differenceModulo(int a, int b, int c) {
        // Gives (a - b) mod c in the range 0 to c - 1 for positive c.
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static final long differenceModulo(long a, long b, long c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // For example, start 1, end 10, step 4: differenceModulo(10, 1, 4) is 1, so the result
            // is 9, from 1, 5, 9.
            return start >= end ? end : end - differenceModulo(end, start, step);
        }
        if (step < 0) {
            // For example, start 10, end 1, step -4: this adds 1 to end, giving 2, from 10, 6, 2.
            return start <= end ? end : end + differenceModulo(start, end, -step);
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    public static final long getProgressionLastElement(long start, long end, long step) {
        if (step > 0) {
            return start >= end ? end : end - differenceModulo(end, start, step);
        }
        if (step < 0) {
            return start <= end ? end : end + differenceModulo(start, end, -step);
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    public static final int mod(int a, int b) {
        // Java's % keeps the dividend's sign, so mod(-3, 5) is -3 + 5 = 2.
        int mod = a % b;
        return mod >= 0 ? mod : mod + b;
    }

    public static final long mod(long a, long b) {
        long mod = a % b;
        return mod >= 0 ? mod : mod + b;
    }
}
