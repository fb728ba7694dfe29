package unnamed;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.i;

public class ItemDragCallback extends i.e {

    // Interface to be called during drag operations
    public interface DragListener {
        void onItemMoved(int fromPosition, int toPosition);
        void onItemSelected(ItemListAdapter.ItemViewHolder vh);
        void onItemReleased(ItemListAdapter.ItemViewHolder vh);
    }

    public final DragListener listener;

    public ItemDragCallback(DragListener listener) {
        this.listener = listener;
    }

    @Override
    public void A(RecyclerView.f0 viewHolder, int actionState){

        // Any non-zero action state reports the holder to the listener before the superclass
        // handles it.
        if (actionState != 0 && viewHolder instanceof ItemListAdapter.ItemViewHolder) {
            listener.onItemSelected((ItemListAdapter.ItemViewHolder) viewHolder);
        }
        super.A(viewHolder, actionState);
    }

    @Override
    public void B(RecyclerView.f0 viewHolder, int direction) {
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.f0 viewHolder) {

        super.c(recyclerView, viewHolder);

        if (viewHolder instanceof ItemListAdapter.ItemViewHolder) {
            listener.onItemReleased((ItemListAdapter.ItemViewHolder) viewHolder);
        }
    }

    // Enable both directions - UP/DOWN
    @Override
    public int k(RecyclerView recyclerView, RecyclerView.f0 viewHolder) {
        // Drag flags 3 combine 1 and 2 for up and down; swipe flags 0 allow no swipe.
        return i.e.t(3, 0);
    }

    @Override
    public boolean q() {
        return false;
    }

    @Override
    public boolean r() {
        return false;
    }

    @Override
    public boolean y(RecyclerView recyclerView, RecyclerView.f0 viewHolder,
          RecyclerView.f0 target)  {
        // Pass drag positions to listener
        listener.onItemMoved(viewHolder.k(),target.k());
        // Always returns true, so every move is treated as accepted.
        return true;
    }
}
