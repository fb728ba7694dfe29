/*
 * ItemAdapter calls onStartDrag as soon as the action icon is touched, and calls onItemMove once
 * per finished drag with its start and end positions.
 */
package unnamed;

/**
 * Told when a row of an ItemAdapter starts being dragged and when a row has moved.
 */
public interface ItemActionListener {
    void onStartDrag(ItemAdapter.ViewHolder viewHolder);

    void onItemMove(int fromPosition, int toPosition);
}
