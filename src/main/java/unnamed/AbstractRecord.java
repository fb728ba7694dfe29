package unnamed;

/**
 * Base of FallbackBase; it declares no members.
 */
public abstract class AbstractRecord {
}
