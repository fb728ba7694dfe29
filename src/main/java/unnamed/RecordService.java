/*
 * Keeps one process-wide instance whose fields pass through three states: empty, a table awaiting
 * mapping (table and choices set), and writing (cursor set too). Each cursor move goes through
 * applyRow, which rebuilds the write list in the repository and republishes tableCursor, while
 * csvKeys remembers which record keys came from the current row. Several methods are aliases for
 * the same steps, so different screens share one state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The CSV batch write, one for the app (CsvImporterFactory.create(), CsvMappingRepository
 * .getDefault() and ServiceProvider.getRepository() all return it). importCsv holds a loaded
 * table and its column choices for the mapping screen; commitMapping turns them into a
 * TableCursor, and from then on the write list (the records a write sends) holds the records of
 * the cursor's current row. cancelImport ends all of it.
 */
public class RecordService {

    /**
     * Set on the first getInstance call and never cleared by this class.
     */
    public static RecordService instance;

    public StringTable table;
    public String name;
    public ChoiceList choices;
    public TableCursor cursor;

    /**
     * The cursor of the write tab; null while no CSV rows are being written.
     */
    public final VersionedLiveData<TableCursor> tableCursor = new VersionedLiveData<>();

    /**
     * Keys of the records made from the current row.
     */
    public final HashSet<String> csvKeys = new HashSet<>();

    public static synchronized RecordService getInstance() {
        if (instance == null) {
            instance = new RecordService();
        }
        return instance;
    }

    public SpoolRepository getRepository() {
        // Looked up on each call rather than kept, so it always reflects the current
        // AppServices.recordManager.
        return AppServices.getInstance().recordManager;
    }

    /**
     * Holds a loaded table for the mapping screen; an earlier import is dropped first.
     */
    public void importCsv(StringTable table, String name) {
        // Calling cancelImport first means a new import made while rows are being written also
        // clears the write list and publishes a null cursor.
        cancelImport();
        this.table = table;
        this.name = name;
        this.choices = new ChoiceList(table);
    }

    /**
     * Whether a CSV import is held (mapping pending or rows being written).
     */
    public boolean isAvailable() {
        return table != null;
    }

    /**
     * Drops the import. When its rows were in the write list, the list is cleared.
     */
    public void cancelImport() {
        // Captured before the fields are reset, since a set cursor is the only sign that rows
        // reached the repository.
        boolean wasWriting = cursor != null;
        table = null;
        name = null;
        choices = null;
        cursor = null;
        csvKeys.clear();
        if (wasWriting) {
            getRepository().deleteAll();
        }
        // Null is published on every call, even when nothing was held, so observers of the write
        // tab always get null afterwards.
        tableCursor.setValue(null);
    }

    public void exitCsvMode() {
        cancelImport();
    }

    public String getName() {
        return name;
    }

    public ChoiceList getChoices() {
        return choices;
    }

    /**
     * Builds the cursor over the rows the choices select and puts the first row in the write list.
     * False when no row is selected.
     */
    public boolean commitMapping() {
        // With nothing selected the state is left unchanged and false is returned; table and
        // choices stay held for the mapping screen.
        if (choices == null || choices.countSelected() == 0) {
            return false;
        }
        cursor = new TableCursor(choices);
        applyRow();
        return true;
    }

    public VersionedLiveData<TableCursor> getTableCursor() {
        return tableCursor;
    }

    public boolean nextRow() {
        // When the cursor does not move, the write list and the published cursor stay as they
        // were.
        if (cursor == null || !cursor.moveNext()) {
            return false;
        }
        applyRow();
        return true;
    }

    public boolean previousRow() {
        if (cursor == null || !cursor.movePrevious()) {
            return false;
        }
        applyRow();
        return true;
    }

    /**
     * Moves to a one-based row number.
     */
    public boolean goToRow(int rowNumber) {
        if (cursor == null || !cursor.moveTo(rowNumber)) {
            return false;
        }
        applyRow();
        return true;
    }

