/*
 * Declares a count query and a reset operation for implementers to define.
 */
package unnamed;

public interface Countable {
    void reset();

    int count();
}
