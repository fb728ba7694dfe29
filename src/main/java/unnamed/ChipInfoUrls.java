package unnamed;

/**
 * The chip information page of a type code, for the chip info button. No page is known here, so
 * every type gives null and the dialogs open without the button.
 */
public abstract class ChipInfoUrls {

    public static String urlFor(int typeCode) {
        return null;
    }

    public static String getUrl(int typeCode) {
        return urlFor(typeCode);
    }
}
