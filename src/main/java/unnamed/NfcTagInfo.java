/*
 * Plain holder for one row of the read tab: public fields with matching getters and setters and no
 * logic, so any caller may change a row at any time.
 */
package unnamed;

/**
 * One row of the read tab: a fact of the tag (its kind in tagType) or one of its NDEF records
 * (RECORD, with the record in cardInfo and its read code in blockCount). serialNumber is the text
 * shown, description an extra value (chip index, platform link, signature). The uid is the row
 * key; NfcTaskViewModel.addTask gives each row a fresh one.
 */
public class NfcTagInfo {

    public enum TagType {
        RECORD,
        TECH_ID,
        PLATFORM,
        SERIAL,
        TECH_LIST,
        ATQA,
        SAK,
        ATR,
        MANUFACTURER_CODE,
        DSFID,
        SYSTEM_CODE,
        NFC_COUNTER,
        HEADER_ROM,
        SIGNATURE
    }

    /**
     * Null until set; neither constructor fills it.
     */
    public String uid;
    public TagType tagType;
    public String title;
    public String serialNumber;
    public String description;
    public int icon;
    public int blockCount;
    public ItemDetails cardInfo;

    /**
     * Leaves every field null or 0, tagType included.
     */
    public NfcTagInfo() {
    }

    /**
     * Leaves uid, description, icon, blockCount and cardInfo unset; callers add those through the
     * setters.
     */
    public NfcTagInfo(TagType tagType, String title, String serialNumber) {
        this.tagType = tagType;
        this.title = title;
        this.serialNumber = serialNumber;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public TagType getTagType() {
        return tagType;
    }

    public void setTagType(TagType tagType) {
        this.tagType = tagType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public ItemDetails getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(ItemDetails cardInfo) {
        this.cardInfo = cardInfo;
    }
}
