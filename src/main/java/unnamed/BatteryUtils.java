package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.zendeno.libs.core.AppCore;

/**
 * Battery readings from the sticky ACTION_BATTERY_CHANGED broadcast, used to preselect the
 * battery condition editors. Without a reading both give NaN.
 */
public abstract class BatteryUtils {

    private static Intent batteryStatus() {
        Context context = AppCore.getInstance().getApplicationContext();
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The charge as a fraction, e.g. 0.45 for 45 %. */
    public static float getLevel() {
        Intent status = batteryStatus();
        if (status == null) {
            return Float.NaN;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return Float.NaN;
        }
        return level / (float) scale;
    }

    /** The temperature in degrees Celsius (the broadcast gives tenths of a degree). */
    public static float getTemperature() {
        Intent status = batteryStatus();
        if (status == null || !status.hasExtra(BatteryManager.EXTRA_TEMPERATURE)) {
            return Float.NaN;
        }
        return status.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
    }
}
