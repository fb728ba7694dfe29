/*
 * Interface adding a getCount method to CountedBase.
 */
package unnamed;

public interface Counted extends CountedBase {
    int getCount();
}
