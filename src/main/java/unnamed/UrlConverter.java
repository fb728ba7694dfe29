/*
 * Converter for the URL property that wraps each raw string in a ContactUrl.
 */
package unnamed;

public class UrlConverter extends PropertyConverter {
    public UrlConverter() {
        super(ContactUrl.class, "URL");
    }

    @Override
    public ContactUrl createValue(String str) {
        return new ContactUrl(str);
    }
}
