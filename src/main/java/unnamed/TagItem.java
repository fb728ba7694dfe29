/*
 * Plain mutable holder for one info-tab row. The row is found again by its id, and only value,
 * icon and the record pair change after construction.
 */
package unnamed;

/**
 * One row of the info tab: a fact of the tag (its kind in type) or one of its NDEF records (RECORD,
 * with the record in record and its read code in recordTypeId). title and description are what
 * the row shows; value carries what the dialog acts on (an erasable/lockable flag, the memory
 * actions "read,format", the password/counter/tamper state code, a chip index or link).
 */
public class TagItem {

    public enum TagItemType {
        RECORD,
        TECH_ID,
        PLATFORM,
        TECH_LIST,
        SERIAL,
        ATQA,
        SAK,
        ATR,
        HEADER_ROM,
        MANUFACTURER_CODE,
        SYSTEM_CODE,
        AFI,
        DSFID,
        SIGNATURE,
        DATA_FORMAT,
        SIZE,
        WRITABLE,
        CAN_MAKE_READ_ONLY,
        MEMORY_INFORMATION,
        PWD,
        NFC_COUNTER,
        TT_STATUS
    }

    /**
     * Set once to a fresh random UUID, so two rows with the same type and text still have
     * different ids; TagInfoViewModel.getItem looks rows up by this id.
     */
    public String id;
    public TagItemType type;
    public String title;
    public String description;
    public String value;
    /**
     * Stays 0 until setIcon is called; neither constructor sets it.
     */
    public int icon;
    /**
     * Only set together with record through setRecord; rows that are not records keep 0 here and a
     * null record.
     */
    public int recordTypeId;
    public ItemDetails record;

    public TagItem(TagItemType type, String title, String description) {
        this.id = DigestUtils.randomUuid();
        this.type = type;
        this.title = title;
        this.description = description;
    }

    /**
     * Same as the three-argument form, then stores value; the shorter form leaves value null.
     */
    public TagItem(TagItemType type, String title, String description, String value) {
        this(type, title, description);
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public TagItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getRecordTypeId() {
        return recordTypeId;
    }

    public ItemDetails getRecord() {
        return record;
    }

    /**
     * Sets the record and its read code together, so the pair always comes from one call.
     */
    public void setRecord(ItemDetails record, int recordTypeId) {
        this.record = record;
        this.recordTypeId = recordTypeId;
    }
}
