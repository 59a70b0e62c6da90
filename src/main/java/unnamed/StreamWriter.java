/*
 * Contract for writing content to an output stream and returning an int count.
 */
package unnamed;

public interface StreamWriter {
    int writeTo(java.io.OutputStream destination);
}
