/*
 * Holds the state of an NFC tag screen: the current action, tag, action data and option flag, a
 * step counter, a processing flag and a queue of pending tasks, and reports dialogs and errors as
 * OneShot values through two LiveData streams. Before writing, collectRecords takes the stored
 * records, fills their placeholders through buildPlaceholderValues and buildRecord, and expands
 * emergency records, while collectTagItems turns profile items into records. addTask queues tasks
 * and submitPendingTasks writes them out. ViewModelFactory hands in the four repositories and the
 * record service.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import android.content.Context;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NfcTaskViewModel extends ViewModelBase {
    /**
     * Every placeholder buildPlaceholderValues fills; a record's content is scanned for each of
     * these exact strings.
     */
    public static final List ALL_PLACEHOLDERS = Arrays.asList("{TAG-ID}", "{REVERSED-TAG-ID}", "{TAG-TYPE}", "{TAG-NAME}", "{TAG-SIG}", "{TAG-ATQA}", "{TAG-SAK}", "{TAG-DSFID}", "{TAG-SYSCODE}", "{TAG-PMM}", "{TAG-HEADER-ROM}", "{UUID}", "{DATETIME}", "{DATE-US}", "{DATE-EU}", "{DATE}", "{YEAR}", "{MONTH}", "{MONTH-NAME}", "{DAY}", "{DAY-NAME}", "{HOUR}", "{HOUR-12}", "{MINUTES}", "{SECONDS}");
    /**
     * The subset that needs the tag itself; if any record uses one of these, the tag is read.
     */
    public static final List TAG_PLACEHOLDERS = Arrays.asList("{TAG-ID}", "{REVERSED-TAG-ID}", "{TAG-TYPE}", "{TAG-NAME}", "{TAG-SIG}", "{TAG-ATQA}", "{TAG-SAK}", "{TAG-DSFID}", "{TAG-SYSCODE}", "{TAG-PMM}", "{TAG-HEADER-ROM}");
    public NfcTag currentTag;
    public ProfileRepository profileRepository;
    public SpoolRepository spoolRepository;
    public ItemRepository itemRepository;
    public RecordService recordService;
    public String actionExtra;
    public String actionData;
    public boolean optionEnabled = false;
    public ActionType currentAction = ActionType.ACTION_READ_TAG;
    public int position = 0;
    /**
     * Starts at 1, and resetStepCounter sets it back to 1.
     */
    public int stepCounter = 1;
    public MutableLiveData errorEvents = new MutableLiveData();
    public MutableLiveData dialogEvents = new MutableLiveData();
    /**
     * Filled by addTask and written in one batch by submitPendingTasks.
     */
    public ArrayList pendingTasks = new ArrayList();
    public boolean processing = false;

    /**
     * Each constant carries a value equal to its declaration position, 0 through 12.
     */
    public enum ActionType {
        ACTION_READ_TAG(0),
        ACTION_WRITE_TAG(1),
        ACTION_WRITE_TASK_TAG(2),
        ACTION_ERASE_TAG(3),
        ACTION_LOCK_TAG(4),
        ACTION_COPY_TAG_STEP_1(5),
        ACTION_COPY_TAG_STEP_2(6),
        ACTION_INFINITE_COPY_TAG_STEP_1(7),
        ACTION_INFINITE_COPY_TAG_STEP_2(8),
        ACTION_READ_MEMORY_TAG(9),
        ACTION_FORMAT_MEMORY_TAG(10),
        ACTION_SET_TAG_PASSWORD(11),
        ACTION_UNSET_TAG_PASSWORD(12);
        
        public int value;

        /**
         * Builds a new array on each call, in declaration order, so a caller may change it freely.
         */
        public static ActionType[] all() {
            return new ActionType[]{ACTION_READ_TAG, ACTION_WRITE_TAG, ACTION_WRITE_TASK_TAG, ACTION_ERASE_TAG, ACTION_LOCK_TAG, ACTION_COPY_TAG_STEP_1, ACTION_COPY_TAG_STEP_2, ACTION_INFINITE_COPY_TAG_STEP_1, ACTION_INFINITE_COPY_TAG_STEP_2, ACTION_READ_MEMORY_TAG, ACTION_FORMAT_MEMORY_TAG, ACTION_SET_TAG_PASSWORD, ACTION_UNSET_TAG_PASSWORD};
        }

        ActionType(int value) {
            this.value = value;
        }
    }

    public enum DialogType {
        OPEN_DIALOG_WRITE_RECORDS,
        OPEN_DIALOG_WRITE_TASKS,
        OPEN_DIALOG_COPY_TAG_STEP_1,
        OPEN_DIALOG_COPY_TAG_STEP_2,
        OPEN_DIALOG_INFINITE_COPY_TAG_STEP_1,
        OPEN_DIALOG_INFINITE_COPY_TAG_STEP_2,
        OPEN_DIALOG_SET_PASSWORD,
        OPEN_DIALOG_REMOVE_PASSWORD,
        OPEN_DIALOG_ERASE_TAG,
        OPEN_DIALOG_LOCK_TAG,
        OPEN_DIALOG_FORMAT_MEMORY,
        OPEN_DIALOG_READ_MEMORY,
        OPEN_SUCCESS_DIALOG_WRITE,
        OPEN_SUCCESS_DIALOG_COPY_TAG,
        OPEN_SUCCESS_DIALOG_SET_PASSWORD,
        OPEN_SUCCESS_DIALOG_REMOVE_PASSWORD,
        OPEN_SUCCESS_DIALOG_ERASE_TAG,
        OPEN_SUCCESS_DIALOG_LOCK_TAG,
        OPEN_SUCCESS_DIALOG_FORMAT_MEMORY;

        public static DialogType[] all() {
            return new DialogType[]{OPEN_DIALOG_WRITE_RECORDS, OPEN_DIALOG_WRITE_TASKS, OPEN_DIALOG_COPY_TAG_STEP_1, OPEN_DIALOG_COPY_TAG_STEP_2, OPEN_DIALOG_INFINITE_COPY_TAG_STEP_1, OPEN_DIALOG_INFINITE_COPY_TAG_STEP_2, OPEN_DIALOG_SET_PASSWORD, OPEN_DIALOG_REMOVE_PASSWORD, OPEN_DIALOG_ERASE_TAG, OPEN_DIALOG_LOCK_TAG, OPEN_DIALOG_FORMAT_MEMORY, OPEN_DIALOG_READ_MEMORY, OPEN_SUCCESS_DIALOG_WRITE, OPEN_SUCCESS_DIALOG_COPY_TAG, OPEN_SUCCESS_DIALOG_SET_PASSWORD, OPEN_SUCCESS_DIALOG_REMOVE_PASSWORD, OPEN_SUCCESS_DIALOG_ERASE_TAG, OPEN_SUCCESS_DIALOG_LOCK_TAG, OPEN_SUCCESS_DIALOG_FORMAT_MEMORY};
        }
    }

    /**
     * Sent to observers of errorEvents through postError.
     */
    public enum ResultCode {
        UNKNOWN,
        NFC_ADAPTER_DISABLED,
        NFC_ADAPTER_UNKNOWN,
        NFC_UNABLE_TO_READ,
        REMOVE_PASSWORD_AUTH_FAIL,
        WRITE_ERROR_DEFAULT,
        WRITE_ERROR_SIZE_EXCEEDS,
        WRITE_ERROR_FORMAT_TAG,
        WRITE_ERROR_NDEF_NEED_TO_BE_FIXED;

        public static ResultCode[] all() {
            return new ResultCode[]{UNKNOWN, NFC_ADAPTER_DISABLED, NFC_ADAPTER_UNKNOWN, NFC_UNABLE_TO_READ, REMOVE_PASSWORD_AUTH_FAIL, WRITE_ERROR_DEFAULT, WRITE_ERROR_SIZE_EXCEEDS, WRITE_ERROR_FORMAT_TAG, WRITE_ERROR_NDEF_NEED_TO_BE_FIXED};
        }
    }

    public static class ViewModelFactory implements ViewModelProvider.Factory {
        public RecordService recordService;
        public ProfileRepository profileRepository;
        public SpoolRepository spoolRepository;
        public ItemRepository itemRepository;

        @Override
        public ViewModel create(Class cls) {
            // Ignores the requested class and always builds an NfcTaskViewModel from the four
            // stored dependencies.
            return new NfcTaskViewModel(this.itemRepository, this.spoolRepository, this.profileRepository, this.recordService);
        }

        public ViewModelFactory(ItemRepository itemRepository, SpoolRepository spoolRepository, ProfileRepository profileRepository, RecordService recordService) {
            this.itemRepository = itemRepository;
            this.spoolRepository = spoolRepository;
            this.profileRepository = profileRepository;
            this.recordService = recordService;
        }
    }

    public NfcTaskViewModel(ItemRepository itemRepository, SpoolRepository spoolRepository, ProfileRepository profileRepository, RecordService recordService) {
        this.itemRepository = itemRepository;
        this.spoolRepository = spoolRepository;
        this.profileRepository = profileRepository;
        this.recordService = recordService;
    }

    public ActionType getAction() {
        return this.currentAction;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public void setAction(ActionType actionType) {
        this.currentAction = actionType;
    }

    public void showDialog(DialogType dialogType) {
        // Each event wraps the type in a new OneShot, so posting the same type twice still sets a
        // new value.
        this.dialogEvents.setValue(new OneShot(dialogType));
    }

    public void postError(ResultCode resultCode) {
        this.errorEvents.setValue(new OneShot(resultCode));
    }

    public void addTask(NfcTagInfo nfcTagInfo) {
        // Each queued task gets a fresh random uid, replacing any it had.
        nfcTagInfo.setUid(DigestUtils.randomUuid());
        this.pendingTasks.add(nfcTagInfo);
    }

    public void setTag(NfcTag nfcTag) {
        this.currentTag = nfcTag;
    }

    public void setActionData(String str) {
        this.actionData = str;
    }

    public void setOptionEnabled(boolean z) {
        this.optionEnabled = z;
    }

    public String getActionData() {
        return this.actionData;
    }

    public void setActionExtra(String str) {
        this.actionExtra = str;
    }

    public String getActionExtra() {
        return this.actionExtra;
    }

    public int getPosition() {
        return this.position;
    }

    public int getStepCounter() {
        return this.stepCounter;
    }

    public void incrementStepCounter() {
        this.stepCounter++;
    }

    public void resetStepCounter() {
        this.stepCounter = 1;
    }

    public boolean isOptionEnabled() {
        return this.optionEnabled;
    }

    public void stopProcessing() {
        this.processing = false;
    }

    public NfcTag getTag() {
        return this.currentTag;
    }

    public boolean hasTag() {
        return this.currentTag != null;
    }

    public boolean isIdle() {
        return !this.processing;
    }

    public boolean isProcessing() {
        return this.processing;
    }

    public LiveData getDialogEvents() {
        return this.dialogEvents;
    }

    public LiveData getErrorEvents() {
        return this.errorEvents;
    }

    public void reset() {
        // Returns to reading tags; actionExtra, position, stepCounter, currentTag and pendingTasks
        // keep their values.
        stopProcessing();
        setAction(ActionType.ACTION_READ_TAG);
        setActionData(null);
        setOptionEnabled(false);
    }

    public final boolean containsTagPlaceholder(HashMap hashMap) {
        // A null map holds no placeholders, so the answer is false.
        if (hashMap == null) {
            return false;
        }
        for (String placeholder : (List<String>) TAG_PLACEHOLDERS) {
            if (hashMap.containsKey(placeholder)) {
                return true;
            }
        }
        return false;
    }

    // Collects the placeholders used by the records and resolves their values
    public final HashMap buildPlaceholderValues(NfcTag nfcTag, ArrayList arrayList) {
        HashMap hashMap = new HashMap();
        // First pass: only URI, text, custom URI, custom and 3D-printer records can carry
        // placeholders, and each one found is entered with an empty value, so anything left
        // unfilled is substituted as empty text.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            ItemRecord itemRecord = (ItemRecord) it.next();
            int type = itemRecord.getType();
            if (type == RecordType.RECORD_URI.id || type == RecordType.RECORD_TEXT.id || type == RecordType.RECORD_CUSTOM_URI.id || type == RecordType.RECORD_CUSTOM.id || type == RecordType.RECORD_PRINTER3D.id) {
                for (String str : (List<String>) ALL_PLACEHOLDERS) {
                    if (itemRecord.hasTag(str)) {
                        hashMap.put(str, "");
                    }
                }
            }
        }
        // The tag is read only if some record uses a tag placeholder and a tag is present; all
        // eleven tag entries are then filled, used or not.
        if (containsTagPlaceholder(hashMap) && nfcTag != null) {
            Context applicationContext = AppCore.getInstance().getApplicationContext();
            // If a getter throws, the error is logged, entries already written keep their values,
            // the rest keep the empty value from the first pass, and close() is skipped.
            try {
                int typeCode = nfcTag.getTypeCode();
                hashMap.put("{TAG-ID}", ((String) Strings.orDefault(nfcTag.getTagId(), "")).toUpperCase());
                hashMap.put("{REVERSED-TAG-ID}", (String) Strings.orDefault(nfcTag.getReversedTagId().toUpperCase(), ""));
                hashMap.put("{TAG-NAME}", (String) Strings.orDefault(nfcTag.getTagName(applicationContext, typeCode), ""));
                hashMap.put("{TAG-TYPE}", (String) Strings.orDefault(nfcTag.getTagType(), ""));
                // A null signature falls back to getFallbackSignature with the same type code.
                String signature = nfcTag.getSignature(typeCode);
                if (signature == null) {
                    signature = nfcTag.getFallbackSignature(typeCode);
                }
                hashMap.put("{TAG-SIG}", (String) Strings.orDefault(signature, ""));
                hashMap.put("{TAG-ATQA}", (String) Strings.orDefault(nfcTag.getAtqa(), ""));
                hashMap.put("{TAG-SAK}", (String) Strings.orDefault(nfcTag.getSak(), ""));
                hashMap.put("{TAG-DSFID}", (String) Strings.orDefault(nfcTag.getDsfid(), ""));
                hashMap.put("{TAG-SYSCODE}", (String) Strings.orDefault(nfcTag.getSystemCode(), ""));
                hashMap.put("{TAG-PMM}", (String) Strings.orDefault(nfcTag.getPmm(), ""));
                hashMap.put("{TAG-HEADER-ROM}", (String) Strings.orDefault(nfcTag.getHeaderRom(), ""));
                nfcTag.close();
            } catch (Exception exception) {
                AppCore.logError("Unable to get info from tag");
            }
        }
        // The other placeholders are filled only when some record uses them, each date part by its
        // own DateFormatter call with its own pattern.
        if (hashMap.containsKey("{UUID}")) {
            hashMap.put("{UUID}", DigestUtils.randomUuid());
        }
        if (hashMap.containsKey("{DATETIME}")) {
            hashMap.put("{DATETIME}", DateFormatter.currentDateTime());
        }
        if (hashMap.containsKey("{DATE-US}")) {
            hashMap.put("{DATE-US}", DateFormatter.format("MM-dd-yyyy"));
        }
        if (hashMap.containsKey("{DATE-EU}")) {
            hashMap.put("{DATE-EU}", DateFormatter.format("dd-MM-yyyy"));
        }
        if (hashMap.containsKey("{DATE}")) {
            hashMap.put("{DATE}", DateFormatter.format("yyyy-MM-dd"));
        }
        if (hashMap.containsKey("{YEAR}")) {
            hashMap.put("{YEAR}", DateFormatter.format("yyyy"));
        }
        if (hashMap.containsKey("{MONTH}")) {
            hashMap.put("{MONTH}", DateFormatter.format("MM"));
        }
        if (hashMap.containsKey("{MONTH-NAME}")) {
            hashMap.put("{MONTH-NAME}", DateFormatter.format("MMMM"));
        }
        if (hashMap.containsKey("{DAY}")) {
            hashMap.put("{DAY}", DateFormatter.format("dd"));
        }
        if (hashMap.containsKey("{DAY-NAME}")) {
            hashMap.put("{DAY-NAME}", DateFormatter.format("EEEE"));
        }
        if (hashMap.containsKey("{HOUR}")) {
            hashMap.put("{HOUR}", DateFormatter.format("HH"));
        }
        if (hashMap.containsKey("{HOUR-12}")) {
            hashMap.put("{HOUR-12}", DateFormatter.format("hh a"));
        }
        if (hashMap.containsKey("{MINUTES}")) {
            hashMap.put("{MINUTES}", DateFormatter.format("mm"));
        }
        if (hashMap.containsKey("{SECONDS}")) {
            hashMap.put("{SECONDS}", DateFormatter.format("ss"));
        }
        return hashMap;
    }

    public List collectRecords(NfcTag nfcTag) {
        ArrayList arrayList = new ArrayList();
        ArrayList records = this.spoolRepository.getRecords();
        if (!records.isEmpty()) {
            // The map is built once per call, so every substituted record in one call gets the
            // same {UUID} and time values.
            HashMap placeholderValues = buildPlaceholderValues(nfcTag, records);
            Iterator it = records.iterator();
            while (it.hasNext()) {
                ItemRecord itemRecord = (ItemRecord) it.next();
                int type = itemRecord.getType();
                // An emergency record is replaced by the records resolveRecords derives from its
                // note; a null or empty result adds nothing.
                if (type == RecordType.RECORD_EMERGENCY.id) {
                    List resolved = this.spoolRepository.resolveRecords(itemRecord.getNote());
                    if (resolved != null && !resolved.isEmpty()) {
                        arrayList.addAll(resolved);
                    }
                } else if (type == RecordType.RECORD_URI.id || type == RecordType.RECORD_TEXT.id || type == RecordType.RECORD_CUSTOM_URI.id || type == RecordType.RECORD_CUSTOM.id || type == RecordType.RECORD_PRINTER3D.id) {
                    arrayList.add(buildRecord(placeholderValues, itemRecord));
                } else {
                    // Any other type is added as its details, with no substitution.
                    arrayList.add(itemRecord.getDetails());
                }
            }
        }
        return arrayList;
    }

    public List collectTagItems() {
        ArrayList arrayList = new ArrayList();
        ArrayList items = this.profileRepository.getItems();
        if (!items.isEmpty()) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                // Each profile item becomes one record via toRecord, in list order.
                arrayList.add(((FilamentModel) it.next()).toRecord());
            }
        }
        return arrayList;
    }

    public void startProcessing() {
        // stopProcessing and reset clear this flag; isIdle and isProcessing read it.
        this.processing = true;
    }

    public void refreshRecords() {
        this.recordService.refresh();
    }

    public void submitPendingTasks() {
        // Inserts only when tasks are queued, then empties the queue either way so no task is
        // inserted twice.
        if (!this.pendingTasks.isEmpty()) {
            this.itemRepository.insertAll(this.pendingTasks);
        }
        this.pendingTasks.clear();
    }

    public void clearTasks() {
        // Drops the queue and also deletes every stored item.
        this.pendingTasks.clear();
        this.itemRepository.deleteAll();
    }

    // Replaces the placeholders in the record's content with their resolved values
    public final ItemDetails buildRecord(HashMap hashMap, ItemRecord itemRecord) {
        ItemDetails details = itemRecord.getDetails();
        String tags = itemRecord.getTags();
        // z turns true when the map has any entry, not only when a replacement happened; an empty
        // map returns the details untouched.
        boolean z = false;
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            // Replaces every occurrence of each key, and a null value becomes empty text. Example:
            // tags "id={TAG-ID}" with {TAG-ID} mapped to "04A1" becomes "id=04A1".
            tags = tags.replace((String) entry.getKey(), (CharSequence) Strings.orDefault((String) entry.getValue(), ""));
            z = true;
        }
        if (!z) {
            return details;
        }
        ItemDetails details2 = itemRecord.getDetails();
        // The substituted text goes into the content field that matches the record type; any other
        // type is returned without change.
        int type = itemRecord.getType();
        if (type == RecordType.RECORD_URI.id || type == RecordType.RECORD_CUSTOM_URI.id) {
            details2.setUri(tags);
        } else if (type == RecordType.RECORD_TEXT.id) {
            details2.setText(tags);
        } else if (type == RecordType.RECORD_CUSTOM.id) {
            // getBytes() encodes with the platform default charset, and the existing custom type
            // is kept.
            details2.setCustomPayload(details2.getCustomType(), tags.getBytes());
        } else if (type == RecordType.RECORD_PRINTER3D.id) {
            // 3D-printer data keeps the record's category alongside the new text.
            details2.setPrinterData(itemRecord.getCategory(), tags);
        }
        return details2;
    }
}
