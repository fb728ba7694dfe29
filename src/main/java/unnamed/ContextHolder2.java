/*
 * Holds one RefCounted per thread: get creates one through SessionFactory the first time on a
 * thread, and set and clear replace or drop it.
 */
package unnamed;

public final class ContextHolder2
{

    public static final ContextHolder2 INSTANCE = new ContextHolder2();

    public static final ThreadLocal threadLocal = new ThreadLocal();

    /**
     * A null stored by clear makes the next get create a new session.
     */
    public final RefCounted get() {
        RefCounted refCounted = (RefCounted) threadLocal.get();
        if (refCounted != null) {
            return refCounted;
        }
        RefCounted created = SessionFactory.create();
        threadLocal.set(created);
        return created;
    }

    public final void set(RefCounted refCounted) {
        threadLocal.set(refCounted);
    }

    public final void clear() {
        threadLocal.set(null);
    }
}
