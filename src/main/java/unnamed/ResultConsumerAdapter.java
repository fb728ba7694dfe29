package unnamed;

/**
 * Passes the non-null value of a OneShot result on to a consumer.
 */
public class ResultConsumerAdapter implements ResultCallback2 {

    public ResultConsumer consumer;

    public ResultConsumerAdapter(ResultConsumer consumer) {
        this.consumer = consumer;
    }

    public static ResultConsumerAdapter create(ResultConsumer consumer) {
        return new ResultConsumerAdapter(consumer);
    }

    @Override
    public void onResult(Object result) {
        // Throws ClassCastException if result is not a OneShot.
        acceptResult((OneShot) result);
    }

    public void acceptResult(OneShot result) {
        if (result != null) {
            // take() is called once. A null OneShot or a null value means the consumer is not
            // called.
            Object innerValue = result.take();
            if (innerValue != null) {
                consumer.accept(innerValue);
            }
        }
    }

}
