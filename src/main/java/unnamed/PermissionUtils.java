/*
 * Works out which Android permission strings a task or a placeholder needs, and sorts a permission
 * string into a numeric group. getTaskPermissions resolves an int id through TaskType.fromId and
 * then switches on the enum value, building a fresh list on each call. getPlaceholderPermissions
 * does the same for placeholder tokens matched against the private string constants.
 * getPermissionGroup can then classify each string those lists contain. Results depend on
 * Build.VERSION.SDK_INT and Build.MANUFACTURER as read at call time, so the same task can yield
 * different lists on different devices; no state is kept between calls.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;

/**
 * Computes the Android permissions needed by tasks and placeholders.
 */
public abstract class PermissionUtils {

    /**
     * Maps a permission name to the id of the permission group it belongs to.
     *
     * @return the group id, or -1 when the permission belongs to no known group.
     */
    public static int getPermissionGroup(String permission) {
        // A string switch compares with equals, so matching is exact and case-sensitive, and a
        // null argument throws NullPointerException before any case is tried. For example,
        // "android.permission.BLUETOOTH_SCAN" returns 15, while
        // "android.permission.bluetooth_scan" falls to the default and returns -1. Cases that
        // share a group stack their labels, so adding a permission to an existing group means
        // adding one label above the matching return.
        switch (permission) {
            case "android.permission.WRITE_SETTINGS":
            case "android.permission.WRITE_SECURE_SETTINGS":
                return 10;
            case "android.permission.READ_SMS":
            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.RECEIVE_MMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.SEND_SMS":
                return 8;
            case "android.permission.READ_CALENDAR":
            case "android.permission.WRITE_CALENDAR":
                return 1;
            case "android.permission.POST_NOTIFICATIONS":
                return 16;
            case "android.permission.READ_CALL_LOG":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.CALL_PHONE":
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.USE_SIP":
            case "android.permission.PROCESS_OUTGOING_CALLS":
            case "android.permission.MODIFY_PHONE_STATE":
            // This string does not start with "android.permission.", but it still resolves to the
            // same group, 6, as the call and phone-state permissions above it.
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                return 6;
            case "android.permission.ACCESS_NOTIFICATION_POLICY":
                return 12;
            case "android.permission.SYSTEM_ALERT_WINDOW":
                return 13;
            case "android.permission.BODY_SENSORS":
                return 7;
            case "android.permission.NEARBY_WIFI_DEVICES":
            case "android.permission.BLUETOOTH_CONNECT":
            case "android.permission.BLUETOOTH_SCAN":
                return 15;
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                return 9;
            case "android.permission.PACKAGE_USAGE_STATS":
                return 11;
            case "android.permission.ACCESS_COARSE_LOCATION":
                return 4;
            case "android.permission.WRITE_CONTACTS":
            case "android.permission.GET_ACCOUNTS":
            case "android.permission.READ_CONTACTS":
                return 3;
            case "android.permission.CAMERA":
                return 2;
            // The non-platform string that getTaskPermissions adds for file and storage tasks maps
            // to group 14 here. Renaming it in one method without the other would send it to -1.
            case "zendeno.permission.STORAGE_ROOT_PATH":
                return 14;
            case "android.permission.RECORD_AUDIO":
                return 5;
            default:
                // Several strings that getTaskPermissions does produce land here, for example
                // "android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE",
                // "android.permission.BLUETOOTH" and "com.android.alarm.permission.SET_ALARM".
                // Each of them yields -1.
                return -1;
        }
    }

