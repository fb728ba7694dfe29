/*
 * Holds one of three exclusive selections: a preset, an entry string or a key. Each setter stores
 * its value and clears the other two, so at most one is non-null.
 */
package unnamed;

public abstract class PresetSelection extends PrioritizedItem {
    public String entry;
    public String key;
    public PresetEntry preset;

    public void setEntry(PresetEntry presetEntry) {
        this.preset = presetEntry;
        this.key = null;
        this.entry = null;
    }

    public void setEntryValue(String str) {
        this.entry = str;
        this.preset = null;
        this.key = null;
    }

    public void setKey(String str) {
        this.key = str;
        this.preset = null;
        this.entry = null;
    }
}
