/*
 * Maps each task constant to a pair of Android resource ids: an icon drawable and a title string.
 * The table is filled once, in a static initializer that runs when the class is first loaded.
 * After that it is only read, through two lookups that share it. getTaskImage hands back the raw
 * drawable id. getTaskTitle turns the string id into text through the application Context it gets
 * from WDCore.getInstance(). A task with no entry gets 0 from the image lookup and null from the
 * title lookup, so callers must handle both sentinels.
 */
package com.zendeno.libs.commons;

import android.content.Context;

import com.zendeno.libs.core.WDCore;
import com.zendeno.libs.nfc.NFCToolsTasks;
import com.zendeno.nfctools.R;

import java.util.HashMap;

/**
 * Static-only lookup helper with no instance state; every query goes through the shared mTaskRes
 * table, so adding a new task constant means adding a put line below or the lookups will return
 * the missing-entry sentinels for it.
 */
public class NFCToolsTasksHelper {

    /**
     * Each value is a two-element array with a fixed layout: index 0 holds an R.drawable id and
     * index 1 holds an R.string id. Both getters depend on this order, so swapping the two ids
     * would make getString receive a drawable id. A key that is never put has no entry, and there
     * is no fallback.
     */
    private static HashMap<NFCToolsTasks, Integer[]> mTaskRes = new HashMap<NFCToolsTasks, Integer[]>();

