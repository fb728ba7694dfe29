package unnamed;

/**
 * One mapping of the CSV batch write: a source column of the table and the record type its
 * cells are written as.
 */
public class ColumnChoice {

    private int column;
    private RecordType2 type;

    public ColumnChoice(int column, RecordType2 type) {
        this.column = column;
        this.type = type;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * The source column, as the position in the column spinner.
     */
    public int getIndex() {
        return column;
    }

    /**
     * The source column, as the cell index in a table row.
     */
    public int getKey() {
        return column;
    }

    public RecordType2 getType() {
        return type;
    }

    public void setType(RecordType2 type) {
        this.type = type;
    }

    public RecordType2 getRecordType() {
        return type;
    }
}
