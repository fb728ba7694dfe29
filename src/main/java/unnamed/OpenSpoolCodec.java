/*
 * Converts between OpenSpool JSON payloads and FieldValues. decode and isOpenSpool both parse the
 * bytes as UTF-8 and accept only a JSON object whose "protocol" field is "openspool". decode then
 * copies type, color_hex, brand, min_temp and max_temp into named fields, skipping empty values
 * and temperatures of "0". encode writes the same fields back as quoted strings and uses "0" for a
 * missing temperature, which is the value decode treats as unset.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

public abstract class OpenSpoolCodec {
	/**
	 * Decode an OpenSpool JSON payload into [FieldValues].
	 * Returns null if the payload is not valid OpenSpool JSON.
	 */
	public static FieldValues decode(byte[] payload) {
		Map parsed;
		try {
			Object value = Json.parseUtf8(payload);
			// A non-object document, such as a JSON array, or a missing or different protocol
			// value gives null, the same result as a parse error.
			if (!(value instanceof Map) || !"openspool".equals(((Map)value).get("protocol"))) {
				return (FieldValues)null;
			}

			parsed = (Map)value;
		} catch (Json.JsonException e) {
			return (FieldValues)null;
		}

		FieldValues result = new FieldValues();
		String mt = getStringValue(parsed, "type");
		if (mt != null && !mt.isEmpty()) {
			result.set("materialType", mt);
		}

		String ch = getStringValue(parsed, "color_hex");
		if (ch != null && !ch.isEmpty()) {
			// For example, " #ff00aa " is stored as "FF00AA".
			result.set("colorHex", normalizeColorHex(ch));
		}

		String bn = getStringValue(parsed, "brand");
		if (bn != null && !bn.isEmpty()) {
			result.set("brand", bn);
		}

		String minTempStr = getStringValue(parsed, "min_temp");
		// encode writes "0" for an absent temperature, so decode treats "0" as unset here.
		if (minTempStr != null && !minTempStr.isEmpty() && !"0".equals(minTempStr)) {
			result.set("printTempMin", minTempStr);
		}

		String maxTempStr = getStringValue(parsed, "max_temp");
		if (maxTempStr != null && !maxTempStr.isEmpty() && !"0".equals(maxTempStr)) {
			result.set("printTempMax", maxTempStr);
		}

		return result;
	}

	/**
	 * Encode [fields] as an OpenSpool JSON byte payload.
	 */
	public static byte[] encode(FieldValues fields) {
		String materialType = fields.getString("materialType");
		// The color is normalized the same way as in decode, so the written color_hex has no
		// leading '#' and is upper case.
		String colorHex = normalizeColorHex(fields.getString("colorHex"));
		String brand = fields.getString("brand");
		Long printTempMin = fields.getLong("printTempMin");
		Long printTempMax = fields.getLong("printTempMax");
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"protocol\":\"openspool\"");
		sb.append(",\"version\":\"1.0\"");
		sb.append(",\"type\":\"").append(Json.escape(materialType)).append('"');
		sb.append(",\"color_hex\":\"").append(Json.escape(colorHex)).append('"');
		sb.append(",\"brand\":\"").append(Json.escape(brand)).append('"');
		sb.append(",\"min_temp\":\"");
		// A missing temperature becomes "0", which decode skips, so an absent value is still
		// absent after a round trip.
		sb.append(printTempMin != null ? String.valueOf(printTempMin) : "0");
		sb.append('"');
		sb.append(",\"max_temp\":\"");
		sb.append(printTempMax != null ? String.valueOf(printTempMax) : "0");
		sb.append('"');
		sb.append("}");
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Returns true if [payload] is a valid OpenSpool JSON document.
	 */
	public static boolean isOpenSpool(byte[] payload) {
		try {
			Object parsed = Json.parseUtf8(payload);
			return parsed instanceof Map && "openspool".equals(((Map)parsed).get("protocol"));
		} catch (Json.JsonException e) {
			return false;
		}
	}

	public static String normalizeColorHex(String raw) {
		// Locale.US keeps upper-casing independent of the device's default locale. Only one
		// leading '#' is removed, so "##ab" becomes "#AB".
		String upper = raw.trim().toUpperCase(Locale.US);
		return upper.startsWith("#") ? upper.substring(1) : upper;
	}

	public static String getStringValue(Map map, String key) {
		Object value = map.get(key);
		// Double values are turned into strings by ConversionUtils.formatDouble, so a temperature
		// given as a JSON number is accepted as well as a quoted one. Any other type, or a missing
		// key, gives null.
		if (value instanceof String) {
			return (String)value;
		} else if (value instanceof Double) {
			return ConversionUtils.formatDouble((Double)value);
		} else {
			return (String)null;
		}
	}
}
