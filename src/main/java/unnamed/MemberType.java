/*
 * Builds a Member straight from the given text, with no checks.
 */
package unnamed;

public class MemberType extends AbstractNameFactory
{
    public MemberType()
    {
        super(Member.class, "MEMBER");
    }

    @Override
    public Member parseValue(String value)
    {
        return new Member(value);
    }
}
