package unnamed;

public class MemoryListenerDefaults {
}
