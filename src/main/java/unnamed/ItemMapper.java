/*
 * Turns two kinds of source rows into ListItem rows for one adapter, one row per input and in
 * input order. Both methods fill the same four row fields (title, subtitle, icon resource, string
 * key); they differ only in which source getters feed the subtitle and the key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the read tab (NfcTagInfo) and of the info tab (TagItem) as ItemAdapter rows: title,
 * text under it, icon, and the row's id as key (the key the click hands back).
 */
public abstract class ItemMapper {

    /**
     * A null list throws when the for-each starts; an empty list gives an empty result.
     */
    public static ArrayList<ListItem> toAdapterItems(List<TagItem> items) {
        ArrayList<ListItem> rows = new ArrayList<>();
        for (TagItem item : items) {
            ListItem row = new ListItem();
            row.setTitle(item.getTitle());
            row.setSubtitle(item.getDescription());
            row.setIconRes(item.getIcon());
            row.setKey(item.getId());
            rows.add(row);
        }
        return rows;
    }

    public static ArrayList<ListItem> fromTagInfos(List<NfcTagInfo> infos) {
        ArrayList<ListItem> rows = new ArrayList<>();
        for (NfcTagInfo info : infos) {
            ListItem row = new ListItem();
            row.setTitle(info.getTitle());
            row.setSubtitle(info.getSerialNumber());
            row.setIconRes(info.getIcon());
            row.setKey(info.getUid());
            rows.add(row);
        }
        return rows;
    }
}
