package unnamed;

// Another name of IdGenerator.
public class UuidHelper extends IdGenerator {
}
