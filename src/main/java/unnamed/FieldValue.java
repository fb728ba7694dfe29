package unnamed;

import java.io.Serializable;

/**
 * One field of a task: a key (field1, field2, ...) and its text value. TaskField, Field,
 * DataField and ProfileField are other names of it.
 */
public class FieldValue implements TaskField, Field, DataField, ProfileField, Serializable {
    public String key;
    public String value;

    public FieldValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getName() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
