/*
 * Converts a state object to a value; getDefault supplies a default value.
 */
package unnamed;

public interface Mapper {
    Object map(Object state);

    Object getDefault();
}
