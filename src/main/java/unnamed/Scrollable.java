package unnamed;

/**
 * Positions and scroll amounts are floats, so fractional scrolling is possible.
 */
public interface Scrollable {
    /**
     * Report the current scroll position of the view.
     */
    float getPosition();

    /**
     * Scroll the view by a certain amount.
     * @param dy The amount to move.
     */
    boolean scrollBy(float dy);

    void reset();
}
