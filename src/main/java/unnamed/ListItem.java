/*
 * Holds one list row as plain public fields, serializable so a row can be passed along whole. Most
 * accessors are groups of aliases over one field: the four id pairs all use id, label uses title,
 * description, summary and info use subtitle, key uses hash, and icon and left icon use iconRes.
 * Setting any alias therefore replaces what every other alias of that field returns.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of a list: an id (read as id, type id, task id or item id), texts, icons and a few
 * references back to what the row stands for.
 */
public class ListItem implements Serializable {
    /**
     * Every field must stay serializable; a field of a non-serializable type would make writing a
     * row fail. Ints left unset stay 0, strings stay null.
     */
    public int id;
    public String title;
    public String subtitle;
    public String name;
    public String value;
    public String reference;
    /**
     * Also the row key; ItemMapper and ListItemFactory store their row's key string here.
     */
    public String hash;
    public String text;
    public int iconRes;
    /**
     * Shared by the action and right icon accessors; ListItemFactory puts its fixed action icon id
     * here.
     */
    public int actionIconRes;
    public int badgeRes;
    public int secondaryIconRes;
    public int iconColor;
    public int titleRes;
    public int style;
    public int offset;
    public int status;
    public int type;
    /**
     * Starts empty for every row, so getTags never gives null unless the public field is
     * reassigned.
     */
    public ArrayList<String> tags = new ArrayList<>();

    public ListItem() {
    }

    /**
     * Leaves every text null and every other int 0.
     */
    public ListItem(int id) {
        this.id = id;
    }

    public ListItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    // Id
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTypeId() {
        return id;
    }

    /**
     * Writes the one id field: setTaskId(5) then setTypeId(2) leaves getTaskId() returning 2.
     */
    public void setTypeId(int id) {
        this.id = id;
    }

    public int getTaskId() {
        return id;
    }

    public void setTaskId(int id) {
        this.id = id;
    }

    public int getItemId() {
        return id;
    }

    public void setItemId(int id) {
        this.id = id;
    }

    // Texts
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return title;
    }

    public void setLabel(String label) {
        // No label field exists: setLabel("A") then getTitle() gives "A".
        this.title = label;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return subtitle;
    }

    /**
     * Description, summary and info all overwrite subtitle; ItemMapper fills it through
     * setSubtitle, ListItemFactory through setDescription.
     */
    public void setDescription(String description) {
        this.subtitle = description;
    }

    public String getSummary() {
        return subtitle;
    }

    public void setSummary(String summary) {
        this.subtitle = summary;
    }

    public String getInfo() {
        return subtitle;
    }

    public void setInfo(String info) {
        this.subtitle = info;
    }

    public String getName() {
        return name;
    }

    /**
     * name is a field of its own, not an alias of title.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // text is separate from both title and subtitle.
        this.text = text;
    }

    // References
    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getItemReference() {
        return reference;
    }

    public void setItemReference(String reference) {
        // Same field as setReference; ListItemFactory sets it and the key to the same string.
        this.reference = reference;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getKey() {
        return hash;
    }

    public void setKey(String key) {
        // setKey and setHash overwrite each other, so a row has only one key.
        this.hash = key;
    }

    // Icons
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIcon() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        // setIcon and setLeftIcon write the same field as setIconRes.
        this.iconRes = iconRes;
    }

    public int getLeftIcon() {
        return iconRes;
    }

    public void setLeftIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getActionIcon() {
        return actionIconRes;
    }

    public void setActionIcon(int iconRes) {
        this.actionIconRes = iconRes;
    }

    public int getRightIcon() {
        return actionIconRes;
    }

    /**
     * Overwrites the action icon, since right and action icon are one field.
     */
    public void setRightIcon(int iconRes) {
        this.actionIconRes = iconRes;
    }

    public int getBadgeRes() {
        return badgeRes;
    }

    public void setBadgeRes(int badgeRes) {
        this.badgeRes = badgeRes;
    }

    public int getBadge() {
        return badgeRes;
    }

    public void setBadge(int badgeRes) {
        // Same field as setBadgeRes.
        this.badgeRes = badgeRes;
    }

    public int getSecondaryIconRes() {
        return secondaryIconRes;
    }

    public void setSecondaryIconRes(int iconRes) {
        this.secondaryIconRes = iconRes;
    }

    public int getSecondaryIcon() {
        return secondaryIconRes;
    }

    public void setSecondaryIcon(int iconRes) {
        // Same field as setSecondaryIconRes.
        this.secondaryIconRes = iconRes;
    }

    public int getIconColor() {
        return iconColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    // Display and state
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<String> getTags() {
        // Returns the live list, so a caller's changes alter this row's tags.
        return tags;
    }

    public void addTag(String tag) {
        // Appends even when the tag is already present, so duplicates can build up.
        tags.add(tag);
    }
}
