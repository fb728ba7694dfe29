package unnamed;

/**
 * A screen whose list rows (ListItem) open a details dialog: a click on a row comes to
 * onDialogItemClick.
 */
public interface DialogCallback extends ItemClickListener {

    void onDialogItemClick(ListItem item);

    void onDialogItem(ListItem item);

    @Override
    default void onItemClick(ListItem item) {
        onDialogItemClick(item);
    }
}
