/*
 * Checks the fields of a FormatSpec against the rules of a named tag format. It reports which keys
 * are missing or invalid, plus whether the tag list is too long. validate first adds the required
 * keys for the format, then walks FieldRules.rules, type-checking each non-empty value whose rule
 * applies to the format, and appends failures to the same list. isValid needs that list empty and
 * the limit flag clear.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class PrintTagValidator {
    public static final class ValidationResult {
        public final List<String> missingFields;
        public final boolean exceedsLimit;

        public ValidationResult(List<String> missingFields, boolean exceedsLimit) {
            this.missingFields = missingFields;
            this.exceedsLimit = exceedsLimit;
        }

        public boolean isValid() {
            return missingFields.isEmpty() && !exceedsLimit;
        }
    }

    public static ValidationResult validate(String formatName, FormatSpec data) {
        boolean exceedsLimit = false;
        // All format comparisons below use the normalized name, so the raw spelling matters only
        // through TypeNameNormalizer.
        String normalized = TypeNameNormalizer.normalize(formatName);
        ArrayList missingFields = new ArrayList();
        if (!normalized.equals("OpenSpool")) {
            if (!normalized.equals("OpenTag3D")) {
                // Formats other than OpenSpool and OpenTag3D need either materialType or
                // materialName; when both are empty, only materialName is reported.
                if (data.getText("materialType").isEmpty() && data.getText("materialName").isEmpty()) {
                    missingFields.add("materialName");
                }
            } else {
                addMissingKeys(data, missingFields, Arrays.asList(
                                "brand", "colorHex", "printTempTarget", "bedTempTarget", "diameter", "density", "weight"
                        )
                );
            }
        } else {
            addMissingKeys(data, missingFields, Arrays.asList(
                    "brand", "colorHex", "printTempMin", "printTempMax"
                    )
            );
        }
        boolean isOpenPrintTag = "OpenPrintTag".equals(normalized);
        for (FieldRules.FieldRule rule : FieldRules.rules) {
            // Keys already reported are skipped, so a missing required field is not listed again.
            // Empty values are skipped too, so an optional field left blank passes.
            if (rule.appliesTo(normalized) && !missingFields.contains(rule.key)) {
                String value = data.getText(rule.key);
                if (!value.isEmpty()) {
                    FieldRules.FieldValueType fieldValueType = rule.type;
                    boolean isValueValid = false;
                    boolean colorParsed = true;
                    switch (fieldValueType) {
                        case INT:
                        case DEC:
                            if (data.getNumber(rule.key) != null) {
                                isValueValid = true;
                            }
                            break;
                        case DATE:
                            isValueValid = isValidDate(value);
                            break;
                        case TIME:
                            // Hours must be 00-23 and minutes and optional seconds 00-59, always
                            // with two digits: 23:59 passes, while 7:05 and 24:00 fail.
                            isValueValid = value.matches("([01][0-9]|2[0-3]):[0-5][0-9](:[0-5][0-9])?");
                            break;
                        case GTIN:
                            isValueValid = value.matches("[0-9]{1,15}");
                            break;
                        case COUNTRY:
                            isValueValid = value.matches("[A-Za-z]{2}");
                            break;
                        case COLOR:
                            if (FormatSpec.parseColor(value) == null) {
                                colorParsed = false;
                            }
                            isValueValid = colorParsed;
                            break;
                        default:
                            isValueValid = true;
                            break;
                    }
                    // OpenPrintTag also caps the UTF-8 size when the rule sets maxBytes: with
                    // maxBytes 4, "ééé" is 3 characters but 6 bytes, so it fails.
                    if (isValueValid && isOpenPrintTag && rule.maxBytes > 0 && value.getBytes(StandardCharsets.UTF_8).length > rule.maxBytes) {
                        isValueValid = false;
                    }
                    if (!isValueValid) {
                        missingFields.add(rule.key);
                    }
                }
            }
        }
        // For OpenPrintTag only, more than 16 entries in the raw tags value, as split by
        // TagListSplitter, set exceedsLimit.
        if (isOpenPrintTag && TagListSplitter.split(data.getRaw("tags")).size() > 16) {
            exceedsLimit = true;
        }
        return new ValidationResult(missingFields, exceedsLimit);
    }

    public static boolean isValidDate(String str) {
        // Only the shape and each part's own range are checked: year 1970-9999, month 1-12 and day
        // 1-31, each compared on its own.
        if (!str.matches("[0-9]{4}-[0-9]{2}-[0-9]{2}")) {
            return false;
        }
        int year = Integer.parseInt(str.substring(0, 4));
        int month = Integer.parseInt(str.substring(5, 7));
        int day = Integer.parseInt(str.substring(8, 10));
        return year >= 1970 && year <= 9999 && month >= 1 && month <= 12 && day >= 1 && day <= 31;
    }

    public static void addMissingKeys(FormatSpec data, List<String> list, List<String> list2) {
        // Appends each listed key whose text is empty, keeping the order of the key list.
        for (String str : list2) {
            if (data.getText(str).isEmpty()) {
                list.add(str);
            }
        }
    }
}
