package unnamed;

/**
 * One cell of the current CSV row, with the record type its column is mapped to.
 */
public class TableCell extends TypedValue {

    public TableCell(RecordType2 type, String value) {
        super(type, value);
    }

    public String getText() {
        return getValue();
    }
}
