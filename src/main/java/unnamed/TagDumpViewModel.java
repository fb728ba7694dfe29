package unnamed;

public class TagDumpViewModel {
}
