/*
 * Base for controllers that are context elements: the shared Companion instance serves as their
 * ScopedContext key, and construction passes null to ContextElementBase.
 */
package unnamed;

public abstract class BaseController extends ContextElementBase {
    public static final Companion Companion = new Companion((DefaultArgsMarker) null);

    public static final class Companion implements ScopedContext.ContextKey {
        public Companion() {
        }

        public Companion(DefaultArgsMarker defaultConstructorMarker) {
            this();
        }
    }

    protected BaseController() {
        super(null);
    }
}
