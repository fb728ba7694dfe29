/*
 * Reads the state from RateManager's shared instance on every call; nothing is cached here.
 */
package unnamed;

/**
 * Whether the pro edition is active: the rated state RateManager keeps.
 */
public abstract class ProState {

    public static boolean isEnabled() {
        return RateManager.getInstance().isRated();
    }
}
