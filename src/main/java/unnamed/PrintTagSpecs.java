/*
 * Declares a fixed catalogue of editable tag fields. Each FieldSpec gives a field's name, widget
 * type, label resource, default text, Android input type, the format codes it applies to, whether
 * it is primary, and a group code. The four factory methods fill in the constant parts of a
 * FieldSpec for each widget type, and printers builds the read-only format list. Callers filter
 * ALL_SPECS with appliesTo, look up labels with findResIdFor, and turn group codes into title
 * resources with colorResFor.
 */
package unnamed;

import android.text.InputType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * All members are static, and abstract keeps callers from creating an instance of this class
 * itself.
 */
public abstract class PrintTagSpecs {

    /**
     * Unmodifiable, so add, remove or set throws UnsupportedOperationException. Entries keep the
     * order written here: the primary entries (primary true, group null) come first, then blocks
     * in group order colors, temperatures, printing, spool, material, traceability. Names are not
     * unique. bedTempMin and bedTempMax appear once as primary for OpenPrintTag and again under
     * temperatures for OpenTag3D, so filtering by format picks one of each pair, while a lookup by
     * name alone finds the first.
     */
    public static final List<FieldSpec> ALL_SPECS = Collections.unmodifiableList(Arrays.asList(

            spinnerSpec("materialType", R.string.track_prop_material_type, printers("OpenPrintTag", "OpenTag3D", "OpenSpool"), true, null),
            fieldSpec("materialMod", R.string.track_prop_material_mod, "CF, Silk, 95A", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenTag3D"), true, null),
            fieldSpec("materialName", R.string.track_prop_material_name, "PLA Black", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenPrintTag"), true, null),
            new FieldSpec("brand", FieldType.FIELD, R.string.track_prop_brand, 0, "", null, R.string.brand_hint, DefaultSource.NONE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenPrintTag", "OpenTag3D", "OpenSpool"), true, null),
            colorFieldSpec("colorHex", R.string.track_prop_color, "FF8800", printers("OpenPrintTag", "OpenTag3D", "OpenSpool"), true, null),

            fieldSpec("printTempTarget", R.string.track_prop_print_temp, "210", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), true, null),

            new FieldSpec("printTempMin", FieldType.FIELD, R.string.track_prop_print_min, 0, "190", "220", 0, DefaultSource.NONE, InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D", "OpenSpool"), true, null),
            new FieldSpec("printTempMax", FieldType.FIELD, R.string.track_prop_print_max, 0, "230", "240", 0, DefaultSource.NONE, InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D", "OpenSpool"), true, null),

            fieldSpec("bedTempTarget", R.string.track_prop_bed_temp, "60", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), true, null),
            fieldSpec("bedTempMin", R.string.track_prop_bed_min, "55", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), true, null),
            fieldSpec("bedTempMax", R.string.track_prop_bed_max, "65", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), true, null),

            fieldSpec("diameter", R.string.track_prop_diameter, "1.75", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, printers("OpenPrintTag", "OpenTag3D"), true, null),
            fieldSpec("density", R.string.track_prop_density, "1.24", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, printers("OpenPrintTag", "OpenTag3D"), true, null),
            fieldSpec("weight", R.string.track_prop_weight, "1000", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), true, null),

            colorFieldSpec("color2", R.string.track_prop_color2, "00AA00", printers("OpenPrintTag", "OpenTag3D"), false, "colors"),
            colorFieldSpec("color3", R.string.track_prop_color3, "0000AA", printers("OpenPrintTag", "OpenTag3D"), false, "colors"),
            colorFieldSpec("color4", R.string.track_prop_color4, "AA00AA", printers("OpenPrintTag", "OpenTag3D"), false, "colors"),
            fieldSpec("colorName", R.string.track_prop_color_name, "Black", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenTag3D"), false, "colors"),
            fieldSpec("colorRal", R.string.track_prop_color_ral, "3020", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenPrintTag"), false, "colors"),

            fieldSpec("preheatTemp", R.string.track_prop_preheat, "170", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "temperatures"),
            fieldSpec("bedTempMin", R.string.track_prop_bed_min, "55", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), false, "temperatures"),
            fieldSpec("bedTempMax", R.string.track_prop_bed_max, "65", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), false, "temperatures"),
            fieldSpec("chamberTemp", R.string.track_prop_chamber_temp, "35", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), false, "temperatures"),
            fieldSpec("chamberTempMin", R.string.track_prop_chamber_min, "10", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "temperatures"),
            fieldSpec("chamberTempMax", R.string.track_prop_chamber_max, "50", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "temperatures"),
            fieldSpec("dryingTemp", R.string.track_prop_drying_temp, "45", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), false, "temperatures"),
            new FieldSpec("dryingTime", FieldType.FIELD, R.string.track_prop_drying_time, R.string.track_prop_drying_time_min, "480", null, 0, DefaultSource.NONE, InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), false, "temperatures"),

            fieldSpec("nozzleMin", R.string.track_prop_nozzle_min, "0.4", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, printers("OpenPrintTag", "OpenTag3D"), false, "printing"),
            fieldSpec("tolerance", R.string.track_prop_tolerance, "0.02", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, printers("OpenTag3D"), false, "printing"),
            fieldSpec("td", R.string.track_prop_transmission, "6.6", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, printers("OpenPrintTag", "OpenTag3D"), false, "printing"),
            fieldSpec("shoreA", R.string.track_prop_shore_a, "95", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "printing"),
            fieldSpec("shoreD", R.string.track_prop_shore_d, "63", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "printing"),
            fieldSpec("vsoTarget", R.string.track_prop_vso_target, "15", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), false, "printing"),
            fieldSpec("vsoMin", R.string.track_prop_vso_min, "2", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), false, "printing"),
            fieldSpec("vsoMax", R.string.track_prop_vso_max, "24", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), false, "printing"),
            fieldSpec("mfiTemp", R.string.track_prop_mfi_temp, "210", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), false, "printing"),
            fieldSpec("mfiLoad", R.string.track_prop_mfi_load, "2.16", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, printers("OpenTag3D"), false, "printing"),
            fieldSpec("mfiValue", R.string.track_prop_mfi_value, "6", InputType.TYPE_CLASS_NUMBER, printers("OpenTag3D"), false, "printing"),

            fieldSpec("weightMeasured", R.string.track_prop_weight_measured, "1002", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), false, "spool"),
            fieldSpec("spoolWeight", R.string.track_prop_spool_weight, "100", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), false, "spool"),
            fieldSpec("lengthNominal", R.string.track_prop_length_nominal, "330", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "spool"),
            fieldSpec("lengthMeasured", R.string.track_prop_length_measured, "336", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), false, "spool"),
            fieldSpec("coreDiameter", R.string.track_prop_core_diameter, "100", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), false, "spool"),
            fieldSpec("spoolWidth", R.string.track_prop_spool_width, "75", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "spool"),
            fieldSpec("spoolOuterDiameter", R.string.track_prop_outer_diameter, "200", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "spool"),
            fieldSpec("spoolHoleDiameter", R.string.track_prop_hole_diameter, "52", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag"), false, "spool"),

            selectorSpec("tags", R.string.track_prop_tags, printers("OpenPrintTag"), false, "material"),
            selectorSpec("certifications", R.string.track_prop_certifications, printers("OpenPrintTag"), false, "material"),
            fieldSpec("abbreviation", R.string.track_prop_abbreviation, "PLA-CF", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenPrintTag"), false, "material"),
            fieldSpec("country", R.string.track_prop_country, "FR", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenPrintTag"), false, "material"),

            fieldSpec("serial", R.string.track_prop_serial, "ID", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenTag3D"), false, "traceability"),
            fieldSpec("sku", R.string.track_prop_sku, "SKU", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenTag3D"), false, "traceability"),
            fieldSpec("gtin", R.string.track_prop_gtin, "314159265359", InputType.TYPE_CLASS_NUMBER, printers("OpenPrintTag", "OpenTag3D"), false, "traceability"),
            fieldSpec("brandInstanceId", R.string.track_prop_brand_instance, "ID", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenPrintTag"), false, "traceability"),
            fieldSpec("brandPackageId", R.string.track_prop_brand_package, "ID", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenPrintTag"), false, "traceability"),
            fieldSpec("brandMaterialId", R.string.track_prop_brand_material, "ID", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers("OpenPrintTag"), false, "traceability"),
            new FieldSpec("mfgDate", FieldType.FIELD, R.string.track_prop_mfg_date, 0, "", null, 0, DefaultSource.TODAY, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, printers("OpenPrintTag", "OpenTag3D"), false, "traceability"),
            new FieldSpec("mfgTime", FieldType.FIELD, R.string.track_prop_mfg_time, 0, "", null, 0, DefaultSource.NOW_UTC, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME, printers("OpenTag3D"), false, "traceability"),
            new FieldSpec("expirationDate", FieldType.FIELD, R.string.track_prop_expiry_date, 0, "", null, 0, DefaultSource.TODAY_PLUS_2_YEARS, InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, printers("OpenPrintTag"), false, "traceability"),
            fieldSpec("dataUrl", R.string.track_prop_data_url, "URL", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, printers("OpenTag3D"), false, "traceability")
    ));

    /**
     * Picks the widget kind. FIELD and COLOR_FIELD carry an input type and default text, while the
     * SPINNER and SELECTOR factories set empty default text and input type 0.
     */
    public enum FieldType {
        FIELD,
        COLOR_FIELD,
        SPINNER,
        SELECTOR,
    }

    /**
     * Says where a value comes from when none is typed. In ALL_SPECS only mfgDate, mfgTime and
     * expirationDate use anything but NONE, and each of them has an empty defaultValue.
     */
    public enum DefaultSource {
        NONE,
        TODAY,
        TODAY_PLUS_2_YEARS,
        NOW_UTC,
    }

    /**
     * All fields are final and set once by the constructor, which stores its arguments without any
     * checks. In every ALL_SPECS entry the printers list is one built by printers().
     */
    public static final class FieldSpec {
        /**
         * Matched by findResIdFor; not unique within ALL_SPECS.
         */
        public final String name;
        public final FieldType type;
        public final int resId;           // string res id for label
        public final int openTag3dResId;  // alternative string res id for OpenTag3D (0 = use resId)
        public final String defaultValue; // e.g. "210", "FF8800"
        /**
         * Null for every spec built by the factory methods. In ALL_SPECS only printTempMin ("220")
         * and printTempMax ("240") set it.
         */
        public final String maxValue;
        public final int minValue;
        public final DefaultSource defaultSource;
        /**
         * Flags from android.text.InputType combined with bitwise OR. For example,
         * TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL allows values like "1.75", while
         * TYPE_CLASS_NUMBER alone fits whole numbers like "210". Spinners and selectors use 0.
         */
        public final int inputType;
        public final List<String> printers;  // format codes this field applies to
        public final boolean primary;        // true = primary field
        public final String group;           // group code, e.g. "printing" or "spool"

        /**
         * Argument order matters because neighbours share types. resId and openTag3dResId are both
         * int, and defaultValue and maxValue are both String, so swapped arguments still compile.
         */
        public FieldSpec(String name, FieldType type, int resId, int openTag3dResId,
                  String defaultValue, String maxValue, int minValue,
                  DefaultSource defaultSource, int inputType,
                  List<String> printers, boolean primary, String group) {
            this.name = name;
            this.type = type;
            this.resId = resId;
            this.openTag3dResId = openTag3dResId;
            this.defaultValue = defaultValue;
            this.maxValue = maxValue;
            this.minValue = minValue;
            this.defaultSource = defaultSource;
            this.inputType = inputType;
            this.printers = printers;
            this.primary = primary;
            this.group = group;
        }

        /**
         * Exact, case-sensitive match: "OpenTag3D" applies but "opentag3d" does not. A null code
         * returns false, since the list's contains accepts null.
         */
        public boolean appliesTo(String printerCode) {
            return printers.contains(printerCode);
        }
    }

    /**
     * Shortcut for a plain FIELD with no label override, no maxValue, minValue 0 and
     * DefaultSource.NONE. Specs that need any of those are built with the constructor directly in
     * ALL_SPECS.
     */
    public static FieldSpec fieldSpec(String name, int resId, String defaultValue,
                               int inputType, List<String> printers, boolean primary, String group) {
        return new FieldSpec(name, FieldType.FIELD, resId, 0, defaultValue, null, 0, DefaultSource.NONE, inputType, printers, primary, group);
    }

    /**
     * Fixes the input type to text with TYPE_TEXT_FLAG_CAP_CHARACTERS and no suggestions, which
     * suits hex defaults such as "FF8800".
     */
    public static FieldSpec colorFieldSpec(String name, int resId, String defaultValue,
                                    List<String> printers, boolean primary, String group) {
        return new FieldSpec(name, FieldType.COLOR_FIELD, resId, 0, defaultValue, null, 0, DefaultSource.NONE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, printers, primary, group);
    }

    /**
     * Carries empty default text, no maxValue and input type 0; only the name, label, formats,
     * primary flag and group vary.
     */
    public static FieldSpec spinnerSpec(String name, int resId,
                                 List<String> printers, boolean primary, String group) {
        return new FieldSpec(name, FieldType.SPINNER, resId, 0, "", null, 0, DefaultSource.NONE, 0, printers, primary, group);
    }

    /**
     * Same fixed values as spinnerSpec; only the SELECTOR type differs.
     */
    public static FieldSpec selectorSpec(String name, int resId,
                                  List<String> printers, boolean primary, String group) {
        return new FieldSpec(name, FieldType.SELECTOR, resId, 0, "", null, 0, DefaultSource.NONE, 0, printers, primary, group);
    }

    /**
     * Wraps the varargs array in a fixed-size list and then in an unmodifiable view. Calling it
     * with no codes gives an empty list, for which appliesTo is always false.
     */
    public static List<String> printers(String... codes) {
        return Collections.unmodifiableList(Arrays.asList(codes));
    }

    /** Finds the resId for a given field name, with OpenTag3D override support. */
    public static int findResIdFor(String fieldName, String printer) {
        // Linear scan in ALL_SPECS order that stops at the first name match. For bedTempMin the
        // primary entry wins even when printer is "OpenTag3D"; both entries carry the same resId,
        // so the result is unchanged.
        for (FieldSpec spec : ALL_SPECS) {
            if (spec.name.equals(fieldName)) {
                // Example: dryingTime has openTag3dResId track_prop_drying_time_min. Printer
                // "OpenTag3D" returns that id, and any other printer, null included, returns
                // track_prop_drying_time. Every other spec has 0 here and so always returns resId.
                if (spec.openTag3dResId != 0 && "OpenTag3D".equals(printer)) {
                    return spec.openTag3dResId;
                }
                return spec.resId;
            }
        }
        // Means no spec has that name, including when fieldName is null, since equals(null) is
        // false.
        return 0;
    }

    /** Maps a group code to its title string resource id. */
    public static int colorResFor(String code) {
        // A switch on a String throws NullPointerException for a null code.
        switch (code) {
            case "material":     return R.string.group_attributes;
            case "printing":     return R.string.group_printing;
            case "spool":        return R.string.group_spool;
            case "colors":       return R.string.group_colors;
            case "temperatures": return R.string.group_temperatures;
            // Codes without a case, such as "traceability", fall back to group_default.
            default:             return R.string.group_default;
        }
    }
}
