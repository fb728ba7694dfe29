/*
 * Callback contract for registering a marker listener and reporting a changed item range.
 */
package unnamed;

public interface RangeListener {

    void addListener(ItemAdapter.MarkerListener markerListener);

    void onRangeChanged(int start, int itemCount);
}
