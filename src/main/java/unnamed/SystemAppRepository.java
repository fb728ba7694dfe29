/*
 * Keeps two lists of WDPackageInfo, user apps and system apps, each stored in a JsonStore under
 * its own key and published through its own LiveList. A load first reads the stored list and
 * publishes it straight away if anything is there. If nothing is stored, it schedules a refresh on
 * the MainThreadHolder executor, which queries PackageChecker, saves the result and publishes it.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.commons.WDPackageInfo;

import java.util.ArrayList;

public class SystemAppRepository implements AppRepository {

    public static final String userAppsKey = WDPackageInfo.class.getName();
    /**
     * The prefix added to the same class name keeps the system list apart from the user list in
     * the store.
     */
    public static final String systemAppsKey = "SystemApps#"+WDPackageInfo.class.getName();

    public JsonStore dataStore;
    public LiveList userApps;
    public LiveList systemApps;

    public SystemAppRepository(JsonStore dataStore) {
        this.dataStore = dataStore;
        this.userApps = new LiveList();
        this.systemApps = new LiveList();
    }

    /**
     * postValue allows this to be called off the main thread. An empty store publishes nothing
     * until the refresh finishes, and a refresh that also finds nothing publishes nothing at all.
     */
    @Override
    public void loadSystemApps() {

        ArrayList<WDPackageInfo> systemApps = querySystemApps();

        if (systemApps.isEmpty()) {
            MainThreadHolder.getInstance().getExecutor().execute(this::refreshSystemApps);
        } else {
            this.systemApps.postValue(systemApps);
        }

    }

    @Override
    public LiveData getUserApps() {
        return this.userApps;
    }

    @Override
    public LiveData getSystemApps() {
        return this.systemApps;
    }

    @Override
    public void loadUserApps() {

        ArrayList<WDPackageInfo> userApps = queryUserApps();

        if (userApps.isEmpty()) {
            MainThreadHolder.getInstance().getExecutor().execute(this::refreshUserApps);
        } else {
            this.userApps.postValue(userApps);
        }

    }

    /**
     * Items of other types stored under the key are skipped rather than failing the cast.
     */
    public ArrayList<WDPackageInfo> queryUserApps() {
        ArrayList<WDPackageInfo> apps = new ArrayList<>();
        ArrayList<Object> objects = dataStore.getAll(userAppsKey);
        if (!objects.isEmpty()) {
            for (Object o : objects) {
                if (o instanceof WDPackageInfo) {
                    apps.add((WDPackageInfo) o);
                }
            }
        }
        return apps;
    }

    public ArrayList<WDPackageInfo> querySystemApps() {
        ArrayList<WDPackageInfo> apps = new ArrayList<>();
        ArrayList<Object> objects = dataStore.getAll(systemAppsKey);
        if (!objects.isEmpty()) {
            for (Object o : objects) {
                if (o instanceof WDPackageInfo) {
                    apps.add((WDPackageInfo) o);
                }
            }
        }
        return apps;
    }

    /**
     * Stops storing at the first failed add and leaves the earlier items stored, yet always
     * publishes the whole list. The return value is false if any add failed, and an empty list
     * returns true and publishes an empty list.
     */
    public boolean saveUserApps(ArrayList<WDPackageInfo> userApps){
        boolean wasOk = true;
        for(WDPackageInfo app:userApps){
            wasOk = dataStore.add(SystemAppRepository.userAppsKey,app);
            if(!wasOk) break;
        }
        this.userApps.postValue(userApps);
        return wasOk;
    }

    public boolean saveSystemApps(ArrayList<WDPackageInfo> systemApps){
        boolean wasOk = true;
        for(WDPackageInfo app:systemApps){
            wasOk = dataStore.add(SystemAppRepository.systemAppsKey,app);
            if(!wasOk) break;
        }
        this.systemApps.postValue(systemApps);
        return wasOk;
    }

    /**
     * Only a non-empty result is saved, so an empty scan leaves both the store and userApps
     * untouched.
     */
    public final void refreshUserApps() {
        ArrayList<WDPackageInfo> userApps = PackageChecker.getInstalledApps(false, true);
        if (!userApps.isEmpty()) {
            saveUserApps(userApps);
        }
    }

    /**
     * As with user apps, an empty result leaves the store and systemApps untouched.
     */
    public final void refreshSystemApps() {
        ArrayList<WDPackageInfo> systemApps = PackageChecker.getLaunchableApps(true);
        if (!systemApps.isEmpty()) {
            saveSystemApps(systemApps);
        }
    }

}
