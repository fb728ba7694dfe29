/*
 * Five public static resource ID integers; being non-final, they are not compile-time constants.
 */
package unnamed;

public abstract class ResourceIdsB {


    public static int ID_PRIMARY = 2131755178;
    public static int ID_SECONDARY = 2131755309;
    public static int ID_TERTIARY = 2131755559;

    public static int ID_QUATERNARY = 2131755605;

    public static int ID_QUINARY = 2131756065;
}
