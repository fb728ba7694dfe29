/*
 * Callback receiving an OperationResult on success or on error.
 */
package unnamed;

public interface ResultListener {

    void onSuccess(OperationResult result);

    void onError(OperationResult result);
}
