/*
 * Keeps filament profiles in a JsonStore under the collection key FilamentModel.class.getName()
 * and republishes the full list through liveData after changes. Lookups scan getAll, skip entries
 * that are not FilamentModel, and match on getUid. toJson writes one profile as a fields object
 * and a config object. loadFromJson parses an array of such objects under "tasks.profile.data" and
 * rebuilds each profile's ItemDetails with buildDetails. Only after that does it replace the
 * stored profiles.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task profiles repository
 */
public class TaskProfileRepository implements ProfileRepository {

    /**
     * Every call in this class passes FilamentModel.class.getName() as the collection key.
     */
    public JsonStore store;
    /**
     * Returned by getObservable; refreshLiveData is the only method here that writes to it.
     */
    public VersionedLiveData liveData = new VersionedLiveData();

    public TaskProfileRepository(JsonStore store) {
        this.store = store;
    }

    @Override
    public boolean addProfiles(ArrayList<FilamentModel> list) {
        // Starts true, so an empty list returns true. The loop stops at the first failed add, and
        // models added before it stay stored. refreshLiveData runs in every case, so observers
        // also see a partial add.
        boolean status = true;

        for (FilamentModel model : list) {
            status = this.store.add(FilamentModel.class.getName(), model);
            if (false == status) {
                break;
            }
        }

        refreshLiveData();

        return status;
    }

    @Override
    public FilamentModel getProfile(final String name) {

        // Returns the first FilamentModel whose uid equals name, or null. A null name throws
        // NullPointerException once a FilamentModel is reached.
        ArrayList<Object> objList = this.store.getAll(FilamentModel.class.getName());
        if (!objList.isEmpty()) {
            for (Object obj : objList) {
                if (obj instanceof FilamentModel) {
                    FilamentModel model = (FilamentModel) obj;
                    if (name.equals(model.getUid())) {
                        return model;
                    }
                }

            }
        }

        return null;
    }

    @Override
    public ArrayList<FilamentModel> getProfiles() {

        // A new list on each call; adding to or removing from it does not change the store.
        ArrayList<FilamentModel> list = new ArrayList<>();
        ArrayList<Object> objList = this.store.getAll(FilamentModel.class.getName());
        if (!objList.isEmpty()) {
            for (Object obj : objList) {
                if (obj instanceof FilamentModel) {
                    list.add((FilamentModel) obj);
                }
            }
        }
        return list;
    }

    @Override
    public int count() {
        return this.store.count(FilamentModel.class.getName());
    }

