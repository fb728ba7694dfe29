/*
 * Exception type carrying a group string and optional PrefDefaults parameters, with the name
 * passed to BaseException; the two-argument constructor leaves parameters null, and setParameters
 * can fill them later.
 */
package unnamed;

public class GroupedProperty extends BaseException {

    public String group;

    public PrefDefaults parameters;

    public GroupedProperty(String group, String name) {
        this(group, name, null);
    }

    public GroupedProperty(String group, String name, PrefDefaults parameters) {
        super(name);
        this.group = group;
        this.parameters = parameters;
    }

    public void setParameters(PrefDefaults parameters) {
        this.parameters = parameters;
    }
}
