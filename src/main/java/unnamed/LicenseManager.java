/*
 * Keeps one lazily created instance with no state of its own and answers two edition questions by
 * delegating, one to the RateManager singleton and one to the WDApplication instance.
 */
package unnamed;

import com.zendeno.libs.core.WDApplication;

/**
 * The edition checks of the screens, over the state the app already keeps: the pro edition is
 * RateManager.isRated(), the pro version WDApplication.isProVersion().
 */
public class LicenseManager {

    public static LicenseManager instance;

    public static synchronized LicenseManager getInstance() {
        if (instance == null) {
            instance = new LicenseManager();
        }
        return instance;
    }

    public boolean isProEdition() {
        return RateManager.getInstance().isRated();
    }

    public boolean isProVersion() {
        return WDApplication.getInstance().isProVersion();
    }
}
