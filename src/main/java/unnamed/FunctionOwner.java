/*
 * Lets callers reach the BaseSource an object wraps through a single getter.
 */
package unnamed;

/**
 * Something that wraps a function object.
 */
public interface FunctionOwner {
    BaseSource getFunction();
}
