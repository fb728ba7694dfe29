/*
 * Checks an entry's fields against the format named by the material type's display name. validate
 * first lists the required keys that are blank for that format. It then runs each filled optional
 * field through a type check, plus a UTF-8 byte limit for OpenPrintTag, and adds failing keys to
 * the same list. The result is valid only when that list is empty and, for OpenPrintTag, there are
 * no more than 16 tags.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class SpoolValidator {
	public static boolean isValidDate(String str) {
		if (!str.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
			return false;
		}
		int parseInt = Integer.parseInt(str.substring(0, 4));
		int parseInt2 = Integer.parseInt(str.substring(5, 7));
		int parseInt3 = Integer.parseInt(str.substring(8, 10));
		// Each part is range-checked on its own, so 2023-02-31 passes. By contrast, 1969-05-10
		// fails on the year and 2024-13-01 fails on the month.
		if (parseInt >= 1970 && parseInt <= 9999 && parseInt2 >= 1 && parseInt2 <= 12 && parseInt3 >= 1 && parseInt3 <= 31) {
			return true;
		}
		return false;
	}

	public static final class ValidationResult {
		public final List missingFields;
		public final boolean tagsExceeded;

		public ValidationResult(List missing, boolean exceeded) {
			missingFields = missing;
			tagsExceeded = exceeded;
		}

		public boolean isValid() {
			return missingFields.isEmpty() && !tagsExceeded;
		}
	}

	public static ValidationResult validate(String materialType, FieldValues entryData) {
		String displayType = MaterialNames.getDisplayName(materialType);
		List missing = new ArrayList();

		switch (displayType) {
			case "OpenSpool":
				addMissingKeys(entryData, missing, Arrays.asList("brand", "colorHex", "printTempMin", "printTempMax"));
				break;
			case "OpenTag3D":
				addMissingKeys(entryData, missing, Arrays.asList("brand", "colorHex", "printTempTarget", "bedTempTarget", "diameter", "density", "weight"));
				break;
			default:
				// Formats without a required-key list need materialType or materialName to be
				// filled. When both are blank, only materialName is reported.
				if (entryData.getString("materialType").isEmpty() && entryData.getString("materialName").isEmpty()) {
					missing.add("materialName");
				}
				break;
		}

		boolean isOpenPrintTag = "OpenPrintTag".equals(displayType);
		for (Object spec : FieldRegistry.FIELD_SPECS) {
			FieldRegistry.FieldSpec field = (FieldRegistry.FieldSpec) spec;
			// Skips fields that are not optional for this format, and skips keys already reported
			// so that a blank required key is not listed twice.
			if (!field.isOptionalFor(displayType) || missing.contains(field.key)) {
				continue;
			}

			String value = entryData.getString(field.key);
			// Blank optional values are accepted; only filled ones are checked.
			if (value.isEmpty()) {
				continue;
			}

			boolean validField = true;
			switch (field.type) {
				case INT:
				case DEC:
					validField = entryData.getNumber(field.key) != null;
					break;
				case DATE:
					validField = isValidDate(value);
					break;
				case TIME:
					// Accepts 00:00 to 23:59 with optional seconds. For example, 9:05 fails
					// because it lacks the leading zero.
					validField = value.matches("([01][0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9])?");
					break;
				case COUNTRY:
					validField = value.matches("[A-Za-z]{2}");
					break;
				case GTIN:
					validField = value.matches("[0-9]{1,15}");
					break;
				case COLOR:
					validField = FieldValues.parseColor(value) != null;
					break;
			}

			// The limit counts UTF-8 bytes, not characters. With maxLength 4, "café" is 5 bytes
			// and fails.
			if (validField && isOpenPrintTag && field.maxLength > 0) {
				validField = value.getBytes(StandardCharsets.UTF_8).length <= field.maxLength;
			}

			if (!validField) {
				missing.add(field.key);
			}
		}

		// Tags only count for OpenPrintTag. 17 expanded properties set tagsExceeded; 16 do not.
		boolean tagsExceeded = isOpenPrintTag
				&& FilamentDatabase.expandProperties(entryData.get("tags")).size() > 16;
		return new ValidationResult(missing, tagsExceeded);
	}

	public static void addMissingKeys(FieldValues entryData, List missing, List keys) {
		for (String key : (List<String>) keys) {
			if (entryData.getString(key).isEmpty()) {
				missing.add(key);
			}
		}
	}
}
