package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zendeno.libs.core.AppCore;

/**
 * Class utils for toast
 */
public abstract class ToastUtils {

    /**
     * Return the license state
     *
     * @return BOOL: true if licensed
     */
    public static boolean isAvailable() {
        // Check Available
        LicenseChecker licenseChecker = LicenseChecker.getInstance(AppCore.getInstance().getApplicationContext());
        // Reads the license state on each call; nothing is cached here.
        return licenseChecker.isLicensed();
    }

    /**
     * Display Toast on UI Thread
     *
     * @param activity Activity
     * @param message  Message to display
     */
    public static void showToastOnUiThread(final Activity activity, final String message) {
        // Callable from any thread; the toast is queued on the UI thread of the given activity,
        // which must not be null.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Display Toast
     *
     * @param message Message to display
     */
    public static void showToast(final String message) {
        // Toast must be displayed on the main thread
        // This piece of code allows us to call it everywhere
        // (ex: in a Receiver too !)
        final Handler mHandler = new Handler(Looper.getMainLooper());

        // A handler on the main looper lets this run from any thread, and the application context
        // means no activity is needed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // code inside here runs on main thread
                Toast.makeText(AppCore.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                mHandler.removeCallbacks(this);
            }
        });
    }

    // Other names the screens use for the two above.
    public static void show(final String message) { showToast(message); }

    public static void showMessage(final String message) { showToast(message); }

    public static void showError(final Activity activity, final String message) { showToastOnUiThread(activity, message); }
}
