package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fields of a 3D-printer spool record by name. A value is either a string or a list of
 * strings ("tags", "certifications"), and the whole map is kept as JSON in the record.
 */
public class FieldValues {

    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public FieldValues() {
    }

    /**
     * Reads the JSON written by serialize. Null or unreadable text gives an empty map; numbers
     * become their text form and other values are skipped.
     */
    public static FieldValues parse(String text) {
        FieldValues result = new FieldValues();
        if (text == null || text.isEmpty()) {
            return result;
        }
        Object parsed;
        try {
            parsed = Json.parse(text);
        } catch (Json.JsonException e) {
            return result;
        }
        if (!(parsed instanceof Map)) {
            return result;
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) parsed).entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof List) {
                ArrayList<String> list = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    String itemText = asText(item);
                    if (itemText != null) list.add(itemText);
                }
                result.values.put(key, list);
            } else {
                String valueText = asText(value);
                if (valueText != null) result.values.put(key, valueText);
            }
        }
        return result;
    }

    public static FieldValues fromText(String text) {
        return parse(text);
    }

    public static String asText(Object value) {
        if (value instanceof String) return (String) value;
        if (value instanceof Double) return ConversionUtils.formatDouble((Double) value);
        if (value instanceof Boolean) return value.toString();
        return null;
    }

    /**
     * "RRGGBB" or "RRGGBBAA", with or without a leading '#', gives 3 or 4 bytes; anything else
     * gives null.
     */
    public static byte[] parseColor(String hex) {
        if (hex == null) return null;
        String s = hex.trim();
        if (s.startsWith("#")) s = s.substring(1);
        if (!s.matches("[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?")) return null;
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public String serialize() {
        return Json.serialize(values);
    }

    public String toJson() {
        return serialize();
    }

    /**
     * The value as stored; an unset field reads as an empty list, as a list field left empty is
     * not stored.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        Object value = values.get(key);
        return (T) (value != null ? value : new ArrayList<String>());
    }

    /**
     * The text value, or "" when the field is unset or holds a list.
     */
    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : "";
    }

    public String getText(String key) {
        return getString(key);
    }

    /**
     * The list value, or an empty list when the field is unset or holds text.
     */
    public List<String> getList(String key) {
        Object value = values.get(key);
        return value instanceof List ? (List<String>) value : new ArrayList<String>();
    }

    public Double getDouble(String key) {
        String text = getString(key).trim();
        if (text.isEmpty()) return null;
        try {
            double value = Double.parseDouble(text);
            return Double.isNaN(value) || Double.isInfinite(value) ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Double getNumber(String key) {
        return getDouble(key);
    }

    /**
     * Whole numbers as written; a decimal value is rounded ("209.6" gives 210).
     */
    public Long getLong(String key) {
        String text = getString(key).trim();
        if (text.isEmpty()) return null;
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            Double value = getDouble(key);
            return value != null ? Long.valueOf(Math.round(value)) : null;
        }
    }

    public byte[] getBytes(String key) {
        return parseColor(getString(key));
    }

    public byte[] getColorBytes(String key) {
        return parseColor(getString(key));
    }

    public boolean isFieldSet(String key) {
        Object value = values.get(key);
        if (value instanceof List) return !((List<?>) value).isEmpty();
        return value instanceof String && !((String) value).isEmpty();
    }

    /**
     * An empty or null value clears the field.
     */
    public void put(String key, String value) {
        if (value == null || value.isEmpty()) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void set(String key, String value) {
        put(key, value);
    }

    public void putList(String key, Collection<String> list) {
        if (list == null || list.isEmpty()) {
            values.remove(key);
        } else {
            values.put(key, new ArrayList<>(list));
        }
    }

    public void add(String key, String item) {
        ArrayList<String> list = new ArrayList<>(getList(key));
        list.add(item);
        values.put(key, list);
    }
}
