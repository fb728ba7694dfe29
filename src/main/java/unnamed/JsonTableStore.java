/*
 * Keeps named tables as JSON arrays in internal files under /database/table.<name>, leaving all
 * file access to FileUtils. add, remove and replace each read the whole table through
 * getAllStrict, build a new JSONArray and rewrite the file in full with writeTable. Entries are
 * matched by comparing their serialised text.
 */
package unnamed;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonTableStore implements JsonStore {

    /**
     * Always returns false and leaves the table unchanged.
     */
    @Override
    public boolean move(String table, int from, int to) {
        return false;
    }

    /**
     * A missing table reads as empty, so the first add creates the file with a one-element array;
     * an unreadable or unparseable table returns false without writing.
     */
    @Override
    public boolean add(String table, Object line) {
        ArrayList<Object> arr = this.getAllStrict(table);
        if (arr == null) {
            return false;
        }

        JSONArray newArr = new JSONArray();
        for (Object oLine : arr) {
            newArr.put(oLine);
        }
        newArr.put(line);

        return writeTable(table, newArr);
    }

    /**
     * Counts through getAll, so a missing table gives 0 and a parse failure counts only the
     * objects read before it.
     */
    @Override
    public int count(String table) {
        List<Object> widgets = this.getAll(table);

        return widgets.size();
    }

    /**
     * Only JSONObject entries can match, and every entry whose toString equals that of line is
     * dropped; the table is rewritten even when nothing matched, and true needs both a successful
     * write and at least one removal.
     */
    @Override
    public boolean remove(String table, Object line) {
        ArrayList<Object> arr = this.getAllStrict(table);
        if (arr == null) {
            return false;
        }

        JSONArray newArr = new JSONArray();
        boolean lineRemoved = false;
        for (Object oLine : arr) {
            boolean addToTable = true;

            if (oLine instanceof JSONObject && line instanceof JSONObject) {
                if (line.toString().equals(oLine.toString())){
                    lineRemoved = true;
                    addToTable = false;
                }
            }

            if (addToTable) {
                newArr.put(oLine);
            }
        }

        return writeTable(table, newArr) && lineRemoved;
    }

    /**
     * A missing table gives an empty list. getJSONObject throws on the first entry that is not an
     * object, and the catch keeps the entries already added, so [{a},5,{b}] yields only [{a}].
     */
    @Override
    public ArrayList<Object> getAll(String table) {
        ArrayList<Object> arr = new ArrayList<Object>();

        if (tableExists(table)){
            String tblData = readTable(table);

            try {
                JSONArray jsonArr = new JSONArray(tblData);

                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject item = jsonArr.getJSONObject(i);
                    arr.add(item);
                }
            } catch (Exception e) {
                AppCore.logException(e);
            }
        }

        return arr;
    }

    /**
     * Every JSONObject entry whose serialised text equals that of oldLine is swapped for newLine,
     * so duplicates are all replaced; other entries keep their place.
     */
    @Override
    public boolean replace(String table, Object oldLine, Object newLine) {
        ArrayList arr = this.getAllStrict(table);
        if (arr == null) {
            return false;
        }

        JSONArray newArr = new JSONArray();
        boolean lineReplaced = false;
        for (Object oLine : arr) {

            if (oLine instanceof JSONObject && oldLine instanceof JSONObject) {
                if (oldLine.toString().equals(oLine.toString())){
                    lineReplaced = true;
                    newArr.put(newLine);
                } else {
                    newArr.put(oLine);
                }
            } else {
                newArr.put(oLine);
            }
        }

        return writeTable(table, newArr) && lineReplaced;
    }

    /**
     * Deletes the table file; returns false when it does not exist or deletion fails.
     */
    @Override
    public boolean clear(String table) {
        return deleteTable(table);
    }

    // Like getAll, but keeps entries that are not JSON objects and returns null instead of a
    // partial list when the table cannot be read or parsed.
    private ArrayList<Object> getAllStrict(String table) {
        ArrayList<Object> arr = new ArrayList<Object>();
        if (!tableExists(table)) {
            return arr;
        }
        try {
            JSONArray jsonArr = new JSONArray(readTable(table));
            for (int i = 0; i < jsonArr.length(); i++) {
                arr.add(jsonArr.get(i));
            }
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
        return arr;
    }

    /**
     * Path relative to the app's files directory: table "tasks" maps to /database/table.tasks.
     */
    public final String tableFileName(String table){
        return "/database/table." + table;
    }

    public final boolean tableExists(String table) {
        String table_path = tableFileName(table);

        return FileUtils.internalFileExists(table_path);
    }

    public final boolean deleteTable(String table){
        if (tableExists(table)) {
            String table_path = tableFileName(table);

            return FileUtils.deleteFile(table_path);
        }

        return false;
    }

    public final String readTable(String table)
    {
        if (tableExists(table)) {
            return FileUtils.readInternalText(tableFileName(table));
        }

        return null;
    }

    /**
     * Overwrites the whole file with the array's text, encoded in the platform default charset;
     * FileUtils creates the /database directory when needed.
     */
    public final boolean writeTable(String table, JSONArray array)
    {
        return FileUtils.writeInternalFile(tableFileName(table), array.toString().getBytes());
    }

}
