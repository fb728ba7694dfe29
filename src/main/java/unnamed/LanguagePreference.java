/*
 * Passes LangValue.class, "LANG" and PrefDefaults.LANGUAGE to BaseTypeAdapter and wraps each raw
 * string in a new LangValue.
 */
package unnamed;

public class LanguagePreference extends BaseTypeAdapter {

    @Override
    public LangValue newValue(String value) {
        return new LangValue(value);
    }

    /**
     * Create a new preference.
     */
    public LanguagePreference() {
        super(LangValue.class, "LANG", PrefDefaults.LANGUAGE);
    }
}
