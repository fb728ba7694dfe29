/*
 * Holds integer identifiers for text resources as reassignable static fields.
 */
package unnamed;

public abstract class TextResources {

    public static int TITLE = 2131755178;

    public static int MESSAGE = 2131755309;
    public static int CONFIRM = 2131755506;
    public static int CANCEL = 2131755552;

    public static int SUMMARY = 2131756012;
}
