/*
 * Kotlin Function taking three untyped arguments and returning an untyped result.
 */
package unnamed;

public interface TriFunction extends kotlin.Function {
    Object invoke(Object first, Object second, Object third);
}
