/*
 * Implements SizePredicate so that matches and getValue both return the boolean fixed at
 * construction, ignoring the size passed in.
 */
package unnamed;

/* Evaluates to a constant value.
 */
public final class ConstantPredicate implements SizePredicate {

  public final boolean value;

  public ConstantPredicate(boolean value) {
    this.value = value;
  }

  @Override
  public boolean matches(coil.size.e size) {
    return value;
  }

  @Override
  public boolean getValue() {
    return value;
  }
}
