/*
 * Adds no behaviour; it only passes the consumer to ResultConsumerAdapter's constructor.
 */
package unnamed;

/**
 * Another name of ResultConsumerAdapter (create/wrap build one).
 */
public class LambdaAdapter<T> extends ResultConsumerAdapter<T> {
    public LambdaAdapter(ResultConsumer<T> consumer) {
        super(consumer);
    }
}
