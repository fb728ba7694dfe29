/*
 * Describes the BIRTHPLACE field, tying it to BirthplaceValue and creating fresh instances on
 * request.
 */
package unnamed;

public class BirthplaceDescriptor extends FieldDescriptor
{
  @Override
  public BirthplaceValue create()
  {
    return new BirthplaceValue();
  }

  public BirthplaceDescriptor()
  {
    super(BirthplaceValue.class, "BIRTHPLACE");
  }
}
