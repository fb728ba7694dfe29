/*
 * Name factory registered for ORG-DIRECTORY with OrgDirectoryProperty as its type; create wraps
 * the given name.
 */
package unnamed;

public class OrgDirectoryFactory extends AbstractNameFactory {

    public OrgDirectoryFactory() {
        super(OrgDirectoryProperty.class, "ORG-DIRECTORY");
    }

    @Override
    public OrgDirectoryProperty create(String name) {
        return new OrgDirectoryProperty(name);
    }
}
