/*
 * Shared INSTANCE whose toString returns the fixed text "kotlin.Unit".
 */
package unnamed;

public final class UnitValue {

  public static final UnitValue INSTANCE = new UnitValue();

  @Override
  public String toString() {
    return "kotlin.Unit";
  }
}
