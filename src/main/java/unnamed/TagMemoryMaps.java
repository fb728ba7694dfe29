package unnamed;

public class TagMemoryMaps {
}
