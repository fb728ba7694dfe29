/*
 * UriPreference named FBURL whose stored strings each parse into a new FbUrlValue.
 */
package unnamed;

public class FbUrlPreference extends UriPreference {
    public FbUrlPreference() {
        super(FbUrlValue.class, "FBURL");
    }

    @Override
    public FbUrlValue parseValue(String value) {
        return new FbUrlValue(value);
    }
}
