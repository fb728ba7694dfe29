/*
 * Registers ExpertiseProperty with its base adapter under the name EXPERTISE and builds each
 * property from a string.
 */
package unnamed;

public class ExpertiseRegistry
        extends BaseTypeAdapter {

    public ExpertiseRegistry() {
        super(ExpertiseProperty.class, "EXPERTISE");
    }

    @Override
    public ExpertiseProperty create(String a) {
        return new ExpertiseProperty(a);
    }
}
