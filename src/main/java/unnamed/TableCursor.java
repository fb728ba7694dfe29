/*
 * Snapshots the used rows of a ChoiceList's source table as string arrays, then lets a caller step
 * through them and mark rows as checked. position is zero-based, while getRowNumber and moveTo use
 * one-based numbers. Checked rows are stored as zero-based indexes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public class TableCursor {
    public int position = 0;
    public final RecordType2[] columns;
    public final ArrayList<String[]> rows = new ArrayList<>();
    public final HashSet<Integer> checkedRows = new HashSet<>();

    public TableCursor(ChoiceList list) {
        int cellCount = list.size();
        columns = new RecordType2[cellCount];
        for (int i = 0; i < cellCount; i += 1) {
            columns[i] = list.getChoice(i).getRecordType();
        }

        // Copy the cells of every used row out of the source table
        StringTable source = list.getSource();
        // list.isEnabled() is passed to both getRowCount and getCell, so rows are counted and read
        // with the same flag.
        int rowCount = source.getRowCount(list.isEnabled());
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex += 1) {
            // Skipped rows leave no gap, so a stored row's index can differ from its index in the
            // source table.
            if (!list.isUsed(rowIndex)) {
                continue;
            }

            String[] rowData = new String[cellCount];
            for (int cellIndex = 0; cellIndex < cellCount; cellIndex += 1) {
                rowData[cellIndex] = source.getCell(list.isEnabled(), rowIndex, list.getChoice(cellIndex).getKey());
            }

            rows.add(rowData);
        }
    }

    public int getRowNumber() {
        return position + 1;
    }

    public ArrayList<TableCell> getCurrentRow() {
        return getRow(position);
    }

    public ArrayList<TableCell> getRow(int index) {
        ArrayList<TableCell> cells = new ArrayList<>();
        if (index < 0 || index >= rows.size()) {
            return cells;
        }

        String[] row = rows.get(index);
        for (int i = 0; i < row.length; i += 1) {
            TableCell cell = new TableCell(columns[i], row[i]);
            // Empty cells are dropped, so the list can be shorter than the column count and its
            // positions need not match columns.
            if (!cell.getText().isEmpty()) {
                cells.add(cell);
            }
        }
        return cells;
    }

    public int getCount() {
        return rows.size();
    }

    public boolean moveTo(int oneBasedIndex) {
        if (oneBasedIndex < 1 || oneBasedIndex > rows.size()) {
            return false;
        }

        position = oneBasedIndex - 1;
        return true;
    }

    public boolean hasNext() {
        // With no rows this compares position < -1, which is false, so moveNext does nothing on an
        // empty cursor.
        return position < rows.size() - 1;
    }

    public boolean hasPrevious() {
        return position > 0;
    }

    public boolean isCurrentChecked() {
        return isChecked(position);
    }

    public boolean isChecked(int index) {
        return checkedRows.contains(index);
    }

    public void checkCurrent() {
        if (rows.isEmpty()) {
            return;
        }

        checkedRows.add(position);
    }

    public boolean moveNext() {
        if (!hasNext()) {
            return false;
        }

        position += 1;
        return true;
    }

    public boolean movePrevious() {
        if (!hasPrevious()) {
            return false;
        }

        position -= 1;
        return true;
    }
}
