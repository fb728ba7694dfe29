/*
 * Type adapter for the "EMAIL" kind, typed to ReaderException; create wraps the given content in a
 * new ReaderException.
 */
package unnamed;

public class EmailDataType extends BaseTypeAdapter {
    public EmailDataType() {
        super(ReaderException.class, "EMAIL");
    }

    @Override
    public ReaderException create(String content) {
        return new ReaderException(content);
    }
}
