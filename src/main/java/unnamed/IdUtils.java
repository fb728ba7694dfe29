package unnamed;

// Another name of IdGenerator.
public class IdUtils extends IdGenerator {
}
