package unnamed;

import org.json.JSONObject;

/**
 * A saved advanced command set: its hash (the id), title and value (hex commands separated by
 * commas). Stored as JSON {"hash", "title", "value"}.
 */
public class CommandEntry {

    public String hash = "";
    public String title = "";
    public String value = "";

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Null when the entry cannot be written as JSON. */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("hash", hash);
            json.put("title", title);
            json.put("value", value);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /** Fills this entry from the JSON and returns it; null for a null object. */
    public CommandEntry parseJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        hash = json.optString("hash", "");
        title = json.optString("title", "");
        value = json.optString("value", "");
        return this;
    }
}
