package unnamed;

// Another name of IdGenerator.
public class UuidUtils extends IdGenerator {
}
