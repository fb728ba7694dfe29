package com.zendeno.libs.commons;

import android.content.Context;
import android.provider.Settings;

import com.zendeno.libs.core.WDCore;

/**
 * Utility class allowing to manage the device screen.
 */
public class WDScreen {

    /**
     * Upper bound enforced by setBrightness and reported by getMaxBrightness.
     */
    private static final int MAX_BRIGHTNESS = 255;
    private static final int KEY_1_SECOND = 1000;
    /**
     * All timeout keys are in milliseconds. For example, 30 minutes is 30 * 60 * 1000 = 1,800,000.
     */
    private static final int KEY_1_MINUTE = 1 * 60 * KEY_1_SECOND;

    // Timeout
    public static final int KEY_DISPLAY_TIMEOUT_15_SECONDS = 15 * KEY_1_SECOND;
    public static final int KEY_DISPLAY_TIMEOUT_30_SECONDS = 30 * KEY_1_SECOND;
    public static final int KEY_DISPLAY_TIMEOUT_1_MINUTE = 1 * KEY_1_MINUTE;
    public static final int KEY_DISPLAY_TIMEOUT_2_MINUTES = 2 * KEY_1_MINUTE;
    public static final int KEY_DISPLAY_TIMEOUT_5_MINUTES = 5 * KEY_1_MINUTE;
    public static final int KEY_DISPLAY_TIMEOUT_10_MINUTES = 10 * KEY_1_MINUTE;
    public static final int KEY_DISPLAY_TIMEOUT_30_MINUTES = 30 * KEY_1_MINUTE;
    /**
     * An alias for the 30-minute value. setDisplaySleepTimeOut does not enforce it.
     */
    public static final int KEY_DISPLAY_TIMEOUT_MAX = KEY_DISPLAY_TIMEOUT_30_MINUTES;

    /**
     * This method allows to set the brightness.
     * A level of 0 is raised to 1; values outside 1..MAX_BRIGHTNESS are ignored.
     * @see #setBrightnessMode(int)
     * @see #setBrightnessModeNormal()
     */
    public static void setBrightness(int level)
    {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        if (level == 0) {
            level = 1;
        }
        if (level > 0 && level <= MAX_BRIGHTNESS)
        {
            // Any exception from the write, such as a refused settings permission, is swallowed.
            // The caller gets no sign of failure.
            try {
                Settings.System.putInt( mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, level );
            } catch (Exception e) { }
        }
    }

    /**
     * This method returns the maximum value that can be set.
     */
    public static int getMaxBrightness()
    {
        return MAX_BRIGHTNESS;
    }

    /**
     * Allows to know if automatic rotation is enabled
     */
    public static boolean isAutoRotateActived()
    {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        // A missing setting reads as 0, which counts as disabled.
        return (Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
    }

    /**
     * Allows to activate the rotation of the screen.
     * Requirement: Permission.WRITE_SETTINGS
     */
    public static void setAutoRotate(boolean active)
    {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        // Unlike setBrightness, there is no try block here. A failed write throws to the caller.
        if (active) {
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        }
        else {
            Settings.System.putInt (mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        }
    }

    /**
     * This method allows to use the normal brightness mode
     * @see #setBrightness(int)
     */
    public static void setBrightnessModeNormal()
    {
        setBrightnessMode(0);
    }

    /**
     * This method allows to use the automatic brightness mode
     * @see #setBrightness(int)
     */
    public static void setBrightnessModeAutomatic()
    {
        setBrightnessMode(1);
    }

    /**
     * This method allows to set the brightness mode
     * 1 is automatic
     * 0 is not automatic
     */
    public static void setBrightnessMode(int mode)
    {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        // Mode values other than 0 and 1 are silently ignored. A failed write throws to the
        // caller.
        if (mode == 0) {
            Settings.System.putInt(
                    mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    0);
        }
        if (mode == 1) {
            Settings.System.putInt(
                    mContext.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    1);
        }
    }

    /**
     * This method allows to know if the device is in automatic brightness mode.
     */
    public static boolean isAutomaticBrightnessMode()
    {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        // A missing setting reads as 0, which counts as normal mode.
        return (Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0) == 1);
    }


    /**
     * This method allows to know if the device is in normal brightness mode.
     */
    public static boolean isNormalBrightnessMode()
    {
        // Any stored value other than 1 counts as normal mode.
        return !isAutomaticBrightnessMode();
    }

    /**
     * This method allows to enable the blinking light when notifications
     */
    public static void setPulseNotificationLight(boolean active)
    {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        if (active) {
            // This key is given as a literal string, not a Settings constant. The write is not
            // wrapped, so a failure throws to the caller.
            Settings.System.putInt(
                    mContext.getContentResolver(),
                    "notification_light_pulse",
                    1);
        }
        else {
            Settings.System.putInt(
                    mContext.getContentResolver(),
                    "notification_light_pulse",
                    0);
        }
    }

    /**
     * This method allows to know if the blinking light when notifications is enabled
     */
    public static boolean isPulseNotificationLightEnabled()
    {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        // A missing key reads as 0, which counts as disabled.
        return (Settings.System.getInt(mContext.getContentResolver(), "notification_light_pulse", 0) == 1);
    }

    /**
     * Set the time after the screen "falls asleep".
     * @see WDScreen#KEY_DISPLAY_TIMEOUT_15_SECONDS
     * @see WDScreen#KEY_DISPLAY_TIMEOUT_30_SECONDS
     * @see WDScreen#KEY_DISPLAY_TIMEOUT_1_MINUTE
     * @see WDScreen#KEY_DISPLAY_TIMEOUT_2_MINUTES
     * @see WDScreen#KEY_DISPLAY_TIMEOUT_5_MINUTES
     * @see WDScreen#KEY_DISPLAY_TIMEOUT_10_MINUTES
     * @see WDScreen#KEY_DISPLAY_TIMEOUT_30_MINUTES
     * @param keyTime the time after which the screen "falls asleep".
     */
    public static void setDisplaySleepTimeOut(final int keyTime)
    {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        // keyTime is written as given, with no range or sign check and no exception handling.
        Settings.System.putInt(
                mContext.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT,
                keyTime);
    }

}