    /**
     * The records source of the write tab while CSV rows are written: the cursor of the rows.
     */
    public VersionedLiveData<TableCursor> getRecords() {
        return tableCursor;
    }

    public void reload() {
        refresh();
    }

    /**
     * Writing the rows (the "recording"): starts again from the current row, or ends.
     */
    public void startRecording() {
        if (cursor != null) {
            // Reapplying replaces whatever the write list holds with freshly built records for the
            // current row, each with a new key.
            applyRow();
        }
    }

    public void stopRecording() {
        exitCsvMode();
    }

    public void setRecordIndex(int rowNumber) {
        goToRow(rowNumber);
    }

    /**
     * After a write: the current row is marked written and the cursor published again.
     */
    public void refresh() {
        if (cursor != null) {
            // Nothing advances here; the row stays current until nextRow, previousRow or goToRow
            // moves it.
            cursor.checkCurrent();
            tableCursor.setValue(cursor);
        }
    }

    public boolean isCsvRecord(String key) {
        // A null key is never a CSV key; keys match only for the latest applyRow, since it clears
        // the set.
        return key != null && csvKeys.contains(key);
    }

    public boolean checkRecord(String key) {
        return isCsvRecord(key);
    }

    /**
     * Replaces the write list with the records of the current row, then publishes the cursor.
     */
    public void applyRow() {
        SpoolRepository repository = getRepository();
        ArrayList<ItemRecord> records = new ArrayList<>();
        // Cleared before rebuilding so keys of the previous row stop matching isCsvRecord.
        csvKeys.clear();
        for (TableCell cell : cursor.getCurrentRow()) {
            ItemRecord record = toRecord(repository, cell);
            csvKeys.add(record.getKey());
            records.add(record);
        }
        // Delete then insert so the list holds exactly the current row's records; tableCursor is
        // set last, after the repository already holds the row.
        repository.deleteAll();
        repository.insertAll(records);
        tableCursor.setValue(cursor);
    }

    /**
     * The record a record screen makes for the same value: the text, the URI, or the mailto:,
     * tel: and sms: URI of the value.
     */
    public static ItemRecord toRecord(SpoolRepository repository, TableCell cell) {
        String value = cell.getText();
        int typeCode;
        String content;
        switch (cell.getType()) {
            case URI:
                typeCode = RecordType.RECORD_URI.getCode();
                content = value;
                break;
            case CUSTOM_URI:
                typeCode = RecordType.RECORD_CUSTOM_URI.getCode();
                content = value;
                break;
            case MAIL:
                typeCode = RecordType.RECORD_MAIL.getCode();
                content = withPrefix("mailto:", value);
                break;
            case TEL:
                typeCode = RecordType.RECORD_TEL.getCode();
                content = withPrefix("tel:", value);
                break;
            case SMS:
                typeCode = RecordType.RECORD_SMS.getCode();
                content = withPrefix("sms:", value);
                break;
            default:
                typeCode = RecordType.RECORD_TEXT.getCode();
                content = value;
                break;
        }

        ItemRecord record = new ItemRecord(typeCode);
        record.setTitle(value);
        record.addItem(new FieldValue("field1", value));
        // Tags hold the prefixed content while title and field1 keep the cell text as typed: a TEL
        // cell "12345" gives title "12345" and tags "tel:12345".
        record.setTags(content);
        // Details come from the repository for the same type code and content.
        record.setDetails(repository.getTag(typeCode, content));
        // A fresh random key every time, so the same row rebuilt twice gets different keys.
        record.setKey(DigestUtils.randomUuid());
        return record;
    }

    public static String withPrefix(String prefix, String value) {
        // When indexOfMatch reports the prefix at position 0 the value is kept as is; otherwise
        // the prefix is put in front.
        return TypedValue.indexOfMatch(value, new String[] {prefix}) == 0 ? value : prefix + value;
    }
}
