/*
 * Registers TitleProperty with the base adapter under the name TITLE and builds each new
 * TitleProperty from the string passed to newInstance.
 */
package unnamed;

public class TitlePropertyFactory extends BaseTypeAdapter {

    public TitlePropertyFactory() {
        super(TitleProperty.class,"TITLE");
    }

    @Override
    public TitleProperty newInstance(String version) {
            return new TitleProperty(version);
    }
}
