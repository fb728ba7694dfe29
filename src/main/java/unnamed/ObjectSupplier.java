/*
 * Source that yields an object through get2.
 */
package unnamed;

public interface ObjectSupplier extends BaseSource {
   Object get2();
}
