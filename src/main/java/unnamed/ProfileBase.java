/*
 * Subclass of PresetSelection that adds no members of its own.
 */
package unnamed;

public class ProfileBase extends PresetSelection {
}
