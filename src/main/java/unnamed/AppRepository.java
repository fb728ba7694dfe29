/*
 * The load methods return nothing; results arrive only through the two getters. Those getters
 * return raw LiveData, so element types are not checked at compile time.
 */
package unnamed;

import androidx.lifecycle.LiveData;

/**
 * The installed apps, as lists of WDPackageInfo: the user apps and the launchable apps (system
 * ones included). load* publishes the list, reading the device when none is stored yet.
 */
public interface AppRepository {

    void loadUserApps();

    void loadSystemApps();

    LiveData getUserApps();

    LiveData getSystemApps();
}
