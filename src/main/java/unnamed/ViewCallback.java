package unnamed;

/**
 * Common type of the view callbacks (LayoutCallback); it declares no members.
 */
public interface ViewCallback {
}
