/*
 * Runs the write list through a RecordListViewModel over a RecordManager backed by an in-memory
 * store. Records are saved through the real editor view models and then edited, duplicated, moved
 * and deleted through the list. After each step the stored order and the rows the list publishes
 * are compared. The test ends on the size sum and on the approximate-size flag that a placeholder
 * record sets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zendeno.nfctools.views.models.records.RecordTextViewModel;
import com.zendeno.nfctools.views.models.records.RecordUriViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The write list as the write tab drives it: records saved by the editors, then edited in place,
 * duplicated, reordered and deleted, with the size shown as the sum of the encoded records.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordListViewModelTest {

    /**
     * The in-memory store keeps this test off the process-wide record list.
     */
    public RecordManager manager = new RecordManager(new MemoryListStore());

    /**
     * A null key makes the editor save a new record, while an existing key is expected to
     * overwrite that record in place.
     */
    public String saveText(String key, String value) {
        RecordTextViewModel editor = new RecordTextViewModel(manager);
        editor.setQuery(key);
        editor.getTextField().setValue(value);
        editor.save();
        return key;
    }

    @Test
    public void editDuplicateMoveDeleteAndSize() {
        RecordListViewModel list = new RecordListViewModel(manager, RecordService.getInstance());
        // A one-element array lets the observer lambda keep the most recently published rows.
        final List<ListItem>[] rows = new List[1];
        list.getItems().observeForever(items -> rows[0] = (List<ListItem>) items);

        saveText(null, "first");
        RecordUriViewModel uri = new RecordUriViewModel(manager);
        uri.setPrefix("https://");
        uri.getLabelInput().setValue("1");
        uri.getUriInput().setValue("example.com");
        uri.save();
        saveText(null, "id={TAG-ID}");
        assertEquals(3, rows[0].size());

        ArrayList<ItemRecord> records = manager.getAll();
        String firstKey = records.get(0).getKey();

        // Editing keeps the key and the place in the list
        saveText(firstKey, "edited");
        assertEquals(firstKey, manager.getAll().get(0).getKey());
        assertEquals("edited", manager.getAll().get(0).getTitle());
        assertEquals(3, manager.count());

        list.duplicateRecord(firstKey);
        // The duplicate is appended at the end, index 3, under a new key with the same tags.
        ItemRecord copy = manager.getAll().get(3);
        assertNotEquals(firstKey, copy.getKey());
        assertEquals("edited", copy.getTags());
        assertEquals(4, rows[0].size());

        // Moving 0 to 1 turns [edited, uri, placeholder, copy] into [uri, edited, placeholder,
        // copy], both in the store and in the observed rows.
        list.moveRecord(0, 1);
        assertEquals(firstKey, manager.getAll().get(1).getKey());
        assertEquals(firstKey, rows[0].get(1).getKey());

        list.deleteRecord(copy.getKey());
        assertEquals(3, manager.count());

        int size = 0;
        for (ItemRecord record : manager.getAll()) {
            size += record.getDetails().getCount();
        }
        // The minimum size is expected to equal the sum of each record's encoded detail count.
        assertEquals(size, list.getMinSize());
        // A placeholder makes the written size approximate
        assertTrue(list.isEncrypted());
        // After the move and the copy's deletion the order is [uri, edited, placeholder], so index
        // 2 is the {TAG-ID} record; removing it clears the flag.
        list.deleteRecord(manager.getAll().get(2).getKey());
        assertFalse(list.isEncrypted());
    }
}
