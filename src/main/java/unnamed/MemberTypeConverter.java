package unnamed;

/**
 * Registers MemberType under the key "MEMBER".
 */
public class MemberTypeConverter extends BaseTypeAdapter {

    public MemberTypeConverter() {
        super(MemberType.class, "MEMBER");
    }

    @Override
    public MemberType fromString(String value) {
        // The raw string goes straight to the MemberType constructor.
        return new MemberType(value);
    }
}
