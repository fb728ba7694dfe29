/*
 * Translates permission names and automation items into Android permission requirements through
 * three independent static lookups. getPermissionCode folds related permission strings into shared
 * integer groups. getTaskPermissions turns a numeric task id into the permissions that task's type
 * lists, and getPlaceholderPermissions does the same for a brace-wrapped placeholder token. The
 * task lookup reads Build.VERSION.SDK_INT and, for Bluetooth actions, the manufacturer check at
 * the bottom of the class, so the same id can give different lists on different devices. No state
 * is kept between calls, so the methods need no particular call order.
 */
package unnamed;

import android.os.Build;

import java.util.ArrayList;

/**
 * Maps android permissions to integer codes and lists the permissions needed by tasks and placeholders.
 */
public abstract class PermissionMapper {

    /**
     * Provides a permission code for each supported permission.
     * @return an integer representing the permission code, or `-1` if not found.
     */
    public static int getPermissionCode(String permissionName) {
        // Assigned in every branch of the switch below, including default, so it is definitely set
        // before the return.
        int permissionCode;
        // Matching is an exact, case-sensitive String comparison, and a null argument makes the
        // switch throw NullPointerException rather than reach default. Several permissions share a
        // code, so the result identifies a group, not a single permission: READ_CONTACTS,
        // WRITE_CONTACTS and GET_ACCOUNTS all yield 3.
        switch (permissionName) {
            // Read and write calendar access both fall into group 1, matching the pair that
            // getTaskPermissions lists for calendar tasks.
            case "android.permission.READ_CALENDAR":
            case "android.permission.WRITE_CALENDAR":
                permissionCode = 1;
                break;
            case "android.permission.CAMERA":
                permissionCode = 2;
                break;
            case "android.permission.READ_CONTACTS":
            case "android.permission.WRITE_CONTACTS":
            case "android.permission.GET_ACCOUNTS":
                permissionCode = 3;
                break;
            // Only coarse location is a case here, so ACCESS_FINE_LOCATION falls through to
            // default and yields -1.
            case "android.permission.ACCESS_COARSE_LOCATION":
                permissionCode = 4;
                break;
            case "android.permission.RECORD_AUDIO":
                permissionCode = 5;
                break;
            // Eight call, phone-state and voicemail permissions all collapse to code 6, including
            // the voicemail one outside the android.permission namespace.
            case "android.permission.READ_CALL_LOG":
            case "android.permission.WRITE_CALL_LOG":
            case "android.permission.USE_SIP":
            case "android.permission.PROCESS_OUTGOING_CALLS":
            case "android.permission.CALL_PHONE":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.MODIFY_PHONE_STATE":
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                permissionCode = 6;
                break;
            case "android.permission.BODY_SENSORS":
                permissionCode = 7;
                break;
            case "android.permission.READ_SMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.RECEIVE_MMS":
            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.SEND_SMS":
                permissionCode = 8;
                break;
            // Both external storage permissions share code 9, which is separate from the custom
            // storage-root permission's code 14 further down.
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                permissionCode = 9;
                break;
            case "android.permission.WRITE_SETTINGS":
            case "android.permission.WRITE_SECURE_SETTINGS":
                permissionCode = 10;
                break;
            case "android.permission.PACKAGE_USAGE_STATS":
                permissionCode = 11;
                break;
            case "android.permission.ACCESS_NOTIFICATION_POLICY":
                permissionCode = 12;
                break;
            case "android.permission.SYSTEM_ALERT_WINDOW":
                permissionCode = 13;
                break;
            // The custom storage-root permission, which many file tasks in getTaskPermissions
            // request, gets its own code.
            case "zendeno.permission.STORAGE_ROOT_PATH":
                permissionCode = 14;
                break;
            // Nearby Wi-Fi, local network and the two Bluetooth runtime permissions share code 15.
            case "android.permission.NEARBY_WIFI_DEVICES":
            case "android.permission.ACCESS_LOCAL_NETWORK":
            case "android.permission.BLUETOOTH_CONNECT":
            case "android.permission.BLUETOOTH_SCAN":
                permissionCode = 15;
                break;
            // POST_NOTIFICATIONS gets code 16, the highest code assigned here.
            case "android.permission.POST_NOTIFICATIONS":
                permissionCode = 16;
                break;
            // Any name not matched above lands here, including INTERNET, ACCESS_WIFI_STATE and
            // VIBRATE, which getTaskPermissions can return. For example,
            // getPermissionCode("android.permission.INTERNET") returns -1.
            default:
                //Only supported permissions are handled here
                permissionCode = -1;
                break;
        }
        return permissionCode;
    }

