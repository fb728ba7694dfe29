/*
 * Builds empty sets through of() and hands each add to BaseList unchanged.
 */
package unnamed;

public final class ValueSet extends BaseList {
  public static ValueSet of() {
    return new ValueSet();
  }

  @Override
  public boolean addValue(Object value) {
    return super.addValue(value);
  }
}
