/*
 * Holds six int ids in public static fields that are not final, so any code can reassign them.
 */
package unnamed;

public abstract class ResourceIds6 {
    public static int resIdOne = 2131296493;

    public static int resIdTwo = 2131296741;

    public static int resIdThree = 2131296776;

    public static int resIdFour = 2131296781;

    public static int resIdFive = 2131296819;

    public static int resIdSix = 2131296833;

}
