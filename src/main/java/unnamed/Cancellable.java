package unnamed;

/**
 * Something that CancellableComponent.cancelAll() can cancel.
 */
public interface Cancellable {
    void cancel();
}
