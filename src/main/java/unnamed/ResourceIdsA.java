/*
 * Holds one public, non-final static resource ID integer.
 */
package unnamed;

public abstract class ResourceIdsA {

    public static int FIRST_ID = 2131034112;
}
