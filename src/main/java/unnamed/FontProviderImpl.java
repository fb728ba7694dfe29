/*
 * Final concrete subclass of FontProviderBase that adds no members of its own.
 */
package unnamed;

public final class FontProviderImpl extends FontProviderBase {
}
