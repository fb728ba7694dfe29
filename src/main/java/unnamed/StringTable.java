/*
 * Holds rows of string cells in which the first row can serve as a header. Each accessor takes
 * useHeader and, when it is true, skips list index 0 so that data row 0 is list index 1. Lookups
 * outside the row or column range return an empty string instead of throwing.
 */
package unnamed;

import java.util.ArrayList;

public class StringTable {
    /**
     * Each element is cast to String[] and indexed by column when read.
     */
    public final ArrayList rows;
    public final int columns;
    /**
     * Stored and returned exactly as given; it is not derived from rows.size().
     */
    public final int count;
    public final char separator;
    public final String name;

    public StringTable(ArrayList rows, int columns, int count, char separator, String name) {
        this.rows = rows;
        this.columns = columns;
        this.count = count;
        this.separator = separator;
        this.name = name;
    }

    public int getColumnCount() {
        return this.columns;
    }

    public String getHeaderCell(boolean useHeader, int column) {
        // With useHeader false there is no header row, so this always returns "".
        if (useHeader && !this.rows.isEmpty() && column >= 0 && column < this.columns) {
            String[] header = (String[]) this.rows.get(0);
            return header[column];
        }
        return "";
    }

    public ArrayList getColumnValues(boolean useHeader, int column) {
        ArrayList values = new ArrayList();
        int rowCount = this.getRowCount(useHeader);

        // Returns one entry per data row, with "" for a column outside the range.
        for (int row = 0; row < rowCount; ++row) {
            values.add(this.getCell(useHeader, row, column));
        }

        return values;
    }

    public String firstNonEmpty(boolean useHeader, int column) {
        int rowCount = this.getRowCount(useHeader);

        for (int row = 0; row < rowCount; ++row) {
            String value = this.getCell(useHeader, row, column);
            if (!value.isEmpty()) {
                return value;
            }
        }

        return "";
    }

    public int getCount() {
        return this.count;
    }

    public int getRowCount(boolean useHeader) {
        // max clamps to zero, so an empty list with useHeader true gives 0 rather than -1.
        return Math.max(0, this.rows.size() - (useHeader ? 1 : 0));
    }

    public String getCell(boolean useHeader, int row, int column) {
        // For example, useHeader true and row 0 reads list index 1; the check on row rejects
        // negative rows before the shift can hide them.
        int resolvedRow = row + (useHeader ? 1 : 0);
        if (row >= 0 && resolvedRow < this.rows.size() && column >= 0 && column < this.columns) {
            String[] cells = (String[]) this.rows.get(resolvedRow);
            return cells[column];
        }
        return "";
    }
}
