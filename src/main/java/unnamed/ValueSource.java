package unnamed;

/**
 * Joins ValueHolder and Function0 under one get method that returns an Object.
 */
public interface ValueSource extends ValueHolder, Function0
{
    Object get();
}
