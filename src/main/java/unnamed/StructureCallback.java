package unnamed;

public interface StructureCallback {
}
