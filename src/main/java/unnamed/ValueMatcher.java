/*
 * Only the two signatures are defined; what getValue returns and what accepts keeps depend on each
 * implementation.
 */
package unnamed;

/**
 * A pool of reusable instances (ObjectPool): getValue takes one out (null when empty), accepts
 * puts one back and says whether it was kept.
 */
public interface ValueMatcher<T> {

    T getValue();

    boolean accepts(T element);
}
