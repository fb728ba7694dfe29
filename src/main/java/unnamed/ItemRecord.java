/*
 * Holds one record: an integer type, title, category, note, a map of FieldValue items, an optional
 * ItemDetails and all tags in one string. Items go in through addItem, which keys each by its own
 * getKey, and come out by key or as the whole map. Tag checks are substring tests on the tag
 * string, and hasAnyTag is built on hasTag. clone gives a record that shares the item map but gets
 * its own ItemDetails wrapper.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * An ItemRecord holds items keyed by FieldValue key, with free-form tags kept in a single string.
 */
public class ItemRecord implements Cloneable {
    /**
     * Starts at -1 with the no-argument constructor; the int constructor replaces it.
     */
    public int type;
    public String title;
    public String category;
    public String note;
    /**
     * Raw map from a FieldValue's key to that FieldValue; getItem casts what it finds.
     */
    public HashMap items;
    public String key;
    public ItemDetails details;
    /**
     * All tags as one string, never split, so matching works on raw text.
     */
    public String tags;

    public ItemRecord(int type) {
        // -1 is the default type. It is overwritten at once by the argument here.
        this.type = -1;
        this.title = "";
        this.category = "";
        this.note = "";
        this.items = new HashMap();
        this.tags = "";
        this.type = type;
    }

    /**
     * Leaves type at -1, and key and details at null, until the setters run.
     */
    public ItemRecord() {
        this.type = -1;
        this.title = "";
        this.category = "";
        this.note = "";
        this.items = new HashMap();
        this.tags = "";
    }

    public String getTitle() {
        return this.title;
    }

    public String getCategory() {
        return this.category;
    }

    public String getNote() {
        return this.note;
    }

    public FieldValue getItem(String key) {
        // Null when no item has this key; an entry of another type, put in through setItems,
        // throws ClassCastException here.
        return (FieldValue) this.items.get(key);
    }

    public HashMap getItems() {
        // Hands out the live map, so changes a caller makes show in this record.
        return this.items;
    }

    public String getKey() {
        return this.key;
    }

    public ItemDetails getDetails() {
        return this.details;
    }

    public int getDetailsCount() {
        // 0 when details was never set, so callers can count without a null check.
        return this.details != null ? this.details.getCount() : 0;
    }

    public int getType() {
        return this.type;
    }

    public void addItem(FieldValue item) {
        // An item whose key is already present replaces the previous item.
        this.items.put(item.getKey(), item);
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean hasTag(String tag) {
        // This is a substring test, so "ab" matches tags "xabc". Null or empty tags never match.
        return this.tags != null && !this.tags.isEmpty() ? this.tags.contains(tag) : false;
    }

    /**
     * True if any listed tag matches. A null or empty list gives false.
     */
    public boolean hasAnyTag(List tags) {
        // Walks the list until hasTag matches; e.g. tags "nfc,wifi" and list ["bt", "wif"] give
        // true, since "wif" is a substring. Each element is cast to String, so another type
        // throws.
        if (tags != null && !tags.isEmpty()) {
            Iterator iterator = tags.iterator();

            String tag;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                tag = (String) iterator.next();
            } while (!this.hasTag(tag));

            return true;
        } else {
            return false;
        }
    }

    public String getTags() {
        return this.tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setItems(HashMap items) {
        // Swaps the map reference itself; later addItem calls write into the given map.
        this.items = items;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDetails(ItemDetails details) {
        this.details = details;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone shares the same items map, so changes through one record show in the other.
        // details must be non-null here or this throws.
        ItemRecord clone = (ItemRecord) (super.clone());
        clone.setItems(this.getItems());
        // super.clone copied every field as is, so title, tags and key are shared; only details is
        // a new ItemDetails, holding whatever getData returns.
        ItemDetails newDetails = new ItemDetails();
        newDetails.setData(this.details.getData());
        clone.setDetails(newDetails);
        return clone;
    }
}