    /**
     * Provides a list of android permissions needed for the specified task's ID.
     * @param taskId The id associated with the task.
     * @return An {@link ArrayList} of permissions associated with the specified task (empty if the id is unknown),
     * or {@code null} if the task type is not handled here.
     */
    public static ArrayList<String> getTaskPermissions(int taskId) {
        // A new list is built on each call, so a caller can change the result without affecting
        // later lookups. It stays empty for ids that resolve to no type and for types that need
        // nothing.
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        // The integer id is resolved to an enum value before the switch, and the check below
        // handles a null result.
        TaskType taskType = TaskType.fromId(taskId);
        // A switch on a null enum value throws NullPointerException, so an unresolved id returns
        // the empty list here. This differs from the null returned by default further down.
        if (taskType == null) {
            return permissionsNeeded;
        }
        // Each case appends permissions in a fixed order and then breaks. Version checks compare
        // against the running device's SDK_INT. The result is empty for the no-permission block
        // and null only for a resolved type that appears in no case.
        switch (taskType) {
            // The two Wi-Fi permissions are always listed, plus NEARBY_WIFI_DEVICES from API 33
            // (TIRAMISU) onward.
            case TASK_WIFI_STATE: {
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                permissionsNeeded.add("android.permission.CHANGE_WIFI_STATE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.NEARBY_WIFI_DEVICES");
                }
                break;
            }
            // Worked example: on API 34 the list is ACCESS_WIFI_STATE, CHANGE_WIFI_STATE,
            // WRITE_SETTINGS, ACCESS_COARSE_LOCATION, NEARBY_WIFI_DEVICES. On API 25 only the
            // first three remain, because coarse location is added from API 26 (O).
            case TASK_HOTSPOT_STATE: {
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                permissionsNeeded.add("android.permission.CHANGE_WIFI_STATE");
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    permissionsNeeded.add("android.permission.ACCESS_COARSE_LOCATION");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.NEARBY_WIFI_DEVICES");
                }
                break;
            }
            // All four network-configuration variants share one block and give the same result as
            // TASK_WIFI_STATE.
            case TASK_WIFI_NETWORK:
            case TASK_WIFI_NETWORK_OPEN:
            case TASK_WIFI_NETWORK_WEP:
            case TASK_WIFI_NETWORK_WPA: {
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                permissionsNeeded.add("android.permission.CHANGE_WIFI_STATE");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.NEARBY_WIFI_DEVICES");
                }
                break;
            }
            case TASK_NETWORK_WOL:
            case TASK_NETWORK_SEND_UDP: {
                //Local network access is a separate permission from API 37
                if (Build.VERSION.SDK_INT >= 37) {
                    permissionsNeeded.add("android.permission.ACCESS_LOCAL_NETWORK");
                }
                permissionsNeeded.add("android.permission.INTERNET");
                break;
            }
            // These requests need only INTERNET, without the version-dependent local network
            // permission of the two cases above.
            case TASK_NETWORK_PING:
            case TASK_NETWORK_HTTP_GET:
            case TASK_NETWORK_HTTP_GET_TO_VAR:
            case TASK_NETWORK_HTTP_POST:
            case TASK_NETWORK_HTTP_POST_TO_VAR:
            case TASK_NETWORK_HTTP_AUTH:
            case TASK_NETWORK_HTTP_REST: {
                permissionsNeeded.add("android.permission.INTERNET");
                break;
            }
            // File-writing tasks follow a pattern repeated below: the custom storage-root
            // permission always, plus WRITE_EXTERNAL_STORAGE only below API 33. Here INTERNET
            // comes first, so API 32 gives three entries and API 33 gives two.
            case TASK_DOWNLOAD_FILE: {
                permissionsNeeded.add("android.permission.INTERNET");
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            // Only the two Wi-Fi permissions are listed, without the NEARBY_WIFI_DEVICES addition
            // the other Wi-Fi tasks get on API 33 and later.
            case TASK_WIFI_FORGOT_NETWORK: {
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                permissionsNeeded.add("android.permission.CHANGE_WIFI_STATE");
                break;
            }
            // BLUETOOTH_ADMIN and BLUETOOTH are always listed. WRITE_SETTINGS is added when the
            // manufacturer check passes, and BLUETOOTH_SCAN plus BLUETOOTH_CONNECT are added from
            // API 31 (S). On a matching device at API 31 the list has five entries, in that order.
            case TASK_BLUETOOTH_STATE:
            case TASK_BLUETOOTH_DEVICE_CONNECT:
            case TASK_BLUETOOTH_DISCOVERABLE:
            case TASK_BLUETOOTH_DEVICE_UNPAIR:
            case TASK_BLUETOOTH_DEVICE_DISCONNECT: {
                permissionsNeeded.add("android.permission.BLUETOOTH_ADMIN");
                permissionsNeeded.add("android.permission.BLUETOOTH");
                // This is evaluated on every call, so the result follows Build.MANUFACTURER of the
                // current device.
                if (isSamsungDevice()) {
                    permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    permissionsNeeded.add("android.permission.BLUETOOTH_SCAN");
                    permissionsNeeded.add("android.permission.BLUETOOTH_CONNECT");
                }
                break;
            }
            case TASK_MOBILE_DATA_STATE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            // Ending a call needs CALL_PHONE, the same permission as TASK_MISC_PHONE_CALL below,
            // which getPermissionCode places in group 6.
            case TASK_END_CALL: {
                permissionsNeeded.add("android.permission.CALL_PHONE");
                break;
            }
            case TASK_SPEAKER_PHONE: {
                permissionsNeeded.add("android.permission.MODIFY_AUDIO_SETTINGS");
                break;
            }
            // The alarm and timer cases are kept separate, but each adds only SET_ALARM and yields
            // an identical list.
            case TASK_ALARM_SET: {
                permissionsNeeded.add("com.android.alarm.permission.SET_ALARM");
                break;
            }
            case TASK_TIMER_SET: {
                permissionsNeeded.add("com.android.alarm.permission.SET_ALARM");
                break;
            }
            case TASK_ALARM_DISMISS_ALL:
                permissionsNeeded.add("com.android.alarm.permission.SET_ALARM");
                break;
            case TASK_ALARM_IN: {
                permissionsNeeded.add("com.android.alarm.permission.SET_ALARM");
                break;
            }
            // Sound mode needs ACCESS_NOTIFICATION_POLICY, which getPermissionCode maps to 12,
            // alongside MODIFY_AUDIO_SETTINGS, which it maps to -1.
            case TASK_SOUND_MODE: {
                permissionsNeeded.add("android.permission.MODIFY_AUDIO_SETTINGS");
                permissionsNeeded.add("android.permission.ACCESS_NOTIFICATION_POLICY");
                break;
            }
            // Volume levels 1 to 4 here and 5 to 7 further down are split into two blocks, but
            // both add only MODIFY_AUDIO_SETTINGS.
            case TASK_SOUND_LEVEL_1:
            case TASK_SOUND_LEVEL_2:
            case TASK_SOUND_LEVEL_3:
            case TASK_SOUND_LEVEL_4: {
                permissionsNeeded.add("android.permission.MODIFY_AUDIO_SETTINGS");
                break;
            }
            // Ringtone changes need WRITE_SETTINGS on top of the audio permission.
            case TASK_SOUND_RINGTONE1:
            case TASK_SOUND_RINGTONE2:
            case TASK_SOUND_RINGTONE3: {
                permissionsNeeded.add("android.permission.MODIFY_AUDIO_SETTINGS");
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_SOUND_LEVEL_5:
            case TASK_SOUND_LEVEL_6:
            case TASK_SOUND_LEVEL_7: {
                permissionsNeeded.add("android.permission.MODIFY_AUDIO_SETTINGS");
                break;
            }
            // The storage pattern alone: storage-root always, plus WRITE_EXTERNAL_STORAGE below
            // API 33.
            case TASK_SOUND_PLAY_FILE: {
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            case TASK_SOUND_DO_NOT_DISTURB: {
                permissionsNeeded.add("android.permission.ACCESS_NOTIFICATION_POLICY");
                break;
            }
            case TASK_SOUND_DO_NOT_DISTURB_PLUS: {
                permissionsNeeded.add("android.permission.ACCESS_NOTIFICATION_POLICY");
                break;
            }
            // Starting and stopping recording build the same list: RECORD_AUDIO, storage-root,
            // then WRITE_EXTERNAL_STORAGE below API 33.
            case TASK_SOUND_START_MIC_RECORDING: {
                permissionsNeeded.add("android.permission.RECORD_AUDIO");
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            case TASK_SOUND_STOP_MIC_RECORDING: {
                permissionsNeeded.add("android.permission.RECORD_AUDIO");
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            // Each screen setting in this run needs only WRITE_SETTINGS.
            case TASK_SCREEN_BRIGHTNESS: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_SCREEN_BRIGHTNESS_MODE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_SCREEN_AUTO_ROTATE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_SCREEN_NOTIFICATION_LIGHT: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_SCREEN_DISPLAY_SLEEP: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            // Wallpaper changes combine SET_WALLPAPER with the storage pattern.
            case TASK_SCREEN_CHANGE_WALLPAPER: {
                permissionsNeeded.add("android.permission.SET_WALLPAPER");
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            case TASK_SCREEN_SHOW_IMAGE: {
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            case TASK_SCREEN_ADAPTIVE_BRIGHTNESS: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_SCREEN_PRINT_IMAGE: {
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            // Sync changes need both the read and the write sync permission, whereas
            // TASK_COND_IS_SYNC below lists only the read one.
            case TASK_CONFIG_SYNC_STATE: {
                permissionsNeeded.add("android.permission.READ_SYNC_SETTINGS");
                permissionsNeeded.add("android.permission.WRITE_SYNC_SETTINGS");
                break;
            }
            // From here through TASK_CONFIG_ADV_SETTING every case lists WRITE_SETTINGS, except
            // TASK_CONFIG_TIMEZONE, which lists SET_TIME_ZONE instead.
            case TASK_CONFIG_HAPTIC_FEEDBACK: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_CONFIG_SAMSUNG: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_CONFIG_DRIVING_MODE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_CONFIG_POWER_SAVING_MODE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_CONFIG_BLOCKING_MODE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_CONFIG_MULTI_WINDOW: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_CONFIG_TOOLBOX: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_CONFIG_AIR_VIEW: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_CONFIG_TIMEZONE: {
                permissionsNeeded.add("android.permission.SET_TIME_ZONE");
                break;
            }
            case TASK_CONFIG_ADV_SETTING: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            // POST_NOTIFICATIONS is listed only from API 33. Below that the list is empty but is
            // still returned, not null.
            case TASK_MISC_NOTIFICATION_ALERT:
            case TASK_MISC_WEAR_NOTIFICATION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.POST_NOTIFICATIONS");
                }
                break;
            // Both calendar permissions are listed, and getPermissionCode places them in group 1.
            case TASK_MISC_INSERT_EVENT:
            case TASK_MISC_TIMESTAMPING: {
                permissionsNeeded.add("android.permission.READ_CALENDAR");
                permissionsNeeded.add("android.permission.WRITE_CALENDAR");
                break;
            }
            case TASK_MISC_VIBRATE: {
                permissionsNeeded.add("android.permission.VIBRATE");
                break;
            }
            case TASK_MISC_EXPAND_NOTIFICATIONS:
                permissionsNeeded.add("android.permission.EXPAND_STATUS_BAR");
                break;
            case TASK_MISC_MORSE_CODE: {
                permissionsNeeded.add("android.permission.VIBRATE");
                break;
            }
            case TASK_MISC_KILL_APP: {
                permissionsNeeded.add("android.permission.KILL_BACKGROUND_PROCESSES");
                break;
            }
            case TASK_MISC_PHONE_CALL: {
                permissionsNeeded.add("android.permission.CALL_PHONE");
                break;
            }
            case TASK_MISC_SEND_EMAIL: {
                permissionsNeeded.add("android.permission.INTERNET");
                break;
            }
            // These file tasks, and the folder, archive and screenshot tasks in the next case, all
            // use the storage pattern.
            case TASK_MISC_OPEN_FILE:
            case TASK_MISC_WRITE_FILE:
            case TASK_MISC_TIMESTAMPING_TO_FILE:
            case TASK_MISC_FILE2TTS: {
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            case TASK_FOLDER_CREATE:
            case TASK_FILE_COPY:
            case TASK_FOLDER_COPY:
            case TASK_FILE_MOVE:
            case TASK_FOLDER_MOVE:
            case TASK_FILE_DELETE:
            case TASK_FOLDER_DELETE:
            case TASK_FOLDER_ZIP:
            case TASK_FILE_UNZIP:
            case TASK_SCREENSHOT: {
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            // Wi-Fi conditions list ACCESS_WIFI_STATE alone, unlike the Wi-Fi tasks above, which
            // also list CHANGE_WIFI_STATE.
            case TASK_COND_WIFI: {
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                break;
            }
            case TASK_COND_WIFI_NETWORK: {
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                break;
            }
            // Bluetooth conditions list only BLUETOOTH, with none of the version or manufacturer
            // additions of the Bluetooth actions.
            case TASK_COND_BLUETOOTH: {
                permissionsNeeded.add("android.permission.BLUETOOTH");
                break;
            }
            case TASK_COND_HTTP_GET: {
                permissionsNeeded.add("android.permission.INTERNET");
                break;
            }
            case TASK_COND_INTERNET_AVAILABILITY: {
                permissionsNeeded.add("android.permission.INTERNET");
                break;
            }
            case TASK_COND_IMEI: {
                permissionsNeeded.add("android.permission.READ_PHONE_STATE");
                break;
            }
            case TASK_COND_IS_DEVICE_PAIRED: {
                permissionsNeeded.add("android.permission.BLUETOOTH");
                break;
            }
            // Checking whether an app is running needs PACKAGE_USAGE_STATS, which is code 11 in
            // getPermissionCode.
            case TASK_COND_IS_APP_RUNNING: {
                permissionsNeeded.add("android.permission.PACKAGE_USAGE_STATS");
                break;
            }
            case TASK_COND_IS_HOTSPOT_WIFI: {
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                break;
            }
            // Mobile data and the cell conditions further down use ACCESS_NETWORK_STATE, which
            // getPermissionCode does not map and so reports as -1.
            case TASK_COND_IS_MOBILE_DATA: {
                permissionsNeeded.add("android.permission.ACCESS_NETWORK_STATE");
                break;
            }
            case TASK_COND_IS_SYNC: {
                permissionsNeeded.add("android.permission.READ_SYNC_SETTINGS");
                break;
            }
            case TASK_COND_IS_FILE_EXIST: {
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            // From API 33 the early break returns an empty list. Below that, only
            // WRITE_EXTERNAL_STORAGE is added, without the storage-root permission that the other
            // file conditions list.
            case TASK_COND_IS_ROOT: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    break;
                }
                permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            }
            case TASK_COND_IS_FILE_CONTENT: {
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            case TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED: {
                permissionsNeeded.add("android.permission.BLUETOOTH");
                break;
            }
            case TASK_COND_IS_DIRECTORY_EXIST: {
                permissionsNeeded.add("zendeno.permission.STORAGE_ROOT_PATH");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
            }
            // The NFC conditions and TASK_NFC_MODE further down each list only NFC.
            case TASK_COND_IS_NFC: {
                permissionsNeeded.add("android.permission.NFC");
                break;
            }
            case TASK_COND_IS_NFC_BEAM: {
                permissionsNeeded.add("android.permission.NFC");
                break;
            }
            case TASK_COND_IS_WEBSITE_REACHABLE: {
                permissionsNeeded.add("android.permission.INTERNET");
                break;
            }
            case TASK_COND_IS_HTTP_STATUS_CODE: {
                permissionsNeeded.add("android.permission.INTERNET");
                break;
            }
            case TASK_COND_IS_WIFI_SIGNAL_LEVEL: {
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                break;
            }
            case TASK_COND_IS_CELL_SIGNAL_LEVEL: {
                permissionsNeeded.add("android.permission.ACCESS_NETWORK_STATE");
                break;
            }
            case TASK_COND_IS_CELL_NETWORK_TYPE: {
                permissionsNeeded.add("android.permission.ACCESS_NETWORK_STATE");
                break;
            }
            case TASK_COND_IS_CELL_NETWORK_AVAILABLE: {
                permissionsNeeded.add("android.permission.ACCESS_NETWORK_STATE");
                break;
            }
            // The airplane, location, zen and battery saver toggles in this run each list
            // WRITE_SETTINGS.
            case TASK_PLANE_MODE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_GPS_MODE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_ZEN_MODE: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            case TASK_NFC_MODE: {
                permissionsNeeded.add("android.permission.NFC");
                break;
            }
            case TASK_BATTERY_SAVER: {
                permissionsNeeded.add("android.permission.WRITE_SETTINGS");
                break;
            }
            //Tasks that need no permission
            case TASK_OPENVPN:
            // Every type in this block reaches the shared break with the list untouched, so the
            // caller gets an empty list. A type left out of every case gets null from default
            // instead.
            case TASK_MOBILE_CALL_LOG:
            case TASK_SOUND_MEDIA_CONTROL:
            case TASK_SOUND_BEEP:
            case TASK_SOUND_MEDIA_CONTROL_GG_MUSIC:
            case TASK_SOUND_STOP_MEDIA:
            case TASK_SCREEN_START_SCREENSAVER:
            case TASK_TOGGLE_FLASHLIGHT:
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
            case TASK_COND_IS_GPS:
            case TASK_COND_IS_WIRED_HEADSET:
            case TASK_COND_IS_ZEN_MODE:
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
            case TASK_COND_IS_BATTERY_SAVER:
            case TASK_COND_IS_BATTERY_TEMP:
            case TASK_COND_IS_VAR_RANGE:
            case TASK_COND_IS_DAYOFMONTH:
            case TASK_COND_IS_MONTH:
            case TASK_COND_IS_YEAR:
            case TASK_COND_IS_DATE:
            case TASK_COND_IS_PHONE_CALL_STATE:
            case TASK_COND_ELSE:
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
                break;
            // Reached only for a resolved TaskType that appears in no case above. Callers must
            // handle this null, which is distinct from the empty list returned for an unresolved
            // id.
            default:
                return null;
        }
        // Returns the list built above, which may be empty.
        return permissionsNeeded;
    }

    /**
     * Brings all permissions requested for each known placeholder.
     * @param placeholder the placeholder, enclosed in "{" and "}" braces.
     * @return a {@link ArrayList} of the needed permissions to obtain a result for this specified placeholder
     */
    public static ArrayList<String> getPlaceholderPermissions(String placeholder) {
        // The result is never null: it is empty for a null, empty or unrecognised placeholder.
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        // The null test must come before the switch, because switching on a null String throws
        // NullPointerException.
        if (placeholder == null || placeholder.isEmpty())
            return permissionsNeeded;
        // Matching is exact and case-sensitive and includes the braces. So "{LAT}" adds
        // ACCESS_COARSE_LOCATION, while "LAT" or "{lat}" falls to default and yields an empty
        // list.
        switch (placeholder) {
            // Both coordinate pairs need only coarse location; no fine location permission is
            // listed.
            case "{LAT}":
            case "{LNG}":
            case "{LATNET}":
            case "{LNGNET}":
                permissionsNeeded.add("android.permission.ACCESS_COARSE_LOCATION");
                break;
            case "{CELLTYPE}":
            case "{MOBILEDATA}":
                permissionsNeeded.add("android.permission.ACCESS_NETWORK_STATE");
                break;
            case "{BLUETOOTH}":
                permissionsNeeded.add("android.permission.BLUETOOTH");
                break;
            case "{INTERNET}":
                permissionsNeeded.add("android.permission.INTERNET");
                break;
            // All six phone and SIM identity placeholders need READ_PHONE_STATE.
            case "{PHONENO}":
            case "{OPERATOR}":
            case "{IMEI}":
            case "{SERIAL}":
            case "{SIM}":
            case "{SIMLOC}":
                permissionsNeeded.add("android.permission.READ_PHONE_STATE");
                break;
            // The IP address placeholders are grouped with the Wi-Fi ones and need only
            // ACCESS_WIFI_STATE.
            case "{IPV4}":
            case "{IPV6}":
            case "{SSID}":
            case "{WIFI}":
            case "{WIFISTR}":
            case "{WIFIDBM}":
            case "{WIFIMAC}":
            case "{WIFIHOTSPOT}":
                permissionsNeeded.add("android.permission.ACCESS_WIFI_STATE");
                break;
            // This is the only placeholder needing two permissions: network state first, then
            // coarse location, so "{CELLDBM}" yields a two-element list.
            case "{CELLDBM}":
                permissionsNeeded.add("android.permission.ACCESS_NETWORK_STATE");
                permissionsNeeded.add("android.permission.ACCESS_COARSE_LOCATION");
                break;
            case "{NFC}":
            case "{TAGID}":
                permissionsNeeded.add("android.permission.NFC");
                break;
            case "{SYNC}":
                permissionsNeeded.add("android.permission.READ_SYNC_SETTINGS");
                break;
            // An unknown placeholder needs no permission, and an empty list is returned rather
            // than the null that getTaskPermissions can return.
            default:
                break;
        }
        return permissionsNeeded;
    }

    /**
     * Checks whether current device is a Samsung device, according to {@link Build#MANUFACTURER}.
     * @return `true` if it's a Samsung Manufacturer.
     */
    public static boolean isSamsungDevice() {
        // Calling equalsIgnoreCase on the literal means a null Build.MANUFACTURER gives false
        // instead of throwing, and any letter case of the manufacturer name matches.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
