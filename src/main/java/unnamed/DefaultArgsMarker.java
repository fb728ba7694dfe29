package unnamed;

/**
 * Marks the constructors that take default arguments; never instantiated.
 */
public final class DefaultArgsMarker {
    private DefaultArgsMarker() {
    }
}
