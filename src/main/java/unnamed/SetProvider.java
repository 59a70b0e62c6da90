/*
 * Single-method interface that supplies a raw, untyped Set of values.
 */
package unnamed;

import java.util.Set;

public interface SetProvider {
  Set getValues();
}
