/*
 * Combines NfcTagSource and ObjectSupplier and declares a no-argument get that returns an Object.
 */
package unnamed;

public interface ValueProvider extends NfcTagSource, ObjectSupplier {

        public Object get();
    }
