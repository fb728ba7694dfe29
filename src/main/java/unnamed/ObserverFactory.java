/*
 * Adds nothing to ResultConsumerAdapter but a constructor that hands the consumer on to it.
 */
package unnamed;

/**
 * Another name of ResultConsumerAdapter (create/wrap build one).
 */
public class ObserverFactory<T> extends ResultConsumerAdapter<T> {
    public ObserverFactory(ResultConsumer<T> consumer) {
        super(consumer);
    }
}
