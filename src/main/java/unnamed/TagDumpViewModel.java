/*
 * Holds everything needed to compare a dump with a tag and to write it. setData accepts the dump
 * and setLayout the tag's memory; buildRows pairs them page by page into pageRows. Selection lives
 * in PageRow.selected. updateRows turns DumpWriteTask's results into rowResults, which
 * getRowsToWrite uses to pick pages to retry. buildRows needs both data and layout set first,
 * otherwise it publishes an empty list. Changing selection flips flags on the rows already inside
 * pageRows and posts no new value, so observers are not notified. busy, complete, verified and
 * selectedIndex are plain fields with no LiveData behind them.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * State of the write-dump screen: the dump loaded from a .bin file, the memory of the tag it is to
 * be written to (its layout), one row per 4-byte page comparing the two, the rows chosen for
 * writing, the write progress and the per-page results. The panel shown and the flags of the
 * wait dialog live here too, so they survive recreation.
 */
public class TagDumpViewModel extends ViewModelBase {

    /**
     * Bytes per page; a dump must be a whole multiple of it, and rows and addresses count in these
     * units.
     */
    public static final int PAGE_SIZE = 4;

    public static class Factory implements ViewModelProvider.Factory {
        @Override
        public ViewModel create(Class modelClass) {
            // Ignores modelClass and builds a new instance with no dependencies on every call.
            return new TagDumpViewModel();
        }
    }

    /** One page: the dump's bytes (data, to be written), the tag's bytes and the page's name. */
    public static class PageRow extends DumpWriteTask.Sector {
        public final String address;
        public final String actualHex;
        public final String expectedHex;
        public final boolean matched;
        /** A plain data page; a named page (UID, lock, configuration...) is not default. */
        public final boolean isDefault;
        public final String customText;
        public boolean selected;

        /**
         * super(page, expected) means the bytes a write sends are the dump's, never the tag's. The
         * address is formatted as "0x%02X", so page 10 gives "0x0A" and page 300 gives "0x12C"
         * without truncation.
         */
        public PageRow(int page, byte[] expected, byte[] actual, String name) {
            super(page, expected);
            this.address = String.format("0x%02X", page);
            this.expectedHex = ByteUtils.insertSeparator(ByteUtils.bytesToHex(expected), ":", 2);
            this.actualHex = ByteUtils.insertSeparator(ByteUtils.bytesToHex(actual), ":", 2);
            this.matched = Arrays.equals(expected, actual);
            this.isDefault = name == null;
            this.customText = name == null ? address : name;
            // Only differing plain pages start selected: a named page is never preselected even if
            // it differs, and a matching page never is either.
            this.selected = !matched && isDefault;
        }
    }

    /** The outcome of writing one page (DumpWriteTask's status codes). */
    public static class PageResult {
        public final int page;
        public final String address;
        public final String value;
        public final int status;

        public PageResult(int page, int status, byte[] data) {
            this.page = page;
            this.address = String.format("0x%02X", page);
            this.value = ByteUtils.insertSeparator(ByteUtils.bytesToHex(data), ":", 2);
            this.status = status;
        }
    }

    /**
     * The dump as last accepted by setData; it is not copied.
     */
    public byte[] data;
    /**
     * The tag's read memory; buildRows uses its data and getLayoutSignature its uid.
     */
    public CardResponse layout;
    public final VersionedLiveData<List<PageRow>> pageRows = new VersionedLiveData<>();
    public final VersionedLiveData<List<PageResult>> rowResults = new VersionedLiveData<>();
    /**
     * Each value is a new two-element array {current, total}.
     */
    public final VersionedLiveData<int[]> progress = new VersionedLiveData<>();
    /**
     * The write time handed to updateRows, set even when the results are null.
     */
    public long timestamp;
    public int selectedIndex = 0;
    public boolean busy;
    public boolean complete;
    public boolean verified;

    // --- dump -------------------------------------------------------------------------------

    /** Takes a dump made of whole pages; false (and nothing kept) for an empty or partial one. */
    public boolean setData(byte[] bytes) {
        // A rejected dump leaves any earlier dump in place: 8 bytes are accepted, 6 bytes are
        // refused.
        if (bytes == null || bytes.length == 0 || bytes.length % PAGE_SIZE != 0) {
            return false;
        }
        data = bytes;
        return true;
    }

    public byte[] getData() {
        return data;
    }

    /** Memory size in bytes of the writable types whose size is known from their datasheets. */
    public static int memorySize(int type) {
        // -1 for every other type; because getValidPages requires a size of at least the dump
        // length, -1 never qualifies.
        switch (type) {
            case 2: case 32: case 34: return 80;
            case 3: case 33: return 164;
            case 4: return 180;
            case 5: return 540;
            case 6: return 924;
            case 61: case 62: return 112;
            case 63: return 320;
            case 64: case 65: return 160;
            case 67: case 109: return 32;
            default: return -1;
        }
    }

    /** The writable types whose memory can hold the whole dump. */
    public List<Integer> getValidPages() {
        List<Integer> types = new ArrayList<>();
        // Must list every type that memorySize knows; a type added only to the switch is never
        // offered. For an 80-byte dump, every type except 67 and 109 (32 bytes) passes, kept in
        // this array's order.
        int[] known = {2, 3, 4, 5, 6, 32, 33, 34, 61, 62, 63, 64, 65, 67, 109};
        for (int type : known) {
            // With no dump set, nothing qualifies and the list is empty.
            if (data != null && memorySize(type) >= data.length) {
                types.add(type);
            }
        }
        return types;
    }

    public boolean isValidPage(int type) {
        // Decided only by DumpWriteTask and independent of the dump's size.
        return DumpWriteTask.isSimpleWrite(type) || DumpWriteTask.isExtendedWrite(type);
    }

