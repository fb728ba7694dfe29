/*
 * Stores ItemRecord objects in a JsonStore, all under the ItemRecord class name as their key, and
 * publishes the full list through a LiveData after write operations. Reads scan the stored list
 * and skip any entry that is not an ItemRecord. insertTag turns a record type code and a content
 * string into an ItemDetails payload. loadFromJson parses an exported profile and rewrites Bitcoin
 * entries as payment links. It then builds each record's details through insertTag and either
 * replaces the stored records or appends to them.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctools.views.models.records.RecordPaymentLinkViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordManager implements SpoolRepository {

    /**
     * Every method reads and writes the single slot keyed by ItemRecord.class.getName() in this
     * store.
     */
    public JsonStore store;
    /**
     * In this class it is filled only by refreshLiveData, so observers get no list until the first
     * write that refreshes.
     */
    public RecordListLiveData liveRecords = new RecordListLiveData();

    public RecordManager(JsonStore spoolManager) {
        this.store = spoolManager;
    }

    @Override
    public boolean insertAll(ArrayList<ItemRecord> items) {

        // Items are added one at a time, and the loop stops at the first failed add. Earlier items
        // stay stored, so false can mean a partial insert. An empty list returns true.
        boolean bOk = true;
        for (ItemRecord iS: items) {
            bOk = store.add(ItemRecord.class.getName(), iS);
            if (!bOk) break;
        }

        // Refreshes even after a failure, so observers still see the items that were added.
        refreshLiveData();

        return bOk;

    }

    @Override
    public ItemRecord findByUid(String uid) {
        // Linear scan that returns the first record whose key equals uid, or null. A null uid
        // throws NullPointerException once an ItemRecord is reached.
        ArrayList myObjects = store.getAll(ItemRecord.class.getName());
        if (myObjects.isEmpty() == false) {
            for (Object mObj: myObjects) {
                if (mObj instanceof ItemRecord) {
                    ItemRecord iS = ((ItemRecord) mObj);
                    if (uid.equals(iS.getKey())) {
                        return iS;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public ArrayList<ItemRecord> getAll() {
        // The list is built fresh, so adding to or removing from it leaves the store's list
        // unchanged. The records inside it are the stored objects themselves.
        ArrayList<ItemRecord> records = new ArrayList<>();
        ArrayList myObjects = store.getAll(ItemRecord.class.getName());
        if (myObjects.isEmpty() == false) {
            for (Object mObj: myObjects) {
                if (mObj instanceof ItemRecord) {
                    records.add(((ItemRecord) mObj));
                }
            }
        }
        return records;
    }

    @Override
    public int count() {
        // The number of stored entries, unlike getSize, which sums the details counts.
        return store.count(ItemRecord.class.getName());
    }

    @Override
    public boolean deleteByUid(String uid) {
        ArrayList myObjects = store.getAll(ItemRecord.class.getName());
        if (myObjects.isEmpty() == false) {
            for (Object mObj: myObjects) {
                if (mObj instanceof ItemRecord) {
                    ItemRecord iS = ((ItemRecord) mObj);
                    if (uid.equals(iS.getKey())) {
                        // Only the first record with a matching key is removed, and later
                        // duplicates remain. The scanned object itself is handed to the store.
                        boolean deleted = store.remove(ItemRecord.class.getName(), mObj);
                        if (deleted) refreshLiveData();
                        return deleted;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean deleteAll() {
        // Clears every ItemRecord from the store and returns whether the store cleared.
        boolean cleared = store.clear(ItemRecord.class.getName());
        if (cleared) {
            refreshLiveData();
        }
        return cleared;
    }

    @Override
    public int getSize() {
        // Sums getDetailsCount over all records. For example, three records with 1, 2 and 0
        // details give 3.
        int size = 0;
        ArrayList myObjects = store.getAll(ItemRecord.class.getName());
        if (myObjects.isEmpty() == false) {
            for (Object mObj: myObjects) {
                if (mObj instanceof ItemRecord) {
                    size += ((ItemRecord) mObj).getDetailsCount();
                }
            }
        }
        return size;
    }

    @Override
    public boolean swap(int index1, int index2) {
        // What the indexes mean and how they are bounded is decided by store.move. The live list
        // refreshes only when the move succeeds.
        boolean swapped = store.move(ItemRecord.class.getName(), index1, index2);
        if (swapped) {
            refreshLiveData();
        }
        return swapped;
    }
    @Override
    public ItemDetails insertTag(int mTypeRequest, String mContent, String mCustomContent){

        ItemDetails iSd = new ItemDetails();

        // An unknown code gives a null type, and the method then returns null.
        RecordType type = RecordType.fromCode(mTypeRequest);
        if (type == null) {
            return null;
        }

        // Each branch fills one kind of payload from mContent. mCustomContent is read only by
        // RECORD_CUSTOM, as the data type, and by RECORD_PRINTER3D.
        switch (type) {
            case RECORD_TEXT: {
                iSd.setText(mContent);
                break;
            }

            // All of these types keep the content as a URI, so link, map, mail, phone and SMS
            // records share one path.
            case RECORD_URI:
            case RECORD_CUSTOM_URI:
            case RECORD_FACEBOOK:
            case RECORD_TWITTER:
            case RECORD_GOOGLEPLUS:
            case RECORD_LINKEDIN:
            case RECORD_PINTEREST:
            case RECORD_INSTAGRAM:
            case RECORD_TUMBLR:
            case RECORD_GITHUB:
            case RECORD_SKYPE:
            case RECORD_DRIBBBLE:
            case RECORD_FLICKR:
            case RECORD_REDDIT:
            case RECORD_SLACK:
            case RECORD_SNAPCHAT:
            case RECORD_SOUNDCLOUD:
            case RECORD_STEAM:
            case RECORD_TWITCH:
            case RECORD_TIKTOK:
            case RECORD_VK:
            case RECORD_WECHAT:
            case RECORD_WHATSAPP:
            case RECORD_DEVIANTART:
            case RECORD_ICQ:
            case RECORD_MEDIUM:
            case RECORD_TELEGRAM:
            case RECORD_LINE:
            case RECORD_SOCIAL_UNITLINK:
            case RECORD_BLUESKY:
            case RECORD_THREADS:
            case RECORD_MASTODON:
            case RECORD_YOUTUBE_CHANNEL:
            case RECORD_SEARCH:
            case RECORD_PAYMENT_LINK:
            case RECORD_YOUTUBE:
            case RECORD_VIMEO:
            case RECORD_DAILYMOTION:
            case RECORD_FILE:
            case RECORD_MAIL:
            case RECORD_TEL:
            case RECORD_SMS:
            case RECORD_GEO:
            case RECORD_ADDRESS:
            case RECORD_DESTINATION:
            case RECORD_POI:
            case RECORD_STREETVIEW:
            case RECORD_CUSTOM_GEO:
            case RECORD_UNITLINK: {
                iSd.setUri(mContent);
                break;
            }

            case RECORD_APP: {
                iSd.setAppPackage(mContent);
                break;
            }

            case RECORD_CONTACT: {
                // String.getBytes() encodes with the platform default charset.
                iSd.setData("text/vcard", mContent.getBytes());
                break;
            }

            case RECORD_EMERGENCY: {
                // Multi-item content is replaced by dots matching its measured length
                int length = measurePaddedLength(mContent);
                StringBuilder mEmergency = new StringBuilder(mContent);
                if (length != -1) {
                    mEmergency = new StringBuilder();
                    // Writes length minus 7 dots. For "ab|c", measurePaddedLength gives 2*7+2+1 =
                    // 17, so 10 dots are written. Content without a separator gives -1 and keeps
                    // its own text.
                    for (int i=0; i<length-7; i++) {
                        mEmergency.append(".");
                    }
                }
                iSd.setText(mEmergency.toString());
                break;
            }

            case RECORD_BLUETOOTH: {
                iSd.setBluetooth(mContent);
                break;
            }

            case RECORD_WIFI: {
                try {
                    // The content must be a JSON array. Items 0 and 1 are index strings into
                    // NdefParser.authTypes and encryptionTypes, and items 2 and 3 are passed as
                    // the first two wifi values. A parse error, a bad index or a missing item
                    // returns null.
                    JSONArray jsonArray = new JSONArray(mContent);
                    iSd.setWifi(
                            jsonArray.getString(2),
                            jsonArray.getString(3),
                            new byte[]{-1, -1, -1, -1, -1, -1},
                            NdefParser.authTypes[Integer.parseInt(jsonArray.getString(0))],
                            NdefParser.encryptionTypes[Integer.parseInt(jsonArray.getString(1))]
                    );
                } catch (Exception e) {
                    return null;
                }
                break;
            }

            case RECORD_CUSTOM: {
                iSd.setData(mCustomContent, mContent.getBytes());
                break;
            }

            case RECORD_PRINTER3D: {
                iSd.setPrinter(mCustomContent, mContent);
                break;
            }

            // Codes whose type has no branch here, such as RECORD_BITCOIN, give null.
            default:{
                return null;
            }

        }

        return iSd;

    }

    @Override
    public ItemDetails getTag(int mTypeRequest, String mContent) {
        // Passes null as the custom content, so RECORD_CUSTOM and RECORD_PRINTER3D receive null as
        // their second value.
        return insertTag(mTypeRequest, mContent, null);
    }

    @Override
    public boolean add(ItemRecord item) {
        // The live list refreshes only when the store reports success.
        boolean updated = store.add(ItemRecord.class.getName(), item);
        if (updated) {
            refreshLiveData();
        }
        return updated;
    }

    @Override
    public LiveData observeAll() {
        // Returns the same instance on every call, and refreshLiveData updates it.
        return liveRecords;
    }

    @Override
    public boolean loadFromJson(String jsonRecords, boolean isAppend) {

        try {

            // Records are collected first, so a parse error anywhere aborts the import before the
            // store is touched.
            ArrayList<ItemRecord> records = new ArrayList<>();

            JSONObject jsonRoot = new JSONObject(jsonRecords);
            // The root must hold a "tag.profile.data" array. Each entry needs a
            // "tag.profile.fields" object and a "tag.profile.config" object. The config needs
            // requestType and itemRecord, while itemRecordExtra and itemDescription are optional.
            JSONArray tagProfileDataArray = jsonRoot.getJSONArray("tag.profile.data");
            for (int iTagProfileData = 0; iTagProfileData < tagProfileDataArray.length(); iTagProfileData++) {
                JSONObject jsonObjectCur = tagProfileDataArray.getJSONObject(iTagProfileData);
                JSONObject tagProfileFields = (JSONObject) jsonObjectCur.get("tag.profile.fields");
                JSONObject tagProfileConfig = (JSONObject) jsonObjectCur.get("tag.profile.config");

                ItemRecord iS = new ItemRecord();
                HashMap<String, FieldValue> fieldValueMap = new HashMap<>();
                Iterator<String> keysIter = tagProfileFields.keys();
                while (keysIter.hasNext()) {
                    String fieldKey = keysIter.next();
                    // A field value that is not a JSON string throws ClassCastException, and the
                    // whole import returns false.
                    String fieldValue = (String) tagProfileFields.get(fieldKey);

                    FieldValue field = new FieldValue(fieldKey, fieldValue);
                    fieldValueMap.put(fieldKey, field);
                }
                iS.setItems(fieldValueMap);

                int itemRequestType = Integer.parseInt(tagProfileConfig.getString("requestType"));
                String itemRecord = tagProfileConfig.getString("itemRecord");
                String itemRecordExtra = null;
                if (tagProfileConfig.has("itemRecordExtra")) {
                    itemRecordExtra = tagProfileConfig.getString("itemRecordExtra");
                }
                String itemDescription = "";
                if (tagProfileConfig.has("itemDescription")) {
                    itemDescription = tagProfileConfig.getString("itemDescription");
                }

                // Bitcoin entries read the address, amount and label from field1 to field3, with
                // "" where a field is missing. Empty amount and label go to buildUrl as null. The
                // fields are rebuilt so that field1 holds the BITCOIN ordinal, field2 the address,
                // field3 the normalized amount, field4 "" and field5 the label. For address "abc"
                // whose amount normalizes to "0.5", the title becomes "Bitcoin : abc (0.5)".
                if (itemRequestType == RecordType.RECORD_BITCOIN.code) {
                    String address = fieldValueMap.containsKey("field1")
                        ? fieldValueMap.get("field1").getValue()
                        : "";
                    String rawAmount = fieldValueMap.containsKey("field2")
                        ? fieldValueMap.get("field2").getValue()
                        : "";
                    String label = fieldValueMap.containsKey("field3")
                        ? fieldValueMap.get("field3").getValue()
                        : "";
                    String normalizedAmount = RecordPaymentLinkViewModel.normalizeAmount(rawAmount);

                    itemRequestType = RecordType.RECORD_PAYMENT_LINK.code;
                    itemRecord = CoinType.BITCOIN.buildUrl(
                        address,
                        normalizedAmount.isEmpty() ? null : normalizedAmount,
                        null,
                        label.isEmpty() ? null : label
                    );
                    itemRecordExtra = null;
                    itemDescription = "Bitcoin : " + address + (normalizedAmount.isEmpty() ? "" : " (" + normalizedAmount + ")");

                    fieldValueMap = new HashMap<>();
                    fieldValueMap.put("field1", new FieldValue("field1", String.valueOf(CoinType.BITCOIN.ordinal())));
                    fieldValueMap.put("field2", new FieldValue("field2", address));
                    fieldValueMap.put("field3", new FieldValue("field3", normalizedAmount));
                    fieldValueMap.put("field4", new FieldValue("field4", ""));
                    fieldValueMap.put("field5", new FieldValue("field5", label));
                    iS.setItems(fieldValueMap);
                }

                // Every imported record gets a new random key, so appending the same JSON twice
                // stores duplicates with distinct keys.
                iS.setKey(IdGenerator.randomUuid());
                iS.setType(itemRequestType);
                iS.setTags(itemRecord);
                iS.setCategory(itemRecordExtra);
                iS.setTitle(itemDescription);
                // The details are null when insertTag rejects the type or content, and the record
                // is still kept.
                iS.setDetails(insertTag(itemRequestType, itemRecord, itemRecordExtra));

                records.add(iS);

            }

            // An import with no entries returns false and leaves the store as it was, even in
            // replace mode.
            if (records.isEmpty() == false) {

                if (isAppend == false) {
                    // Replace mode clears the existing records before inserting the parsed ones.
                    this.deleteAll();
                }

                this.insertAll(records);

                return true;

            }

        } catch (Exception e) {
            // Any parse or cast error is logged, and the method returns false.
            AppCore.logException(e);
        }

        return false;

    }

    @Override
    public List getTagsFor(String mRecord) {

        // Null or empty input returns null. Text without "|" becomes a single text item.
        if (mRecord != null && mRecord.isEmpty() == false) {

            if (mRecord.contains("|") == false) {

                ArrayList<ItemDetails> iSdRecords = new ArrayList<>();
                ItemDetails iSd = new ItemDetails();
                iSd.setText(mRecord);
                iSdRecords.add(iSd);

                return iSdRecords;

            } else {

                // split drops trailing empty strings, so "a|b|" gives two items and "a||b" gives
                // three with an empty middle.
                String[] readItems = mRecord.split("\\|");
                // For input made only of separators, such as "|", the array is empty and the
                // method returns null.
                if (readItems.length > 0) {
                    ArrayList<ItemDetails> iSdRecords = new ArrayList<>();
                    for (String readItem: readItems) {
                        ItemDetails iSd = new ItemDetails();
                        iSd.setText(readItem);
                        iSdRecords.add(iSd);
                    }
                    return iSdRecords;
                }

            }

        }

        return null;

    }

    @Override
    public boolean replaceTags(String uid, ItemRecord newRecord) {
        // The old record is located by uid, and the store swaps that exact object for newRecord.
        // The key of newRecord is not checked against uid.
        ItemRecord oldItem = findByUid(uid);
        if (oldItem != null) {
            boolean replaced = store.replace(ItemRecord.class.getName(), oldItem, newRecord);
            if (replaced) {
                refreshLiveData();
            }
            return replaced;
        }
        return false;
    }

    // Seven bytes per item plus the byte length of every item, or -1 without separators
    public int measurePaddedLength(String data){

        // For example, "ab|cd" gives 2*7 + 2 + 2 = 18. Byte lengths use the default charset, so a
        // multibyte character counts as more than one byte.
        int temp = -1;

        if(data == null || data.isEmpty())
            return temp;

        if(!data.contains("|"))
            return temp;

        String[] items = data.split("\\|");
        // For input made only of separators, the array is empty and -1 is returned.
        if(items.length > 0){

            temp = items.length * 7;
            for(String item: items){
                temp += item.getBytes().length;
            }

        }

        return temp;

    }

    public final void refreshLiveData() {
        // LiveData.setValue must run on the main thread, so every method here that refreshes
        // shares that requirement.
        ArrayList<ItemRecord> records = new ArrayList<>();
        ArrayList myObjects = store.getAll(ItemRecord.class.getName());
        for (Object mObj : myObjects) {
            if (mObj instanceof ItemRecord) {
                records.add((ItemRecord) mObj);
            }
        }
        // A new list is published on every call, even when nothing changed, so active observers
        // are notified each time.
        liveRecords.setValue(records);
    }

}
