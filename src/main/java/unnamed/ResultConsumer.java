/*
 * Single-method callback that takes one value and returns nothing.
 */
package unnamed;

/**
 * Receives one value.
 */
public interface ResultConsumer<T> {
    void accept(T t);
}
