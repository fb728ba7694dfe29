/*
 * Through the default chain, overriding any one of onItemClick, onItemClicked or onTaskClicked
 * catches clicks: onItemSelected and onItemClick both end at onTaskClicked. onTaskClicked and
 * onItemLongClick do nothing by default.
 */
package unnamed;

/**
 * Told when a row of an ItemAdapter is clicked or long clicked. Screens name the click
 * onItemClick, onItemClicked or onTaskClicked (and onItemSelected): a click goes to onItemClick,
 * which passes it on to the other names unless overridden.
 */
public interface ItemClickListener {
    default void onItemClick(ListItem item) {
        onItemClicked(item);
    }

    default void onItemClicked(ListItem item) {
        onTaskClicked(item);
    }

    default void onTaskClicked(ListItem item) {
    }

    default void onItemSelected(ListItem item) {
        onItemClick(item);
    }

    default void onItemLongClick(ListItem item) {
    }
}
