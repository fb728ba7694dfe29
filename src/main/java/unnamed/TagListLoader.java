/*
 * Turns a tag's NDEF records back into task models by matching each record's type name to a
 * TaskType and using its payload as the task value. load walks the tag's records in order and
 * keeps only those that resolve, so unknown records are dropped silently. The three Wi-Fi variants
 * are folded into one task type, and the security kind moves into the extra.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Reads the task records of a tag back into task models (FilamentModel): the record type is the
 * task's detail name (TaskType.detailName), the payload the task value, as
 * ProfileRepository.buildDetails writes them. The Wi-Fi network variants come back as
 * TASK_WIFI_NETWORK with the extra 0 (open), 1 (WEP) or 2 (WPA).
 */
public class TagListLoader {
    public Context context;
    public ProfileRepository repository;

    public TagListLoader(Context context, ProfileRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    /**
     * The task of one record, null for a record that is not a known task.
     */
    public FilamentModel resolve(ItemDetails record) {
        // Records without an underlying NdefRecord are not tasks.
        if (record == null || record.getNdefRecord() == null) {
            return null;
        }
        // Unknown type names give null here, and load skips the record.
        TaskType type = TaskType.fromTypeName(record.getTypeName());
        if (type == null) {
            return null;
        }
        // For example, a record of type TASK_WIFI_NETWORK_WEP becomes a TASK_WIFI_NETWORK model
        // with extra "1"; every other task keeps its own type and a null extra.
        String extra = null;
        if (type == TaskType.TASK_WIFI_NETWORK_OPEN) {
            extra = "0";
        } else if (type == TaskType.TASK_WIFI_NETWORK_WEP) {
            extra = "1";
        } else if (type == TaskType.TASK_WIFI_NETWORK_WPA) {
            extra = "2";
        }
        if (extra != null) {
            type = TaskType.TASK_WIFI_NETWORK;
        }
        // The whole payload is decoded as UTF-8 and stored both as the task value and as field1.
        String value = new String(record.getPayload(), StandardCharsets.UTF_8);
        FilamentModel model = new FilamentModel(type.id);
        // Each call gives a new random uid, so loading the same tag twice gives models with
        // different uids.
        model.setUid(DigestUtils.randomUuid());
        model.setItemTask(value);
        model.setItemTaskExtra(extra);
        model.addField(new FieldValue("field1", value));
        model.setItemDetails(record);
        return model;
    }

    /**
     * The tasks of every task record of the tag, in order.
     */
    public ArrayList load(NfcTag tag) {
        // Never returns null: a null tag gives an empty list.
        ArrayList list = new ArrayList();
        if (tag == null) {
            return list;
        }
        // Every record must be an ItemDetails, or the cast throws ClassCastException.
        for (Object o : tag.getRecords()) {
            FilamentModel model = resolve((ItemDetails) o);
            if (model != null) {
                list.add(model);
            }
        }
        return list;
    }
}