    static {
        // Entries are keyed by the enum constant. If the same key is put twice, HashMap keeps the
        // last put, so a duplicate line further down would silently replace an earlier pair.
        mTaskRes.put(NFCToolsTasks.TASK_WIFI_STATE, new Integer[]{R.drawable.task_wifi, R.string.task_wifi_state});
        mTaskRes.put(NFCToolsTasks.TASK_HOTSPOT_STATE, new Integer[]{R.drawable.task_hotspot, R.string.task_wifi_hotspot});
        // The plain, open, WEP and WPA network variants all share one icon and one title string.
        // The UI therefore cannot tell these four tasks apart by icon or title alone.
        mTaskRes.put(NFCToolsTasks.TASK_WIFI_NETWORK, new Integer[]{R.drawable.task_wifi_network, R.string.task_wifi_network});
        mTaskRes.put(NFCToolsTasks.TASK_WIFI_NETWORK_OPEN, new Integer[]{R.drawable.task_wifi_network, R.string.task_wifi_network});
        mTaskRes.put(NFCToolsTasks.TASK_WIFI_NETWORK_WEP, new Integer[]{R.drawable.task_wifi_network, R.string.task_wifi_network});
        mTaskRes.put(NFCToolsTasks.TASK_WIFI_NETWORK_WPA, new Integer[]{R.drawable.task_wifi_network, R.string.task_wifi_network});
        // From here on, each task has its own drawable, except where a comment notes that a
        // resource is reused.
        mTaskRes.put(NFCToolsTasks.TASK_WIFI_FORGOT_NETWORK, new Integer[]{R.drawable.task_forgot_wifi, R.string.task_forgot_wifi});
        mTaskRes.put(NFCToolsTasks.TASK_NETWORK_WOL, new Integer[]{R.drawable.task_wol, R.string.task_wol});
        mTaskRes.put(NFCToolsTasks.TASK_NETWORK_PING, new Integer[]{R.drawable.task_ping, R.string.task_ping});
        mTaskRes.put(NFCToolsTasks.TASK_NETWORK_HTTP_GET, new Integer[]{R.drawable.task_http_get, R.string.task_http_get});
        mTaskRes.put(NFCToolsTasks.TASK_BLUETOOTH_STATE, new Integer[]{R.drawable.task_bluetooth, R.string.task_bluetooth_state});
        mTaskRes.put(NFCToolsTasks.TASK_BLUETOOTH_DEVICE_CONNECT, new Integer[]{R.drawable.task_bluetooth_device_connect, R.string.task_bluetooth_device_connect});
        mTaskRes.put(NFCToolsTasks.TASK_BLUETOOTH_DISCOVERABLE, new Integer[]{R.drawable.task_bluetooth_discoverable, R.string.task_bluetooth_discoverable});
        mTaskRes.put(NFCToolsTasks.TASK_BLUETOOTH_DEVICE_UNPAIR, new Integer[]{R.drawable.task_remove_bluetooth, R.string.task_remove_bluetooth});
        mTaskRes.put(NFCToolsTasks.TASK_MOBILE_DATA_STATE, new Integer[]{R.drawable.task_mobile_data, R.string.task_mobile_data_state});
        mTaskRes.put(NFCToolsTasks.TASK_MOBILE_CALL_LOG, new Integer[]{R.drawable.task_calllog, R.string.task_call_log});
        mTaskRes.put(NFCToolsTasks.TASK_ALARM_SET, new Integer[]{R.drawable.task_alarm, R.string.task_alarm_set});
        mTaskRes.put(NFCToolsTasks.TASK_TIMER_SET, new Integer[]{R.drawable.task_timer, R.string.task_timer_set});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_MODE, new Integer[]{R.drawable.task_sound, R.string.task_sound_mode});
        // There are seven sound-level tasks, numbered 1 through 7. Each one has its own icon and
        // title, and the numbers in the drawable names are spelled out while the string names use
        // digits.
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_LEVEL_1, new Integer[]{R.drawable.task_sound_level_one, R.string.task_sound_level_1});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_LEVEL_2, new Integer[]{R.drawable.task_sound_level_two, R.string.task_sound_level_2});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_LEVEL_3, new Integer[]{R.drawable.task_sound_level_three, R.string.task_sound_level_3});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_LEVEL_4, new Integer[]{R.drawable.task_sound_level_four, R.string.task_sound_level_4});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_LEVEL_5, new Integer[]{R.drawable.task_sound_level_five, R.string.task_sound_level_5});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_LEVEL_6, new Integer[]{R.drawable.task_sound_level_six, R.string.task_sound_level_6});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_LEVEL_7, new Integer[]{R.drawable.task_sound_level_seven, R.string.task_sound_level_7});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_PLAY_FILE, new Integer[]{R.drawable.task_play_sound, R.string.task_play_sound});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_BEEP, new Integer[]{R.drawable.task_beep, R.string.task_beep});
        // The three ringtone tasks follow the same pattern: a distinct icon and a distinct title
        // for each slot.
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_RINGTONE1, new Integer[]{R.drawable.task_ringtone_one, R.string.task_ringtone_1});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_RINGTONE2, new Integer[]{R.drawable.task_ringtone_two, R.string.task_ringtone_2});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_RINGTONE3, new Integer[]{R.drawable.task_ringtone_three, R.string.task_ringtone_3});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_MEDIA_CONTROL, new Integer[]{R.drawable.task_mediacontrol, R.string.task_sound_media_control});
        mTaskRes.put(NFCToolsTasks.TASK_SOUND_MEDIA_CONTROL_GG_MUSIC, new Integer[]{R.drawable.task_google_music, R.string.task_sound_media_control_gg_music});
        mTaskRes.put(NFCToolsTasks.TASK_SCREEN_BRIGHTNESS, new Integer[]{R.drawable.task_brightness, R.string.task_brightness});
        mTaskRes.put(NFCToolsTasks.TASK_SCREEN_BRIGHTNESS_MODE, new Integer[]{R.drawable.task_brightness_mode, R.string.task_brightness_mode});
        mTaskRes.put(NFCToolsTasks.TASK_SCREEN_AUTO_ROTATE, new Integer[]{R.drawable.task_auto_rotate, R.string.task_auto_rotate});
        mTaskRes.put(NFCToolsTasks.TASK_SCREEN_NOTIFICATION_LIGHT, new Integer[]{R.drawable.task_notification_light, R.string.task_notification_light});
        mTaskRes.put(NFCToolsTasks.TASK_SCREEN_DISPLAY_SLEEP, new Integer[]{R.drawable.task_display_timeout, R.string.task_screen_display_sleep});
        mTaskRes.put(NFCToolsTasks.TASK_SCREEN_CHANGE_WALLPAPER, new Integer[]{R.drawable.task_change_wallpaper, R.string.task_change_wallpaper});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_CAR_MODE, new Integer[]{R.drawable.task_car_mode, R.string.task_car_mode});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_OPEN_SETTINGS, new Integer[]{R.drawable.task_open_settings, R.string.task_open_settings});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_SYNC_STATE, new Integer[]{R.drawable.task_sync, R.string.task_sync_state});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_INPUT_METHOD, new Integer[]{R.drawable.task_input_method, R.string.task_input_method});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_HAPTIC_FEEDBACK, new Integer[]{R.drawable.task_haptic_feedback, R.string.task_haptic_feedback});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_DRIVING_MODE, new Integer[]{R.drawable.task_driving_mode, R.string.task_driving_mode});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_POWER_SAVING_MODE, new Integer[]{R.drawable.task_power_saving, R.string.task_power_saving_mode});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_BLOCKING_MODE, new Integer[]{R.drawable.task_blocking_mode, R.string.task_blocking_mode});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_MULTI_WINDOW, new Integer[]{R.drawable.task_multiwindow, R.string.task_multi_window});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_TOOLBOX, new Integer[]{R.drawable.task_toolbox, R.string.task_toolbox});
        mTaskRes.put(NFCToolsTasks.TASK_CONFIG_AIR_VIEW, new Integer[]{R.drawable.task_airview, R.string.task_airview});
        // The launch and misc tasks reuse the nfc_type_* drawables instead of task-specific ones.
        // Changing one of those drawables also changes the icon shown for the matching record type
        // wherever else it is used.
        mTaskRes.put(NFCToolsTasks.TASK_LAUNCH_APP, new Integer[]{R.drawable.nfc_type_app, R.string.task_launch_app});
        mTaskRes.put(NFCToolsTasks.TASK_LAUNCH_URL, new Integer[]{R.drawable.nfc_type_uri_custom, R.string.task_launch_uri});
        mTaskRes.put(NFCToolsTasks.TASK_RUN_TOOL, new Integer[]{R.drawable.task_runtool, R.string.task_run_tool});
        mTaskRes.put(NFCToolsTasks.TASK_RUN_TASKER, new Integer[]{R.drawable.task_tasker, R.string.task_run_tasker});
        mTaskRes.put(NFCToolsTasks.TASK_SPEAK_TTS, new Integer[]{R.drawable.task_tts, R.string.task_tts});
        mTaskRes.put(NFCToolsTasks.TASK_DIALOG, new Integer[]{R.drawable.task_dialog, R.string.task_dialog});
        mTaskRes.put(NFCToolsTasks.TASK_ROLL_DICE, new Integer[]{R.drawable.task_roll_dice, R.string.task_roll_dice});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_OK_GOOGLE, new Integer[]{R.drawable.task_ok_google, R.string.task_ok_google});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_NOTIFICATION_ALERT, new Integer[]{R.drawable.task_notification_alert, R.string.task_notification_alert});
        // Dial, mail, SMS, geo and address all use nfc_type_* icons, while their titles come from
        // task_* strings.
        mTaskRes.put(NFCToolsTasks.TASK_MISC_DIAL, new Integer[]{R.drawable.nfc_type_tel, R.string.task_dial});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_MAIL, new Integer[]{R.drawable.nfc_type_mail, R.string.task_mail});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_SMS, new Integer[]{R.drawable.nfc_type_sms, R.string.task_sms});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_GEO, new Integer[]{R.drawable.nfc_type_geo, R.string.task_geo});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_ADDRESS, new Integer[]{R.drawable.nfc_type_address, R.string.task_address});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_EVENT, new Integer[]{R.drawable.task_event, R.string.task_suggest_event});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_INSERT_EVENT, new Integer[]{R.drawable.task_insert_event, R.string.task_insert_event});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_TIMESTAMPING, new Integer[]{R.drawable.task_timestamping, R.string.task_timestamping});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_SPEAK_TIME, new Integer[]{R.drawable.task_speak_time, R.string.task_speak_time});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_COPYINTO_CLIPBOARD, new Integer[]{R.drawable.task_clipboard, R.string.task_clipboard});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_SLEEP_TIMER, new Integer[]{R.drawable.task_sleep_timer, R.string.task_sleep_timer});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_GO_HOME, new Integer[]{R.drawable.task_go_home, R.string.task_go_home});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_VIBRATE, new Integer[]{R.drawable.task_vibrate, R.string.task_vibrate});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_EXPAND_NOTIFICATIONS, new Integer[]{R.drawable.task_expand_notifications, R.string.task_expand_notifications});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_MORSE_CODE, new Integer[]{R.drawable.task_morse_code, R.string.task_morse_code});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_UNINSTALL_APP, new Integer[]{R.drawable.task_uninstall_app, R.string.task_uninstall_app});
        // Both kill-app variants resolve to the same task_kill_app title, so only the icon
        // (task_kill_app versus task_kill_app_root) distinguishes the root variant.
        mTaskRes.put(NFCToolsTasks.TASK_MISC_KILL_APP, new Integer[]{R.drawable.task_kill_app, R.string.task_kill_app});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_KILL_APP_ROOT, new Integer[]{R.drawable.task_kill_app_root, R.string.task_kill_app});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_PHONE_CALL, new Integer[]{R.drawable.task_phone_call, R.string.task_phone_call});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_SEND_SMS, new Integer[]{R.drawable.task_send_sms, R.string.task_send_sms});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_SEND_EMAIL, new Integer[]{R.drawable.task_send_email, R.string.task_send_email});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_OPEN_FILE, new Integer[]{R.drawable.task_open_file, R.string.task_open_file});
        mTaskRes.put(NFCToolsTasks.TASK_MISC_SEND_INTENT, new Integer[]{R.drawable.task_intent, R.string.task_send_intent});
        // The TASK_COND_* entries are the condition tasks. Each one has a task_if_* icon, and the
        // end-of-condition marker is mapped like any other task.
        mTaskRes.put(NFCToolsTasks.TASK_COND_END, new Integer[]{R.drawable.task_end_if, R.string.task_cond_end});
        mTaskRes.put(NFCToolsTasks.TASK_COND_TIME, new Integer[]{R.drawable.task_if_time, R.string.task_cond_time});
        mTaskRes.put(NFCToolsTasks.TASK_COND_DAY, new Integer[]{R.drawable.task_if_day, R.string.task_cond_day});
        mTaskRes.put(NFCToolsTasks.TASK_COND_WIFI, new Integer[]{R.drawable.task_if_wifi, R.string.task_cond_wifi});
        mTaskRes.put(NFCToolsTasks.TASK_COND_WIFI_NETWORK, new Integer[]{R.drawable.task_if_wifi_network, R.string.task_cond_wifi_network});
        mTaskRes.put(NFCToolsTasks.TASK_COND_BLUETOOTH, new Integer[]{R.drawable.task_if_bluetooth, R.string.task_cond_bluetooth});
        mTaskRes.put(NFCToolsTasks.TASK_COND_YES_NO_DIALOG, new Integer[]{R.drawable.task_if_yes_no, R.string.task_cond_yes_no_dialog});
        mTaskRes.put(NFCToolsTasks.TASK_COND_CLIPBOARD, new Integer[]{R.drawable.task_if_clipboard, R.string.task_cond_clipboard});
        mTaskRes.put(NFCToolsTasks.TASK_COND_HTTP_GET, new Integer[]{R.drawable.task_if_httpget, R.string.task_cond_http_get});
        mTaskRes.put(NFCToolsTasks.TASK_COND_INTERNET_AVAILABILITY, new Integer[]{R.drawable.task_if_internet_availabilty, R.string.task_cond_internet_availability});
        mTaskRes.put(NFCToolsTasks.TASK_COND_IMEI, new Integer[]{R.drawable.task_if_imei, R.string.task_cond_imei});
        mTaskRes.put(NFCToolsTasks.TASK_COND_IS_PLUGGED_IN, new Integer[]{R.drawable.task_if_is_plugged, R.string.task_cond_is_plugged_in});
        // This is the one condition whose title key is task_if_app rather than a task_cond_*
        // string. Any rename of string keys has to account for this exception.
        mTaskRes.put(NFCToolsTasks.TASK_COND_IS_APP_INSTALLED, new Integer[]{R.drawable.task_if_app, R.string.task_if_app});
        mTaskRes.put(NFCToolsTasks.TASK_COND_IS_DEVICE_PAIRED, new Integer[]{R.drawable.task_if_device_paired, R.string.task_cond_device_paired});
        mTaskRes.put(NFCToolsTasks.TASK_COND_IS_SCAN_NUMBER, new Integer[]{R.drawable.task_if_count, R.string.task_cond_scan_number});
        mTaskRes.put(NFCToolsTasks.TASK_COND_IS_APP_RUNNING, new Integer[]{R.drawable.task_if_running, R.string.task_cond_running_app});
        mTaskRes.put(NFCToolsTasks.TASK_PLANE_MODE, new Integer[]{R.drawable.task_plane, R.string.task_plane_state});
        mTaskRes.put(NFCToolsTasks.TASK_GPS_MODE, new Integer[]{R.drawable.task_gps, R.string.task_gps_state});
        mTaskRes.put(NFCToolsTasks.TASK_REBOOT_DEVICE, new Integer[]{R.drawable.task_reboot_device, R.string.task_reboot_device});
        mTaskRes.put(NFCToolsTasks.TASK_SHUTDOWN_DEVICE, new Integer[]{R.drawable.task_shutdown_device, R.string.task_shutdown_device});
        mTaskRes.put(NFCToolsTasks.TASK_EXE_CMD, new Integer[]{R.drawable.task_exe_cmd, R.string.task_exe_cmd});
        mTaskRes.put(NFCToolsTasks.TASK_DISABLE_APP, new Integer[]{R.drawable.task_disable_app, R.string.task_disable_app});
        mTaskRes.put(NFCToolsTasks.TASK_ENABLE_APP, new Integer[]{R.drawable.task_enable_app, R.string.task_enable_app});
        mTaskRes.put(NFCToolsTasks.TASK_ZEN_MODE, new Integer[]{R.drawable.task_zen_mode, R.string.task_zen_mode});
        // Last entry in the table; any task constant not listed above yields null from
        // getTaskTitle and 0 from getTaskImage.
        mTaskRes.put(NFCToolsTasks.TASK_DEV_EXIT, new Integer[]{R.drawable.task_exit, R.string.task_exit});
    }

    /**
     * Resolves a task's display title. It looks up the pair, takes index 1 (the string id) and
     * asks the application Context for the localized text. It returns null when the task has no
     * entry, including when task is null, because no null key is ever put into the map.
     */
    public static String getTaskTitle(NFCToolsTasks task) {
        // The Context is fetched before the lookup, so even an unmapped task goes through
        // WDCore.getInstance(). The caller therefore needs that singleton to be usable at this
        // point.
        Context mContext = WDCore.getInstance().getApplicationContext();
        // null is kept as the result whenever the lookup below finds nothing.
        String mTitle = null;

        // The map is queried twice, once for the null check and once for the read. That is
        // harmless here only because the table is never modified after the static block.
        if(mTaskRes.get(task) != null) {
            // Index 1 is the string id. For example, TASK_PING maps to {task_ping drawable,
            // task_ping string}, so this returns the text behind R.string.task_ping in the current
            // locale.
            mTitle = mContext.getString(mTaskRes.get(task)[1]);
        }

        // Callers that show this value directly must guard against null for unmapped tasks.
        return mTitle;
    }

    /**
     * Returns the icon's drawable id from index 0 of the pair. For an unmapped or null task it
     * returns 0, which Android never assigns as a resource id, so callers can test for 0 before
     * loading a drawable.
     */
    public static int getTaskImage(NFCToolsTasks task) {
        // For example, TASK_WIFI_NETWORK_WEP finds {task_wifi_network, task_wifi_network} and
        // returns the drawable id R.drawable.task_wifi_network. A constant with no put line finds
        // null and falls through to 0.
        return mTaskRes.get(task) != null ? mTaskRes.get(task)[0] : 0;
    }

}
