package unnamed;

/**
 * A task field under another name: its one class is FieldValue.
 */
public interface DataField {
    String getKey();

    String getName();

    String getValue();

}
