/*
 * Abstract unchecked exception base whose two constructors pass an optional message straight to
 * RuntimeException.
 */
package unnamed;

abstract public class BaseRuntimeException extends RuntimeException {

    public BaseRuntimeException(String message) {
        super(message);
    }

    public BaseRuntimeException() {
        super();
    }
}
