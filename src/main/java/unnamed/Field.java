package unnamed;

/**
 * A task field under another name: its one class is FieldValue.
 */
public interface Field {
    String getKey();

    String getName();

    String getValue();

}