    /**
     * Computes the permissions required by the task with the given id.
     *
     * @return the permissions (possibly empty), or null for a task type
     *         that is not handled here.
     */
    public static ArrayList getTaskPermissions(int taskValue) {
        // A new list is made on every call, so a caller may change the returned list without
        // affecting later calls.
        ArrayList<String> permissionList = new ArrayList<>();
        TaskType taskEnumType = TaskType.fromId(taskValue);
        // An id that fromId cannot resolve gives an empty list here. An enum value that no case
        // below names instead reaches the default and gives null, so callers see two different
        // results for the two kinds of unknown input.
        if (taskEnumType == null) {
            return permissionList;
        }

        // Each case appends in a fixed order, and no case adds the same string twice. Callers that
        // compare or display the list therefore get a stable order for a given API level and
        // device.
        switch (taskEnumType) {
            case TASK_FOLDER_ZIP:
            case TASK_FILE_UNZIP:
            case TASK_SCREEN_SHOW_IMAGE:
            case TASK_MISC_OPEN_FILE:
            case TASK_MISC_WRITE_FILE:
            case TASK_MISC_FILE2TTS:
            case TASK_MISC_TIMESTAMPING_TO_FILE:
            case TASK_FOLDER_CREATE:
            case TASK_FILE_COPY:
            case TASK_FOLDER_COPY:
            case TASK_FILE_MOVE:
            case TASK_FOLDER_MOVE:
            case TASK_FILE_DELETE:
            case TASK_FOLDER_DELETE:
            case TASK_SOUND_PLAY_FILE:
            case TASK_SCREEN_PRINT_IMAGE:
            case TASK_SCREENSHOT:
                // For API levels below 33 this yields [STORAGE_ROOT_PATH, WRITE_EXTERNAL_STORAGE];
                // from 33 on, it yields only [STORAGE_ROOT_PATH]. This is the same result as
                // permissionListIsZendeNoStorageAndWriteExternalStorage.
                permissionList.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < 33) {
                    permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            // The body is identical to the block above and the helper method, so on API 32 this
            // yields [STORAGE_ROOT_PATH, WRITE_EXTERNAL_STORAGE] and on API 33 only
            // [STORAGE_ROOT_PATH].
            case TASK_COND_IS_FILE_CONTENT:
                permissionList.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < 33) {
                    permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            case TASK_WIFI_STATE:
                permissionList.add("android.permission.ACCESS_WIFI_STATE");
                permissionList.add("android.permission.CHANGE_WIFI_STATE");
                // At API 32 this case yields two entries. At API 33 or higher it yields three,
                // with NEARBY_WIFI_DEVICES last.
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionList.add("android.permission.NEARBY_WIFI_DEVICES");
                }
                break;
            case TASK_HOTSPOT_STATE:
                permissionList.add("android.permission.ACCESS_WIFI_STATE");
                permissionList.add("android.permission.CHANGE_WIFI_STATE");
                permissionList.add("android.permission.WRITE_SETTINGS");
                // The two version checks are independent, so the hotspot list has three to five
                // entries. At API 25 it has only the three unconditional ones. At API 30 it adds
                // ACCESS_COARSE_LOCATION for four. At API 34 it adds both extra permissions for
                // five, in the order written.
                if (Build.VERSION.SDK_INT >= 26) {
                    permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
                }
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionList.add("android.permission.NEARBY_WIFI_DEVICES");
                }
                break;
            case TASK_WIFI_NETWORK_WPA:
            case TASK_WIFI_NETWORK_WEP:
            case TASK_WIFI_NETWORK:
            case TASK_WIFI_NETWORK_OPEN:
                permissionList.add("android.permission.ACCESS_WIFI_STATE");
                permissionList.add("android.permission.CHANGE_WIFI_STATE");
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionList.add("android.permission.NEARBY_WIFI_DEVICES");
                }
                break;
            // Unlike the other Wi-Fi network cases, forgetting a network never adds
            // NEARBY_WIFI_DEVICES, even from API 33 on.
            case TASK_WIFI_FORGOT_NETWORK:
                permissionList.add("android.permission.ACCESS_WIFI_STATE");
                permissionList.add("android.permission.CHANGE_WIFI_STATE");
                break;
            // The Wi-Fi conditions only read state, so they ask for ACCESS_WIFI_STATE alone and
            // never CHANGE_WIFI_STATE.
            case TASK_COND_WIFI:
            case TASK_COND_WIFI_NETWORK:
                permissionList.add("android.permission.ACCESS_WIFI_STATE");
                break;
            case TASK_COND_IS_HOTSPOT_WIFI:
                permissionList.add("android.permission.ACCESS_WIFI_STATE");
                break;
            case TASK_MOBILE_DATA_STATE:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;
            case TASK_COND_IS_MOBILE_DATA:
                permissionList.add("android.permission.ACCESS_NETWORK_STATE");
                break;
            case TASK_COND_IS_APP_RUNNING:
                // This is the only task here that asks for PACKAGE_USAGE_STATS, which
                // getPermissionGroup puts in group 11.
                permissionList.add("android.permission.PACKAGE_USAGE_STATS");
                break;
            case TASK_NETWORK_HTTP_POST:
            case TASK_NETWORK_HTTP_GET:
            case TASK_NETWORK_HTTP_GET_TO_VAR:
            case TASK_NETWORK_HTTP_POST_TO_VAR:
            case TASK_NETWORK_HTTP_AUTH:
            case TASK_NETWORK_HTTP_REST:
            case TASK_NETWORK_SEND_UDP:
            case TASK_NETWORK_PING:
            case TASK_NETWORK_WOL:
                // Every network task here, including ping and wake-on-LAN, asks only for INTERNET.
                // None of them adds a storage or network-state permission.
                permissionList.add("android.permission.INTERNET");
                break;

            case TASK_BLUETOOTH_STATE:
            case TASK_BLUETOOTH_DEVICE_CONNECT:
            case TASK_BLUETOOTH_DEVICE_DISCONNECT:
            case TASK_BLUETOOTH_DEVICE_UNPAIR:
            case TASK_BLUETOOTH_DISCOVERABLE:
                permissionList.add("android.permission.BLUETOOTH_ADMIN");
                permissionList.add("android.permission.BLUETOOTH");
                // The manufacturer check runs before the API check, so WRITE_SETTINGS sits third
                // when present. On a matching device at API 31 the list is [BLUETOOTH_ADMIN,
                // BLUETOOTH, WRITE_SETTINGS, BLUETOOTH_SCAN, BLUETOOTH_CONNECT]. On another device
                // at API 30 it is just the first two.
                if (isSamsungDevice()) {
                    permissionList.add("android.permission.WRITE_SETTINGS");
                }
                if (Build.VERSION.SDK_INT >= 31) {
                    permissionList.add("android.permission.BLUETOOTH_SCAN");
                    permissionList.add("android.permission.BLUETOOTH_CONNECT");
                }
                break;
            // The Bluetooth conditions ask only for BLUETOOTH. They get neither the API 31 pair
            // nor the manufacturer-dependent WRITE_SETTINGS that the Bluetooth action tasks
            // receive.
            case TASK_COND_IS_DEVICE_PAIRED:
            case TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED:
            case TASK_COND_BLUETOOTH:
                permissionList.add("android.permission.BLUETOOTH");
                break;
            case TASK_ALARM_SET:
            case TASK_TIMER_SET:
            case TASK_ALARM_DISMISS_ALL:
            case TASK_ALARM_IN:
                // This permission string uses a different prefix from the others.
                // getPermissionGroup has no case for it and returns -1.
                permissionList.add("com.android.alarm.permission.SET_ALARM");
                break;
            case TASK_END_CALL:
                permissionList.add("android.permission.CALL_PHONE");
                break;
            case TASK_SPEAKER_PHONE:
                permissionList.add("android.permission.MODIFY_AUDIO_SETTINGS");
                break;
            case TASK_SOUND_MODE:
                permissionList.add("android.permission.MODIFY_AUDIO_SETTINGS");
                permissionList.add("android.permission.ACCESS_NOTIFICATION_POLICY");
                break;
            case TASK_SOUND_LEVEL_1:
            case TASK_SOUND_LEVEL_2:
            case TASK_SOUND_LEVEL_3:
            case TASK_SOUND_LEVEL_4:
            case TASK_SOUND_LEVEL_5:
            case TASK_SOUND_LEVEL_6:
            case TASK_SOUND_LEVEL_7:
                permissionList.add("android.permission.MODIFY_AUDIO_SETTINGS");
                break;
            case TASK_SOUND_RINGTONE1:
            case TASK_SOUND_RINGTONE2:
            case TASK_SOUND_RINGTONE3:
                permissionList.add("android.permission.MODIFY_AUDIO_SETTINGS");
                // The ringtone tasks need WRITE_SETTINGS on top of MODIFY_AUDIO_SETTINGS. The
                // plain sound-level tasks above ask only for the audio permission.
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;

            case TASK_SOUND_DO_NOT_DISTURB:
            case TASK_SOUND_DO_NOT_DISTURB_PLUS:
                permissionList.add("android.permission.ACCESS_NOTIFICATION_POLICY");
                break;

            case TASK_SOUND_START_MIC_RECORDING:
            case TASK_SOUND_STOP_MIC_RECORDING:
                permissionList.add("android.permission.RECORD_AUDIO");
                // RECORD_AUDIO goes first and the helper then appends the storage entries. At API
                // 30 the result is [RECORD_AUDIO, STORAGE_ROOT_PATH, WRITE_EXTERNAL_STORAGE]; at
                // API 33 it drops the last one.
                PermissionUtils.permissionListIsZendeNoStorageAndWriteExternalStorage(permissionList);
                break;

            case TASK_SCREEN_CHANGE_WALLPAPER:
                permissionList.add("android.permission.SET_WALLPAPER");
                // Same pattern as recording: SET_WALLPAPER first, then the storage entries from
                // the helper.
                PermissionUtils.permissionListIsZendeNoStorageAndWriteExternalStorage(permissionList);
                break;

            case TASK_GPS_MODE:
            case TASK_PLANE_MODE:
            case TASK_ZEN_MODE:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;

            case TASK_SCREEN_BRIGHTNESS_MODE:
            case TASK_SCREEN_BRIGHTNESS:
            case TASK_SCREEN_AUTO_ROTATE:
            case TASK_SCREEN_ADAPTIVE_BRIGHTNESS:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;
            case TASK_SCREEN_NOTIFICATION_LIGHT:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;

            case TASK_SCREEN_DISPLAY_SLEEP:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;
            case TASK_NFC_MODE:
                permissionList.add("android.permission.NFC");
                break;
            case TASK_MISC_NOTIFICATION_ALERT:
            case TASK_MISC_WEAR_NOTIFICATION:
                // Below API 33 these notification tasks return an empty list, not null, because
                // the case is still matched and breaks normally.
                if (Build.VERSION.SDK_INT >= 33) {
                    permissionList.add("android.permission.POST_NOTIFICATIONS");
                }
                break;
            case TASK_BATTERY_SAVER:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;

            // All cases down to the break share one empty body, so each of these task types
            // returns an empty, non-null list. A new TaskType value must be listed here or
            // elsewhere in this switch; otherwise the default turns it into null.
            case TASK_OPENVPN:
            case TASK_MOBILE_CALL_LOG:
            case TASK_TOGGLE_FLASHLIGHT:
            case TASK_MISC_GO_HOME:
            case TASK_MISC_UNINSTALL_APP:
            case TASK_MISC_SEND_SMS:
            case TASK_MISC_SEND_INTENT:
            case TASK_MISC_TWITTER:
            case TASK_MISC_SHOW_APP_DETAILS:
            case TASK_MISC_EDITVAR:
            case TASK_MISC_DELVAR:
            case TASK_MISC_RUN_PROFILE:
            case TASK_MISC_RUN_SHORTCUT:
            case TASK_MISC_INPUT_FIELD:
            case TASK_MISC_DESTINATION:
            case TASK_MISC_GEO_SEARCH:
            case TASK_MISC_STREETVIEW:
            case TASK_MISC_SEARCH:
            case TASK_MISC_MULTIPLE_INPUT_TO_VAR:
            case TASK_DEV_EXIT:
            case TASK_COND_END:
            case TASK_COND_TIME:
            case TASK_COND_DAY:
            case TASK_COND_YES_NO_DIALOG:
            case TASK_COND_CLIPBOARD:
            case TASK_COND_IS_PLUGGED_IN:
            case TASK_COND_IS_APP_INSTALLED:
            case TASK_COND_IS_SCAN_NUMBER:
            case TASK_COND_IS_CAR_MODE:
            case TASK_COND_IS_BRIGHTNESS_MODE:
            case TASK_COND_IS_AUTO_ROTATE:
            case TASK_COND_IS_NOTIFICATION_LIGHT:
            case TASK_COND_IS_HAPTIC_FEEDBACK:
            case TASK_COND_IS_AIRPLANE:
            case TASK_COND_IS_ZEN_MODE:

            case TASK_COND_IS_BATTERY_SAVER:
            case TASK_COND_IS_BATTERY_TEMP:
            case TASK_COND_IS_GPS:
            case TASK_COND_IS_WIRED_HEADSET:

            case TASK_COND_IS_VAR_EQUAL:
            case TASK_COND_IS_BATTERY_LEVEL:
            case TASK_COND_IS_BRIGHTNESS_LEVEL:
            case TASK_COND_IS_SOUND_LEVEL_1:
            case TASK_COND_IS_SOUND_LEVEL_2:
            case TASK_COND_IS_SOUND_LEVEL_3:
            case TASK_COND_IS_SOUND_LEVEL_4:
            case TASK_COND_IS_SOUND_LEVEL_5:
            case TASK_COND_IS_SOUND_LEVEL_6:
            case TASK_COND_IS_SOUND_LEVEL_7:
            case TASK_COND_IS_VAR_EXIST:
            case TASK_COND_IS_SOUND_PROFILE:
            case TASK_COND_IS_MUSIC:

            case TASK_COND_IS_VAR_RANGE:
            case TASK_COND_IS_DAYOFMONTH:
            case TASK_COND_IS_MONTH:
            case TASK_COND_IS_YEAR:
            case TASK_COND_IS_DATE:
            case TASK_COND_IS_PHONE_CALL_STATE:
            case TASK_COND_ELSE:
            case TASK_SOUND_MEDIA_CONTROL:
            case TASK_SOUND_MEDIA_CONTROL_GG_MUSIC:
            case TASK_SOUND_BEEP:
            case TASK_SOUND_STOP_MEDIA:
            case TASK_SCREEN_START_SCREENSAVER:
            case TASK_CONFIG_CAR_MODE:
            case TASK_CONFIG_OPEN_SETTINGS:
            case TASK_CONFIG_INPUT_METHOD:
            case TASK_CONFIG_SVOICE:
            case TASK_CONFIG_SPLANNER:
            case TASK_CONFIG_SECRET_CODE:
            case TASK_LAUNCH_APP:
            case TASK_LAUNCH_URL:
            case TASK_RUN_TOOL:
            case TASK_RUN_TASKER:
            case TASK_SPEAK_TTS:
            case TASK_DIALOG:
            case TASK_ROLL_DICE:
            case TASK_MISC_OK_GOOGLE:
            case TASK_MISC_DIAL:
            case TASK_MISC_MAIL:
            case TASK_MISC_SMS:
            case TASK_MISC_GEO:
            case TASK_MISC_ADDRESS:
            case TASK_MISC_EVENT:
            case TASK_MISC_SPEAK_TIME:
            case TASK_MISC_COPYINTO_CLIPBOARD:
            case TASK_MISC_SLEEP_TIMER:

            case TASK_MISC_KILL_APP_ROOT:
            case TASK_REBOOT_DEVICE:
            case TASK_SHUTDOWN_DEVICE:
            case TASK_EXE_CMD:
            case TASK_DISABLE_APP:
            case TASK_ENABLE_APP:
            case TASK_BUTTON:
            case TASK_KEYBOARD:
            case TASK_DPAD:
            case TASK_NUMPAD:
            case TASK_GAMEPAD:
            case TASK_LOCKSCREEN:
            case TASK_MISC_FUNC_VAR:
            case TASK_SETTINGS_PANEL_CONNECTIVITY:
            case TASK_SETTINGS_PANEL_WIFI:
            case TASK_SETTINGS_PANEL_VOLUME:
            case TASK_SETTINGS_PANEL_NFC:
                break; // not required
            // Changing sync needs both the read and the write permission. The sync condition
            // further down asks only for the read one.
            case TASK_CONFIG_SYNC_STATE:
                permissionList.add("android.permission.READ_SYNC_SETTINGS");
                permissionList.add("android.permission.WRITE_SYNC_SETTINGS");
                break;

            case TASK_CONFIG_HAPTIC_FEEDBACK:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;
            case TASK_CONFIG_SAMSUNG:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;
            case TASK_CONFIG_DRIVING_MODE:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;
            case TASK_CONFIG_POWER_SAVING_MODE:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;
            case TASK_CONFIG_BLOCKING_MODE:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;

            case TASK_CONFIG_MULTI_WINDOW:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;

            case TASK_CONFIG_TOOLBOX:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;

            case TASK_CONFIG_AIR_VIEW:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;

            case TASK_CONFIG_TIMEZONE:
                permissionList.add("android.permission.SET_TIME_ZONE");
                break;
            case TASK_CONFIG_ADV_SETTING:
                permissionList.add("android.permission.WRITE_SETTINGS");
                break;
            case TASK_COND_HTTP_GET:
            case TASK_COND_INTERNET_AVAILABILITY:
                permissionList.add("android.permission.INTERNET");
                break;

            case TASK_COND_IMEI:
                permissionList.add("android.permission.READ_PHONE_STATE");
                break;
            // The root check adds no STORAGE_ROOT_PATH entry. At API 33 or higher it returns an
            // empty list, and below that only WRITE_EXTERNAL_STORAGE.
            case TASK_COND_IS_ROOT:
                if (Build.VERSION.SDK_INT < 33) {
                    permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            // The existence checks share the helper, so they get the same version-dependent
            // storage entries as the file tasks at the top of the switch.
            case TASK_COND_IS_FILE_EXIST:
            case TASK_COND_IS_DIRECTORY_EXIST:
                PermissionUtils.permissionListIsZendeNoStorageAndWriteExternalStorage(permissionList);
                break;
            case TASK_DOWNLOAD_FILE:
                permissionList.add("android.permission.INTERNET");
                // INTERNET is added before the helper runs, so at API 30 a download yields
                // [INTERNET, STORAGE_ROOT_PATH, WRITE_EXTERNAL_STORAGE].
                PermissionUtils.permissionListIsZendeNoStorageAndWriteExternalStorage(permissionList);
                break;
            case TASK_COND_IS_NFC:
            case TASK_COND_IS_NFC_BEAM:
                permissionList.add("android.permission.NFC");
                break;
            case TASK_COND_IS_WEBSITE_REACHABLE:
            case TASK_COND_IS_HTTP_STATUS_CODE:
                permissionList.add("android.permission.INTERNET");
                break;
            case TASK_COND_IS_SYNC:
                permissionList.add("android.permission.READ_SYNC_SETTINGS");
                break;
            case TASK_COND_IS_WIFI_SIGNAL_LEVEL:
                permissionList.add("android.permission.ACCESS_WIFI_STATE");
                break;
            case TASK_COND_IS_CELL_SIGNAL_LEVEL:
            case TASK_COND_IS_CELL_NETWORK_TYPE:
            case TASK_COND_IS_CELL_NETWORK_AVAILABLE:
                permissionList.add("android.permission.ACCESS_NETWORK_STATE");
                break;

            // Both tasks ask for the read and write calendar permissions, which getPermissionGroup
            // puts in group 1.
            case TASK_MISC_INSERT_EVENT:
            case TASK_MISC_TIMESTAMPING:
                permissionList.add("android.permission.READ_CALENDAR");
                permissionList.add("android.permission.WRITE_CALENDAR");
                break;
            case TASK_MISC_VIBRATE:
            case TASK_MISC_MORSE_CODE:
                permissionList.add("android.permission.VIBRATE");
                break;
            case TASK_MISC_EXPAND_NOTIFICATIONS:
                permissionList.add("android.permission.EXPAND_STATUS_BAR");
                break;
            case TASK_MISC_KILL_APP:
                permissionList.add("android.permission.KILL_BACKGROUND_PROCESSES");
                break;
            case TASK_MISC_PHONE_CALL:
                permissionList.add("android.permission.CALL_PHONE");
                break;
            case TASK_MISC_SEND_EMAIL:
                permissionList.add("android.permission.INTERNET");
                break;

            default:
                // Returning null, rather than an empty list, marks an enum value this switch does
                // not handle. Callers must check for null separately from an empty result.
                return null;
        }
        return permissionList;
    }

    /**
     * Adds the storage root path permission and, below Android 13,
     * the external storage write permission.
     */
    private static void permissionListIsZendeNoStorageAndWriteExternalStorage(ArrayList<String> permissionList) {
        // The method changes the caller's list in place and appends without checking for
        // duplicates. Calling it on a list that already holds these strings would add them a
        // second time.
        permissionList.add("zendeno.permission.STORAGE_ROOT_PATH");
        if (Build.VERSION.SDK_INT < 33) {
            permissionList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Permissions tied to a technical placeholder ({LAT}, {SIM}, ...):
     * the permission required to read this value.
     */
    public static ArrayList getPlaceholderPermissions(String placeholder) {
        // As in getTaskPermissions, each call gets its own new list.
        ArrayList<String> permissionList = new ArrayList<>();
        // This guard is needed because a switch on a null String throws NullPointerException. Null
        // and "" both come back as an empty list.
        if (placeholder == null || placeholder.isEmpty()) {
            return permissionList;
        }
        // Matching is exact and case-sensitive against the brace-wrapped constants, and no default
        // branch exists, so "{lat}" or "LAT" yields an empty list. The private fields can serve as
        // case labels because they are static final Strings initialised with literals, which makes
        // them compile-time constants even though they are declared further down.
        switch (placeholder) {
            case PLACEHOLDER_SERIAL:
            case PLACEHOLDER_SIMLOC:
            case PLACEHOLDER_IMEI:
            case PLACEHOLDER_SIM:
            case PLACEHOLDER_PHONENO:
            case PLACEHOLDER_OPERATOR:
                permissionList.add("android.permission.READ_PHONE_STATE");
                break;
            case PLACEHOLDER_WIFI:
            case PLACEHOLDER_SSID:
            case PLACEHOLDER_WIFISTR:
            case PLACEHOLDER_WIFIDBM:
            case PLACEHOLDER_IPV4:
            case PLACEHOLDER_IPV6:
            case PLACEHOLDER_WIFIMAC:
            case PLACEHOLDER_WIFIHOTSPOT:
                permissionList.add("android.permission.ACCESS_WIFI_STATE");
                break;
            case PLACEHOLDER_SYNC:
                permissionList.add("android.permission.READ_SYNC_SETTINGS");
                break;
            case PLACEHOLDER_INTERNET:
                permissionList.add("android.permission.INTERNET");
                break;
            case PLACEHOLDER_BLUETOOTH:
                permissionList.add("android.permission.BLUETOOTH");
                break;
            case PLACEHOLDER_MOBILEDATA:
            case PLACEHOLDER_CELLTYPE:
                permissionList.add("android.permission.ACCESS_NETWORK_STATE");
                break;
            case PLACEHOLDER_LAT:
            case PLACEHOLDER_LNG:
            case PLACEHOLDER_LATNET:
            case PLACEHOLDER_LNGNET:
                // All four coordinate placeholders ask only for ACCESS_COARSE_LOCATION, which
                // getPermissionGroup maps to group 4.
                permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
                break;
            case PLACEHOLDER_TAGID:
            case PLACEHOLDER_NFC:
                permissionList.add("android.permission.NFC");
                break;
            case PLACEHOLDER_CELLDBM:
                permissionList.add("android.permission.ACCESS_NETWORK_STATE");
                // This is the only placeholder with two entries: network state first, then coarse
                // location.
                permissionList.add("android.permission.ACCESS_COARSE_LOCATION");
                break;
        }
        return permissionList;
    }

    // --- String values of known sensitive technical placeholders ---
    private static final String PLACEHOLDER_SERIAL = "{SERIAL}";
    /**
     * Each value includes its braces, so a caller has to pass the whole token, such as "{SIM}".
     * Passing a bare "SIM" matches no case and returns an empty list.
     */
    private static final String PLACEHOLDER_SIMLOC = "{SIMLOC}";
    private static final String PLACEHOLDER_IMEI = "{IMEI}";
    private static final String PLACEHOLDER_SIM = "{SIM}";
    private static final String PLACEHOLDER_PHONENO = "{PHONENO}";
    private static final String PLACEHOLDER_OPERATOR = "{OPERATOR}";
    private static final String PLACEHOLDER_WIFI = "{WIFI}";
    private static final String PLACEHOLDER_SSID = "{SSID}";
    private static final String PLACEHOLDER_WIFISTR = "{WIFISTR}";
    private static final String PLACEHOLDER_WIFIDBM = "{WIFIDBM}";
    private static final String PLACEHOLDER_IPV4 = "{IPV4}";
    private static final String PLACEHOLDER_IPV6 = "{IPV6}";
    private static final String PLACEHOLDER_WIFIMAC = "{WIFIMAC}";
    private static final String PLACEHOLDER_WIFIHOTSPOT = "{WIFIHOTSPOT}";
    private static final String PLACEHOLDER_SYNC = "{SYNC}";
    private static final String PLACEHOLDER_INTERNET = "{INTERNET}";
    private static final String PLACEHOLDER_BLUETOOTH = "{BLUETOOTH}";
    private static final String PLACEHOLDER_MOBILEDATA = "{MOBILEDATA}";
    private static final String PLACEHOLDER_CELLTYPE = "{CELLTYPE}";
    private static final String PLACEHOLDER_LAT = "{LAT}";
    private static final String PLACEHOLDER_LNG = "{LNG}";
    private static final String PLACEHOLDER_LATNET = "{LATNET}";
    private static final String PLACEHOLDER_LNGNET = "{LNGNET}";
    private static final String PLACEHOLDER_TAGID = "{TAGID}";
    private static final String PLACEHOLDER_NFC = "{NFC}";
    private static final String PLACEHOLDER_CELLDBM = "{CELLDBM}";

    /**
     * Detect a Samsung device. Used to decide whether to request
     * {@code WRITE_SETTINGS} for certain tasks (e.g. Bluetooth).
     */
    public static boolean isSamsungDevice() {
        // Calling equalsIgnoreCase on the constant means a null Build.MANUFACTURER returns false
        // instead of throwing, and any capitalisation of the manufacturer string matches. The
        // value is read on each call, so the Bluetooth task lists in getTaskPermissions change
        // with the device that runs them.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }


}
