/*
 * Declares a concrete subclass of AbstractRecord that adds no members.
 */
package unnamed;

public class FallbackBase extends AbstractRecord {
}
