package unnamed;

public interface MemoryListener {
}
