/*
 * Turns GEO property text into GeoValue objects using rules that depend on the vCard version. For
 * versions 2.1 and 3.0 the text must hold two numeric tokens, and for 4.0 it goes through
 * PresetEntry.parse. Parse failures become a FormattedException with a numeric code, and empty
 * input gives an empty GeoValue.
 */
package unnamed;

import java.util.List;

public class GeoValueConverter extends Codec<GeoValue> {
    public GeoValueConverter() {
        super(GeoValue.class, "GEO");
    }

    @Override
    public PrefDefaults getDefaultJavaType(VCardVersion v) {
        switch (v) {
            case V4_0:
                return PrefDefaults.URI;
            default:
                return null;
        }
    }

    @Override
    public GeoValue fromString(String string, PrefDefaults javaType, VCardVersion version, VCardProperties parameters, List warnings) {
        // Escapes are removed before parsing, and the value type and parameters play no part.
        return parse(Codec.unescape(string), version, warnings);
    }

    public final GeoValue parse(String str, VCardVersion vCardVersion, List warnings) {
        // Null or empty text gives a GeoValue whose entry is null rather than an error.
        if (str == null || str.length() == 0) {
            return new GeoValue((PresetEntry) null);
        }
        switch (vCardVersion) {
            case V2_1:
            case V3_0:
                // Tokens after the second are ignored, and fewer than two tokens raise code 11.
                Codec.Tokenizer split = Codec.tokenize(str);
                String dbl1 = split.nextToken();
                String dbl2 = split.nextToken();
                if (dbl1 == null || dbl2 == null) {
                    throw new FormattedException(11);
                }
                Double valueOf;
                try {
                    // Each token has its own error code, 8 for the first and 10 for the second,
                    // with the bad text attached; "abc" as the first token raises code 8.
                    valueOf = Double.valueOf(dbl1);
                } catch (NumberFormatException e) {
                    throw new FormattedException(8, dbl1);
                }
                Double valueOf2;
                try {
                    valueOf2 = Double.valueOf(dbl2);
                } catch (NumberFormatException e) {
                    throw new FormattedException(10, dbl2);
                }
                return new GeoValue(valueOf, valueOf2);
            case V4_0:
                try {
                    return new GeoValue(PresetEntry.parse(str));
                } catch (IllegalArgumentException e) {
                    // Any IllegalArgumentException from PresetEntry.parse becomes code 12, and the
                    // cause is not kept.
                    throw new FormattedException(12);
                }
            default:
                // Any version other than these three returns null.
                return null;
        }
    }
}
