/*
 * Chooses the codec for a filament tag format and converts between raw tag bytes and FieldValues.
 * Format names are normalized with MaterialNames.canonicalName, and any name other than OpenSpool
 * or OpenTag3D falls through to FilamentTagCodec. detectFormat maps a MIME type to a format name,
 * parse and encode dispatch on that name, and collectFields and describe turn decoded values into
 * display text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class SpoolCodec {
	public static final class TagField {
		public final String name, value;
		public TagField(String name, String value) {
			this.name = name; this.value = value;
		}
	}

	public static final class EncodedTag {
		public final String format;
		public final byte[] data;
		public EncodedTag(String format, byte[] data) {
			this.format = format; this.data = data;
		}
	}

	public static FieldValues parse(String format, byte[] data) {
		// A null payload yields null before any codec is chosen.
		if (data == null) return null;
		switch (MaterialNames.canonicalName(format)) {
			case "OpenSpool":
				return OpenSpoolCodec.decode(data);
			case "OpenTag3D":
				return FilamentCodec.decodeFilament(data);
			default:
				return FilamentTagCodec.decodeRecord(data);
		}
	}

	public static String detectFormat(String mimeType, byte[] payload) {
		if ("application/vnd.openprinttag".equals(mimeType)) return "OpenPrintTag";
		if ("application/opentag3d".equals(mimeType)) return "OpenTag3D";
		// A JSON type alone is not enough: the payload itself must be recognized as OpenSpool,
		// otherwise the result is null as for any unknown type.
		if ("application/json".equals(mimeType) && payload != null && OpenSpoolCodec.isOpenSpool(payload)) return "OpenSpool";
		return null;
	}

	public static List<TagField> collectFields(String format, FieldValues values) {
		ArrayList<TagField> fields = new ArrayList<>();
		// Walks the registry's field order and skips empty strings and empty lists; tags and
		// certifications are lists rendered to text through FilamentDatabase.
		for (String field : (List<String>) FieldRegistry.FIELD_NAMES) {
			if ("tags".equals(field)) {
				List tags = values.getList(field);
				if (!tags.isEmpty()) fields.add(new TagField(field, FilamentDatabase.propertyNames(tags)));
				continue;
			}
			if ("certifications".equals(field)) {
				List certifications = values.getList(field);
				if (!certifications.isEmpty()) fields.add(new TagField(field, FilamentDatabase.certificationNames(certifications)));
				continue;
			}
			String value = values.getString(field);
			if (!value.isEmpty()) fields.add(new TagField(field, value));
		}
		return fields;
	}

	public static EncodedTag encode(String format, FieldValues values) {
		String name = MaterialNames.canonicalName(format);
		byte[] data;
		switch (name) {
			case "OpenSpool": data = OpenSpoolCodec.encode(values); break;
			case "OpenTag3D": data = FilamentCodec.encodeFilament(values); break;
			default: data = FilamentTagCodec.encodeRecord(values); break;
		}
		// The returned type comes from the canonical name through MaterialNames.typeOf, not from
		// the raw format argument.
		return new EncodedTag(MaterialNames.typeOf(name), data);
	}

	public static EncodedTag encodeText(String format, String text) {
		return encode(format, FieldValues.fromText(text));
	}

	public static String describe(String format, FieldValues values) {
		format = MaterialNames.canonicalName(format);
		StringBuilder text = new StringBuilder();
		text.append(format).append(" : ").append(values.getString("materialType"));
		String brand = values.getString("brand");
		if (!brand.isEmpty()) text.append('\n').append(brand);
		String min = values.getString("printTempMin");
		String max = values.getString("printTempMax");
		String target = values.getString("printTempTarget");
		// A range needs both bounds, e.g. min 190 and max 220 give the line "190-220 °C"; only
		// OpenTag3D falls back to a single target temperature.
		if (!min.isEmpty() && !max.isEmpty())
			text.append('\n').append(min).append('-').append(max).append(" \u00b0C");
		else if ("OpenTag3D".equals(format) && !target.isEmpty())
			text.append('\n').append(target).append(" \u00b0C");
		return text.toString();
	}
}
