package unnamed;

import java.util.concurrent.CancellationException;

public abstract class JobCancelKt {

    /**
     * Both methods pass their arguments on to yy unchanged.
     */
    public static final void cancelScope(lg use, CancellationException cause) {
        yy.a(use, cause);
    }

    // Variant taking a default-argument mask and marker object
    public static void cancelScopeDefault(lg use, CancellationException cause, int mask, Object marker) {
        yy.b(use, cause, mask, marker);
    }
}
