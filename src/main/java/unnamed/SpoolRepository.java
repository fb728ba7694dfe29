/*
 * Defines storage for item records and their tag details, with an observable LiveData view. Each
 * default method is an alias that forwards to one of add, replaceTags, getTag, insertTag, getAll,
 * getTagsFor or deleteAll. Implementations therefore supply only the abstract methods, and every
 * alias returns whatever the method it forwards to returns.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

public interface SpoolRepository {

    LiveData observeAll();
    int getSize();

    ItemRecord findByUid(String uid);

    boolean replaceTags(String itemUid, ItemRecord tag);
    boolean insertAll(ArrayList<ItemRecord> all);

    boolean deleteAll();

    ArrayList getAll();

    int count();

    boolean swap(int a, int b);

    boolean add(ItemRecord tag);

    boolean deleteByUid(String tagUid);

    boolean loadFromJson(String json, boolean append);

    ItemDetails insertTag(int tagId, String itemUid, String uid);
    ItemDetails getTag(int tagId, String uid);

    List getTagsFor(String itemUid);

    // Other names the callers use for the methods above.

    default boolean addRecord(ItemRecord tag) {
        return add(tag);
    }

    default boolean insertItem(ItemRecord tag) {
        return add(tag);
    }

    default boolean insert(ItemRecord tag) {
        return add(tag);
    }

    /**
     * Three update aliases, each forwarding both arguments to replaceTags.
     */
    default boolean updateRecord(String itemUid, ItemRecord tag) {
        return replaceTags(itemUid, tag);
    }

    default boolean updateItem(String itemUid, ItemRecord tag) {
        return replaceTags(itemUid, tag);
    }

    default boolean update(String itemUid, ItemRecord tag) {
        return replaceTags(itemUid, tag);
    }

    /**
     * Four lookup aliases, each calling getTag with the same arguments.
     */
    default ItemDetails getDetails(int tagId, String uid) {
        return getTag(tagId, uid);
    }

    default ItemDetails buildDetails(int tagId, String uid) {
        return getTag(tagId, uid);
    }

    default ItemDetails createDetails(int tagId, String uid) {
        return getTag(tagId, uid);
    }

    default ItemDetails buildTagData(int tagId, String uid) {
        return getTag(tagId, uid);
    }

    /**
     * This alias and buildCategoryDetails call insertTag, not getTag, so they go through the
     * insert path.
     */
    default ItemDetails buildMimeTagData(int tagId, String itemUid, String uid) {
        return insertTag(tagId, itemUid, uid);
    }

    default ItemDetails buildCategoryDetails(int tagId, String itemUid, String uid) {
        return insertTag(tagId, itemUid, uid);
    }

    /**
     * getRecords and resolveRecords forward to getAll and getTagsFor, returning the same raw
     * collections.
     */
    default ArrayList getRecords() {
        return getAll();
    }

    default List resolveRecords(String itemUid) {
        return getTagsFor(itemUid);
    }

    /**
     * Clears every record, like deleteAll.
     */
    default boolean clear() {
        return deleteAll();
    }
}
