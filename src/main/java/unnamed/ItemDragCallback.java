/*
 * Adapts ItemTouchHelper drag callbacks to a DragListener: the listener hears when an item is
 * picked up, gets the from and to adapter positions on each move, and is told of the release after
 * the default view cleanup. Only vertical dragging is allowed. Swiping and long-press start are
 * turned off, so a drag has to be started some other way, such as ItemTouchHelper.startDrag.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

public class ItemDragCallback extends ItemTouchHelper.Callback {

    // Interface to be called during drag operations
    public interface DragListener {
        void onItemMoved(int fromPosition, int toPosition);
        void onItemSelected(ItemAdapter.ViewHolder vh);
        void onItemReleased(ItemAdapter.ViewHolder vh);
    }

    public final DragListener listener;

    public ItemDragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState){

        // actionState 0 is the idle state reached on release; non-idle states count as selection,
        // and only ItemAdapter.ViewHolder instances reach the listener.
        if (actionState != 0 && viewHolder instanceof ItemAdapter.ViewHolder) {
            listener.onItemSelected((ItemAdapter.ViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        super.clearView(recyclerView, viewHolder);

        // super.clearView runs first, so the view is reset before the listener hears of the
        // release.
        if (viewHolder instanceof ItemAdapter.ViewHolder) {
            listener.onItemReleased((ItemAdapter.ViewHolder) viewHolder);
        }
    }

    // Enable both directions - UP/DOWN
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 3 is UP (1) OR DOWN (2) as drag flags, and 0 gives no swipe directions.
        return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
          RecyclerView.ViewHolder target)  {
        // Pass drag positions to listener
        listener.onItemMoved(viewHolder.getAdapterPosition(),target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so the listener is expected to
        // reorder the adapter's data to match the positions it received.
        return true;
    }
}
