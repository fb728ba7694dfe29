package unnamed;

/**
 * Registers Member under the key "MEMBER", as MemberType does.
 */
public class MemberTypeConverter extends BaseTypeAdapter {

    public MemberTypeConverter() {
        super(Member.class, "MEMBER");
    }

    @Override
    public Member fromString(String value) {
        // The raw string goes straight to the Member constructor.
        return new Member(value);
    }
}
