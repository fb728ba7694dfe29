package unnamed;

import android.content.pm.PackageManager;

import com.zendeno.libs.core.AppCore;

/**
 * What the device offers for the write options: card emulation needs host-based card emulation.
 */
public class DeviceCompat {

    public static boolean isEmulatorAvailable() {
        return AppCore.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }
}
