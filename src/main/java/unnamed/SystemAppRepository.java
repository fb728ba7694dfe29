package unnamed;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;

public class SystemAppRepository implements AppRepository {

    public static final String userAppsKey = AppInfo.class.getName();
    public static final String systemAppsKey = "SystemApps#"+AppInfo.class.getName();

    public DataStore dataStore;
    public LiveList userApps;
    public LiveList systemApps;

    public SystemAppRepository(DataStore dataStore) {
        this.dataStore = dataStore;
        this.userApps = new LiveList();
        this.systemApps = new LiveList();
    }

    @Override
    public void loadSystemApps() {

        ArrayList<AppInfo> systemApps = querySystemApps();

        if (systemApps.isEmpty()) {
            MainThreadHolder.getInstance().getExecutor().execute(this::refreshSystemApps);
        } else {
            this.systemApps.postData(systemApps);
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

        ArrayList<AppInfo> userApps = queryUserApps();

        if (userApps.isEmpty()) {
            MainThreadHolder.getInstance().getExecutor().execute(this::refreshUserApps);
        } else {
            this.userApps.postData(userApps);
        }

    }

    public ArrayList<AppInfo> queryUserApps() {
        ArrayList<AppInfo> apps = new ArrayList<>();
        ArrayList<Object> objects = dataStore.readAll(userAppsKey);
        if (!objects.isEmpty()) {
            for (Object o : objects) {
                if (o instanceof AppInfo) {
                    apps.add((AppInfo) o);
                }
            }
        }
        return apps;
    }

    public ArrayList<AppInfo> querySystemApps() {
        ArrayList<AppInfo> apps = new ArrayList<>();
        ArrayList<Object> objects = dataStore.readAll(systemAppsKey);
        if (!objects.isEmpty()) {
            for (Object o : objects) {
                if (o instanceof AppInfo) {
                    apps.add((AppInfo) o);
                }
            }
        }
        return apps;
    }

    public boolean saveUserApps(ArrayList<AppInfo> userApps){
        boolean wasOk = true;
        for(AppInfo app:userApps){
            wasOk = dataStore.append(SystemAppRepository.userAppsKey,app);
            if(!wasOk) break;
        }
        this.userApps.postData(userApps);
        return wasOk;
    }

    public boolean saveSystemApps(ArrayList<AppInfo> systemApps){
        boolean wasOk = true;
        for(AppInfo app:systemApps){
            wasOk = dataStore.append(SystemAppRepository.systemAppsKey,app);
            if(!wasOk) break;
        }
        this.systemApps.postData(systemApps);
        return wasOk;
    }

    public final void refreshUserApps() {
        ArrayList<AppInfo> userApps = PackageChecker.getInstalledApps(false, true);
        if (!userApps.isEmpty()) {
            saveUserApps(userApps);
        }
    }

    public final void refreshSystemApps() {
        ArrayList<AppInfo> systemApps = PackageChecker.getLaunchableApps(true);
        if (!systemApps.isEmpty()) {
            saveSystemApps(systemApps);
        }
    }

}
