/*
 * Reads and describes the vCard TZ property. getJdbcType gives the expected data type for each
 * spec version, and fromSqlValue unescapes the text and passes it to parseTimeZone, which builds a
 * TimezoneProperty from a UTC offset or, where the version allows, from plain text.
 */
package unnamed;

import java.util.List;

public class TimeZoneType extends Codec {
    public TimeZoneType() {
        super(TimezoneProperty.class, "TZ");
    }

    @Override
    public PrefDefaults getJdbcType(SpecVersion version) {
        // Versions 2.1 and 3.0 map to UTC_OFFSET and 4.0 to TEXT; any other version gets null.
        switch (version) {
            case V2_1:
            case V3_0:
                return PrefDefaults.UTC_OFFSET;
            case V4_0:
                return PrefDefaults.TEXT;
            default:
                return null;
        }
    }

    @Override
    public TimezoneProperty fromSqlValue(String value, PrefDefaults dataType, SpecVersion version, VCardProperties parameters, List warnings) {
        return this.parseTimeZone(Codec.unescape(value), dataType, version, warnings);
    }

    public final TimezoneProperty parseTimeZone(String value, PrefDefaults dataType, SpecVersion version, List warnings) {
        if (value != null) {
            // An empty string is treated like null, so both yield a property with no value.
            if (value.length() == 0) {
                value = null;
            }

            if (value == null) {
                return new TimezoneProperty((String) null);
            } else {
                switch (version) {
                    case V2_1:
                        // Version 2.1 accepts only an offset; any value ZoneOffsetValue.parse
                        // rejects raises FormattedException with code 19 instead of being kept as
                        // text.
                        try {
                            return new TimezoneProperty(ZoneOffsetValue.parse(value));
                        } catch (IllegalArgumentException e) {
                            throw new FormattedException(19, new Object[0]);
                        }
                    case V3_0:
                    case V4_0:
                        ZoneOffsetValue offset;
                        try {
                            offset = ZoneOffsetValue.parse(value);
                            return new TimezoneProperty(offset);
                        } catch (IllegalArgumentException e) {
                            if (dataType == PrefDefaults.UTC_OFFSET) {
                                warnings.add(ParseWarnings.INSTANCE.message(20));
                            }

                            return new TimezoneProperty(value);
                        }
                    default:
                        return new TimezoneProperty((String) null);
                }
            }
        } else {
            return new TimezoneProperty((String) null);
        }
    }
}
