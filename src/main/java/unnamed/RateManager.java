/*
 * Counts app launches in the default shared preferences; isThirdLaunch checks that count. The one
 * instance is created lazily by getInstance, and creating it increments the stored count once. The
 * rated and modal-shown flags live only in memory, while the modal value and the launch count
 * persist. A stored count of -1 turns counting off.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zendeno.libs.core.AppCore;

import java.io.Serializable;

public class RateManager implements Serializable {
    public static RateManager instance;
    public SharedPreferences prefs;
    public boolean rateModalShown = false;
    public boolean rated = false;

    /**
     * The synchronized method and the inner block both lock the class, so concurrent first calls
     * create one instance and count one launch.
     */
    public static synchronized RateManager getInstance() {
        RateManager rateManager;
        synchronized (RateManager.class) {
            if (instance == null) {
                instance = new RateManager();
            }
            rateManager = instance;
        }
        return rateManager;
    }

    public RateManager() {
        incrementLaunchCount();
    }

    public boolean isThirdLaunch() {
        // True only when the count is exactly 3, so after it passes 3, or once it is -1, this
        // stays false until resetLaunchCount.
        return getLaunchCount() == 3;
    }

    public static int getStep() {
        return 1;
    }

    public final int getLaunchCount() {
        // Assigns prefs as a side effect. setLaunchCount and setRateModalValue use prefs without
        // loading it, so they rely on this having run first, as it does in the constructor.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(AppCore.getInstance().getApplicationContext());
        return this.prefs.getInt("keyPreferenceCountLauncher", 0);
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    public boolean isRated() {
        return this.rated;
    }

    public boolean isRateModalShown() {
        return this.rateModalShown;
    }

    public void setRateModalShown(boolean rateModalShown) {
        this.rateModalShown = rateModalShown;
    }

    public void resetLaunchCount() {
        // Writes through the singleton, not this, and stores 1, so the next launch makes it 2 and
        // the one after reaches 3 again.
        getInstance().setLaunchCount(1);
    }

    public void disableLaunchCount() {
        setLaunchCount(-1);
    }

    public boolean isDroidAutomation() {
        // Any exception while reading the package name gives false; the check compares against two
        // fixed package names.
        try {
            String appPackageName = AppCore.getInstance().getPackageName();
            return "com.example.droidautomation.free".equals(appPackageName) || "com.example.droidautomation.pro".equals(appPackageName);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isNfcTools() {
        try {
            return "com.example.apps.nfctools.se".equals(AppCore.getInstance().getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    public int getRateModalValue() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(AppCore.getInstance().getApplicationContext().getApplicationContext());
        return this.prefs.getInt("keyPreferenceRateModal", 0);
    }

    public void setRateModalValue(int value) {
        this.prefs.edit().putInt("keyPreferenceRateModal", value).apply();
    }

    public final void setLaunchCount(int value) {
        this.prefs.edit().putInt("keyPreferenceCountLauncher", value).apply();
    }

    public final void incrementLaunchCount() {
        int launchCount = getLaunchCount();
        // Negative counts are left alone, so once disableLaunchCount stores -1 no later launch
        // changes it.
        if (launchCount >= 0) {
            setLaunchCount(launchCount + 1);
        }
    }
}
