/*
 * Holds fixed catalogues of filament materials, material properties and certifications, and
 * indexes them into lookup maps once when the class loads. Property keys go through
 * expandProperties, which adds every property the given ones imply and returns the result in
 * catalogue order. getImpliedProperties and withoutProperty build on that expansion. The two
 * name-joining helpers turn key collections into comma-separated labels, also in catalogue order.
 * isMaterialSupported chooses between the base list and the extended list by the vendor's
 * canonical name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class FilamentDatabase {
    /**
     * Base material list with distinct numeric ids. List order is not id order: PA612 (id 42) sits
     * between PA12 (10) and PA66 (11). Only this list feeds materialsByName and materialsById.
     */
    public static final List MATERIALS = Collections.unmodifiableList(Arrays.asList(new Material(0, "PLA", "PolyLactic Acid"), new Material(1, "PETG", "PolyEthylene Terephthalate Glycol"), new Material(2, "TPU", "Thermoplastic PolyUrethane"), new Material(3, "ABS", "Acrylonitrile Butadiene Styrene"), new Material(4, "ASA", "Acrylonitrile Styrene Acrylate"), new Material(5, "PC", "PolyCarbonate"), new Material(6, "PCTG", "PolyCyclohexylenedimethylene Terephthalate Glycol"), new Material(7, "PP", "PolyPropylene"), new Material(8, "PA6", "PolyAmide 6"), new Material(9, "PA11", "PolyAmide 11"), new Material(10, "PA12", "PolyAmide 12"), new Material(42, "PA612", "PolyAmide 612"), new Material(11, "PA66", "PolyAmide 66"), new Material(12, "CPE", "CoPolyEster"), new Material(13, "TPE", "ThermoPlastic Elastomer"), new Material(14, "HIPS", "High Impact PolyStyrene"), new Material(15, "PHA", "PolyHydroxyAlkanoate"), new Material(16, "PET", "PolyEthylene Terephthalate"), new Material(17, "PEI", "PolyEtherImide"), new Material(18, "PBT", "PolyButylene Terephthalate"), new Material(19, "PVB", "PolyVinyl Butyral"), new Material(20, "PVA", "PolyVinyl Alcohol"), new Material(21, "PEKK", "PolyEtherKetoneKetone"), new Material(22, "PEEK", "PolyEther Ether Ketone"), new Material(23, "BVOH", "Butenediol Vinyl AlcOHol Copolymer"), new Material(24, "TPC", "ThermoPlastic Copolyester"), new Material(25, "PPS", "PolyPhenylene Sulfide"), new Material(26, "PPSU", "PolyPhenylSUlfone"), new Material(27, "PVC", "PolyVinyl Chloride"), new Material(28, "PEBA", "PolyEther Block Amide"), new Material(29, "PVDF", "PolyVinyliDene Fluoride"), new Material(30, "PPA", "PolyPhthalAmide"), new Material(31, "PCL", "PolyCaproLactone"), new Material(32, "PES", "PolyEtherSulfone"), new Material(33, "PMMA", "PolyMethyl MethAcrylate"), new Material(34, "POM", "PolyOxyMethylene"), new Material(35, "PPE", "PolyPhenylene Ether"), new Material(36, "PS", "PolyStyrene"), new Material(37, "PSU", "PolySUlfone"), new Material(38, "TPI", "Thermoplastic PolyImide"), new Material(39, "SBS", "Styrene-Butadiene-Styrene"), new Material(40, "OBC", "Olefin Block Copolymer"), new Material(41, "EVA", "Ethylene Vinyl Acetate")));
    /**
     * Alternative list that only isMaterialSupported reads, and only for the OpenSpool vendor.
     * Every id is -1 and the list is never indexed, so the find methods never return its entries.
     * It adds fibre-filled variants such as PLA-CF but lacks some base names, for example PA6 and
     * PEI.
     */
    public static final List EXTENDED_MATERIALS = Collections.unmodifiableList(Arrays.asList(new Material(-1, "PLA", "PolyLactic Acid"), new Material(-1, "ABS", "Acrylonitrile Butadiene Styrene"), new Material(-1, "ASA", "Acrylonitrile Styrene Acrylate"), new Material(-1, "ASA-CF", "Acrylonitrile Styrene Acrylate + Carbon Fiber"), new Material(-1, "PETG", "PolyEthylene Terephthalate Glycol"), new Material(-1, "PCTG", "PolyCyclohexylenedimethylene Terephthalate Glycol"), new Material(-1, "TPU", "Thermoplastic PolyUrethane"), new Material(-1, "TPU-AMS", "Thermoplastic PolyUrethane for AMS"), new Material(-1, "PC", "PolyCarbonate"), new Material(-1, "PA", "PolyAmide"), new Material(-1, "PA-CF", "PolyAmide + Carbon Fiber"), new Material(-1, "PA-GF", "PolyAmide + Glass Fiber"), new Material(-1, "PA6-CF", "PolyAmide 6 + Carbon Fiber"), new Material(-1, "PLA-CF", "PolyLactic Acid + Carbon Fiber"), new Material(-1, "PET-CF", "PolyEthylene Terephthalate + Carbon Fiber"), new Material(-1, "PETG-CF", "PolyEthylene Terephthalate Glycol + Carbon Fiber"), new Material(-1, "PVA", "PolyVinyl Alcohol"), new Material(-1, "HIPS", "High Impact PolyStyrene"), new Material(-1, "PLA-AERO", "PolyLactic Acid Aero"), new Material(-1, "PPS", "PolyPhenylene Sulfide"), new Material(-1, "PPS-CF", "PolyPhenylene Sulfide + Carbon Fiber"), new Material(-1, "PPA-CF", "PolyPhthalAmide + Carbon Fiber"), new Material(-1, "PPA-GF", "PolyPhthalAmide + Glass Fiber"), new Material(-1, "ABS-GF", "Acrylonitrile Butadiene Styrene + Glass Fiber"), new Material(-1, "ASA-Aero", "Acrylonitrile Styrene Acrylate Aero"), new Material(-1, "PE", "PolyEthylene"), new Material(-1, "PP", "PolyPropylene"), new Material(-1, "EVA", "Ethylene Vinyl Acetate"), new Material(-1, "PHA", "PolyHydroxyAlkanoate"), new Material(-1, "BVOH", "Butenediol Vinyl AlcOHol Copolymer"), new Material(-1, "PE-CF", "PolyEthylene + Carbon Fiber"), new Material(-1, "PP-CF", "PolyPropylene + Carbon Fiber"), new Material(-1, "PP-GF", "PolyPropylene + Glass Fiber")));
    /**
     * Category values used by the category field of PROPERTIES, in the order that list groups
     * them. Nothing here checks that a property's category appears in this list.
     */
    public static final List PROPERTY_CATEGORIES = Collections.unmodifiableList(Arrays.asList("biological", "physical", "electrical", "chemical", "visual", "additives_organic", "additives_metal", "additives_other", "imitation", "other"));
    /**
     * Property catalogue grouped by category, with ids out of sequence. Its order fixes the order
     * of every list and label string the helpers return. Optional trailing arguments name the keys
     * a property implies, and implications chain: contains_bamboo implies contains_wood, which
     * implies contains_organic_material.
     */
    public static final List PROPERTIES = Collections.unmodifiableList(Arrays.asList(new Property2(0, "filtration_recommended", "Filtration recommended", "biological"), new Property2(1, "biocompatible", "Biocompatible", "biological"), new Property2(61, "home_compostable", "Home compostable", "biological"), new Property2(62, "industrially_compostable", "Industrially compostable", "biological"), new Property2(63, "bio_based", "Bio-based", "biological"), new Property2(2, "antibacterial", "Antibacterial", "biological"), new Property2(3, "air_filtering", "Air filtering", "biological"), new Property2(4, "abrasive", "Abrasive", "physical"), new Property2(5, "foaming", "Foaming", "physical"), new Property2(67, "castable", "Castable", "physical"), new Property2(6, "self_extinguishing", "Self-extinguishing", "physical"), new Property2(7, "paramagnetic", "Paramagnetic", "physical"), new Property2(8, "radiation_shielding", "Radiation shielding", "physical"), new Property2(9, "high_temperature", "High temperature", "physical"), new Property2(71, "high_speed", "High speed", "physical"), new Property2(10, "esd_safe", "ESD safe", "electrical"), new Property2(11, "conductive", "Conductive", "electrical"), new Property2(70, "emi_shielding", "EMI shielding", "electrical", "conductive"), new Property2(12, "blend", "Blend", "chemical"), new Property2(13, "water_soluble", "Water soluble", "chemical"), new Property2(14, "ipa_soluble", "IPA soluble", "chemical"), new Property2(15, "limonene_soluble", "Limonene soluble", "chemical"), new Property2(64, "low_outgassing", "Low outgassing", "chemical"), new Property2(16, "matte", "Matte", "visual"), new Property2(17, "silk", "Silk", "visual"), new Property2(19, "translucent", "Translucent", "visual"), new Property2(20, "transparent", "Transparent", "visual", "translucent"), new Property2(65, "without_pigments", "Without pigments", "visual"), new Property2(21, "iridescent", "Iridescent", "visual"), new Property2(22, "pearlescent", "Pearlescent", "visual", "iridescent"), new Property2(23, "glitter", "Glitter", "visual"), new Property2(24, "glow_in_the_dark", "Glow in the dark", "visual"), new Property2(25, "neon", "Neon", "visual"), new Property2(26, "illuminescent_color_change", "Illuminescent color change", "visual"), new Property2(27, "temperature_color_change", "Temperature color change", "visual"), new Property2(28, "gradual_color_change", "Gradual color change", "visual"), new Property2(29, "coextruded", "Coextruded", "visual"), new Property2(38, "contains_organic_material", "Contains organic material", "additives_organic"), new Property2(39, "contains_cork", "Contains cork", "additives_organic", "contains_organic_material"), new Property2(40, "contains_wax", "Contains wax", "additives_organic", "contains_organic_material"), new Property2(41, "contains_wood", "Contains wood", "additives_organic", "contains_organic_material"), new Property2(66, "contains_algae", "Contains algae", "additives_organic", "contains_organic_material"), new Property2(42, "contains_bamboo", "Contains bamboo", "additives_organic", "contains_wood"), new Property2(43, "contains_pine", "Contains pine", "additives_organic", "contains_wood"), new Property2(46, "contains_metal", "Contains metal", "additives_metal"), new Property2(47, "contains_bronze", "Contains bronze", "additives_metal", "contains_metal"), new Property2(48, "contains_iron", "Contains iron", "additives_metal", "contains_metal"), new Property2(49, "contains_steel", "Contains steel", "additives_metal", "contains_metal"), new Property2(50, "contains_silver", "Contains silver", "additives_metal", "contains_metal"), new Property2(51, "contains_copper", "Contains copper", "additives_metal", "contains_metal"), new Property2(52, "contains_aluminium", "Contains aluminium", "additives_metal", "contains_metal"), new Property2(53, "contains_brass", "Contains brass", "additives_metal", "contains_metal"), new Property2(54, "contains_tungsten", "Contains tungsten", "additives_metal", "contains_metal"), new Property2(30, "contains_carbon", "Contains carbon", "additives_other"), new Property2(31, "contains_carbon_fiber", "Contains carbon fiber", "additives_other", "contains_carbon"), new Property2(32, "contains_carbon_nano_tubes", "Contains carbon nano tubes", "additives_other", "contains_carbon"), new Property2(72, "contains_graphene", "Contains graphene", "additives_other", "contains_carbon"), new Property2(33, "contains_glass", "Contains glass", "additives_other"), new Property2(34, "contains_glass_fiber", "Contains glass fiber", "additives_other", "contains_glass"), new Property2(35, "contains_kevlar", "Contains Kevlar", "additives_other"), new Property2(68, "contains_ptfe", "Contains PTFE", "additives_other"), new Property2(36, "contains_stone", "Contains stone", "additives_other"), new Property2(37, "contains_magnetite", "Contains magnetite", "additives_other"), new Property2(44, "contains_ceramic", "Contains ceramic", "additives_other"), new Property2(45, "contains_boron_carbide", "Contains boron carbide", "additives_other", "contains_ceramic"), new Property2(55, "imitates_wood", "Imitates wood", "imitation"), new Property2(56, "imitates_metal", "Imitates metal", "imitation"), new Property2(57, "imitates_marble", "Imitates marble", "imitation"), new Property2(58, "imitates_stone", "Imitates stone", "imitation"), new Property2(59, "lithophane", "Lithophane", "other"), new Property2(60, "recycled", "Recycled", "other"), new Property2(69, "limited_edition", "Limited edition", "other")));
    /**
     * Certification catalogue; its order decides the order of labels in certificationNames.
     */
    public static final List CERTIFICATIONS = Collections.unmodifiableList(Arrays.asList(new Certification(0, "ul_2818", "UL 2818"), new Certification(1, "ul_94_v0", "UL 94 V0"), new Certification(2, "ul_2904", "UL 2904")));
    /**
     * Name and id indexes, filled only by the static block below. Ids are stored as boxed Integer
     * keys, and a later entry with a repeated key would replace the earlier one.
     */
    public static final HashMap materialsByName = new HashMap();
    public static final HashMap materialsById = new HashMap();
    public static final HashMap propertiesByName = new HashMap();
    public static final HashMap propertiesById = new HashMap();
    public static final HashMap certificationsByName = new HashMap();
    public static final HashMap certificationsById = new HashMap();

    static {
        // Runs after the lists exist because static initialisers execute in textual order.
        // Material maps use the short name, while property and certification maps use the key
        // field.
        for (Material material : (List<Material>) MATERIALS) {
            materialsByName.put(material.name, material);
            materialsById.put(material.id, material);
        }
        for (Property2 property : (List<Property2>) PROPERTIES) {
            propertiesByName.put(property.key, property);
            propertiesById.put(property.id, property);
        }
        for (Certification certification : (List<Certification>) CERTIFICATIONS) {
            certificationsByName.put(certification.key, certification);
            certificationsById.put(certification.id, certification);
        }
    }

    /**
     * Returns the known input keys plus everything they imply, each once, in PROPERTIES order.
     * Unknown keys are dropped, and empty input gives an empty list. Example: [contains_bamboo]
     * gives [contains_organic_material, contains_wood, contains_bamboo].
     */
    public static List expandProperties(Collection collection) {
        HashSet set = new HashSet();
        for (String next : (Collection<String>) collection) {
            if (propertiesByName.containsKey(next)) {
                set.add(next);
            }
        }
        // Add implied properties until nothing new is added
        boolean changed = true;
        // Full passes repeat because a single pass can miss a chain. contains_wood is listed
        // before contains_bamboo, so the first pass adds contains_wood after it has already been
        // visited. The second pass adds contains_organic_material, and the third finds nothing new
        // and stops. The loop ends because the set only grows, from a finite pool of implied keys.
        while (changed) {
            changed = false;
            for (Property2 property : (List<Property2>) PROPERTIES) {
                if (set.contains(property.key)) {
                    for (String str : property.implies) {
                        // Set.add returns true only for a key not yet present, so changed marks
                        // real growth.
                        if (set.add(str)) {
                            changed = true;
                        }
                    }
                }
            }
        }
        // Builds the result by walking PROPERTIES rather than the set, so the order never depends
        // on HashSet iteration.
        ArrayList arrayList = new ArrayList();
        for (Property2 property2 : (List<Property2>) PROPERTIES) {
            if (set.contains(property2.key)) {
                arrayList.add(property2.key);
            }
        }
        return arrayList;
    }

    /**
     * Joins, with ", ", the labels of certifications whose keys appear in the input, in
     * CERTIFICATIONS order. Unknown keys are ignored, and no match gives an empty string. Example:
     * [ul_2904, ul_2818] gives "UL 2818, UL 2904".
     */
    public static String certificationNames(Collection collection) {
        // Copying into a HashSet gives constant-time contains checks and collapses duplicate input
        // keys.
        HashSet hashSet = new HashSet(collection);
        StringBuilder sb = new StringBuilder();
        for (Certification certification : (List<Certification>) CERTIFICATIONS) {
            if (hashSet.contains(certification.key)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(certification.label);
            }
        }
        return sb.toString();
    }

    /**
     * Looks up by key, such as ul_94_v0, not by label; returns null when absent.
     */
    public static Certification findCertification(String str) {
        return (Certification) certificationsByName.get(str);
    }

    /**
     * Includes the key itself when it is known, so an unknown key gives an empty set. Examples:
     * translucent gives {translucent}; transparent gives {translucent, transparent}.
     */
    public static Set getImpliedProperties(String str) {
        return new HashSet(expandProperties(Collections.singletonList(str)));
    }

    /**
     * Exact, case-sensitive match on the short name. The vendor only selects which single list is
     * searched. For OpenSpool, a base-only name such as PA6 returns false; for any other vendor, a
     * composite name such as PLA-CF returns false.
     */
    public static boolean isMaterialSupported(String vendor, String materialName) {
        boolean isOpenSpoolVendor = "OpenSpool".equals(MaterialNames.canonicalName(vendor));
        for (Material material : (List<Material>) (isOpenSpoolVendor ? EXTENDED_MATERIALS : MATERIALS)) {
            if (material.name.equals(materialName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches only MATERIALS by short name, such as PETG; returns null for unknown or
     * extended-only names.
     */
    public static Material findMaterialByName(String str) {
        return (Material) materialsByName.get(str);
    }

    /**
     * The int is boxed to match the Integer keys; returns null for an unknown id, including -1.
     */
    public static Material findMaterialById(int i) {
        return (Material) materialsById.get(i);
    }

    /**
     * Removes the given key and every input key that implies it, directly or through a chain.
     * Returns the rest in PROPERTIES order, with duplicates and unknown keys dropped. Properties
     * implied by the removed key stay. Example: removing contains_wood from [contains_bamboo,
     * matte, contains_wood] leaves [matte].
     */
    public static List withoutProperty(Collection collection, String str) {
        ArrayList arrayList = new ArrayList();
        for (String next : (Collection<String>) collection) {
            // Each entry is expanded on its own, so removing contains_organic_material also
            // catches contains_pine through contains_wood.
            if (!next.equals(str) && !getImpliedProperties(next).contains(str)) {
                arrayList.add(next);
            }
        }
        ArrayList arrayList2 = new ArrayList();
        // An unknown input key passes the first filter, because its implied set is empty, but is
        // dropped here, since only catalogue keys are kept.
        for (Property2 property : (List<Property2>) PROPERTIES) {
            if (arrayList.contains(property.key)) {
                arrayList2.add(property.key);
            }
        }
        return arrayList2;
    }

    /**
     * Same joining rule as certificationNames, applied to property labels. Example: [translucent,
     * matte] gives "Matte, Translucent".
     */
    public static String propertyNames(Collection collection) {
        HashSet hashSet = new HashSet(collection);
        StringBuilder sb = new StringBuilder();
        for (Property2 property : (List<Property2>) PROPERTIES) {
            if (hashSet.contains(property.key)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(property.label);
            }
        }
        return sb.toString();
    }

    /**
     * Looks up by key, such as contains_wood, not by label; returns null when absent.
     */
    public static Property2 findProperty(String str) {
        return (Property2) propertiesByName.get(str);
    }

    public static final class Material {
        public final int id;
        public final String name;
        public final String description;

        public Material(int id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }
    }

    public static final class Property2 {
        public final int id;
        public final String key;
        public final String label;
        public final String category;
        /**
         * Keys this property implies directly. The array is empty when the constructor gets no
         * trailing arguments, and it is stored as passed.
         */
        public final String[] implies;

        public Property2(int id, String key, String label, String category, String... implies) {
            this.id = id;
            this.key = key;
            this.label = label;
            this.category = category;
            this.implies = implies;
        }
    }

    /**
     * Immutable certification entry: key is the lookup form the helpers use, and label is the
     * display form.
     */
    public static final class Certification {
        public final int id;
        public final String key;
        public final String label;

        public Certification(int id, String key, String label) {
            this.id = id;
            this.key = key;
            this.label = label;
        }
    }
}
