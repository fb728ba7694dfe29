package unnamed;

/**
 * Names of the three spool tag formats and the NDEF MIME type each one is written under.
 */
public abstract class MaterialNames {

    public static final String OPEN_PRINT_TAG = "OpenPrintTag";
    public static final String OPEN_TAG_3D = "OpenTag3D";
    public static final String OPEN_SPOOL = "OpenSpool";

    /**
     * A format name in any case (or its MIME type) gives its canonical spelling; any other name is
     * returned unchanged, and null gives "".
     */
    public static String canonicalName(String format) {
        if (format == null) return "";
        String name = format.trim();
        if (OPEN_PRINT_TAG.equalsIgnoreCase(name) || typeOf(OPEN_PRINT_TAG).equalsIgnoreCase(name)) return OPEN_PRINT_TAG;
        if (OPEN_TAG_3D.equalsIgnoreCase(name) || typeOf(OPEN_TAG_3D).equalsIgnoreCase(name)) return OPEN_TAG_3D;
        if (OPEN_SPOOL.equalsIgnoreCase(name) || typeOf(OPEN_SPOOL).equalsIgnoreCase(name)) return OPEN_SPOOL;
        return format;
    }

    /**
     * The MIME type a format is written under, the one SpoolCodec.detectFormat reads back.
     */
    public static String typeOf(String format) {
        if (OPEN_SPOOL.equals(format)) return "application/json";
        if (OPEN_TAG_3D.equals(format)) return "application/opentag3d";
        return "application/vnd.openprinttag";
    }

    public static String getDisplayName(String format) {
        return canonicalName(format);
    }

    /**
     * Like canonicalName, but an unknown or missing name falls back to OpenPrintTag, the default
     * format of a new record.
     */
    public static String normalize(String format) {
        String name = canonicalName(format);
        if (OPEN_SPOOL.equals(name) || OPEN_TAG_3D.equals(name)) return name;
        return OPEN_PRINT_TAG;
    }
}
