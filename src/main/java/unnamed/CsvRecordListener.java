package unnamed;

/**
 * The write list's row listener: the ItemAdapter drag events (a moved row comes as onItemMoved)
 * and the request to open a CSV-backed record's dialog.
 */
public interface CsvRecordListener extends ItemActionListener {
    void onCsvRecordRequested(ListItem item);

    void onItemMoved(int fromPosition, int toPosition);

    @Override
    default void onItemMove(int fromPosition, int toPosition) {
        onItemMoved(fromPosition, toPosition);
    }
}
