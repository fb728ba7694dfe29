package unnamed;

/**
 * What a LifecycleListener is attached to and detached from; callers use no members.
 */
public interface Host {
}
