/*
 * requireNull returns when its argument is null and otherwise calls CastHelper.fail.
 */
package unnamed;

public abstract class ObjectChecks {
    public static void requireNull(Object obj) {
        if (obj == null) {
            return;
        }
        CastHelper.fail();
    }
}
