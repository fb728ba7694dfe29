/*
 * Binds ListItem rows to ViewHolders and wires each row's click, long click and action-icon touch.
 * The lambdas look up the listener fields when an event fires, so listeners can be set after rows
 * are bound. As an ItemDragCallback.DragListener, the adapter reorders items while the row is
 * dragged, then reports the net move to the ItemActionListener once, on release.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of ListItem rows (icon, title, subtitle, badge, action icon) and reports clicks
 * and long clicks to its ItemClickListener. Touching the action icon starts a drag through the
 * ItemActionListener, when there is one.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> implements ItemDragCallback.DragListener {
    /**
     * Held by reference: drags reorder the caller's list in place. A null list shows no rows.
     */
    public List<ListItem> items;
    public ItemClickListener itemClickListener;
    public ItemActionListener itemActionListener;

    public ItemAdapter() {
        // Starts with a mutable empty list, so moves can remove and insert rows.
        this(new ArrayList<>());
    }

    public ItemAdapter(List<ListItem> items) {
        this.items = items;
    }

    // Listeners
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setClickListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        setItemClickListener(listener);
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    // Items
    public void setItems(List<ListItem> items) {
        this.items = items;
        // Rebinds every row; no change is worked out per row.
        notifyDataSetChanged();
    }

    public void submitItems(List<ListItem> items) {
        setItems(items);
    }

    public List<ListItem> getItems() {
        return items;
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.itemAdapterRow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listeners capture this item, not the position, so a click reports the item the row
        // showed when it was bound.
        ListItem item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(item);
                // Returning true consumes the long click; without a listener it returns false and
                // the view handles it as usual.
                return true;
            }
            return false;
        });
        holder.actionIcon.setOnTouchListener((v, event) -> {
            // The drag starts on ACTION_DOWN, without a long press; returning false leaves the
            // event to other handlers.
            if (itemActionListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                itemActionListener.onStartDrag(holder);
            }
            return false;
        });
    }

    // Dragging (ItemDragCallback)

    // Where the dragged row started: the ItemActionListener is told the whole move on release, as
    // a move saved at once sends a new list (setItems) that drops the dragged row
    public int dragFrom = RecyclerView.NO_POSITION;

    /**
     * Moves a row, as a drag does.
     */
    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Removes the row, then inserts it at the target: moving 0 to 2 in [A,B,C,D] gives
        // [B,C,A,D].
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    // The dragged row shows as selected until it is released
    @Override
    public void onItemSelected(ViewHolder viewHolder) {
        viewHolder.itemView.setSelected(true);
        // Records the start before any move, because later moves change the holder's position.
        dragFrom = viewHolder.getAdapterPosition();
    }

    @Override
    public void onItemReleased(ViewHolder viewHolder) {
        viewHolder.itemView.setSelected(false);
        int dragTo = viewHolder.getAdapterPosition();
        // Reports the net change once: dragging row 1 down past 2 to 3 sends onItemMove(1, 3). A
        // drag that ends where it started, or a release with no recorded start, reports nothing.
        if (itemActionListener != null && dragFrom != RecyclerView.NO_POSITION && dragTo != dragFrom) {
            itemActionListener.onItemMove(dragFrom, dragTo);
        }
        // Cleared so a later release without a select cannot reuse an old start.
        dragFrom = RecyclerView.NO_POSITION;
    }

    /**
     * Holds the views of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final TextView subtitle;
        public final TextView value;
        public final ImageView badge;
        public final ImageView actionIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.itemRowIcon);
            title = itemView.findViewById(ViewIds.itemRowTitle);
            subtitle = itemView.findViewById(ViewIds.itemRowSubtitle);
            value = itemView.findViewById(ViewIds.itemRowValue);
            badge = itemView.findViewById(ViewIds.itemRowBadge);
            actionIcon = itemView.findViewById(ViewIds.itemRowActionIcon);
        }

        public void bind(ListItem item) {
            title.setText(item.getTitle());
            subtitle.setText(item.getSubtitle());
            // Null hides the line so it takes no space; an empty string still shows it.
            subtitle.setVisibility(item.getSubtitle() != null ? View.VISIBLE : View.GONE);
            value.setText(item.getValue());
            value.setVisibility(item.getValue() != null ? View.VISIBLE : View.GONE);
            showIcon(icon, item.getIconRes());
            showIcon(badge, item.getBadgeRes());
            showIcon(actionIcon, item.getActionIcon());
        }

        public static void showIcon(ImageView view, int resId) {
            // A resource id of 0 hides the view, so a recycled row does not keep showing an old
            // image.
            if (resId != 0) {
                view.setImageResource(resId);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The view holder of a record row.
     */
    public static class RecordViewHolder extends ViewHolder {
        public RecordViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Listens to markers of a range of rows.
     */
    public interface MarkerListener {
    }
}
