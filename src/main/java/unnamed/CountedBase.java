package unnamed;

/**
 * Base of Counted; declares nothing itself.
 */
public interface CountedBase {
}
