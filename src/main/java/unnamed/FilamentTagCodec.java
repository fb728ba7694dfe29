/*
 * Converts between a binary map of filament spool fields with numeric keys and a FieldValues map
 * of named text fields. decodeRecord skips one leading item, reads the next as a map, and turns
 * each recognized key into a string field through the put helpers. encodeRecord goes the other
 * way: the add helpers serialize each present field into a KeyedValue in ascending key order, and
 * the map header and pairs are then written with CborEncoder. Material, tag and certification ids
 * are looked up in FilamentDatabase, and lengths and diameters are rescaled on the way in and out.
 */
package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class FilamentTagCodec {
	/**
	 * Pairs a record key with its value already serialized by its own CborEncoder, so encodeRecord
	 * knows the entry count for the map header before writing any entry.
	 */
	public static final class KeyedValue {
		public final long key;
		public final byte[] value;
		public KeyedValue(long k, byte[] v) { key = k; value = v; }
	}

	/**
	 * Largest unsigned 64-bit value, 2^64 − 1; encodeRecord drops a GTIN above it instead of
	 * letting longValue truncate it.
	 */
	public static final BigInteger MAX_UINT64 =
			BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);

	/**
	 * Returns null if either decode step throws or the second item is not a map; otherwise only
	 * keys it recognizes with values of the expected type are copied, so a missing field means
	 * absent or malformed on the tag.
	 */
	public static FieldValues decodeRecord(byte[] ndefMessage) {
		Object root;
		try {
			// The record map is the item that follows the first one
			root = ProtoReader.decode(ndefMessage, ProtoReader.decode(ndefMessage, 0).nextOffset).value;
		} catch (ProtoReader.ProtoParseException e) {
			return null;
		}
		if (!(root instanceof Map<?, ?>)) return null;
		Map<?, ?> map = (Map<?, ?>) root;

		FieldValues out = new FieldValues();
		for (Map.Entry<?, ?> e : map.entrySet()) {
			// Entries whose key is not a Long are ignored, as are numeric keys with no branch
			// below, including 8, which encodeRecord always writes.
			if (!(e.getKey() instanceof Long)) continue;
			long id = (Long) e.getKey();
			Object v = e.getValue();
			if (id == 4) {
				// The raw 64-bit pattern is printed as unsigned, which reads back GTINs that
				// encodeRecord stored as negative longs.
				if (v instanceof ProtoReader.VarintValue)
					out.putString("gtin", Long.toUnsignedString(((ProtoReader.VarintValue) v).rawValue));
			} else if (id == 5) {
				putNonEmptyString(out, "brandInstanceId", v);
			} else if (id == 6) {
				putNonEmptyString(out, "brandPackageId", v);
			} else if (id == 7) {
				putNonEmptyString(out, "brandMaterialId", v);
			} else if (id == 9) {
				Long mid = asVarint(v);
				// Material ids beyond int range, or unknown to FilamentDatabase, leave
				// materialType unset.
				if (mid != null && mid <= Integer.MAX_VALUE) {
					FilamentDatabase.Material mat = FilamentDatabase.findMaterialById(
							mid.intValue());
					if (mat != null) out.putString("materialType", mat.name);
				}
			} else if (id == 10) {
				putNonEmptyString(out, "materialName", v);
			} else if (id == 11) {
				putNonEmptyString(out, "brand", v);
			} else if (id == 14) {
				putDate(out, "mfgDate", v);
			} else if (id == 15) {
				putDate(out, "expirationDate", v);
			} else if (id == 16) {
				putScaledDouble(out, "weight", v, 1);
			} else if (id == 17) {
				putScaledDouble(out, "weightMeasured", v, 1);
			} else if (id == 18) {
				putScaledDouble(out, "spoolWeight", v, 1);
			} else if (id == 19) {
				putHexBytes(out, "colorHex", v);
			} else if (id == 20) {
				putHexBytes(out, "color2", v);
			} else if (id == 21) {
				putHexBytes(out, "color3", v);
			} else if (id == 22) {
				putHexBytes(out, "color4", v);
			} else if (id == 27) {
				putScaledDouble(out, "td", v, 1);
			} else if (id == 28) {
				if (v instanceof List)
					out.putList("tags", toTagNames((List<?>) v));
			} else if (id == 29) {
				putScaledDouble(out, "density", v, 1);
			} else if (id == 31) {
				putLongValue(out, "shoreA", v);
			} else if (id == 32) {
				putLongValue(out, "shoreD", v);
			} else if (id == 34) {
				putLongValue(out, "printTempMin", v);
			} else if (id == 35) {
				putLongValue(out, "printTempMax", v);
			} else if (id == 36) {
				putLongValue(out, "preheatTemp", v);
			} else if (id == 37) {
				putLongValue(out, "bedTempMin", v);
			} else if (id == 38) {
				putLongValue(out, "bedTempMax", v);
			} else if (id == 39) {
				putLongValue(out, "chamberTempMin", v);
			} else if (id == 40) {
				putLongValue(out, "chamberTempMax", v);
			} else if (id == 41) {
				putLongValue(out, "chamberTemp",v);
			} else if (id == 42) {
				putLongValue(out, "spoolWidth", v);
			} else if (id == 43) {
				putLongValue(out, "spoolOuterDiameter", v);
			} else if (id == 44) {
				putLongValue(out, "coreDiameter", v);
			} else if (id == 45) {
				putLongValue(out, "spoolHoleDiameter", v);
			} else if (id == 52) {
				putNonEmptyString(out, "abbreviation", v);
			} else if (id == 53) {
				// Lengths are stored in thousandths: a stored 330000 becomes 330 here, and
				// encodeRecord multiplies by 1000 to go back.
				putScaledDouble(out, "lengthNominal", v, 0.001);
			} else if (id == 54) {
				putScaledDouble(out, "lengthMeasured", v, 0.001);
			} else if (id == 55) {
				putNonEmptyString(out, "country", v);
			} else if (id == 56) {
				if (v instanceof List<?>)
					out.putList("certifications", toCertificationNames((List<?>) v));
			} else if (id == 57) {
				putLongValue(out, "dryingTemp", v);
			} else if (id == 58) {
				putLongValue(out, "dryingTime", v);
			} else if (id == 60) {
				putNonEmptyString(out, "colorRal", v);
			} else if (id == 61) {
				// Diameters are integer thousandths, so 1750 becomes 1.75.
				putThousandths(out, "diameter", v);
			} else if (id == 62) {
				putThousandths(out, "nozzleMin", v);
			}
		}
		return out;
	}

	/**
	 * Output follows the order of FilamentDatabase.CERTIFICATIONS, not the received order, and
	 * each id counts once because ids are collected in a set; received ids [3, 1, 3] yield the
	 * keys for 1 and 3 in catalog order.
	 */
	public static List<String> toCertificationNames(List<?> raw) {
		// Note: any unsupported value is removed from the received list
		HashSet<Integer> received = new HashSet<>();
		for (Object entry : raw) {
			if (!(entry instanceof ProtoReader.VarintValue))
				continue;
			Long id = ((ProtoReader.VarintValue) entry).toLong();
			// Ids beyond int range are dropped so intValue cannot wrap them onto an unrelated id.
			if (id != null && id <= Integer.MAX_VALUE)
				received.add(id.intValue());
		}
		ArrayList<String> out = new ArrayList<>();
		for (FilamentDatabase.Certification c : (List<FilamentDatabase.Certification>) FilamentDatabase.CERTIFICATIONS) {
			if (received.contains(c.id))
				out.add(c.key);
		}
		return out;
	}

	/**
	 * Same scheme as toCertificationNames, matched against FilamentDatabase.PROPERTIES.
	 */
	public static List<String> toTagNames(List<?> received) {
		// Note: any unsupported value is removed from the received list
		HashSet<Integer> ids = new HashSet<>();
		for (Object v : received) {
			if (!(v instanceof ProtoReader.VarintValue)) continue;
			Long id = ((ProtoReader.VarintValue) v).toLong();
			if (id != null && id <= Integer.MAX_VALUE)
				ids.add(id.intValue());
		}
		ArrayList<String> out = new ArrayList<>();
		for (FilamentDatabase.Property2 p : (List<FilamentDatabase.Property2>) FilamentDatabase.PROPERTIES) {
			if (ids.contains(p.id))
				out.add(p.key);
		}
		return out;
	}

	/**
	 * Accepts a varint wrapper, a plain Long or a Float; NaN, infinities and any other type give
	 * null, which makes the caller skip the field.
	 */
	public static Double toDouble(Object v) {
		if (v instanceof ProtoReader.VarintValue) {
			Long l = ((ProtoReader.VarintValue) v).toLong();
			return (l != null) ? (double) l : null;
		}
		if (v instanceof Long)
			return (double) (Long) v;
		if (v instanceof Float) {
			float f = (Float) v;
			return (Float.isNaN(f) || Float.isInfinite(f)) ? null : (double) f;
		}
		return null;
	}

	public static Long toLong(Object v) {
		if (v instanceof ProtoReader.VarintValue)
			return ((ProtoReader.VarintValue) v).toLong();
		if (v instanceof Long)
			return (Long) v;
		if (v instanceof Float) {
			float f = (Float) v;
			if (Float.isNaN(f) || Float.isInfinite(f))
				return null;
			return ConversionUtils.roundToLong(f);
		}
		return null;
	}

	/**
	 * Keys are appended in ascending numeric order, and the optional-field helpers skip null or
	 * empty inputs, so the count given to writeMapHeader matches exactly the pairs that follow.
	 */
	public static byte[] encodeRecord(FieldValues v) {
		ArrayList<KeyedValue> entries = new ArrayList<>();
		// Non-digit characters are stripped first, so a spaced or dashed GTIN still encodes; if
		// nothing remains the field is left out.
		String gtinText = digitsOnly(v.getString("gtin"));
		if (!gtinText.isEmpty()) {
			BigInteger gtinValue = new BigInteger(gtinText);
			// longValue keeps the low 64 bits, so a value above Long.MAX_VALUE is stored as a
			// negative long with the same bit pattern.
			if (gtinValue.compareTo(MAX_UINT64) <= 0)
				addVarint(entries, 4, gtinValue.longValue());
		}
		addString(entries, 5, v.getString("brandInstanceId"));
		addString(entries, 6, v.getString("brandPackageId"));
		addString(entries, 7, v.getString("brandMaterialId"));
		// Key 8 is written with 0 on every encode, whatever the input.
		addVarint(entries, 8, 0);
		FilamentDatabase.Material matClass = FilamentDatabase.findMaterialByName(v.getString("materialType"));
		if (matClass != null) addVarint(entries, 9, matClass.id);
		addString(entries, 10, v.getString("materialName"));
		addString(entries, 11, v.getString("brand"));
		addDate(entries, 14, v.getString("mfgDate"));
		addDate(entries, 15, v.getString("expirationDate"));
		addDouble(entries, 16, v.getDouble("weight"));
		addDouble(entries, 17, v.getDouble("weightMeasured"));
		addDouble(entries, 18, v.getDouble("spoolWeight"));
		addBytes(entries, 19, v.getBytes("colorHex"));
		addBytes(entries, 20, v.getBytes("color2"));
		addBytes(entries, 21, v.getBytes("color3"));
		addBytes(entries, 22, v.getBytes("color4"));
		addDouble(entries, 27, v.getDouble("td"));
		// Unlike certifications, key 28 is still written, as an empty array, when the expanded
		// tags are non-empty but findProperty knows none of them.
		List<String> tags = FilamentDatabase.expandProperties(v.getList("tags"));
		if (!tags.isEmpty()) {
			ArrayList<Long> ids = new ArrayList<>();
			for (String key : tags) {
				FilamentDatabase.Property2 prop = FilamentDatabase.findProperty(key);
				if (prop != null) ids.add(Long.valueOf(prop.id));
			}
			// Sorting makes the same tag set encode to the same bytes regardless of input order.
			Collections.sort(ids);
			addVarintList(entries, 28, ids);
		}
		addDouble(entries, 29, v.getDouble("density"));
		addLong(entries, 31, v.getLong("shoreA"));
		addLong(entries, 32, v.getLong("shoreD"));
		addLong(entries, 34, v.getLong("printTempMin"));
		addLong(entries, 35, v.getLong("printTempMax"));
		addLong(entries, 36, v.getLong("preheatTemp"));
		addLong(entries, 37, v.getLong("bedTempMin"));
		addLong(entries, 38, v.getLong("bedTempMax"));
		addLong(entries, 39, v.getLong("chamberTempMin"));
		addLong(entries, 40, v.getLong("chamberTempMax"));
		addLong(entries, 41, v.getLong("chamberTemp"));
		addLong(entries, 42, v.getLong("spoolWidth"));
		addLong(entries, 43, v.getLong("spoolOuterDiameter"));
		addLong(entries, 44, v.getLong("coreDiameter"));
		addLong(entries, 45, v.getLong("spoolHoleDiameter"));
		addString(entries, 52, v.getString("abbreviation"));
		Double lengthNominal = v.getDouble("lengthNominal");
		// 1.5 here is stored as 1500.0, the inverse of the 0.001 factor in decodeRecord.
		if (lengthNominal != null)
			addDouble(entries, 53, lengthNominal * 1000);
		Double lengthMeasured = v.getDouble("lengthMeasured");
		if (lengthMeasured != null)
			addDouble(entries, 54, lengthMeasured * 1000);
		String country = v.getString("country");
		// A fixed locale keeps the upper-casing independent of the device locale.
		if (!country.isEmpty())
			addString(entries, 55, country.toUpperCase(Locale.US));
		List<String> certifications = v.getList("certifications");
		if (!certifications.isEmpty()) {
			ArrayList<Long> ids = new ArrayList<>();
			for (String name : certifications) {
				FilamentDatabase.Certification cert = FilamentDatabase.findCertification(name);
				if (cert != null) ids.add(Long.valueOf(cert.id));
			}
			if (!ids.isEmpty()) {
				Collections.sort(ids);
				addVarintList(entries, 56, ids);
			}
		}
		addLong(entries, 57, v.getLong("dryingTemp"));
		addLong(entries, 58, v.getLong("dryingTime"));
		addString(entries, 60, v.getString("colorRal"));
		Double diameter = v.getDouble("diameter");
		// Converted to integer thousandths by divideClamped with step 0.001 and upper bound
		// 0xFFFFFFFF; putThousandths reverses it by dividing by 1000.
		if (diameter != null) addVarint(entries,
				61, ConversionUtils.divideClamped(diameter, 0.001, 0xFFFFFFFFL));
		Double nozzleMin = v.getDouble("nozzleMin");
		if (nozzleMin != null) addVarint(entries,
				62, ConversionUtils.divideClamped(nozzleMin, 0.001, 0xFFFFFFFFL));
		// Header byte and entry count, then each key followed by its encoded value
		CborEncoder map = new CborEncoder();
		map.writeRawByte(0xA0);
		map.writeMapHeader(entries.size());
		for (KeyedValue kv : entries) {
			map.writeUnsigned(kv.key);
			map.writeRaw(kv.value);
		}

		return map.toBytes();
	}

	/**
	 * Accepts year-month-day separated by dashes, with optional spaces around each part, and
	 * stores midnight UTC of that day as seconds since the epoch; any other input adds nothing.
	 */
	public static void addDate(ArrayList<KeyedValue> out, long id, String value) {
		if (value == null || value.isEmpty())
			return;
		String[] parts = value.split("-");
		if (parts.length != 3)
			return;
		try {
			int year = Integer.parseInt(parts[0].trim());
			int month = Integer.parseInt(parts[1].trim());
			int day = Integer.parseInt(parts[2].trim());
			// Only coarse ranges are checked; Calendar is lenient by default, so a day past the
			// month's end, such as 31 in a 30-day month, rolls into the next month.
			if (year < 1970 || year > 9999 || month < 1 || month > 12 || day < 1 || day > 31)
				return;
			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			// clear() resets the time fields set from the current time at construction, so the
			// result is exactly midnight.
			cal.clear();
			cal.set(year, month - 1, day);
			// Milliseconds are divided down to the seconds that putDate reads back.
			addVarint(out, id, cal.getTimeInMillis() / 1000);
		} catch (NumberFormatException ignored) {
		}
	}

	/**
	 * Uses writeInt rather than the writeUnsigned of addVarint; a null value adds nothing.
	 */
	public static void addLong(ArrayList<KeyedValue> out, long id, Long value) {
		if (value == null) return;
		CborEncoder e = new CborEncoder();
		e.writeInt(value);
		out.add(new KeyedValue(id, e.toBytes()));
	}

	public static void addDouble(ArrayList<KeyedValue> out, long id, Double value) {
		if (value == null) return;
		CborEncoder e = new CborEncoder();
		e.writeDouble(value);
		out.add(new KeyedValue(id, e.toBytes()));
	}

	public static byte[] encodeString(String value) {
		CborEncoder e = new CborEncoder();
		e.writeString(value);
		return e.toBytes();
	}

	public static void addString(ArrayList<KeyedValue> out, long id, String value) {
		if (value == null || value.isEmpty()) return;
		out.add(new KeyedValue(id, encodeString(value)));
	}

	/**
	 * Keeps only ASCII 0 to 9; letters and separators are dropped, and input without digits gives
	 * an empty string.
	 */
	public static String digitsOnly(String value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c >= '0' && c <= '9') sb.append(c);
		}
		return sb.toString();
	}

	public static void addBytes(ArrayList<KeyedValue> out, long id, byte[] value) {
		if (value == null) return;
		CborEncoder e = new CborEncoder();
		e.writeBytes(value);
		out.add(new KeyedValue(id, e.toBytes()));
	}

	/**
	 * Always adds an entry; callers decide whether the field belongs in the record.
	 */
	public static void addVarint(ArrayList<KeyedValue> out, long id, long value) {
		CborEncoder e = new CborEncoder();
		e.writeUnsigned(value);
		out.add(new KeyedValue(id, e.toBytes()));
	}

	/**
	 * Writes the count as an array header, then each id unsigned, as one pre-encoded value.
	 */
	public static void addVarintList(ArrayList<KeyedValue> out, long id, List<Long> values) {
		CborEncoder e = new CborEncoder();
		e.writeArrayHeader(values.size());
		for (long v : values) e.writeUnsigned(v);
		out.add(new KeyedValue(id, e.toBytes()));
	}

	/**
	 * Only byte-array values are taken, and the field is skipped if formatBytes returns null.
	 */
	public static void putHexBytes(FieldValues out, String key, Object v) {
		if (v instanceof byte[]) {
			byte[] b = (byte[]) v;
			String hex = ConversionUtils.formatBytes(b);
			if (hex != null)
				out.putString(key, hex);
		}
	}

	/**
	 * Reverse of addDate: accepts seconds from zero up to 253402300799, the last second of year
	 * 9999 UTC, and formats the UTC day as year-month-day; the time of day is discarded.
	 */
	public static void putDate(FieldValues out, String key, Object v) {
		if (!(v instanceof ProtoReader.VarintValue))
			return;
		long sec = ((ProtoReader.VarintValue) v).rawValue;
		if (sec < 0 || sec > 253402300799L)
			return;
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(sec * 1000);
		out.putString(key, String.format(Locale.US, "%04d-%02d-%02d",
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * Stores the whole number as decimal text, with floats rounded by toLong.
	 */
	public static void putLongValue(FieldValues out, String key, Object v) {
		Long value = toLong(v);
		if (value != null)
			out.putString(key, String.valueOf(value));
	}

	/**
	 * Only varint values are read; the integer count of thousandths is divided by 1000.0, so 400
	 * becomes 0.4.
	 */
	public static void putThousandths(FieldValues out, String key, Object v) {
		if (!(v instanceof ProtoReader.VarintValue))
			return;
		Long ln = ((ProtoReader.VarintValue) v).toLong();
		if (ln != null) out.putString(key, ConversionUtils.formatDouble(ln / 1000.0));
	}

	/**
	 * The multiplier rescales before formatting; decodeRecord passes 1 for plain values and 0.001
	 * for lengths.
	 */
	public static void putScaledDouble(FieldValues out, String key, Object v, double multiplier) {
		Double value = toDouble(v);
		if (value != null)
			out.putString(key, ConversionUtils.formatDouble(value * multiplier));
	}

	/**
	 * Empty strings and non-string values are ignored, matching addString, which never writes an
	 * empty string.
	 */
	public static void putNonEmptyString(FieldValues out, String key, Object v) {
		if (v instanceof String) {
			String s = (String) v;
			if (!s.isEmpty()) out.putString(key, s);
		}
	}

	/**
	 * Returns null for anything but a varint wrapper, including plain Long or Float values that
	 * toLong would accept.
	 */
	public static Long asVarint(Object v) {
		if (v instanceof ProtoReader.VarintValue)
			return ((ProtoReader.VarintValue) v).toLong();
		return null;
	}
}
