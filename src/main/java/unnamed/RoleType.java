package unnamed;

/**
 * Type adapter registered as ROLE that builds a Role from each string.
 */
public class RoleType extends BaseTypeAdapter {
    public RoleType() {
        super(Role.class, "ROLE");
    }

    @Override
    public Role fromString(String str) {
        return new Role(str);
    }
}
