/*
 * Holds one view id as a mutable public static int given as a literal value.
 */
package unnamed;

public abstract class ViewIds2 {

  public static int MENU_ITEM_ID = 0x7f090281;
}
