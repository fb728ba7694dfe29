/*
 * Adds nothing; the constructor hands the value to OneShot unchanged.
 */
package unnamed;

/**
 * A one shot event value (the same thing as OneShot).
 */
public class ViewState<T> extends OneShot<T> {
    public ViewState(T value) {
        super(value);
    }
}
