package unnamed;

/**
 * Told when a row of a record chooser is picked; the choosers pass the click on to openRecord.
 */
public interface NfcEventListener {
    void onItemClick(NfcEvent item);

    void openRecord(NfcEvent item);
}
