package unnamed;

public class StructureReader {
}
