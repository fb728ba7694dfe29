package unnamed;

// Another name of IdGenerator.
public class Identifiers extends IdGenerator {
}
