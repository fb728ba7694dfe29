/*
 * The three vCard versions, each with its version string and an XML namespace that only 4.0 has.
 * fromValue does an exact, case-sensitive match on that string and returns null when nothing
 * matches, including for null input; toString returns the version string.
 */
package unnamed;

public enum VCardVersion {


    V2_1("2.1", null),
    V3_0("3.0", null),
    V4_0("4.0", "urn:ietf:params:xml:ns:vcard-4.0");

    public final String value;
    public final String namespace;

    VCardVersion(String value, String namespace) {
        this.value = value;
        this.namespace = namespace;
    }

    public static VCardVersion fromValue(String value) {
        for (VCardVersion e : values()) {
            if (e.getValue().equals(value))
                return e;
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toString() {
        return value;
    }
}
