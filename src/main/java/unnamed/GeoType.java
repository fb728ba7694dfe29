/*
 * Parses GEO text by version. For 2.1 and 3.0 the text holds latitude and longitude as two tokens,
 * and 4.0 text goes to GeoParser; empty text gives an empty GeoValue.
 */
package unnamed;

import java.util.List;

/**
 * Type of the GEO property.
 */
public class GeoType extends ValueType {

    public GeoType() {
        super(GeoValue.class, "GEO");
    }

    @Override
    public ValueFormat resolveVersion(final Version version) {
        // Only version 4.0 has a value format; every other version resolves to null.
        switch (version) {
            case V4_0:
                return ValueFormat.URI;
        }
        return null;
    }

    @Override
    public GeoValue parse(String value, ValueFormat format, Version version, ParseContext context, final List warnings) {
        value = normalize(value);
        return parseFor(value, version, warnings);
    }

    public final GeoValue parseFor(final String value, final Version version, final List warnings) {
        // Null or empty text is not an error: it gives a GeoValue built from null.
        if (value == null || value.length() == 0) {
            return new GeoValue(null);
        } else switch (version) {
            case V2_1:
            case V3_0: {
                // Latitude and longitude as two separate values
                final ValueType.Tokenizer items = tokenize(value);
                final String latitudeStr = items.next(),
                        longitudeStr = items.next();
                // Fewer than two tokens fails; only two are read, so any later tokens are ignored.
                if (latitudeStr == null || longitudeStr == null) {
                    throw new ValueException2(11);
                } else {
                    final Double latitude, longitude;
                    try {
                        latitude = Double.valueOf(latitudeStr);
                    } catch (final NumberFormatException e) {
                        // Each coordinate fails with its own code and the bad text, and a
                        // non-numeric latitude fails before longitude is parsed.
                        throw new ValueException2(8, latitudeStr);
                    }
                    try {
                        longitude = Double.valueOf(longitudeStr);
                    } catch (final NumberFormatException e) {
                        throw new ValueException2(10, longitudeStr);
                    }
                    return new GeoValue(latitude, longitude);
                }
            }
            case V4_0:
                try {
                    return new GeoValue(GeoParser.parse(value));
                } catch (final IllegalArgumentException e) {
                    // GeoParser's IllegalArgumentException becomes a ValueException2 that carries
                    // only a code.
                    throw new ValueException2(12);
                }
        }
        // Reached only for versions not listed above, which get null instead of an exception.
        return null;
    }

}
