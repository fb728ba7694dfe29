/*
 * Implements RecordStore on top of a JsonStore, keeping each CommandEntry as a JSONObject under
 * one key, the CommandEntry class name. Reads parse the stored objects back with parseJson and
 * match records by getHash. The constructor and every successful change call refreshLiveData,
 * which posts the full parsed list to liveRecords for observers of getObservable.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class RecordRepository implements RecordStore {
    public LiveValue liveRecords = new LiveValue();
    public JsonStore store;

    public RecordRepository(JsonStore prefsStorage) {
        this.store = prefsStorage;
        refreshLiveData();
    }

    /**
     * Adds entries in order and stops at the first one that fails to serialize or store, leaving
     * the earlier ones stored. The live list is refreshed either way, and an empty list returns
     * true.
     */
    @Override
    public boolean importRecords(ArrayList recordList) {
        boolean result = true;
        Iterator<CommandEntry> it = recordList.iterator();
        while (it.hasNext()) {
            CommandEntry record = it.next();
            JSONObject json = record.toJson();
            result = json != null && this.store.add(CommandEntry.class.getName(), json);
            if (!result) {
                break;
            }
        }
        refreshLiveData();
        return result;
    }

    @Override
    public CommandEntry getRecord(String recordName) {
        CommandEntry result = null;
        ArrayList<Object> prefsRecords = this.store.getAll(CommandEntry.class.getName());
        if (!prefsRecords.isEmpty()) {
            Iterator<Object> it = prefsRecords.iterator();
            // Scans the whole list without stopping, so when several records share a hash the last
            // one wins; returns null when none matches.
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof JSONObject) {
                    CommandEntry record = new CommandEntry().parseJson((JSONObject) obj);
                    if (record != null && recordName.equals(record.getHash())) {
                        result = record;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ArrayList<CommandEntry> getAll() {
        ArrayList<CommandEntry> recordList = new ArrayList<>();
        ArrayList<Object> jsonList = this.store.getAll(CommandEntry.class.getName());
        if (!jsonList.isEmpty()) {
            Iterator<Object> it = jsonList.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                // Entries that aren't JSONObjects, or that don't parse, are skipped.
                if (obj instanceof JSONObject) {
                    CommandEntry record = new CommandEntry().parseJson((JSONObject) obj);
                    if (record != null) {
                        recordList.add(record);
                    }
                }
            }
        }
        return recordList;
    }

    /**
     * Comes from the store's own count rather than from the parsed list, so it isn't filtered the
     * way getAll is.
     */
    @Override
    public int count() {
        return this.store.count(CommandEntry.class.getName());
    }

    @Override
    public boolean delete(String recordName) {
        boolean result = false;
        ArrayList<Object> jsonObjectList = this.store.getAll(CommandEntry.class.getName());
        if (!jsonObjectList.isEmpty()) {
            Iterator<Object> it = jsonObjectList.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof JSONObject) {
                    CommandEntry customEntry = new CommandEntry().parseJson((JSONObject) obj);
                    if (customEntry != null && recordName.equals(customEntry.getHash())) {
                        // Passes the stored object itself to remove and stops at the first
                        // matching hash; the live list is refreshed only if removal succeeded.
                        result = this.store.remove(CommandEntry.class.getName(), obj);
                        if (result) {
                            refreshLiveData();
                        }
                        return result;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean update(String recordName, CommandEntry newRecord) {
        CommandEntry customEntry = getRecord(recordName);
        if (customEntry != null) {
            // replace receives toJson copies of both records, not the stored JSONObject that
            // delete passes. A missing record or a null serialization returns false and changes
            // nothing.
            JSONObject oldJson = customEntry.toJson();
            JSONObject newJson = newRecord.toJson();
            if (oldJson != null && newJson != null) {
                boolean result = this.store.replace(CommandEntry.class.getName(), oldJson, newJson);
                if (result) {
                    refreshLiveData();
                }
                return result;
            }
        }
        return false;
    }

    @Override
    public boolean add(CommandEntry wifiEntry) {
        JSONObject jsonEntry = wifiEntry.toJson();
        // A record that doesn't serialize returns false without touching the store.
        if (jsonEntry != null) {
            boolean result = this.store.add(CommandEntry.class.getName(), jsonEntry);
            if (result) {
                refreshLiveData();
            }
            return result;
        }
        return false;
    }

    @Override
    public LiveData getObservable() {
        return this.liveRecords;
    }

    public final void refreshLiveData() {
        ArrayList<Object> jsonObjectList = this.store.getAll(CommandEntry.class.getName());
        ArrayList<CommandEntry> wifiEntryList = new ArrayList<>();
        Iterator<Object> it = jsonObjectList.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof JSONObject) {
                wifiEntryList.add(new CommandEntry().parseJson((JSONObject) obj));
            }
        }
        // postValue hands the list to the main thread later, so this can run on any thread.
        // Observers don't see the list at once, and of several quick posts only the last is
        // delivered.
        this.liveRecords.postValue(wifiEntryList);
    }
}
