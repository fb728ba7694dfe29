/*
 * Read-only view of one field: its key, display name and value.
 */
package unnamed;

/**
 * A task field under another name: its one class is FieldValue.
 */
public interface ProfileField {
    String getKey();

    String getName();

    String getValue();

}
