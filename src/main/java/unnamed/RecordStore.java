/*
 * Defines storage for CommandEntry records keyed by hash string, with an observable list, count
 * and bulk import.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;

public interface RecordStore {

    boolean add(CommandEntry filament);

    boolean update(String hash, CommandEntry filament);

    boolean delete(String hash);

    LiveData<ArrayList<CommandEntry>> getObservable();

    CommandEntry getRecord(String id);

    ArrayList<CommandEntry> getAll();

    int count();

    boolean importRecords(ArrayList<CommandEntry> records);
}
