/*
 * Declares a single method that hands out a raw, untyped iterator.
 */
package unnamed;

import java.util.Iterator;

public interface IterableSource {
    Iterator iterator();
}
