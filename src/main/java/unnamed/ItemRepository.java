/*
 * Declares four operations for storing, finding, clearing and observing rows, plus four default
 * methods that only forward to them under other names, so an implementation needs to supply just
 * the first four.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;

/**
 * The rows the read tab shows for the last tag read (NfcTagInfo). ItemStore keeps them; the read
 * tab's view model and NfcTaskViewModel call the same operations under other names.
 */
public interface ItemRepository {
    boolean saveAll(ArrayList items);

    NfcTagInfo findById(String id);

    boolean clearAll();

    LiveData getLiveData();

    default boolean insertAll(ArrayList items) {
        return saveAll(items);
    }

    default NfcTagInfo find(String id) {
        return findById(id);
    }

    default boolean deleteAll() {
        return clearAll();
    }

    default LiveData observeLoadingState() {
        return getLiveData();
    }
}