    // --- the target tag -----------------------------------------------------------------------

    public void setLayout(CardResponse response) {
        layout = response;
    }

    /** The UID of the tag the layout was read from, null without one. */
    public byte[] getLayoutSignature() {
        return layout == null ? null : layout.uid;
    }

    public boolean isDataLargerThanLayout(CardResponse response) {
        // False when any part is missing; true only when the dump is strictly longer, e.g. 80
        // bytes against 64.
        return data != null && response != null && response.data != null && data.length > response.data.length;
    }

    /** One row per page present in both the dump and the tag's memory; names from the layout. */
    public void buildRows(HashMap names) {
        List<PageRow> rows = new ArrayList<>();
        if (data != null && layout != null && layout.data != null) {
            // Only the overlap is compared: an 80-byte dump on a 64-byte tag gives 16 rows, and
            // integer division drops any partial trailing page.
            int pages = Math.min(data.length, layout.data.length) / PAGE_SIZE;
            for (int page = 0; page < pages; page++) {
                byte[] expected = Arrays.copyOfRange(data, page * PAGE_SIZE, (page + 1) * PAGE_SIZE);
                byte[] actual = Arrays.copyOfRange(layout.data, page * PAGE_SIZE, (page + 1) * PAGE_SIZE);
                // get(page) autoboxes to Integer, so a map with keys of another type finds nothing
                // and every row is default; values must be Strings or the cast throws.
                String name = names == null ? null : (String) names.get(page);
                rows.add(new PageRow(page, expected, actual, name));
            }
        }
        // Always publishes, even an empty list, so observers see rows cleared when data or layout
        // is missing.
        pageRows.setValue(rows);
    }

    public LiveData<List<PageRow>> getPageRowsLiveData() {
        return pageRows;
    }

    public void clearRows() {
        pageRows.setValue(new ArrayList<>());
        // Clearing results as well means getRowsToWrite afterwards sees no statuses and returns
        // every selected row.
        rowResults.setValue(new ArrayList<>());
    }

    public List<PageRow> rows() {
        // Never returns null, so the loops below need no check.
        return pageRows.getValue() == null ? new ArrayList<>() : pageRows.getValue();
    }

    // --- selection ----------------------------------------------------------------------------

    public boolean allRowsMatch() {
        // With no rows the method returns true.
        for (PageRow row : rows()) {
            if (!row.matched) {
                return false;
            }
        }
        return true;
    }

    public int countSelected() {
        return getSelectedRows().size();
    }

    public List<PageRow> getSelectedRows() {
        List<PageRow> selected = new ArrayList<>();
        for (PageRow row : rows()) {
            if (row.selected) {
                selected.add(row);
            }
        }
        return selected;
    }

    /**
     * Covers named pages too, unlike resetSelection, and mutates the rows in place without
     * posting.
     */
    public void setAllSelected(boolean state) {
        for (PageRow row : rows()) {
            row.selected = state;
        }
    }

    /** Back to the first choice: the plain pages that differ. */
    public void resetSelection() {
        for (PageRow row : rows()) {
            row.selected = !row.matched && row.isDefault;
        }
    }

    /** For a rewrite: the selected rows whose last write did not succeed. */
    public List<PageRow> getRowsToWrite() {
        // A later result for the same page overwrites an earlier one. Example: pages 4, 5 and 6
        // selected, results 4→0 and 5→failure; pages 5 and 6 are returned (6 has no result yet).
        HashMap<Integer, Integer> statuses = new HashMap<>();
        if (rowResults.getValue() != null) {
            for (PageResult result : rowResults.getValue()) {
                statuses.put(result.page, result.status);
            }
        }
        List<PageRow> rows = new ArrayList<>();
        for (PageRow row : getSelectedRows()) {
            Integer status = statuses.get(row.page);
            if (status == null || status != 0) {
                rows.add(row);
            }
        }
        return rows;
    }

    // --- writing ------------------------------------------------------------------------------

    public void setProgress(int current, int total) {
        progress.setValue(new int[]{current, total});
    }

    public LiveData<int[]> getProgress() {
        return progress;
    }

    /** Takes DumpWriteTask's results (SectorResult) and the time the write took. */
    public void updateRows(List results, long writeTime) {
        timestamp = writeTime;
        List<PageResult> list = new ArrayList<>();
        if (results != null) {
            for (Object item : results) {
                // Each item must be a DumpWriteTask.SectorResult, or the cast throws
                // ClassCastException.
                DumpWriteTask.SectorResult result = (DumpWriteTask.SectorResult) item;
                list.add(new PageResult(result.page, result.status, result.data));
            }
        }
        // Replaces all earlier results, so pages missing from this write lose their status.
        rowResults.setValue(list);
    }

    public LiveData<List<PageResult>> getRowResults() {
        return rowResults;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int countOkRows() {
        int ok = 0;
        if (rowResults.getValue() != null) {
            for (PageResult result : rowResults.getValue()) {
                if (result.status == 0) {
                    ok++;
                }
            }
        }
        return ok;
    }

    public boolean hasErrors() {
        // False before any results exist, and for an empty list (0 < 0).
        return rowResults.getValue() != null && countOkRows() < rowResults.getValue().size();
    }

    public String toHex(byte[] bytes) {
        // Same formatting as the hex strings in PageRow and PageResult.
        return ByteUtils.insertSeparator(ByteUtils.bytesToHex(bytes), ":", 2);
    }

    // --- panel and wait-dialog flags ------------------------------------------------------------

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    /** Drops the wait-dialog flags (a cancelled or finished dialog). */
    public void reset() {
        // Leaves data, rows, results and selectedIndex untouched.
        busy = false;
        complete = false;
        verified = false;
    }
}