    @Override
    public boolean removeProfile(final String name) {
        // Removes only the first uid match and refreshes only when the store reports success. No
        // match returns false without touching liveData.
        ArrayList<Object> objList = this.store.getAll(FilamentModel.class.getName());
        if (!objList.isEmpty()) {
            for (Object obj : objList) {
                if (obj instanceof FilamentModel) {
                    FilamentModel model = (FilamentModel) obj;
                    if (name.equals(model.getUid())) {
                        boolean status = this.store.remove(FilamentModel.class.getName(), obj);
                        if (true == status) {
                            refreshLiveData();
                        }
                        return status;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean clear() {
        boolean status = this.store.clear(FilamentModel.class.getName());
        if (status) {
            refreshLiveData();
        }
        return status;
    }

    @Override
    public int getSize() {
        // Sums getSize over the stored profiles: sizes 120 and 80 give 200, and an empty store
        // gives 0. The sum is an int and wraps past Integer.MAX_VALUE.
        int size = 0;

        ArrayList<Object> objList = this.store.getAll(FilamentModel.class.getName());
        if (!objList.isEmpty()) {
            for (Object obj : objList) {
                if (obj instanceof FilamentModel) {
                    size += ((FilamentModel) obj).getSize();
                }
            }
        }

        return size;
    }

    @Override
    public boolean moveProfile(int fromPosition, int toPosition) {
        // Positions go to the store unchecked here, and liveData refreshes only when the move
        // succeeds.
        boolean state = this.store.move(FilamentModel.class.getName(), fromPosition, toPosition);
        if (state) {
            refreshLiveData();
        }
        return state;
    }

    @Override
    public ItemDetails buildDetails(int type, String task, String taskExtra) {
        ItemDetails itemDetails = new ItemDetails();

        // Every failure below is logged and turns the result into null instead of propagating.
        // This covers an unknown type, an unparsable extra and a null task.
        try {
            TaskType taskType = TaskType.fromValue(type);
            if (null == taskType) {
                throw new Exception();
            }

            if (TaskType.TASK_WIFI_NETWORK == taskType) {
                // The Wi-Fi subtype comes from taskExtra: "0" is open, "1" WEP and "2" WPA. Null
                // or empty becomes -1 and hits default, so a Wi-Fi task without an extra yields
                // null. Text like "x" throws NumberFormatException, with the same result.
                int taskExtraType = ((null != taskExtra) && !taskExtra.isEmpty()) ? Integer.parseInt(taskExtra) : -1;
                String detailName = null;

                switch (taskExtraType) {
                    case 0:
                        detailName = TaskType.TASK_WIFI_NETWORK_OPEN.detailName;
                        break;

                    case 1:
                        detailName = TaskType.TASK_WIFI_NETWORK_WEP.detailName;
                        break;

                    case 2:
                        detailName = TaskType.TASK_WIFI_NETWORK_WPA.detailName;
                        break;

                    default:
                        throw new Exception();
                }

                // getBytes encodes with the platform default charset.
                itemDetails.addDetail(detailName, task.getBytes());
            } else {
                itemDetails.addDetail(taskType.detailName, task.getBytes());
            }

        } catch (Exception e) {
            AppCore.logException(e);
            itemDetails = null;
        }

        return itemDetails;
    }

    @Override
    public ItemDetails buildDetails(int type, String name) {
        // Passes a null extra, so for TASK_WIFI_NETWORK this always returns null: the extra
        // becomes -1 and reaches the default branch.
        return this.buildDetails(type, name, null);
    }

    @Override
    public LiveData getObservable() {
        return this.liveData;
    }

    @Override
    public JSONObject toJson(FilamentModel model) {
        // Builds one entry under the key names loadFromJson reads back. A null model returns null.
        JSONObject jsonObject = new JSONObject();

        try {
            if (null == model) {
                throw new Exception();
            }

            // Keys come from FieldValue.getKey, not from the map's own keys. If two values share a
            // key, whichever HashMap iterates last wins, and a null FieldValue makes the method
            // return null.
            Map<String, String> fieldsMap = new HashMap<>();
            HashMap<String, FieldValue> fields = model.getFields();
            if (null != fields) {
                for (Map.Entry<String, FieldValue> entry : fields.entrySet()) {
                    FieldValue fieldValue = entry.getValue();
                    fieldsMap.put(fieldValue.getKey(), fieldValue.getValue());
                }
            }

            Map<String, String> configMap = new HashMap<>();
            // Stored as a string; loadFromJson parses it back with Integer.parseInt.
            configMap.put("requestType", String.valueOf(model.getRequestType()));
            configMap.put("itemTask", model.getItemTask());
            configMap.put("itemTaskExtra", model.getItemTaskExtra());
            configMap.put("itemDescription", model.getItemDescription());

            // The result has no "tasks.profile.data" wrapper, so a caller must collect these
            // objects into that array before loadFromJson can read them.
            jsonObject.put("tasks.profile.fields", new JSONObject(fieldsMap));
            jsonObject.put("tasks.profile.config", new JSONObject(configMap));

        } catch (Exception e) {
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override
    public boolean addProfile(FilamentModel model) {
        boolean state = false;

        // No check for an existing profile with the same uid; liveData refreshes only on success.
        state = this.store.add(FilamentModel.class.getName(), model);
        if (state) {
            refreshLiveData();
        }

        return state;
    }

    @Override
    public boolean replaceProfile(String previousName, FilamentModel newModel) {
        boolean state = false;

        // previousName is matched against getUid as in getProfile. No match returns false without
        // calling the store.
        FilamentModel model = this.getProfile(previousName);
        if (null != model) {
            state = this.store.replace(FilamentModel.class.getName(), model, newModel);
            if (state) {
                refreshLiveData();
            }
        }

        return state;
    }

    @Override
    public boolean loadFromJson(final String profileString) {
        try {
            ArrayList<FilamentModel> modelList = new ArrayList<>();
            // Every entry is parsed into modelList before anything is cleared. A missing key, a
            // wrong type or a bad requestType in any entry throws, is logged and returns false,
            // leaving the stored profiles as they were.
            JSONArray profileArray = new JSONObject(profileString).getJSONArray("tasks.profile.data");

            for (int i = 0; i < profileArray.length(); i++) {
                FilamentModel filamentModel = null;
                JSONObject profileObject = (JSONObject) profileArray.getJSONObject(i);

                JSONObject fieldsObject = (JSONObject) profileObject.get("tasks.profile.fields");
                JSONObject configObject = (JSONObject) profileObject.get("tasks.profile.config");

                filamentModel = new FilamentModel();

                HashMap<String, FieldValue> fieldsHashMap = new HashMap<>();
                Iterator<String> itemsKeysIterator = fieldsObject.keys();
                while (itemsKeysIterator.hasNext()) {
                    String key = itemsKeysIterator.next();
                    // Each field value must be a JSON string; a number such as 5 throws
                    // ClassCastException and fails the whole import.
                    String val = (String) fieldsObject.get(key);
                    fieldsHashMap.put(key, new FieldValue(key, val));
                }
                filamentModel.setFields(fieldsHashMap);

                // requestType and itemTask are required. When absent, itemTaskExtra becomes null
                // and itemDescription an empty string.
                int requestType = Integer.parseInt(configObject.getString("requestType"));
                String itemTask = configObject.getString("itemTask");
                String itemTaskExtra = (configObject.has("itemTaskExtra")) ? configObject.getString("itemTaskExtra") : null;
                String itemDescription = (configObject.has("itemDescription")) ? configObject.getString("itemDescription") : "";

                // Each imported profile gets a new uid from IdGenerator.randomUuid(), and no uid is
                // read from the input.
                filamentModel.setUid(IdGenerator.randomUuid());
                filamentModel.setRequestType(requestType);
                filamentModel.setItemTask(itemTask);
                filamentModel.setItemTaskExtra(itemTaskExtra);
                filamentModel.setItemDescription(itemDescription);
                // A null ItemDetails from buildDetails is stored as is and does not stop the
                // import.
                filamentModel.setItemDetails(this.buildDetails(requestType, itemTask, itemTaskExtra));

                modelList.add(filamentModel);
            }

            // An empty array returns false and keeps the current profiles. Otherwise the results
            // of clear and addProfiles are ignored and true is returned. Both call
            // refreshLiveData, so postValue is called twice.
            if (!modelList.isEmpty()) {

                // Clear current profile list
                this.clear();

                // Add imported profiles
                this.addProfiles(modelList);

                return true;
            }

        } catch (Exception e) {
            AppCore.logException(e);
        }

        return false;
    }

    /**
     * Refresh live data
     */
    public final void refreshLiveData() {
        // Rebuilds the list from the store rather than patching the last value, and hands it to
        // postValue, which LiveData delivers to observers on the main thread.
        ArrayList<Object> objList = this.store.getAll(FilamentModel.class.getName());

        ArrayList<FilamentModel> list = new ArrayList<>();

        for (Object obj : objList) {
            if (obj instanceof FilamentModel) {
                FilamentModel profile = (FilamentModel) obj;
                list.add(profile);
            }
        }

        this.liveData.postValue(list);
    }
}
