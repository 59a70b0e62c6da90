/*
 * Immutable holder for one match group. The constructor rejects null text or ranges, equality
 * requires both the text and the range to match, and the hash combines them.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

/**
 * A single captured group.
 *
 * @property value The value of the captured group.
 * @property range The range in the original string where the group was matched.
 */
public final class MatchGroup {

    public final String value;
    public final IntRange range;

    public MatchGroup(String value, IntRange range) {
        // Null arguments fail immediately with an exception naming the parameter.
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(range, "range");
        this.value = value;
        this.range = range;
    }

    public final IntRange getRange() {
        return this.range;
    }

    public final String getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MatchGroup)) {
            return false;
        }
        MatchGroup matchGroup = (MatchGroup) object;
        if (!Intrinsics.areEqual(this.value, matchGroup.value)) {
            return false;
        }
        return Intrinsics.areEqual(this.range, matchGroup.range);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as value times 31 plus range, so groups with equal text at
        // different ranges usually hash differently.
        return (this.value.hashCode() * 31) + this.range.hashCode();
    }

    @Override
    public String toString() {
        // Produces text such as "MatchGroup(value=ab, range=2..3)", using IntRange's own string
        // form.
        return "MatchGroup(value=" + this.value + ", range=" + this.range + ')';
    }
}
