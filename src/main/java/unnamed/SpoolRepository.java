package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutations report success as a boolean. Collections use raw types, so callers cast the elements.
 */
public interface SpoolRepository {

    LiveData observeAll();
    int getVersion();

    ItemRecord findByUid(String uid);

    boolean replaceTags(String itemUid, ItemRecord tag);
    boolean insertAll(ArrayList all);

    boolean isEmpty();

    ArrayList getAll();

    int count();

    boolean swap(int a, int b);

    boolean update(ItemRecord tag);

    boolean deleteByUid(String tagUid);

    boolean setFlag(String tagUid, boolean bool);

    ItemDetails insertTag(int tagId, String itemUid, String uid);
    ItemDetails getTag(int tagId, String uid);

    List getTagsFor(String itemUid);
}
