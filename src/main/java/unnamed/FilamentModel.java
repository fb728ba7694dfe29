/*
 * Holds one configured task in public fields, with getters and many setter aliases that all lead
 * to five setters: setUid, setItemTask, setItemTaskExtra, setItemDescription and setItemDetails.
 * Which field an alias writes depends on its parameter type, not its name, so two overloads of one
 * name can write different fields. Task fields sit in a HashMap keyed by each FieldValue's key, so
 * only one value per key survives. toRecord and getSize read the held ItemDetails directly, so a
 * model without details gives a null record and size 0.
 */
package unnamed;

import java.util.HashMap;

/**
 * One configured task: its type (requestType, a TaskType id), its fields keyed by FieldValue
 * key, the value written for it (itemTask, itemTaskExtra), the text shown for it
 * (itemDescription), its record (itemDetails) and its uid. The uid is also the hash that the
 * task screens receive as "itemHash".
 *
 * The many setter names callers use stand for four things: the uid, the description, the value
 * and the details. An ItemDetails argument always means the details, whatever the name.
 */
public class FilamentModel {
    /**
     * Stays -1 until a type is given; getRequestType and getType both read it.
     */
    public int requestType;
    /**
     * Null until a String setter of the uid group runs; no constructor fills it.
     */
    public String uid;
    public String itemTask;
    public String itemTaskExtra;
    /**
     * Starts as an empty string, so it is not null unless a caller stores null.
     */
    public String itemDescription;
    /**
     * Null until a details setter runs; toRecord then returns null and getSize returns 0.
     */
    public ItemDetails itemDetails;
    /**
     * Not null after construction, but setFields can put the caller's own map, or null, in its
     * place.
     */
    public HashMap<String, FieldValue> fields;

    public FilamentModel() {
        this.requestType = -1;
        this.itemDescription = "";
        this.fields = new HashMap<>();
    }

    public FilamentModel(int requestType) {
        // Runs the default constructor first, so the description and the field map exist before
        // the type is stored.
        this();
        this.requestType = requestType;
    }

    // Fields

    public void addField(FieldValue field) {
        // A field whose key is already present replaces the previous one.
        this.fields.put(field.getKey(), field);
    }

    public void setField(FieldValue field) {
        // Same as addField, so a field with a key already present overwrites the old one instead
        // of failing.
        addField(field);
    }

    public FieldValue getField(String key) {
        // Null when no field with that key was added.
        return this.fields.get(key);
    }

    public HashMap<String, FieldValue> getFields() {
        // Returns the live map, not a copy, so edits through it change this model.
        return this.fields;
    }

    public void setFields(HashMap<String, FieldValue> fields) {
        // Replaces the map object itself; later addField calls write into the map passed here, so
        // passing null makes them throw NullPointerException.
        this.fields = fields;
    }

    // Type

