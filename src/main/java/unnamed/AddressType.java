/*
 * Defines named address type options and keeps them in a shared registry, so that fromName can
 * return an instance by its name.
 */
package unnamed;

public class AddressType extends EnumSetOption {

    public static final ClassNameFactory registry = new ClassNameFactory(AddressType.class);

    public AddressType(String string, VCardVersion... vCardVersions) {
        super(string, vCardVersions);
    }

    public static AddressType fromName(String name) {
        // The result of the registry lookup is cast straight to AddressType, and fromName adds no
        // handling of its own for unknown names.
        return (AddressType) registry.lookup(name);
    }

    public static final AddressType HOME = new AddressType("home");
    public static final AddressType WORK = new AddressType("work");
    /**
     * These five constants are built with versions 2.1 and 3.0, while HOME and WORK pass no
     * versions at all.
     */
    public static final AddressType DOM = new AddressType("dom", VCardVersion.V2_1, VCardVersion.V3_0);
    public static final AddressType INTL = new AddressType("intl", VCardVersion.V2_1, VCardVersion.V3_0);
    public static final AddressType POSTAL = new AddressType("postal", VCardVersion.V2_1, VCardVersion.V3_0);
    public static final AddressType PARCEL = new AddressType("parcel", VCardVersion.V2_1, VCardVersion.V3_0);
    public static final AddressType PREF = new AddressType("pref", VCardVersion.V2_1, VCardVersion.V3_0);
}
