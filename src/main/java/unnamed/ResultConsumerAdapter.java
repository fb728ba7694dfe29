/*
 * Adapts a ResultConsumer to the ResultCallback2 interface; create and wrap are equivalent
 * factories.
 */
package unnamed;

/**
 * Passes the non-null value of a OneShot result on to a consumer.
 */
public class ResultConsumerAdapter<T> implements ResultCallback2<OneShot<T>> {

    public ResultConsumer<T> consumer;

    public ResultConsumerAdapter(ResultConsumer<T> consumer) {
        this.consumer = consumer;
    }

    public static <T> ResultConsumerAdapter<T> create(ResultConsumer<T> consumer) {
        return new ResultConsumerAdapter<>(consumer);
    }

    public static <T> ResultConsumerAdapter<T> wrap(ResultConsumer<T> consumer) {
        return create(consumer);
    }

    @Override
    public void onResult(OneShot<T> result) {
        acceptResult(result);
    }

    public void acceptResult(OneShot<T> result) {
        if (result != null) {
            // A null result or a null taken value is dropped without calling the consumer.
            T innerValue = result.take();
            if (innerValue != null) {
                consumer.accept(innerValue);
            }
        }
    }

}
