/*
 * Abstract subclass of AbstractBase that adds no members of its own.
 */
package unnamed;

public abstract class LegacyBase extends AbstractBase {
}
