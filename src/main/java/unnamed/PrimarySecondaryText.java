/*
 * Holds one of two strings; each setter clears the other field, so a call to a setter leaves at
 * most one of them non-null.
 */
package unnamed;

public class PrimarySecondaryText extends PrioritizedItem {
    public String primary;
    public String secondary;

    public void setPrimary(String primary) {
        this.primary = primary;
        this.secondary = null;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
        this.primary = null;
    }
}
