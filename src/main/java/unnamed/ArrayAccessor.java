/*
 * Describes an array type: element size, length, tag and construction.
 */
package unnamed;

public interface ArrayAccessor {
    int getElementSize();

    int getLength(Object array);

    String getTag();

    Object newArray(int length);
}
