package unnamed;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface Transformer {
    ContentInfo2 apply(ContentInfo2 contentInfo2);
}
