/*
 * Reports whether the pro feature is enabled by asking ProState.
 */
package unnamed;

public abstract class AppFlags {
    public static boolean isProEnabled() {
        return ProState.isEnabled();
    }
}
