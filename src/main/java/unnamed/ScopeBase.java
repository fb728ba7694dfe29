/*
 * Declares an empty abstract subclass of CollectingValue that adds no members.
 */
package unnamed;

public abstract class ScopeBase extends CollectingValue {}
