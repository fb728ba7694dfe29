package unnamed;

/**
 * A row of the record choosers: the RecordType id as item id, an icon, the shared action icon, a
 * title and a description. It is a ListItem, shown by RecordListAdapter.
 */
public class NfcEvent extends ListItem {
}