    public int getRequestType() {
        return this.requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getType() {
        // Same value as getRequestType.
        return this.requestType;
    }

    // Uid

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUid(ItemDetails details) {
        setItemDetails(details);
    }

    public String getHash() {
        return this.uid;
    }

    /**
     * In each pair, a String goes to setUid and an ItemDetails goes to setItemDetails. The
     * overload is chosen by the argument's compile-time type, so a bare null does not compile and
     * needs a cast.
     */
    public void setId(String uid) { setUid(uid); }
    public void setId(ItemDetails details) { setItemDetails(details); }
    public void setUuid(String uid) { setUid(uid); }
    public void setUuid(ItemDetails details) { setItemDetails(details); }
    public void setHash(String uid) { setUid(uid); }
    public void setHash(ItemDetails details) { setItemDetails(details); }
    public void setItemId(String uid) { setUid(uid); }
    public void setItemId(ItemDetails details) { setItemDetails(details); }
    public void setTaskId(String uid) { setUid(uid); }
    public void setTaskId(ItemDetails details) { setItemDetails(details); }
    public void setReference(String uid) { setUid(uid); }
    public void setReference(ItemDetails details) { setItemDetails(details); }
    public void setBase(String uid) { setUid(uid); }
    public void setBase(ItemDetails details) { setItemDetails(details); }
    public void setParent(String uid) { setUid(uid); }
    public void setParent(ItemDetails details) { setItemDetails(details); }
    public void setGroupId(String uid) { setUid(uid); }
    public void setGroupId(ItemDetails details) { setItemDetails(details); }
    public void setTimestamp(String uid) { setUid(uid); }
    public void setTimestamp(ItemDetails details) { setItemDetails(details); }
    public void setRecordId(String uid) { setUid(uid); }
    public void setRecordId(ItemDetails details) { setItemDetails(details); }

    // Value

    public String getItemTask() {
        return this.itemTask;
    }

    public void setItemTask(String itemTask) {
        this.itemTask = itemTask;
    }

    public String getItemTaskExtra() {
        return this.itemTaskExtra;
    }

    public void setItemTaskExtra(String itemTaskExtra) {
        this.itemTaskExtra = itemTaskExtra;
    }

    /**
     * Every String overload in this group writes itemTask, never itemTaskExtra.
     */
    public void setValue(String value) { setItemTask(value); }
    public void setValue(ItemDetails details) { setItemDetails(details); }
    public void setData(String value) { setItemTask(value); }
    public void setData(ItemDetails details) { setItemDetails(details); }
    public void setContent(String value) { setItemTask(value); }
    public void setContent(ItemDetails details) { setItemDetails(details); }
    public void setPayload(String value) { setItemTask(value); }
    public void setPayload(ItemDetails details) { setItemDetails(details); }
    public void setRawValue(String value) { setItemTask(value); }
    public void setRawValue(ItemDetails details) { setItemDetails(details); }
    public void setMode(String value) { setItemTask(value); }
    public void setMode(ItemDetails details) { setItemDetails(details); }
    public void setSettings(String value) { setItemTask(value); }
    public void setSettings(ItemDetails details) { setItemDetails(details); }
    public void setConfig(String value) { setItemTask(value); }
    public void setConfig(ItemDetails details) { setItemDetails(details); }

    // Description

    public String getItemDescription() {
        return this.itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    /**
     * The String overloads here write only itemDescription.
     */
    public void setDescription(String description) { setItemDescription(description); }
    public void setDescription(ItemDetails details) { setItemDetails(details); }
    public void setTitle(String description) { setItemDescription(description); }
    public void setTitle(ItemDetails details) { setItemDetails(details); }
    public void setSummary(String description) { setItemDescription(description); }
    public void setSummary(ItemDetails details) { setItemDetails(details); }
    public void setLabel(String description) { setItemDescription(description); }
    public void setLabel(ItemDetails details) { setItemDetails(details); }
    public void setName(String description) { setItemDescription(description); }
    public void setName(ItemDetails details) { setItemDetails(details); }
    public void setSubtitle(String description) { setItemDescription(description); }
    public void setSubtitle(ItemDetails details) { setItemDetails(details); }
    public void setText(String description) { setItemDescription(description); }
    public void setText(ItemDetails details) { setItemDetails(details); }

    // Details

    public ItemDetails getItemDetails() {
        return this.itemDetails;
    }

    public void setItemDetails(ItemDetails itemDetails) {
        this.itemDetails = itemDetails;
    }

    /**
     * setKey, setEssentialData and setCategory also take a String: the first two write itemTask,
     * and setCategory writes itemTaskExtra, the only alias that reaches that field.
     */
    public void setKey(ItemDetails details) { setItemDetails(details); }
    public void setKey(String value) { setItemTask(value); }
    public void setDetails(ItemDetails details) { setItemDetails(details); }
    public void setTaskInfo(ItemDetails details) { setItemDetails(details); }
    public void setTaskKey(ItemDetails details) { setItemDetails(details); }
    public void setTaskData(ItemDetails details) { setItemDetails(details); }
    public void setSize(ItemDetails details) { setItemDetails(details); }
    public void setChecksum(ItemDetails details) { setItemDetails(details); }
    public void setTaskState(ItemDetails details) { setItemDetails(details); }
    public void setBlockType(ItemDetails details) { setItemDetails(details); }
    public void setEssentialData(ItemDetails details) { setItemDetails(details); }
    public void setEssentialData(String value) { setItemTask(value); }
    public void setRecordBuilder(ItemDetails details) { setItemDetails(details); }
    public void setCategory(ItemDetails details) { setItemDetails(details); }
    public void setCategory(String extra) { setItemTaskExtra(extra); }

    /**
     * The task's record, as written to a tag.
     */
    public ItemDetails toRecord() {
        // Returns the held object itself, so changing it changes this model's record.
        return this.itemDetails;
    }

    /**
     * Byte count of the task's record, 0 without one.
     */
    public int getSize() {
        // Counts the whole encoded record through ItemDetails.getCount, not only its payload.
        return this.itemDetails != null ? this.itemDetails.getCount() : 0;
    }
}
