/*
 * Abstract session base whose constructor passes two nulls to its parent.
 */
package unnamed;

public abstract class BaseSession extends SessionBase {
    protected BaseSession() {
        super(null,
                null);
    }
}
