/*
 * Abstract subclass that adds no members to its parent type.
 */
package unnamed;

public abstract class AbstractHandler extends IteratorSequences
{
}
