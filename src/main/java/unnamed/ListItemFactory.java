/*
 * Converts objects into ListItem rows by runtime type: a FilamentModel goes through fromTask, an
 * ItemRecord through fromRecord, and anything else is cast to ListItem as is. fromList and its two
 * aliases apply this to each element in order, and a null list gives an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the lists: a task (FilamentModel) or a record (ItemRecord) becomes a
 * ListItem whose item reference and key are the task's uid or the record's key. A ListItem stays
 * as it is.
 */
public abstract class ListItemFactory {

    /**
     * One row per task: the task type's icon and title, the task's description under it.
     */
    public static ArrayList<ListItem> fromList(List tasks) {
        ArrayList<ListItem> items = new ArrayList<>();
        if (tasks != null) {
            for (Object task : tasks) {
                items.add(fromObject(task));
            }
        }
        return items;
    }

    public static ArrayList<ListItem> toArrayList(List list) {
        return fromList(list);
    }

    public static ArrayList<ListItem> create(List list) {
        return fromList(list);
    }

    public static ListItem fromObject(Object object) {
        if (object instanceof FilamentModel) {
            return fromTask((FilamentModel) object);
        } else if (object instanceof ItemRecord) {
            return fromRecord((ItemRecord) object);
        }
        // Null passes through as a null row, since instanceof fails on null; any other type throws
        // ClassCastException.
        return (ListItem) object;
    }

    public static ListItem fromTask(FilamentModel task) {
        // The task's int type fills the row id and type; icon and title come from TaskRegistry for
        // the TaskType looked up from that int, while the subtitle is the task's own description.
        TaskType type = TaskType.fromValue(task.getType());
        ListItem item = new ListItem(task.getType());
        item.setType(task.getType());
        item.setIconRes(TaskRegistry.getIconRes(type));
        item.setTitle(TaskRegistry.getTitle(type));
        item.setDescription(task.getItemDescription());
        item.setItemReference(task.getHash());
        item.setKey(task.getHash());
        // The action icon is the row's drag handle
        item.setActionIcon(ResourceIds9.itemActionIcon);
        return item;
    }

    public static ListItem fromRecord(ItemRecord record) {
        ListItem item = new ListItem(record.getType());
        item.setType(record.getType());
        // getDetails is null when a record never had details set, and that null goes to typeLabel
        // as is.
        item.setIconRes(TagRecordParser.typeLabel(record.getDetails()));
        item.setTitle(record.getTitle());
        item.setItemReference(record.getKey());
        item.setKey(record.getKey());
        // The action icon is the row's drag handle
        item.setActionIcon(ResourceIds9.itemActionIcon);
        return item;
    }
}
