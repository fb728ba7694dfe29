/*
 * Defines the static catalogue of tag fields. Each FieldSpec names a field key, its value kind,
 * the products that require it, the products that may optionally carry it, an optional section
 * group and a length limit. FIELD_SPECS is the ordered master table, FIELD_NAMES repeats its keys
 * in the same order, and FIELD_MAP, filled once when the class loads, indexes the same specs by
 * key. Callers ask a spec whether a product string is in its required or optional list, and
 * isFieldRequired scans the whole table against a FieldValues record. Product lists are
 * unmodifiable, built through listOf or EMPTY_LIST.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class FieldRegistry
{
    /**
     * Every non-null group value in FIELD_SPECS is one of these six names, so a spec given a new
     * group name would fall outside this list.
     */
    public static final List<String> SECTION_NAMES =
            Collections.unmodifiableList(Arrays.asList(
                    "colors", "temperatures", "printing",
                    "spool", "material", "traceability"));

    /**
     * Shared empty product list. It must stay declared above FIELD_SPECS: static fields initialise
     * in textual order, so moving it below would pass null into the specs and make isAvailableFor
     * and isOptionalFor throw NullPointerException.
     */
    public static final List<String> EMPTY_LIST = Collections.emptyList();

    /**
     * Immutable description of one field. Product strings are matched by equals through
     * List.contains, so a caller's spelling must match the strings used in FIELD_SPECS exactly.
     */
    public static final class FieldSpec
    {
        public final String key;
        public final FieldType type;

        /**
         * Products for which the field must be present; a raw List of product strings, empty when
         * no product requires it.
         */
        public final List requiredFor;

        /**
         * Products for which the field may be present. In FIELD_SPECS a spec has a non-null group
         * exactly when this list is non-empty; bedTempMin, for example, is required for one
         * product, optional for another and grouped under temperatures.
         */
        public final List optionalFor;

        public final String group;

        /**
         * Length limit. FIELD_SPECS sets a non-zero value only on some TEXT specs (63 for
         * materialName, 31 for brand, 7 for abbreviation, 16 for colorRal and the three brand*Id
         * keys) and 0 on every other spec.
         */
        public final int maxLength;

        /**
         * Stores the lists as given, with no copy and no null check; a null list makes
         * isAvailableFor throw.
         */
        public FieldSpec(String key, FieldType type,
                  List requiredFor, List optionalFor,
                  String group, int maxLength)
        {
            this.key = key;
            this.type = type;
            this.requiredFor = requiredFor;
            this.optionalFor = optionalFor;
            this.group = group;
            this.maxLength = maxLength;
        }

        /**
         * True when the product appears in either list. For bedTempMin, the product in its
         * optional list gets true here and from isOptionalFor, while the product in its required
         * list gets true only here.
         */
        public boolean isAvailableFor(String product)
        {
            return requiredFor.contains(product) || optionalFor.contains(product);
        }

        /**
         * Checks the optional list only, so a product that requires the field gets false.
         */
        public boolean isOptionalFor(String product)
        {
            return optionalFor.contains(product);
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Tabla maestra de campos
    // ═════════════════════════════════════════════════════════════════════════

    public static final List<FieldSpec> FIELD_SPECS = Collections.unmodifiableList(Arrays.asList(

            new FieldSpec("materialType", FieldType.SELECTOR_MATERIAL,
                    listOf("OpenPrintTag", "OpenTag3D", "OpenSpool"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("materialMod", FieldType.TEXT,
                    listOf("OpenTag3D"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("materialName", FieldType.TEXT,
                    listOf("OpenPrintTag"),
                    EMPTY_LIST, null, 63),
            new FieldSpec("brand", FieldType.TEXT,
                    listOf("OpenPrintTag", "OpenTag3D", "OpenSpool"),
                    EMPTY_LIST, null, 31),
            new FieldSpec("colorHex", FieldType.COLOR,
                    listOf("OpenPrintTag", "OpenTag3D", "OpenSpool"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("printTempTarget", FieldType.INT,
                    listOf("OpenTag3D"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("printTempMin", FieldType.INT,
                    listOf("OpenPrintTag", "OpenTag3D", "OpenSpool"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("printTempMax", FieldType.INT,
                    listOf("OpenPrintTag", "OpenTag3D", "OpenSpool"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("bedTempTarget", FieldType.INT,
                    listOf("OpenTag3D"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("bedTempMin", FieldType.INT,
                    listOf("OpenPrintTag"),
                    listOf("OpenTag3D"), "temperatures", 0),
            new FieldSpec("bedTempMax", FieldType.INT,
                    listOf("OpenPrintTag"),
                    listOf("OpenTag3D"), "temperatures", 0),
            new FieldSpec("diameter", FieldType.DEC,
                    listOf("OpenPrintTag", "OpenTag3D"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("density", FieldType.DEC,
                    listOf("OpenPrintTag", "OpenTag3D"),
                    EMPTY_LIST, null, 0),
            new FieldSpec("weight", FieldType.INT,
                    listOf("OpenPrintTag", "OpenTag3D"),
                    EMPTY_LIST, null, 0),

            // ── colores ──────────────────────────────────────────────────────
            new FieldSpec("color2", FieldType.COLOR,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "colors", 0),
            new FieldSpec("color3", FieldType.COLOR,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "colors", 0),
            new FieldSpec("color4", FieldType.COLOR,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "colors", 0),
            new FieldSpec("colorName", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenTag3D"), "colors", 0),
            new FieldSpec("colorRal", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "colors", 16),

            // ── temperaturas ─────────────────────────────────────────────────
            new FieldSpec("preheatTemp", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "temperatures", 0),
            new FieldSpec("chamberTemp", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "temperatures", 0),
            new FieldSpec("chamberTempMin", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "temperatures", 0),
            new FieldSpec("chamberTempMax", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "temperatures", 0),
            new FieldSpec("dryingTemp", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "temperatures", 0),
            new FieldSpec("dryingTime", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "temperatures", 0),

            // ── impresión ────────────────────────────────────────────────────
            new FieldSpec("nozzleMin", FieldType.DEC,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "printing", 0),
            new FieldSpec("tolerance", FieldType.DEC,
                    EMPTY_LIST, listOf("OpenTag3D"), "printing", 0),
            new FieldSpec("td", FieldType.DEC,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "printing", 0),
            new FieldSpec("shoreA", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "printing", 0),
            new FieldSpec("shoreD", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "printing", 0),
            new FieldSpec("vsoTarget", FieldType.INT,
                    EMPTY_LIST, listOf("OpenTag3D"), "printing", 0),
            new FieldSpec("vsoMin", FieldType.INT,
                    EMPTY_LIST, listOf("OpenTag3D"), "printing", 0),
            new FieldSpec("vsoMax", FieldType.INT,
                    EMPTY_LIST, listOf("OpenTag3D"), "printing", 0),
            new FieldSpec("mfiTemp", FieldType.INT,
                    EMPTY_LIST, listOf("OpenTag3D"), "printing", 0),
            new FieldSpec("mfiLoad", FieldType.DEC,
                    EMPTY_LIST, listOf("OpenTag3D"), "printing", 0),
            new FieldSpec("mfiValue", FieldType.INT,
                    EMPTY_LIST, listOf("OpenTag3D"), "printing", 0),

            // ── bobina ───────────────────────────────────────────────────────
            new FieldSpec("weightMeasured", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "spool", 0),
            new FieldSpec("spoolWeight", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "spool", 0),
            new FieldSpec("lengthNominal", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "spool", 0),
            new FieldSpec("lengthMeasured", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "spool", 0),
            new FieldSpec("coreDiameter", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "spool", 0),
            new FieldSpec("spoolWidth", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "spool", 0),
            new FieldSpec("spoolOuterDiameter", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "spool", 0),
            new FieldSpec("spoolHoleDiameter", FieldType.INT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "spool", 0),

            // ── material ─────────────────────────────────────────────────────
            new FieldSpec("tags", FieldType.SELECTOR_TAGS,
                    EMPTY_LIST, listOf("OpenPrintTag"), "material", 0),
            new FieldSpec("certifications", FieldType.SELECTOR_CERTIFICATIONS,
                    EMPTY_LIST, listOf("OpenPrintTag"), "material", 0),
            new FieldSpec("abbreviation", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "material", 7),
            new FieldSpec("country", FieldType.COUNTRY,
                    EMPTY_LIST, listOf("OpenPrintTag"), "material", 0),

            // ── trazabilidad ─────────────────────────────────────────────────
            new FieldSpec("serial", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenTag3D"), "traceability", 0),
            new FieldSpec("sku", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenTag3D"), "traceability", 0),
            new FieldSpec("gtin", FieldType.GTIN,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "traceability", 0),
            new FieldSpec("brandInstanceId", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "traceability", 16),
            new FieldSpec("brandPackageId", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "traceability", 16),
            new FieldSpec("brandMaterialId", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenPrintTag"), "traceability", 16),
            new FieldSpec("mfgDate", FieldType.DATE,
                    EMPTY_LIST, listOf("OpenPrintTag", "OpenTag3D"), "traceability", 0),
            new FieldSpec("mfgTime", FieldType.TIME,
                    EMPTY_LIST, listOf("OpenTag3D"), "traceability", 0),
            new FieldSpec("expirationDate", FieldType.DATE,
                    EMPTY_LIST, listOf("OpenPrintTag"), "traceability", 0),
            new FieldSpec("dataUrl", FieldType.TEXT,
                    EMPTY_LIST, listOf("OpenTag3D"), "traceability", 0)
    ));

    /**
     * Same keys as FIELD_SPECS in the same order, kept as a separate literal; adding, removing or
     * reordering a spec needs the matching change here or the two lists drift apart.
     */
    public static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "materialType", "materialMod", "materialName", "brand", "colorHex",
            "printTempTarget", "printTempMin", "printTempMax",
            "bedTempTarget", "bedTempMin", "bedTempMax",
            "diameter", "density", "weight",
            "color2", "color3", "color4", "colorName", "colorRal",
            "preheatTemp", "chamberTemp", "chamberTempMin", "chamberTempMax",
            "dryingTemp", "dryingTime",
            "nozzleMin", "tolerance", "td",
            "shoreA", "shoreD",
            "vsoTarget", "vsoMin", "vsoMax", "mfiTemp", "mfiLoad", "mfiValue",
            "weightMeasured", "spoolWeight", "lengthNominal", "lengthMeasured",
            "coreDiameter", "spoolWidth", "spoolOuterDiameter", "spoolHoleDiameter",
            "tags", "certifications", "abbreviation", "country",
            "serial", "sku", "gtin",
            "brandInstanceId", "brandPackageId", "brandMaterialId",
            "mfgDate", "mfgTime", "expirationDate", "dataUrl"
    ));

    /**
     * Index from key to spec, filled by the static block below; a key not in FIELD_SPECS looks up
     * as null.
     */
    public static final HashMap<String, FieldSpec> FIELD_MAP = new HashMap<>();

    /**
     * Runs after FIELD_SPECS and FIELD_MAP are initialised because it comes after them in the
     * source. A repeated key would keep the later spec; the current table has none.
     */
    static
    {
        for (FieldSpec fs : FIELD_SPECS)
        {
            FIELD_MAP.put(fs.key, fs);
        }
    }

    /**
     * Treats key as a product string, not a field key: it walks every spec and returns true at the
     * first one that lists that product as optional and whose own key is set in record. Example:
     * for the product whose optional list includes preheatTemp, a record with only preheatTemp set
     * makes the scan return true; with no optional field set it returns false. A null record
     * throws only once some spec is optional for the product.
     */
    public static boolean isFieldRequired(String key, FieldValues record)
    {
        for (FieldSpec fs : FIELD_SPECS)
        {
            if (fs.isOptionalFor(key))
            {
                if (record.isFieldSet(fs.key))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Value kind of a field. SELECTOR_MATERIAL, SELECTOR_TAGS, SELECTOR_CERTIFICATIONS, COUNTRY,
     * GTIN and TIME are each used by one spec (materialType, tags, certifications, country, gtin,
     * mfgTime); DATE is used by mfgDate and expirationDate.
     */
    public enum FieldType
    {
        TEXT,
        COLOR,
        DATE,
        TIME,
        GTIN,
        COUNTRY,
        INT,
        DEC,
        SELECTOR_MATERIAL,
        SELECTOR_TAGS,
        SELECTOR_CERTIFICATIONS
    }

    /**
     * Wraps the varargs array in a fixed-size view and makes it unmodifiable, so the product lists
     * cannot be changed through requiredFor or optionalFor; with no arguments it yields an empty
     * list. Being a method, it is usable during static initialisation wherever it is declared.
     */
    public static List<String> listOf(String... items)
    {
        return Collections.unmodifiableList(Arrays.asList(items));
    }
}
