package unnamed;

// Another name of IdGenerator.
public class un3 extends IdGenerator {
}
