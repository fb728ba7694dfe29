/*
 * Builds one static catalogue that maps TaskType keys to TaskInfo records, and turns that
 * catalogue into list rows and single-value lookups for the UI. Each record holds an icon drawable
 * id, title and description string ids, the activity class that edits the task (or null), and a
 * pro-only flag. The static initializer fills the map once at class initialization, and every
 * method below reads that same shared table. getTaskList walks the entries, skips three WiFi
 * network variants, picks an action marker from the activity and pro flag plus RateManager's
 * isRated result, builds rows through createTaskItem, and sorts them by localized title.
 * getActivityClass, getIconRes and getTitle each answer one key, and getActivityClass routes
 * pro-only tasks to ProEditionActivity whenever isRated is false.
 */
package unnamed;

import android.content.Context;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctools.views.ProEditionActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskSamsungActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskSettingsActivity;
import com.zendeno.nfctools.views.tasks.TaskAdaptiveBrightnessActivity;
import com.zendeno.nfctools.views.tasks.TaskAddressActivity;
import com.zendeno.nfctools.views.tasks.TaskAirViewActivity;
import com.zendeno.nfctools.views.tasks.TaskAlarmInActivity;
import com.zendeno.nfctools.views.tasks.TaskAlarmSetActivity;
import com.zendeno.nfctools.views.tasks.TaskApplicationActivity;
import com.zendeno.nfctools.views.tasks.TaskAutoRotateActivity;
import com.zendeno.nfctools.views.tasks.TaskBatterySaverActivity;
import com.zendeno.nfctools.views.tasks.TaskBeepActivity;
import com.zendeno.nfctools.views.tasks.TaskBlockingModeActivity;
import com.zendeno.nfctools.views.tasks.TaskBluetoothDeviceConnectActivity;
import com.zendeno.nfctools.views.tasks.TaskBluetoothDeviceDisconnectActivity;
import com.zendeno.nfctools.views.tasks.TaskBluetoothDeviceUnpairActivity;
import com.zendeno.nfctools.views.tasks.TaskBluetoothDiscoverableActivity;
import com.zendeno.nfctools.views.tasks.TaskBluetoothStateActivity;
import com.zendeno.nfctools.views.tasks.TaskBrightnessActivity;
import com.zendeno.nfctools.views.tasks.TaskBrightnessModeActivity;
import com.zendeno.nfctools.views.tasks.TaskButtonActivity;
import com.zendeno.nfctools.views.tasks.TaskCallLogActivity;
import com.zendeno.nfctools.views.tasks.TaskCarModeActivity;
import com.zendeno.nfctools.views.tasks.TaskChangeWallpaperActivity;
import com.zendeno.nfctools.views.tasks.TaskClipboardActivity;
import com.zendeno.nfctools.views.tasks.TaskCondAirplaneModeActivity;
import com.zendeno.nfctools.views.tasks.TaskCondAppInstalledActivity;
import com.zendeno.nfctools.views.tasks.TaskCondAppRunningActivity;
import com.zendeno.nfctools.views.tasks.TaskCondAutoRotateActivity;
import com.zendeno.nfctools.views.tasks.TaskCondBatteryLevelActivity;
import com.zendeno.nfctools.views.tasks.TaskCondBatterySaverActivity;
import com.zendeno.nfctools.views.tasks.TaskCondBatteryTempActivity;
import com.zendeno.nfctools.views.tasks.TaskCondBeamActivity;
import com.zendeno.nfctools.views.tasks.TaskCondBluetoothActivity;
import com.zendeno.nfctools.views.tasks.TaskCondBrightnessLevelActivity;
import com.zendeno.nfctools.views.tasks.TaskCondBrightnessModeActivity;
import com.zendeno.nfctools.views.tasks.TaskCondCarModeActivity;
import com.zendeno.nfctools.views.tasks.TaskCondCellLevelActivity;
import com.zendeno.nfctools.views.tasks.TaskCondClipboardActivity;
import com.zendeno.nfctools.views.tasks.TaskCondDateActivity;
import com.zendeno.nfctools.views.tasks.TaskCondDayActivity;
import com.zendeno.nfctools.views.tasks.TaskCondDayOfMonthActivity;
import com.zendeno.nfctools.views.tasks.TaskCondDeviceConnectedActivity;
import com.zendeno.nfctools.views.tasks.TaskCondDevicePairedActivity;
import com.zendeno.nfctools.views.tasks.TaskCondDirExistActivity;
import com.zendeno.nfctools.views.tasks.TaskCondFileContentActivity;
import com.zendeno.nfctools.views.tasks.TaskCondFileExistActivity;
import com.zendeno.nfctools.views.tasks.TaskCondGpsActivity;
import com.zendeno.nfctools.views.tasks.TaskCondHapticFeedbackActivity;
import com.zendeno.nfctools.views.tasks.TaskCondHotspotWifiActivity;
import com.zendeno.nfctools.views.tasks.TaskCondHttpGetActivity;
import com.zendeno.nfctools.views.tasks.TaskCondImeiActivity;
import com.zendeno.nfctools.views.tasks.TaskCondInternetAvailabilityActivity;
import com.zendeno.nfctools.views.tasks.TaskCondIsHttpResponseCodeActivity;
import com.zendeno.nfctools.views.tasks.TaskCondIsPluggedInActivity;
import com.zendeno.nfctools.views.tasks.TaskCondIsWebsiteReachableActivity;
import com.zendeno.nfctools.views.tasks.TaskCondMobileDataActivity;
import com.zendeno.nfctools.views.tasks.TaskCondMonthActivity;
import com.zendeno.nfctools.views.tasks.TaskCondMusicActivity;
import com.zendeno.nfctools.views.tasks.TaskCondNetworkAvailabilityActivity;
import com.zendeno.nfctools.views.tasks.TaskCondNetworkTypeActivity;
import com.zendeno.nfctools.views.tasks.TaskCondNfcActivity;
import com.zendeno.nfctools.views.tasks.TaskCondNotificationLightActivity;
import com.zendeno.nfctools.views.tasks.TaskCondPhoneCallStateActivity;
import com.zendeno.nfctools.views.tasks.TaskCondRootActivity;
import com.zendeno.nfctools.views.tasks.TaskCondScanNumberActivity;
import com.zendeno.nfctools.views.tasks.TaskCondSoundLevel1Activity;
import com.zendeno.nfctools.views.tasks.TaskCondSoundLevel2Activity;
import com.zendeno.nfctools.views.tasks.TaskCondSoundLevel3Activity;
import com.zendeno.nfctools.views.tasks.TaskCondSoundLevel4Activity;
import com.zendeno.nfctools.views.tasks.TaskCondSoundLevel5Activity;
import com.zendeno.nfctools.views.tasks.TaskCondSoundLevel6Activity;
import com.zendeno.nfctools.views.tasks.TaskCondSoundLevel7Activity;
import com.zendeno.nfctools.views.tasks.TaskCondSoundProfileActivity;
import com.zendeno.nfctools.views.tasks.TaskCondSyncActivity;
import com.zendeno.nfctools.views.tasks.TaskCondTimeActivity;
import com.zendeno.nfctools.views.tasks.TaskCondVarEqualActivity;
import com.zendeno.nfctools.views.tasks.TaskCondVarExistActivity;
import com.zendeno.nfctools.views.tasks.TaskCondVarRangeActivity;
import com.zendeno.nfctools.views.tasks.TaskCondWiFiLevelActivity;
import com.zendeno.nfctools.views.tasks.TaskCondWifiActivity;
import com.zendeno.nfctools.views.tasks.TaskCondWifiNetworkActivity;
import com.zendeno.nfctools.views.tasks.TaskCondWiredHeadsetActivity;
import com.zendeno.nfctools.views.tasks.TaskCondYearActivity;
import com.zendeno.nfctools.views.tasks.TaskCondYesNoDialogActivity;
import com.zendeno.nfctools.views.tasks.TaskCondZenModeActivity;
import com.zendeno.nfctools.views.tasks.TaskConfigAdvSettingActivity;
import com.zendeno.nfctools.views.tasks.TaskDPadActivity;
import com.zendeno.nfctools.views.tasks.TaskDelVarActivity;
import com.zendeno.nfctools.views.tasks.TaskDestinationActivity;
import com.zendeno.nfctools.views.tasks.TaskDialogActivity;
import com.zendeno.nfctools.views.tasks.TaskDisableAppActivity;
import com.zendeno.nfctools.views.tasks.TaskDisplayTimeOutActivity;
import com.zendeno.nfctools.views.tasks.TaskDoNotDisturbActivity;
import com.zendeno.nfctools.views.tasks.TaskDoNotDisturbPlusActivity;
import com.zendeno.nfctools.views.tasks.TaskDownloadFileActivity;
import com.zendeno.nfctools.views.tasks.TaskDrivingModeActivity;
import com.zendeno.nfctools.views.tasks.TaskEditVarActivity;
import com.zendeno.nfctools.views.tasks.TaskEnableAppActivity;
import com.zendeno.nfctools.views.tasks.TaskEventActivity;
import com.zendeno.nfctools.views.tasks.TaskExeCmdActivity;
import com.zendeno.nfctools.views.tasks.TaskExpandNotificationsActivity;
import com.zendeno.nfctools.views.tasks.TaskFile2TtsActivity;
import com.zendeno.nfctools.views.tasks.TaskFileCopyActivity;
import com.zendeno.nfctools.views.tasks.TaskFileDeleteActivity;
import com.zendeno.nfctools.views.tasks.TaskFileMoveActivity;
import com.zendeno.nfctools.views.tasks.TaskFileUnzipActivity;
import com.zendeno.nfctools.views.tasks.TaskFlashLightActivity;
import com.zendeno.nfctools.views.tasks.TaskFolderCopyActivity;
import com.zendeno.nfctools.views.tasks.TaskFolderCreateActivity;
import com.zendeno.nfctools.views.tasks.TaskFolderDeleteActivity;
import com.zendeno.nfctools.views.tasks.TaskFolderMoveActivity;
import com.zendeno.nfctools.views.tasks.TaskFolderZipActivity;
import com.zendeno.nfctools.views.tasks.TaskForgotWifiActivity;
import com.zendeno.nfctools.views.tasks.TaskFuncVarActivity;
import com.zendeno.nfctools.views.tasks.TaskGamePadActivity;
import com.zendeno.nfctools.views.tasks.TaskGeoCodeActivity;
import com.zendeno.nfctools.views.tasks.TaskGpsStateActivity;
import com.zendeno.nfctools.views.tasks.TaskHapticFeedbackActivity;
import com.zendeno.nfctools.views.tasks.TaskHotspotStateActivity;
import com.zendeno.nfctools.views.tasks.TaskHttpAuthActivity;
import com.zendeno.nfctools.views.tasks.TaskHttpGet2VarActivity;
import com.zendeno.nfctools.views.tasks.TaskHttpGetActivity;
import com.zendeno.nfctools.views.tasks.TaskHttpPost2VarActivity;
import com.zendeno.nfctools.views.tasks.TaskHttpPostActivity;
import com.zendeno.nfctools.views.tasks.TaskHttpRestActivity;
import com.zendeno.nfctools.views.tasks.TaskInputFieldActivity;
import com.zendeno.nfctools.views.tasks.TaskInsertEventActivity;
import com.zendeno.nfctools.views.tasks.TaskKeyboardActivity;
import com.zendeno.nfctools.views.tasks.TaskKillAppActivity;
import com.zendeno.nfctools.views.tasks.TaskKillAppRootActivity;
import com.zendeno.nfctools.views.tasks.TaskMailActivity;
import com.zendeno.nfctools.views.tasks.TaskMediaControlActivity;
import com.zendeno.nfctools.views.tasks.TaskMediaControlGGMusicActivity;
import com.zendeno.nfctools.views.tasks.TaskMobileDataStateActivity;
import com.zendeno.nfctools.views.tasks.TaskMorseCodeActivity;
import com.zendeno.nfctools.views.tasks.TaskMultiWindowActivity;
import com.zendeno.nfctools.views.tasks.TaskMultipleInput2VarActivity;
import com.zendeno.nfctools.views.tasks.TaskNfcStateActivity;
import com.zendeno.nfctools.views.tasks.TaskNotificationAlertActivity;
import com.zendeno.nfctools.views.tasks.TaskNotificationLightStateActivity;
import com.zendeno.nfctools.views.tasks.TaskNumPadActivity;
import com.zendeno.nfctools.views.tasks.TaskOpenFileActivity;
import com.zendeno.nfctools.views.tasks.TaskOpenVpnActivity;
import com.zendeno.nfctools.views.tasks.TaskPhoneCallActivity;
import com.zendeno.nfctools.views.tasks.TaskPingActivity;
import com.zendeno.nfctools.views.tasks.TaskPlaneStateActivity;
import com.zendeno.nfctools.views.tasks.TaskPlaySoundActivity;
import com.zendeno.nfctools.views.tasks.TaskPowerSavingModeActivity;
import com.zendeno.nfctools.views.tasks.TaskPrintImageActivity;
import com.zendeno.nfctools.views.tasks.TaskProximitySearchActivity;
import com.zendeno.nfctools.views.tasks.TaskRingtone1Activity;
import com.zendeno.nfctools.views.tasks.TaskRingtone2Activity;
import com.zendeno.nfctools.views.tasks.TaskRingtone3Activity;
import com.zendeno.nfctools.views.tasks.TaskRollDiceActivity;
import com.zendeno.nfctools.views.tasks.TaskRunProfileActivity;
import com.zendeno.nfctools.views.tasks.TaskRunShortcutActivity;
import com.zendeno.nfctools.views.tasks.TaskScreenshotActivity;
import com.zendeno.nfctools.views.tasks.TaskSearchActivity;
import com.zendeno.nfctools.views.tasks.TaskSecretCodeActivity;
import com.zendeno.nfctools.views.tasks.TaskSendIntentActivity;
import com.zendeno.nfctools.views.tasks.TaskSendSmsActivity;
import com.zendeno.nfctools.views.tasks.TaskSendUdpActivity;
import com.zendeno.nfctools.views.tasks.TaskShowAppDetailsActivity;
import com.zendeno.nfctools.views.tasks.TaskShowImageActivity;
import com.zendeno.nfctools.views.tasks.TaskSleepTimerActivity;
import com.zendeno.nfctools.views.tasks.TaskSmsActivity;
import com.zendeno.nfctools.views.tasks.TaskSoundLevel1Activity;
import com.zendeno.nfctools.views.tasks.TaskSoundLevel2Activity;
import com.zendeno.nfctools.views.tasks.TaskSoundLevel3Activity;
import com.zendeno.nfctools.views.tasks.TaskSoundLevel4Activity;
import com.zendeno.nfctools.views.tasks.TaskSoundLevel5Activity;
import com.zendeno.nfctools.views.tasks.TaskSoundLevel6Activity;
import com.zendeno.nfctools.views.tasks.TaskSoundLevel7Activity;
import com.zendeno.nfctools.views.tasks.TaskSoundModeActivity;
import com.zendeno.nfctools.views.tasks.TaskSpeakTimeActivity;
import com.zendeno.nfctools.views.tasks.TaskSpeakerStateActivity;
import com.zendeno.nfctools.views.tasks.TaskStartRecMicActivity;
import com.zendeno.nfctools.views.tasks.TaskStreetViewActivity;
import com.zendeno.nfctools.views.tasks.TaskSyncStateActivity;
import com.zendeno.nfctools.views.tasks.TaskTaskerActivity;
import com.zendeno.nfctools.views.tasks.TaskTelActivity;
import com.zendeno.nfctools.views.tasks.TaskTimeStampingActivity;
import com.zendeno.nfctools.views.tasks.TaskTimeZoneActivity;
import com.zendeno.nfctools.views.tasks.TaskTimerSetActivity;
import com.zendeno.nfctools.views.tasks.TaskTimestampToFileActivity;
import com.zendeno.nfctools.views.tasks.TaskToolboxActivity;
import com.zendeno.nfctools.views.tasks.TaskTtsActivity;
import com.zendeno.nfctools.views.tasks.TaskTwitterActivity;
import com.zendeno.nfctools.views.tasks.TaskUninstallAppActivity;
import com.zendeno.nfctools.views.tasks.TaskUrlUriActivity;
import com.zendeno.nfctools.views.tasks.TaskVibrateActivity;
import com.zendeno.nfctools.views.tasks.TaskWearNotificationActivity;
import com.zendeno.nfctools.views.tasks.TaskWifiNetworkActivity;
import com.zendeno.nfctools.views.tasks.TaskWifiStateActivity;
import com.zendeno.nfctools.views.tasks.TaskWolActivity;
import com.zendeno.nfctools.views.tasks.TaskWriteFileActivity;
import com.zendeno.nfctools.views.tasks.TaskZenModeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Declared abstract and given only static members, so the class itself cannot be instantiated; all
 * access goes through the class name, and the first such access runs the static initializer that
 * fills tasks.
 */
public abstract class TaskRegistry {
    /**
     * Plain record with public, non-final fields. The same TaskInfo object is returned to every
     * lookup, so a change to one of its fields is seen by every later call to getTaskList,
     * createTaskItem, getActivityClass, getIconRes and getTitle.
     */
    public static class TaskInfo {
        /**
         * String resource id that createTaskItem resolves through Context.getString into the row's
         * description. It plays no part in sorting; only the title does.
         */
        public int descriptionRes;
        /**
         * Raw Class of the screen that edits this task. Null is allowed and has meaning:
         * getTaskList then gives the row no action icon (unless the pro marker overrides it), and
         * getActivityClass returns null for a non-pro entry or for a pro entry once isRated is
         * true.
         */
        public Class activityClass;
        /**
         * Drawable resource id used as the row's main icon in createTaskItem and returned as-is by
         * getIconRes. It is separate from the action icon, which getTaskList chooses per row.
         */
        public int iconRes;
        /**
         * Pro gate. When true and RateManager reports isRated false, getTaskList marks the row
         * with task_action_pro_required and getActivityClass returns ProEditionActivity.class
         * instead of activityClass. When false, isRated is never consulted for this entry.
         */
        public boolean proOnly;
        /**
         * String resource id resolved into the row title. That title is both what the user sees
         * and the sort key in getTaskList, so two entries sharing a titleRes end up adjacent with
         * an order set only by the stable sort.
         */
        public int titleRes;

        /**
         * Argument order is icon, title, description, activity, proOnly, which differs from the
         * field declaration order above. Icon, title and description are all plain ints, so
         * swapping two of them in a call compiles without complaint and only shows up as a wrong
         * icon or text on screen.
         */
        public TaskInfo(int iconRes, int titleRes, int descriptionRes, Class activityClass, boolean proOnly) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.activityClass = activityClass;
            this.proOnly = proOnly;
        }
    }

    /**
     * Raw HashMap from TaskType to TaskInfo. HashMap iteration order is unspecified, which is why
     * getTaskList sorts its result. The map is public and mutable, and a second put with an
     * existing key replaces the earlier value. It is filled inside the static initializer, which
     * the JVM runs once, under its class-initialization lock, before any static method here can
     * run.
     */
    public static HashMap tasks = new HashMap();

    static {
        // The order of the puts below has no effect on the picker list, because getTaskList sorts
        // by title. It matters only if a key were put twice, where the later call wins. Blank
        // lines group entries loosely by area and carry no meaning in the code.
        tasks.put(TaskType.TASK_WIFI_STATE, new TaskInfo(DrawableIds.task_wifi_state, StringIds.task_wifi_state_title, StringIds.task_wifi_state_description, TaskWifiStateActivity.class, false));
        // Registers a non-pro entry with its own activity, so getTaskList shows the default action
        // marker no matter what isRated returns, and getActivityClass always returns
        // TaskHotspotStateActivity.class.
        tasks.put(TaskType.TASK_HOTSPOT_STATE, new TaskInfo(DrawableIds.task_hotspot_state, StringIds.task_hotspot_state_title, StringIds.task_hotspot_state_description, TaskHotspotStateActivity.class, false));
        tasks.put(TaskType.TASK_WIFI_NETWORK, new TaskInfo(DrawableIds.task_wifi_network, StringIds.task_wifi_network_title, StringIds.task_wifi_network_description, TaskWifiNetworkActivity.class, false));
        // Same icon, title, description and activity as TASK_WIFI_NETWORK. Lookups for the OPEN,
        // WEP and WPA keys therefore resolve to the same editor and text, and getTaskList skips
        // these three keys so the picker shows the generic row only once. Giving one variant its
        // own resources needs changes both here and to the skip in getTaskList.
        tasks.put(TaskType.TASK_WIFI_NETWORK_OPEN, new TaskInfo(DrawableIds.task_wifi_network, StringIds.task_wifi_network_title, StringIds.task_wifi_network_description, TaskWifiNetworkActivity.class, false));
        tasks.put(TaskType.TASK_WIFI_NETWORK_WEP, new TaskInfo(DrawableIds.task_wifi_network, StringIds.task_wifi_network_title, StringIds.task_wifi_network_description, TaskWifiNetworkActivity.class, false));
        tasks.put(TaskType.TASK_WIFI_NETWORK_WPA, new TaskInfo(DrawableIds.task_wifi_network, StringIds.task_wifi_network_title, StringIds.task_wifi_network_description, TaskWifiNetworkActivity.class, false));
        // Has its own drawable and strings, unlike the three variants above. It is not named in
        // getTaskList's skip test, so it appears as a separate row.
        tasks.put(TaskType.TASK_WIFI_FORGOT_NETWORK, new TaskInfo(DrawableIds.task_wifi_forgot_network, StringIds.task_wifi_forgot_network_title, StringIds.task_wifi_forgot_network_description, TaskForgotWifiActivity.class, false));

        // First block of pro-only entries. Trace for TASK_NETWORK_WOL with isRated false:
        // getTaskList sets the marker to task_action_pro_required, and getActivityClass returns
        // ProEditionActivity.class. With isRated true the marker is task_action_default and the
        // call returns TaskWolActivity.class.
        tasks.put(TaskType.TASK_NETWORK_WOL, new TaskInfo(DrawableIds.task_network_wol, StringIds.task_network_wol_title, StringIds.task_network_wol_description, TaskWolActivity.class, true));
        tasks.put(TaskType.TASK_NETWORK_PING, new TaskInfo(DrawableIds.task_network_ping, StringIds.task_network_ping_title, StringIds.task_network_ping_description, TaskPingActivity.class, true));
        // TASK_NETWORK_HTTP_GET is a different key from TASK_COND_HTTP_GET and
        // TASK_NETWORK_HTTP_GET_TO_VAR further down. Each has its own resources and activity, so
        // the three show up as three separate rows.
        tasks.put(TaskType.TASK_NETWORK_HTTP_GET, new TaskInfo(DrawableIds.task_network_http_get, StringIds.task_network_http_get_title, StringIds.task_network_http_get_description, TaskHttpGetActivity.class, true));
        tasks.put(TaskType.TASK_OPENVPN, new TaskInfo(DrawableIds.task_openvpn, StringIds.task_openvpn_title, StringIds.task_openvpn_description, TaskOpenVpnActivity.class, true));

        // Bluetooth entries are all registered with proOnly false. Each key has its own drawable,
        // title, description and activity, so none of them is merged or skipped in the list.
        tasks.put(TaskType.TASK_BLUETOOTH_STATE, new TaskInfo(DrawableIds.task_bluetooth_state, StringIds.task_bluetooth_state_title, StringIds.task_bluetooth_state_description, TaskBluetoothStateActivity.class, false));
        tasks.put(TaskType.TASK_BLUETOOTH_DEVICE_CONNECT, new TaskInfo(DrawableIds.task_bluetooth_device_connect, StringIds.task_bluetooth_device_connect_title, StringIds.task_bluetooth_device_connect_description, TaskBluetoothDeviceConnectActivity.class, false));
        tasks.put(TaskType.TASK_BLUETOOTH_DISCOVERABLE, new TaskInfo(DrawableIds.task_bluetooth_discoverable, StringIds.task_bluetooth_discoverable_title, StringIds.task_bluetooth_discoverable_description, TaskBluetoothDiscoverableActivity.class, false));
        tasks.put(TaskType.TASK_BLUETOOTH_DEVICE_UNPAIR, new TaskInfo(DrawableIds.task_bluetooth_device_unpair, StringIds.task_bluetooth_device_unpair_title, StringIds.task_bluetooth_device_unpair_description, TaskBluetoothDeviceUnpairActivity.class, false));
        tasks.put(TaskType.TASK_BLUETOOTH_DEVICE_DISCONNECT, new TaskInfo(DrawableIds.task_bluetooth_device_disconnect, StringIds.task_bluetooth_device_disconnect_title, StringIds.task_bluetooth_device_disconnect_description, TaskBluetoothDeviceDisconnectActivity.class, false));

        // Mobile data state is not pro-only, while the call log entry on the next line is. The pro
        // flag is set per entry, not per group, so neighbouring lines can differ.
        tasks.put(TaskType.TASK_MOBILE_DATA_STATE, new TaskInfo(DrawableIds.task_mobile_data_state, StringIds.task_mobile_data_state_title, StringIds.task_mobile_data_state_description, TaskMobileDataStateActivity.class, false));
        tasks.put(TaskType.TASK_MOBILE_CALL_LOG, new TaskInfo(DrawableIds.task_mobile_call_log, StringIds.task_mobile_call_log_title, StringIds.task_mobile_call_log_description, TaskCallLogActivity.class, true));
        // Registered with a null activity and proOnly false. getTaskList therefore sets the marker
        // to 0, so createTaskItem leaves the row's action icon unset, and getActivityClass returns
        // null. Any caller that starts the returned class must handle null for this key.
        tasks.put(TaskType.TASK_END_CALL, new TaskInfo(DrawableIds.task_end_call, StringIds.task_end_call_title, StringIds.task_end_call_description, null, false));

        // Alarm and timer entries are non-pro and each maps to its own activity. The dismiss-all
        // alarm key is registered much further down, with a null activity.
        tasks.put(TaskType.TASK_ALARM_SET, new TaskInfo(DrawableIds.task_alarm_set, StringIds.task_alarm_set_title, StringIds.task_alarm_set_description, TaskAlarmSetActivity.class, false));
        tasks.put(TaskType.TASK_ALARM_IN, new TaskInfo(DrawableIds.task_alarm_in, StringIds.task_alarm_in_title, StringIds.task_alarm_in_description, TaskAlarmInActivity.class, false));
        tasks.put(TaskType.TASK_TIMER_SET, new TaskInfo(DrawableIds.task_timer_set, StringIds.task_timer_set_title, StringIds.task_timer_set_description, TaskTimerSetActivity.class, false));

        // The sound mode entry and the seven sound level entries below are all non-pro. Each level
        // key has its own icon, strings and activity class, so seven separate rows appear in the
        // list.
        tasks.put(TaskType.TASK_SOUND_MODE, new TaskInfo(DrawableIds.task_sound_mode, StringIds.task_sound_mode_title, StringIds.task_sound_mode_description, TaskSoundModeActivity.class, false));
        tasks.put(TaskType.TASK_SOUND_LEVEL_1, new TaskInfo(DrawableIds.task_sound_level_1, StringIds.task_sound_level_1_title, StringIds.task_sound_level_1_description, TaskSoundLevel1Activity.class, false));
        tasks.put(TaskType.TASK_SOUND_LEVEL_2, new TaskInfo(DrawableIds.task_sound_level_2, StringIds.task_sound_level_2_title, StringIds.task_sound_level_2_description, TaskSoundLevel2Activity.class, false));
        tasks.put(TaskType.TASK_SOUND_LEVEL_3, new TaskInfo(DrawableIds.task_sound_level_3, StringIds.task_sound_level_3_title, StringIds.task_sound_level_3_description, TaskSoundLevel3Activity.class, false));
        tasks.put(TaskType.TASK_SOUND_LEVEL_4, new TaskInfo(DrawableIds.task_sound_level_4, StringIds.task_sound_level_4_title, StringIds.task_sound_level_4_description, TaskSoundLevel4Activity.class, false));
        tasks.put(TaskType.TASK_SOUND_LEVEL_5, new TaskInfo(DrawableIds.task_sound_level_5, StringIds.task_sound_level_5_title, StringIds.task_sound_level_5_description, TaskSoundLevel5Activity.class, false));
        tasks.put(TaskType.TASK_SOUND_LEVEL_6, new TaskInfo(DrawableIds.task_sound_level_6, StringIds.task_sound_level_6_title, StringIds.task_sound_level_6_description, TaskSoundLevel6Activity.class, false));
        tasks.put(TaskType.TASK_SOUND_LEVEL_7, new TaskInfo(DrawableIds.task_sound_level_7, StringIds.task_sound_level_7_title, StringIds.task_sound_level_7_description, TaskSoundLevel7Activity.class, false));
        // First pro-only entry in the sound group. With isRated false, this row gets the pro
        // marker while the non-pro level rows around it keep the default marker, even after
        // sorting places them near each other.
        tasks.put(TaskType.TASK_SOUND_PLAY_FILE, new TaskInfo(DrawableIds.task_sound_play_file, StringIds.task_sound_play_file_title, StringIds.task_sound_play_file_description, TaskPlaySoundActivity.class, true));
        tasks.put(TaskType.TASK_SOUND_BEEP, new TaskInfo(DrawableIds.task_sound_beep, StringIds.task_sound_beep_title, StringIds.task_sound_beep_description, TaskBeepActivity.class, true));

        // The three ringtone entries are non-pro and each has its own drawable, strings and
        // activity, so the picker lists them as three separate rows.
        tasks.put(TaskType.TASK_SOUND_RINGTONE1, new TaskInfo(DrawableIds.task_sound_ringtone1, StringIds.task_sound_ringtone1_title, StringIds.task_sound_ringtone1_description, TaskRingtone1Activity.class, false));
        tasks.put(TaskType.TASK_SOUND_RINGTONE2, new TaskInfo(DrawableIds.task_sound_ringtone2, StringIds.task_sound_ringtone2_title, StringIds.task_sound_ringtone2_description, TaskRingtone2Activity.class, false));
        tasks.put(TaskType.TASK_SOUND_RINGTONE3, new TaskInfo(DrawableIds.task_sound_ringtone3, StringIds.task_sound_ringtone3_title, StringIds.task_sound_ringtone3_description, TaskRingtone3Activity.class, false));

        // Both media control entries are pro-only with their own activities. Their distinct title
        // ids keep them as two rows after the sort.
        tasks.put(TaskType.TASK_SOUND_MEDIA_CONTROL, new TaskInfo(DrawableIds.task_sound_media_control, StringIds.task_sound_media_control_title, StringIds.task_sound_media_control_description, TaskMediaControlActivity.class, true));
        tasks.put(TaskType.TASK_SOUND_MEDIA_CONTROL_GG_MUSIC, new TaskInfo(DrawableIds.task_sound_media_control_gg_music, StringIds.task_sound_media_control_gg_music_title, StringIds.task_sound_media_control_gg_music_description, TaskMediaControlGGMusicActivity.class, true));

        // Screen entries from brightness through display sleep are non-pro. The wallpaper and
        // show-image entries that follow are pro, so the same screen group mixes both markers when
        // isRated is false.
        tasks.put(TaskType.TASK_SCREEN_BRIGHTNESS, new TaskInfo(DrawableIds.task_screen_brightness, StringIds.task_screen_brightness_title, StringIds.task_screen_brightness_description, TaskBrightnessActivity.class, false));
        tasks.put(TaskType.TASK_SCREEN_BRIGHTNESS_MODE, new TaskInfo(DrawableIds.task_screen_brightness_mode, StringIds.task_screen_brightness_mode_title, StringIds.task_screen_brightness_mode_description, TaskBrightnessModeActivity.class, false));
        tasks.put(TaskType.TASK_SCREEN_AUTO_ROTATE, new TaskInfo(DrawableIds.task_screen_auto_rotate, StringIds.task_screen_auto_rotate_title, StringIds.task_screen_auto_rotate_description, TaskAutoRotateActivity.class, false));
        tasks.put(TaskType.TASK_SCREEN_NOTIFICATION_LIGHT, new TaskInfo(DrawableIds.task_screen_notification_light, StringIds.task_screen_notification_light_title, StringIds.task_screen_notification_light_description, TaskNotificationLightStateActivity.class, false));
        tasks.put(TaskType.TASK_SCREEN_DISPLAY_SLEEP, new TaskInfo(DrawableIds.task_screen_display_sleep, StringIds.task_screen_display_sleep_title, StringIds.task_screen_display_sleep_description, TaskDisplayTimeOutActivity.class, false));
        tasks.put(TaskType.TASK_SCREEN_CHANGE_WALLPAPER, new TaskInfo(DrawableIds.task_screen_change_wallpaper, StringIds.task_screen_change_wallpaper_title, StringIds.task_screen_change_wallpaper_description, TaskChangeWallpaperActivity.class, true));
        tasks.put(TaskType.TASK_SCREEN_SHOW_IMAGE, new TaskInfo(DrawableIds.task_screen_show_image, StringIds.task_screen_show_image_title, StringIds.task_screen_show_image_description, TaskShowImageActivity.class, true));

        // Config entries each set their pro flag individually. Sync state, haptic feedback and
        // timezone are the pro ones in this stretch, and the rest stay on the default marker.
        tasks.put(TaskType.TASK_CONFIG_CAR_MODE, new TaskInfo(DrawableIds.task_config_car_mode, StringIds.task_config_car_mode_title, StringIds.task_config_car_mode_description, TaskCarModeActivity.class, false));
        // This entry maps to ChooseTaskSettingsActivity rather than a Task-prefixed class. The
        // registry treats it like any other non-null, non-pro activity: default marker in the list
        // and the same class returned by getActivityClass.
        tasks.put(TaskType.TASK_CONFIG_OPEN_SETTINGS, new TaskInfo(DrawableIds.task_config_open_settings, StringIds.task_config_open_settings_title, StringIds.task_config_open_settings_description, ChooseTaskSettingsActivity.class, false));
        tasks.put(TaskType.TASK_CONFIG_SYNC_STATE, new TaskInfo(DrawableIds.task_config_sync_state, StringIds.task_config_sync_state_title, StringIds.task_config_sync_state_description, TaskSyncStateActivity.class, true));
        // Null activity with proOnly false: no action icon in the list, and getActivityClass
        // returns null for this key.
        tasks.put(TaskType.TASK_CONFIG_INPUT_METHOD, new TaskInfo(DrawableIds.task_config_input_method, StringIds.task_config_input_method_title, StringIds.task_config_input_method_description, null, false));
        tasks.put(TaskType.TASK_CONFIG_HAPTIC_FEEDBACK, new TaskInfo(DrawableIds.task_config_haptic_feedback, StringIds.task_config_haptic_feedback_title, StringIds.task_config_haptic_feedback_description, TaskHapticFeedbackActivity.class, true));
        tasks.put(TaskType.TASK_CONFIG_SAMSUNG, new TaskInfo(DrawableIds.task_config_samsung, StringIds.task_config_samsung_title, StringIds.task_config_samsung_description, ChooseTaskSamsungActivity.class, false));
        tasks.put(TaskType.TASK_CONFIG_DRIVING_MODE, new TaskInfo(DrawableIds.task_config_driving_mode, StringIds.task_config_driving_mode_title, StringIds.task_config_driving_mode_description, TaskDrivingModeActivity.class, false));
        tasks.put(TaskType.TASK_CONFIG_POWER_SAVING_MODE, new TaskInfo(DrawableIds.task_config_power_saving_mode, StringIds.task_config_power_saving_mode_title, StringIds.task_config_power_saving_mode_description, TaskPowerSavingModeActivity.class, false));
        tasks.put(TaskType.TASK_CONFIG_BLOCKING_MODE, new TaskInfo(DrawableIds.task_config_blocking_mode, StringIds.task_config_blocking_mode_title, StringIds.task_config_blocking_mode_description, TaskBlockingModeActivity.class, false));
        tasks.put(TaskType.TASK_CONFIG_MULTI_WINDOW, new TaskInfo(DrawableIds.task_config_multi_window, StringIds.task_config_multi_window_title, StringIds.task_config_multi_window_description, TaskMultiWindowActivity.class, false));
        tasks.put(TaskType.TASK_CONFIG_TOOLBOX, new TaskInfo(DrawableIds.task_config_toolbox, StringIds.task_config_toolbox_title, StringIds.task_config_toolbox_description, TaskToolboxActivity.class, false));
        tasks.put(TaskType.TASK_CONFIG_AIR_VIEW, new TaskInfo(DrawableIds.task_config_air_view, StringIds.task_config_air_view_title, StringIds.task_config_air_view_description, TaskAirViewActivity.class, false));
        // This line and the next both register null activities as non-pro, so both rows show no
        // action icon and both getActivityClass lookups return null.
        tasks.put(TaskType.TASK_CONFIG_SVOICE, new TaskInfo(DrawableIds.task_config_svoice, StringIds.task_config_svoice_title, StringIds.task_config_svoice_description, null, false));
        tasks.put(TaskType.TASK_CONFIG_SPLANNER, new TaskInfo(DrawableIds.task_config_splanner, StringIds.task_config_splanner_title, StringIds.task_config_splanner_description, null, false));

        // Pro-only with its own activity. The pro test in getTaskList runs after the null test, so
        // this row shows the pro marker whenever isRated is false.
        tasks.put(TaskType.TASK_CONFIG_TIMEZONE, new TaskInfo(DrawableIds.task_config_timezone, StringIds.task_config_timezone_title, StringIds.task_config_timezone_description, TaskTimeZoneActivity.class, true));

        // Non-pro entries with their own activities. Their rows always carry task_action_default,
        // and getActivityClass never substitutes ProEditionActivity for them.
        tasks.put(TaskType.TASK_LAUNCH_APP, new TaskInfo(DrawableIds.task_launch_app, StringIds.task_launch_app_title, StringIds.task_launch_app_description, TaskApplicationActivity.class, false));
        tasks.put(TaskType.TASK_LAUNCH_URL, new TaskInfo(DrawableIds.task_launch_url, StringIds.task_launch_url_title, StringIds.task_launch_url_description, TaskUrlUriActivity.class, false));

        tasks.put(TaskType.TASK_RUN_TASKER, new TaskInfo(DrawableIds.task_run_tasker, StringIds.task_run_tasker_title, StringIds.task_run_tasker_description, TaskTaskerActivity.class, false));

        tasks.put(TaskType.TASK_SPEAK_TTS, new TaskInfo(DrawableIds.task_speak_tts, StringIds.task_speak_tts_title, StringIds.task_speak_tts_description, TaskTtsActivity.class, false));

        // The dialog and dice entries are pro-only, so with isRated false both rows carry the pro
        // marker and both activity lookups return ProEditionActivity.class.
        tasks.put(TaskType.TASK_DIALOG, new TaskInfo(DrawableIds.task_dialog, StringIds.task_dialog_title, StringIds.task_dialog_description, TaskDialogActivity.class, true));
        tasks.put(TaskType.TASK_ROLL_DICE, new TaskInfo(DrawableIds.task_roll_dice, StringIds.task_roll_dice_title, StringIds.task_roll_dice_description, TaskRollDiceActivity.class, true));
        // Null activity combined with proOnly true. With isRated false, getTaskList first sets the
        // marker to 0 and then overrides it to task_action_pro_required, and getActivityClass
        // returns ProEditionActivity.class. With isRated true, the marker stays 0 and
        // getActivityClass returns null.
        tasks.put(TaskType.TASK_MISC_OK_GOOGLE, new TaskInfo(DrawableIds.task_misc_ok_google, StringIds.task_misc_ok_google_title, StringIds.task_misc_ok_google_description, null, true));
        tasks.put(TaskType.TASK_MISC_NOTIFICATION_ALERT, new TaskInfo(DrawableIds.task_misc_notification_alert, StringIds.task_misc_notification_alert_title, StringIds.task_misc_notification_alert_description, TaskNotificationAlertActivity.class, true));

        // The dial, mail, SMS, geo, address and event entries below are non-pro with their own
        // activities. The insert-event entry that follows is pro, although its neighbours are not.
        tasks.put(TaskType.TASK_MISC_DIAL, new TaskInfo(DrawableIds.task_misc_dial, StringIds.task_misc_dial_title, StringIds.task_misc_dial_description, TaskTelActivity.class, false));
        tasks.put(TaskType.TASK_MISC_MAIL, new TaskInfo(DrawableIds.task_misc_mail, StringIds.task_misc_mail_title, StringIds.task_misc_mail_description, TaskMailActivity.class, false));
        tasks.put(TaskType.TASK_MISC_SMS, new TaskInfo(DrawableIds.task_misc_sms, StringIds.task_misc_sms_title, StringIds.task_misc_sms_description, TaskSmsActivity.class, false));
        tasks.put(TaskType.TASK_MISC_GEO, new TaskInfo(DrawableIds.task_misc_geo, StringIds.task_misc_geo_title, StringIds.task_misc_geo_description, TaskGeoCodeActivity.class, false));
        tasks.put(TaskType.TASK_MISC_ADDRESS, new TaskInfo(DrawableIds.task_misc_address, StringIds.task_misc_address_title, StringIds.task_misc_address_description, TaskAddressActivity.class, false));
        tasks.put(TaskType.TASK_MISC_EVENT, new TaskInfo(DrawableIds.task_misc_event, StringIds.task_misc_event_title, StringIds.task_misc_event_description, TaskEventActivity.class, false));
        tasks.put(TaskType.TASK_MISC_INSERT_EVENT, new TaskInfo(DrawableIds.task_misc_insert_event, StringIds.task_misc_insert_event_title, StringIds.task_misc_insert_event_description, TaskInsertEventActivity.class, true));
        tasks.put(TaskType.TASK_MISC_TIMESTAMPING, new TaskInfo(DrawableIds.task_misc_timestamping, StringIds.task_misc_timestamping_title, StringIds.task_misc_timestamping_description, TaskTimeStampingActivity.class, true));
        tasks.put(TaskType.TASK_MISC_SPEAK_TIME, new TaskInfo(DrawableIds.task_misc_speak_time, StringIds.task_misc_speak_time_title, StringIds.task_misc_speak_time_description, TaskSpeakTimeActivity.class, true));
        tasks.put(TaskType.TASK_MISC_COPYINTO_CLIPBOARD, new TaskInfo(DrawableIds.task_misc_copyinto_clipboard, StringIds.task_misc_copyinto_clipboard_title, StringIds.task_misc_copyinto_clipboard_description, TaskClipboardActivity.class, true));
        // Non-pro, unlike the pro timestamping, speak-time and clipboard entries just above. The
        // flag is read per entry, so this row keeps the default marker even when isRated is false.
        tasks.put(TaskType.TASK_MISC_SLEEP_TIMER, new TaskInfo(DrawableIds.task_misc_sleep_timer, StringIds.task_misc_sleep_timer_title, StringIds.task_misc_sleep_timer_description, TaskSleepTimerActivity.class, false));
        // Null activity with proOnly false. The row shows no action icon, and getActivityClass
        // returns null for this key.
        tasks.put(TaskType.TASK_MISC_GO_HOME, new TaskInfo(DrawableIds.task_misc_go_home, StringIds.task_misc_go_home_title, StringIds.task_misc_go_home_description, null, false));
        tasks.put(TaskType.TASK_MISC_VIBRATE, new TaskInfo(DrawableIds.task_misc_vibrate, StringIds.task_misc_vibrate_title, StringIds.task_misc_vibrate_description, TaskVibrateActivity.class, true));
        tasks.put(TaskType.TASK_MISC_EXPAND_NOTIFICATIONS, new TaskInfo(DrawableIds.task_misc_expand_notifications, StringIds.task_misc_expand_notifications_title, StringIds.task_misc_expand_notifications_description, TaskExpandNotificationsActivity.class, false));
        tasks.put(TaskType.TASK_MISC_MORSE_CODE, new TaskInfo(DrawableIds.task_misc_morse_code, StringIds.task_misc_morse_code_title, StringIds.task_misc_morse_code_description, TaskMorseCodeActivity.class, true));
        tasks.put(TaskType.TASK_MISC_UNINSTALL_APP, new TaskInfo(DrawableIds.task_misc_uninstall_app, StringIds.task_misc_uninstall_app_title, StringIds.task_misc_uninstall_app_description, TaskUninstallAppActivity.class, false));
        tasks.put(TaskType.TASK_MISC_KILL_APP, new TaskInfo(DrawableIds.task_misc_kill_app, StringIds.task_misc_kill_app_title, StringIds.task_misc_kill_app_description, TaskKillAppActivity.class, false));
        // Uses its own icon but reuses the kill-app title and description ids. In getTaskList the
        // two rows get identical titles, the comparator returns 0 for them, and the stable sort
        // keeps whatever order map iteration produced. Their ListItem ids still differ because
        // those come from TaskType.id.
        tasks.put(TaskType.TASK_MISC_KILL_APP_ROOT, new TaskInfo(DrawableIds.task_misc_kill_app_root, StringIds.task_misc_kill_app_title, StringIds.task_misc_kill_app_description, TaskKillAppRootActivity.class, false));
        tasks.put(TaskType.TASK_MISC_PHONE_CALL, new TaskInfo(DrawableIds.task_misc_phone_call, StringIds.task_misc_phone_call_title, StringIds.task_misc_phone_call_description, TaskPhoneCallActivity.class, false));
        tasks.put(TaskType.TASK_MISC_SEND_SMS, new TaskInfo(DrawableIds.task_misc_send_sms, StringIds.task_misc_send_sms_title, StringIds.task_misc_send_sms_description, TaskSendSmsActivity.class, false));
        tasks.put(TaskType.TASK_MISC_OPEN_FILE, new TaskInfo(DrawableIds.task_misc_open_file, StringIds.task_misc_open_file_title, StringIds.task_misc_open_file_description, TaskOpenFileActivity.class, false));
        // Send-intent is pro-only while the open-file and send-SMS entries above it are not. With
        // isRated false, getActivityClass returns ProEditionActivity.class for this key only.
        tasks.put(TaskType.TASK_MISC_SEND_INTENT, new TaskInfo(DrawableIds.task_misc_send_intent, StringIds.task_misc_send_intent_title, StringIds.task_misc_send_intent_description, TaskSendIntentActivity.class, true));
        tasks.put(TaskType.TASK_MISC_TWITTER, new TaskInfo(DrawableIds.task_misc_twitter, StringIds.task_misc_twitter_title, StringIds.task_misc_twitter_description, TaskTwitterActivity.class, false));
        tasks.put(TaskType.TASK_MISC_WRITE_FILE, new TaskInfo(DrawableIds.task_misc_write_file, StringIds.task_misc_write_file_title, StringIds.task_misc_write_file_description, TaskWriteFileActivity.class, true));
        tasks.put(TaskType.TASK_MISC_WEAR_NOTIFICATION, new TaskInfo(DrawableIds.task_misc_wear_notification, StringIds.task_misc_wear_notification_title, StringIds.task_misc_wear_notification_description, TaskWearNotificationActivity.class, true));
        tasks.put(TaskType.TASK_MISC_SHOW_APP_DETAILS, new TaskInfo(DrawableIds.task_misc_show_app_details, StringIds.task_misc_show_app_details_title, StringIds.task_misc_show_app_details_description, TaskShowAppDetailsActivity.class, false));
        tasks.put(TaskType.TASK_MISC_FILE2TTS, new TaskInfo(DrawableIds.task_misc_file2tts, StringIds.task_misc_file2tts_title, StringIds.task_misc_file2tts_description, TaskFile2TtsActivity.class, true));
        // Both variable entries, edit and delete, are non-pro with their own activities. The pro
        // condition entries that test variables are registered further down.
        tasks.put(TaskType.TASK_MISC_EDITVAR, new TaskInfo(DrawableIds.task_misc_editvar, StringIds.task_misc_editvar_title, StringIds.task_misc_editvar_description, TaskEditVarActivity.class, false));
        tasks.put(TaskType.TASK_MISC_DELVAR, new TaskInfo(DrawableIds.task_misc_delvar, StringIds.task_misc_delvar_title, StringIds.task_misc_delvar_description, TaskDelVarActivity.class, false));

        // Pro-only entry with its own activity, so it follows the usual pro trace: pro marker and
        // ProEditionActivity.class while isRated is false.
        tasks.put(TaskType.TASK_MISC_RUN_PROFILE, new TaskInfo(DrawableIds.task_misc_run_profile, StringIds.task_misc_run_profile_title, StringIds.task_misc_run_profile_description, TaskRunProfileActivity.class, true));

        // Null activity and non-pro, so the row never carries an action icon and getActivityClass
        // returns null. TASK_COND_ELSE, further down, is registered the same way.
        tasks.put(TaskType.TASK_COND_END, new TaskInfo(DrawableIds.task_cond_end, StringIds.task_cond_end_title, StringIds.task_cond_end_description, null, false));
        // Time and day conditions are non-pro, while most TASK_COND entries in this block are pro.
        // With isRated false these two rows keep the default marker and their real activities.
        tasks.put(TaskType.TASK_COND_TIME, new TaskInfo(DrawableIds.task_cond_time, StringIds.task_cond_time_title, StringIds.task_cond_time_description, TaskCondTimeActivity.class, false));
        tasks.put(TaskType.TASK_COND_DAY, new TaskInfo(DrawableIds.task_cond_day, StringIds.task_cond_day_title, StringIds.task_cond_day_description, TaskCondDayActivity.class, false));
        // From here most condition entries are pro. Trace for TASK_COND_WIFI with isRated false:
        // marker task_action_pro_required, activity lookup ProEditionActivity.class. With isRated
        // true: marker default, lookup TaskCondWifiActivity.class.
        tasks.put(TaskType.TASK_COND_WIFI, new TaskInfo(DrawableIds.task_cond_wifi, StringIds.task_cond_wifi_title, StringIds.task_cond_wifi_description, TaskCondWifiActivity.class, true));
        tasks.put(TaskType.TASK_COND_WIFI_NETWORK, new TaskInfo(DrawableIds.task_cond_wifi_network, StringIds.task_cond_wifi_network_title, StringIds.task_cond_wifi_network_description, TaskCondWifiNetworkActivity.class, true));
        tasks.put(TaskType.TASK_COND_BLUETOOTH, new TaskInfo(DrawableIds.task_cond_bluetooth, StringIds.task_cond_bluetooth_title, StringIds.task_cond_bluetooth_description, TaskCondBluetoothActivity.class, true));
        tasks.put(TaskType.TASK_COND_YES_NO_DIALOG, new TaskInfo(DrawableIds.task_cond_yes_no_dialog, StringIds.task_cond_yes_no_dialog_title, StringIds.task_cond_yes_no_dialog_description, TaskCondYesNoDialogActivity.class, true));
        tasks.put(TaskType.TASK_COND_CLIPBOARD, new TaskInfo(DrawableIds.task_cond_clipboard, StringIds.task_cond_clipboard_title, StringIds.task_cond_clipboard_description, TaskCondClipboardActivity.class, true));

        // Its own condition key, separate from TASK_NETWORK_HTTP_GET above. The two do not share
        // resources or an activity, so changing one leaves the other untouched.
        tasks.put(TaskType.TASK_COND_HTTP_GET, new TaskInfo(DrawableIds.task_cond_http_get, StringIds.task_cond_http_get_title, StringIds.task_cond_http_get_description, TaskCondHttpGetActivity.class, true));
        tasks.put(TaskType.TASK_COND_INTERNET_AVAILABILITY, new TaskInfo(DrawableIds.task_cond_internet_availability, StringIds.task_cond_internet_availability_title, StringIds.task_cond_internet_availability_description, TaskCondInternetAvailabilityActivity.class, true));
        tasks.put(TaskType.TASK_COND_IMEI, new TaskInfo(DrawableIds.task_cond_imei, StringIds.task_cond_imei_title, StringIds.task_cond_imei_description, TaskCondImeiActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_PLUGGED_IN, new TaskInfo(DrawableIds.task_cond_is_plugged_in, StringIds.task_cond_is_plugged_in_title, StringIds.task_cond_is_plugged_in_description, TaskCondIsPluggedInActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_APP_INSTALLED, new TaskInfo(DrawableIds.task_cond_is_app_installed, StringIds.task_cond_is_app_installed_title, StringIds.task_cond_is_app_installed_description, TaskCondAppInstalledActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_DEVICE_PAIRED, new TaskInfo(DrawableIds.task_cond_is_device_paired, StringIds.task_cond_is_device_paired_title, StringIds.task_cond_is_device_paired_description, TaskCondDevicePairedActivity.class, true));
        // The only non-pro entry in this run of pro conditions. Its row keeps the default marker
        // and its real activity no matter what isRated returns.
        tasks.put(TaskType.TASK_COND_IS_SCAN_NUMBER, new TaskInfo(DrawableIds.task_cond_is_scan_number, StringIds.task_cond_is_scan_number_title, StringIds.task_cond_is_scan_number_description, TaskCondScanNumberActivity.class, false));
        tasks.put(TaskType.TASK_COND_IS_APP_RUNNING, new TaskInfo(DrawableIds.task_cond_is_app_running, StringIds.task_cond_is_app_running_title, StringIds.task_cond_is_app_running_description, TaskCondAppRunningActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_HOTSPOT_WIFI, new TaskInfo(DrawableIds.task_cond_is_hotspot_wifi, StringIds.task_cond_is_hotspot_wifi_title, StringIds.task_cond_is_hotspot_wifi_description, TaskCondHotspotWifiActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_MOBILE_DATA, new TaskInfo(DrawableIds.task_cond_is_mobile_data, StringIds.task_cond_is_mobile_data_title, StringIds.task_cond_is_mobile_data_description, TaskCondMobileDataActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_CAR_MODE, new TaskInfo(DrawableIds.task_cond_is_car_mode, StringIds.task_cond_is_car_mode_title, StringIds.task_cond_is_car_mode_description, TaskCondCarModeActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_BRIGHTNESS_MODE, new TaskInfo(DrawableIds.task_cond_is_brightness_mode, StringIds.task_cond_is_brightness_mode_title, StringIds.task_cond_is_brightness_mode_description, TaskCondBrightnessModeActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_AUTO_ROTATE, new TaskInfo(DrawableIds.task_cond_is_auto_rotate, StringIds.task_cond_is_auto_rotate_title, StringIds.task_cond_is_auto_rotate_description, TaskCondAutoRotateActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_NOTIFICATION_LIGHT, new TaskInfo(DrawableIds.task_cond_is_notification_light, StringIds.task_cond_is_notification_light_title, StringIds.task_cond_is_notification_light_description, TaskCondNotificationLightActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_SYNC, new TaskInfo(DrawableIds.task_cond_is_sync, StringIds.task_cond_is_sync_title, StringIds.task_cond_is_sync_description, TaskCondSyncActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_HAPTIC_FEEDBACK, new TaskInfo(DrawableIds.task_cond_is_haptic_feedback, StringIds.task_cond_is_haptic_feedback_title, StringIds.task_cond_is_haptic_feedback_description, TaskCondHapticFeedbackActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_AIRPLANE, new TaskInfo(DrawableIds.task_cond_is_airplane, StringIds.task_cond_is_airplane_title, StringIds.task_cond_is_airplane_description, TaskCondAirplaneModeActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_GPS, new TaskInfo(DrawableIds.task_cond_is_gps, StringIds.task_cond_is_gps_title, StringIds.task_cond_is_gps_description, TaskCondGpsActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_WIRED_HEADSET, new TaskInfo(DrawableIds.task_cond_is_wired_headset, StringIds.task_cond_is_wired_headset_title, StringIds.task_cond_is_wired_headset_description, TaskCondWiredHeadsetActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_ZEN_MODE, new TaskInfo(DrawableIds.task_cond_is_zen_mode, StringIds.task_cond_is_zen_mode_title, StringIds.task_cond_is_zen_mode_description, TaskCondZenModeActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_FILE_EXIST, new TaskInfo(DrawableIds.task_cond_is_file_exist, StringIds.task_cond_is_file_exist_title, StringIds.task_cond_is_file_exist_description, TaskCondFileExistActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_VAR_EQUAL, new TaskInfo(DrawableIds.task_cond_is_var_equal, StringIds.task_cond_is_var_equal_title, StringIds.task_cond_is_var_equal_description, TaskCondVarEqualActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_ROOT, new TaskInfo(DrawableIds.task_cond_is_root, StringIds.task_cond_is_root_title, StringIds.task_cond_is_root_description, TaskCondRootActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_FILE_CONTENT, new TaskInfo(DrawableIds.task_cond_is_file_content, StringIds.task_cond_is_file_content_title, StringIds.task_cond_is_file_content_description, TaskCondFileContentActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_BATTERY_LEVEL, new TaskInfo(DrawableIds.task_cond_is_battery_level, StringIds.task_cond_is_battery_level_title, StringIds.task_cond_is_battery_level_description, TaskCondBatteryLevelActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED, new TaskInfo(DrawableIds.task_cond_is_bluetooth_device_connected, StringIds.task_cond_is_bluetooth_device_connected_title, StringIds.task_cond_is_bluetooth_device_connected_description, TaskCondDeviceConnectedActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_SOUND_PROFILE, new TaskInfo(DrawableIds.task_cond_is_sound_profile, StringIds.task_cond_is_sound_profile_title, StringIds.task_cond_is_sound_profile_description, TaskCondSoundProfileActivity.class, true));
        // The seven sound level condition entries are pro and map to seven separate activities,
        // mirroring the non-pro sound level action entries but with their own resource ids.
        tasks.put(TaskType.TASK_COND_IS_SOUND_LEVEL_1, new TaskInfo(DrawableIds.task_cond_is_sound_level_1, StringIds.task_cond_is_sound_level_1_title, StringIds.task_cond_is_sound_level_1_description, TaskCondSoundLevel1Activity.class, true));
        tasks.put(TaskType.TASK_COND_IS_SOUND_LEVEL_2, new TaskInfo(DrawableIds.task_cond_is_sound_level_2, StringIds.task_cond_is_sound_level_2_title, StringIds.task_cond_is_sound_level_2_description, TaskCondSoundLevel2Activity.class, true));
        tasks.put(TaskType.TASK_COND_IS_SOUND_LEVEL_3, new TaskInfo(DrawableIds.task_cond_is_sound_level_3, StringIds.task_cond_is_sound_level_3_title, StringIds.task_cond_is_sound_level_3_description, TaskCondSoundLevel3Activity.class, true));
        tasks.put(TaskType.TASK_COND_IS_SOUND_LEVEL_4, new TaskInfo(DrawableIds.task_cond_is_sound_level_4, StringIds.task_cond_is_sound_level_4_title, StringIds.task_cond_is_sound_level_4_description, TaskCondSoundLevel4Activity.class, true));
        tasks.put(TaskType.TASK_COND_IS_SOUND_LEVEL_5, new TaskInfo(DrawableIds.task_cond_is_sound_level_5, StringIds.task_cond_is_sound_level_5_title, StringIds.task_cond_is_sound_level_5_description, TaskCondSoundLevel5Activity.class, true));
        tasks.put(TaskType.TASK_COND_IS_SOUND_LEVEL_6, new TaskInfo(DrawableIds.task_cond_is_sound_level_6, StringIds.task_cond_is_sound_level_6_title, StringIds.task_cond_is_sound_level_6_description, TaskCondSoundLevel6Activity.class, true));
        tasks.put(TaskType.TASK_COND_IS_SOUND_LEVEL_7, new TaskInfo(DrawableIds.task_cond_is_sound_level_7, StringIds.task_cond_is_sound_level_7_title, StringIds.task_cond_is_sound_level_7_description, TaskCondSoundLevel7Activity.class, true));
        tasks.put(TaskType.TASK_COND_IS_DIRECTORY_EXIST, new TaskInfo(DrawableIds.task_cond_is_directory_exist, StringIds.task_cond_is_directory_exist_title, StringIds.task_cond_is_directory_exist_description, TaskCondDirExistActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_VAR_EXIST, new TaskInfo(DrawableIds.task_cond_is_var_exist, StringIds.task_cond_is_var_exist_title, StringIds.task_cond_is_var_exist_description, TaskCondVarExistActivity.class, true));

        // A network entry placed among the condition entries. The placement has no effect: the map
        // ignores insertion order and the list is sorted by title.
        tasks.put(TaskType.TASK_NETWORK_HTTP_GET_TO_VAR, new TaskInfo(DrawableIds.task_network_http_get_to_var, StringIds.task_network_http_get_to_var_title, StringIds.task_network_http_get_to_var_description, TaskHttpGet2VarActivity.class, true));

        tasks.put(TaskType.TASK_COND_IS_BRIGHTNESS_LEVEL, new TaskInfo(DrawableIds.task_cond_is_brightness_level, StringIds.task_cond_is_brightness_level_title, StringIds.task_cond_is_brightness_level_description, TaskCondBrightnessLevelActivity.class, true));
        // Non-pro with its own activity, unlike the pro brightness-level condition on the line
        // above.
        tasks.put(TaskType.TASK_SCREEN_ADAPTIVE_BRIGHTNESS, new TaskInfo(DrawableIds.task_screen_adaptive_brightness, StringIds.task_screen_adaptive_brightness_title, StringIds.task_screen_adaptive_brightness_description, TaskAdaptiveBrightnessActivity.class, false));

        // Plane and GPS entries are non-pro with their own activities, so both rows always carry
        // task_action_default.
        tasks.put(TaskType.TASK_PLANE_MODE, new TaskInfo(DrawableIds.task_plane_mode, StringIds.task_plane_mode_title, StringIds.task_plane_mode_description, TaskPlaneStateActivity.class, false));
        tasks.put(TaskType.TASK_GPS_MODE, new TaskInfo(DrawableIds.task_gps_mode, StringIds.task_gps_mode_title, StringIds.task_gps_mode_description, TaskGpsStateActivity.class, false));

        // Reboot and shutdown are registered with null activities and proOnly false: no action
        // icon in the list, and a null result from getActivityClass.
        tasks.put(TaskType.TASK_REBOOT_DEVICE, new TaskInfo(DrawableIds.task_reboot_device, StringIds.task_reboot_device_title, StringIds.task_reboot_device_description, null, false));
        tasks.put(TaskType.TASK_SHUTDOWN_DEVICE, new TaskInfo(DrawableIds.task_shutdown_device, StringIds.task_shutdown_device_title, StringIds.task_shutdown_device_description, null, false));

        // Non-pro with its own activity, so getActivityClass returns TaskExeCmdActivity.class
        // whatever isRated returns.
        tasks.put(TaskType.TASK_EXE_CMD, new TaskInfo(DrawableIds.task_exe_cmd, StringIds.task_exe_cmd_title, StringIds.task_exe_cmd_description, TaskExeCmdActivity.class, false));

        // The disable and enable app entries are non-pro and each maps to its own activity class.
        tasks.put(TaskType.TASK_DISABLE_APP, new TaskInfo(DrawableIds.task_disable_app, StringIds.task_disable_app_title, StringIds.task_disable_app_description, TaskDisableAppActivity.class, false));
        tasks.put(TaskType.TASK_ENABLE_APP, new TaskInfo(DrawableIds.task_enable_app, StringIds.task_enable_app_title, StringIds.task_enable_app_description, TaskEnableAppActivity.class, false));

        // Zen mode and screenshot are non-pro with their own activities, kept separate from the
        // pro zen mode condition registered earlier.
        tasks.put(TaskType.TASK_ZEN_MODE, new TaskInfo(DrawableIds.task_zen_mode, StringIds.task_zen_mode_title, StringIds.task_zen_mode_description, TaskZenModeActivity.class, false));
        tasks.put(TaskType.TASK_SCREENSHOT, new TaskInfo(DrawableIds.task_screenshot, StringIds.task_screenshot_title, StringIds.task_screenshot_description, TaskScreenshotActivity.class, false));

        // The five input entries, button, keyboard, dpad, numpad and gamepad, are non-pro and each
        // has its own activity and resources.
        tasks.put(TaskType.TASK_BUTTON, new TaskInfo(DrawableIds.task_button, StringIds.task_button_title, StringIds.task_button_description, TaskButtonActivity.class, false));
        tasks.put(TaskType.TASK_KEYBOARD, new TaskInfo(DrawableIds.task_keyboard, StringIds.task_keyboard_title, StringIds.task_keyboard_description, TaskKeyboardActivity.class, false));
        tasks.put(TaskType.TASK_DPAD, new TaskInfo(DrawableIds.task_dpad, StringIds.task_dpad_title, StringIds.task_dpad_description, TaskDPadActivity.class, false));
        tasks.put(TaskType.TASK_NUMPAD, new TaskInfo(DrawableIds.task_numpad, StringIds.task_numpad_title, StringIds.task_numpad_description, TaskNumPadActivity.class, false));
        tasks.put(TaskType.TASK_GAMEPAD, new TaskInfo(DrawableIds.task_gamepad, StringIds.task_gamepad_title, StringIds.task_gamepad_description, TaskGamePadActivity.class, false));

        // Null activity, non-pro: the row shows no action icon and the activity lookup returns
        // null.
        tasks.put(TaskType.TASK_LOCKSCREEN, new TaskInfo(DrawableIds.task_lockscreen, StringIds.task_lockscreen_title, StringIds.task_lockscreen_description, null, false));

        // Null activity with proOnly false, so it is handled exactly like the lockscreen entry
        // above.
        tasks.put(TaskType.TASK_DEV_EXIT, new TaskInfo(DrawableIds.task_dev_exit, StringIds.task_dev_exit_title, StringIds.task_dev_exit_description, null, false));

        // Both POST entries are pro-only, each with its own activity. They follow the same isRated
        // trace as the GET entries.
        tasks.put(TaskType.TASK_NETWORK_HTTP_POST, new TaskInfo(DrawableIds.task_network_http_post, StringIds.task_network_http_post_title, StringIds.task_network_http_post_description, TaskHttpPostActivity.class, true));
        tasks.put(TaskType.TASK_NETWORK_HTTP_POST_TO_VAR, new TaskInfo(DrawableIds.task_network_http_post_to_var, StringIds.task_network_http_post_to_var_title, StringIds.task_network_http_post_to_var_description, TaskHttpPost2VarActivity.class, true));

        // Pro-only with its own activity. With isRated false, getActivityClass returns
        // ProEditionActivity.class for this key.
        tasks.put(TaskType.TASK_CONFIG_SECRET_CODE, new TaskInfo(DrawableIds.task_config_secret_code, StringIds.task_config_secret_code_title, StringIds.task_config_secret_code_description, TaskSecretCodeActivity.class, true));

        // Null activity with proOnly false: no action icon and a null activity lookup, unlike the
        // other alarm entries, which have editors.
        tasks.put(TaskType.TASK_ALARM_DISMISS_ALL, new TaskInfo(DrawableIds.task_alarm_dismiss_all, StringIds.task_alarm_dismiss_all_title, StringIds.task_alarm_dismiss_all_description, null, false));

        // Speaker and NFC entries have activities and are non-pro. The screensaver entry between
        // them has a null activity, so its row alone shows no action icon.
        tasks.put(TaskType.TASK_SPEAKER_PHONE, new TaskInfo(DrawableIds.task_speaker_phone, StringIds.task_speaker_phone_title, StringIds.task_speaker_phone_description, TaskSpeakerStateActivity.class, false));
        tasks.put(TaskType.TASK_SCREEN_START_SCREENSAVER, new TaskInfo(DrawableIds.task_screen_start_screensaver, StringIds.task_screen_start_screensaver_title, StringIds.task_screen_start_screensaver_description, null, false));
        tasks.put(TaskType.TASK_NFC_MODE, new TaskInfo(DrawableIds.task_nfc_mode, StringIds.task_nfc_mode_title, StringIds.task_nfc_mode_description, TaskNfcStateActivity.class, false));

        // Run-shortcut is non-pro while input-field on the next line is pro, so the two
        // neighbouring rows can show different markers.
        tasks.put(TaskType.TASK_MISC_RUN_SHORTCUT, new TaskInfo(DrawableIds.task_misc_run_shortcut, StringIds.task_misc_run_shortcut_title, StringIds.task_misc_run_shortcut_description, TaskRunShortcutActivity.class, false));
        tasks.put(TaskType.TASK_MISC_INPUT_FIELD, new TaskInfo(DrawableIds.task_misc_input_field, StringIds.task_misc_input_field_title, StringIds.task_misc_input_field_description, TaskInputFieldActivity.class, true));

        // Pro-only with its own activity, following the same marker and activity trace as the
        // other pro entries.
        tasks.put(TaskType.TASK_DOWNLOAD_FILE, new TaskInfo(DrawableIds.task_download_file, StringIds.task_download_file_title, StringIds.task_download_file_description, TaskDownloadFileActivity.class, true));

        // Five more pro condition entries, each with its own activity, so they follow the usual
        // pro trace.
        tasks.put(TaskType.TASK_COND_IS_MUSIC, new TaskInfo(DrawableIds.task_cond_is_music, StringIds.task_cond_is_music_title, StringIds.task_cond_is_music_description, TaskCondMusicActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_BATTERY_SAVER, new TaskInfo(DrawableIds.task_cond_is_battery_saver, StringIds.task_cond_is_battery_saver_title, StringIds.task_cond_is_battery_saver_description, TaskCondBatterySaverActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_BATTERY_TEMP, new TaskInfo(DrawableIds.task_cond_is_battery_temp, StringIds.task_cond_is_battery_temp_title, StringIds.task_cond_is_battery_temp_description, TaskCondBatteryTempActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_NFC, new TaskInfo(DrawableIds.task_cond_is_nfc, StringIds.task_cond_is_nfc_title, StringIds.task_cond_is_nfc_description, TaskCondNfcActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_NFC_BEAM, new TaskInfo(DrawableIds.task_cond_is_nfc_beam, StringIds.task_cond_is_nfc_beam_title, StringIds.task_cond_is_nfc_beam_description, TaskCondBeamActivity.class, true));

        // Non-pro battery saver action, distinct from the pro battery saver condition just above,
        // which uses separate resource ids.
        tasks.put(TaskType.TASK_BATTERY_SAVER, new TaskInfo(DrawableIds.task_battery_saver, StringIds.task_battery_saver_title, StringIds.task_battery_saver_description, TaskBatterySaverActivity.class, false));

        // Null activity and non-pro, registered like TASK_COND_END. It is always listed without an
        // action icon.
        tasks.put(TaskType.TASK_COND_ELSE, new TaskInfo(DrawableIds.task_cond_else, StringIds.task_cond_else_title, StringIds.task_cond_else_description, null, false));
        // Pro condition with an activity, while the do-not-disturb action on the next line is
        // non-pro.
        tasks.put(TaskType.TASK_COND_IS_VAR_RANGE, new TaskInfo(DrawableIds.task_cond_is_var_range, StringIds.task_cond_is_var_range_title, StringIds.task_cond_is_var_range_description, TaskCondVarRangeActivity.class, true));
        tasks.put(TaskType.TASK_SOUND_DO_NOT_DISTURB, new TaskInfo(DrawableIds.task_sound_do_not_disturb, StringIds.task_sound_do_not_disturb_title, StringIds.task_sound_do_not_disturb_description, TaskDoNotDisturbActivity.class, false));

        // The four date-part conditions are non-pro, like the earlier time and day conditions.
        // They keep the default marker and their real activities when isRated is false.
        tasks.put(TaskType.TASK_COND_IS_DAYOFMONTH, new TaskInfo(DrawableIds.task_cond_is_dayofmonth, StringIds.task_cond_is_dayofmonth_title, StringIds.task_cond_is_dayofmonth_description, TaskCondDayOfMonthActivity.class, false));
        tasks.put(TaskType.TASK_COND_IS_MONTH, new TaskInfo(DrawableIds.task_cond_is_month, StringIds.task_cond_is_month_title, StringIds.task_cond_is_month_description, TaskCondMonthActivity.class, false));
        tasks.put(TaskType.TASK_COND_IS_YEAR, new TaskInfo(DrawableIds.task_cond_is_year, StringIds.task_cond_is_year_title, StringIds.task_cond_is_year_description, TaskCondYearActivity.class, false));
        tasks.put(TaskType.TASK_COND_IS_DATE, new TaskInfo(DrawableIds.task_cond_is_date, StringIds.task_cond_is_date_title, StringIds.task_cond_is_date_description, TaskCondDateActivity.class, false));

        // Pro-only entry with its own activity, as are the two website and status-code conditions
        // that follow.
        tasks.put(TaskType.TASK_NETWORK_HTTP_AUTH, new TaskInfo(DrawableIds.task_network_http_auth, StringIds.task_network_http_auth_title, StringIds.task_network_http_auth_description, TaskHttpAuthActivity.class, true));

        tasks.put(TaskType.TASK_COND_IS_WEBSITE_REACHABLE, new TaskInfo(DrawableIds.task_cond_is_website_reachable, StringIds.task_cond_is_website_reachable_title, StringIds.task_cond_is_website_reachable_description, TaskCondIsWebsiteReachableActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_HTTP_STATUS_CODE, new TaskInfo(DrawableIds.task_cond_is_http_status_code, StringIds.task_cond_is_http_status_code_title, StringIds.task_cond_is_http_status_code_description, TaskCondIsHttpResponseCodeActivity.class, true));

        // Null activity with proOnly true. With isRated false the row shows the pro marker and
        // getActivityClass returns ProEditionActivity.class. With isRated true the row has no
        // action icon and the lookup returns null.
        tasks.put(TaskType.TASK_SOUND_STOP_MEDIA, new TaskInfo(DrawableIds.task_sound_stop_media, StringIds.task_sound_stop_media_title, StringIds.task_sound_stop_media_description, null, true));

        // Non-pro with its own activity, separate from the plain do-not-disturb entry registered
        // above.
        tasks.put(TaskType.TASK_SOUND_DO_NOT_DISTURB_PLUS, new TaskInfo(DrawableIds.task_sound_do_not_disturb_plus, StringIds.task_sound_do_not_disturb_plus_title, StringIds.task_sound_do_not_disturb_plus_description, TaskDoNotDisturbPlusActivity.class, false));

        // The search, destination, geo search and street view entries are non-pro and each maps to
        // its own activity.
        tasks.put(TaskType.TASK_MISC_SEARCH, new TaskInfo(DrawableIds.task_misc_search, StringIds.task_misc_search_title, StringIds.task_misc_search_description, TaskSearchActivity.class, false));
        tasks.put(TaskType.TASK_MISC_DESTINATION, new TaskInfo(DrawableIds.task_misc_destination, StringIds.task_misc_destination_title, StringIds.task_misc_destination_description, TaskDestinationActivity.class, false));
        tasks.put(TaskType.TASK_MISC_GEO_SEARCH, new TaskInfo(DrawableIds.task_misc_geo_search, StringIds.task_misc_geo_search_title, StringIds.task_misc_geo_search_description, TaskProximitySearchActivity.class, false));
        tasks.put(TaskType.TASK_MISC_STREETVIEW, new TaskInfo(DrawableIds.task_misc_streetview, StringIds.task_misc_streetview_title, StringIds.task_misc_streetview_description, TaskStreetViewActivity.class, false));

        // Four signal and network conditions, all pro with their own activities.
        tasks.put(TaskType.TASK_COND_IS_WIFI_SIGNAL_LEVEL, new TaskInfo(DrawableIds.task_cond_is_wifi_signal_level, StringIds.task_cond_is_wifi_signal_level_title, StringIds.task_cond_is_wifi_signal_level_description, TaskCondWiFiLevelActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_CELL_SIGNAL_LEVEL, new TaskInfo(DrawableIds.task_cond_is_cell_signal_level, StringIds.task_cond_is_cell_signal_level_title, StringIds.task_cond_is_cell_signal_level_description, TaskCondCellLevelActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_CELL_NETWORK_TYPE, new TaskInfo(DrawableIds.task_cond_is_cell_network_type, StringIds.task_cond_is_cell_network_type_title, StringIds.task_cond_is_cell_network_type_description, TaskCondNetworkTypeActivity.class, true));
        tasks.put(TaskType.TASK_COND_IS_CELL_NETWORK_AVAILABLE, new TaskInfo(DrawableIds.task_cond_is_cell_network_available, StringIds.task_cond_is_cell_network_available_title, StringIds.task_cond_is_cell_network_available_description, TaskCondNetworkAvailabilityActivity.class, true));

        // Print-image and HTTP REST entries are pro-only, each with its own activity.
        tasks.put(TaskType.TASK_SCREEN_PRINT_IMAGE, new TaskInfo(DrawableIds.task_screen_print_image, StringIds.task_screen_print_image_title, StringIds.task_screen_print_image_description, TaskPrintImageActivity.class, true));
        tasks.put(TaskType.TASK_NETWORK_HTTP_REST, new TaskInfo(DrawableIds.task_network_http_rest, StringIds.task_network_http_rest_title, StringIds.task_network_http_rest_description, TaskHttpRestActivity.class, true));

        // Pro-only with its own activity, so the pro marker shows while isRated is false.
        tasks.put(TaskType.TASK_MISC_MULTIPLE_INPUT_TO_VAR, new TaskInfo(DrawableIds.task_misc_multiple_input_to_var, StringIds.task_misc_multiple_input_to_var_title, StringIds.task_misc_multiple_input_to_var_description, TaskMultipleInput2VarActivity.class, true));

        // Pro condition entry with its own activity.
        tasks.put(TaskType.TASK_COND_IS_PHONE_CALL_STATE, new TaskInfo(DrawableIds.task_cond_is_phone_call_state, StringIds.task_cond_is_phone_call_state_title, StringIds.task_cond_is_phone_call_state_description, TaskCondPhoneCallStateActivity.class, true));

        // Pro-only network entry with its own activity.
        tasks.put(TaskType.TASK_NETWORK_SEND_UDP, new TaskInfo(DrawableIds.task_network_send_udp, StringIds.task_network_send_udp_title, StringIds.task_network_send_udp_description, TaskSendUdpActivity.class, true));

        // Start recording is pro and has an activity. Stop recording, on the next line, is pro and
        // has none. With isRated false both rows show the pro marker. With isRated true, start
        // shows the default marker and stop shows no action icon, and its activity lookup returns
        // null.
        tasks.put(TaskType.TASK_SOUND_START_MIC_RECORDING, new TaskInfo(DrawableIds.task_sound_start_mic_recording, StringIds.task_sound_start_mic_recording_title, StringIds.task_sound_start_mic_recording_description, TaskStartRecMicActivity.class, true));
        tasks.put(TaskType.TASK_SOUND_STOP_MIC_RECORDING, new TaskInfo(DrawableIds.task_sound_stop_mic_recording, StringIds.task_sound_stop_mic_recording_title, StringIds.task_sound_stop_mic_recording_description, null, true));

        // Pro-only, kept separate from the pro timestamping entry registered earlier, with its own
        // resources.
        tasks.put(TaskType.TASK_MISC_TIMESTAMPING_TO_FILE, new TaskInfo(DrawableIds.task_misc_timestamping_to_file, StringIds.task_misc_timestamping_to_file_title, StringIds.task_misc_timestamping_to_file_description, TaskTimestampToFileActivity.class, true));

        // File and folder entries: create, copy, move and delete are non-pro, while folder zip and
        // file unzip are pro. The flashlight entry placed between them is non-pro.
        tasks.put(TaskType.TASK_FOLDER_CREATE, new TaskInfo(DrawableIds.task_folder_create, StringIds.task_folder_create_title, StringIds.task_folder_create_description, TaskFolderCreateActivity.class, false));
        tasks.put(TaskType.TASK_FILE_COPY, new TaskInfo(DrawableIds.task_file_copy, StringIds.task_file_copy_title, StringIds.task_file_copy_description, TaskFileCopyActivity.class, false));
        tasks.put(TaskType.TASK_FOLDER_COPY, new TaskInfo(DrawableIds.task_folder_copy, StringIds.task_folder_copy_title, StringIds.task_folder_copy_description, TaskFolderCopyActivity.class, false));
        tasks.put(TaskType.TASK_FILE_MOVE, new TaskInfo(DrawableIds.task_file_move, StringIds.task_file_move_title, StringIds.task_file_move_description, TaskFileMoveActivity.class, false));
        tasks.put(TaskType.TASK_FOLDER_MOVE, new TaskInfo(DrawableIds.task_folder_move, StringIds.task_folder_move_title, StringIds.task_folder_move_description, TaskFolderMoveActivity.class, false));
        tasks.put(TaskType.TASK_FILE_DELETE, new TaskInfo(DrawableIds.task_file_delete, StringIds.task_file_delete_title, StringIds.task_file_delete_description, TaskFileDeleteActivity.class, false));
        tasks.put(TaskType.TASK_FOLDER_DELETE, new TaskInfo(DrawableIds.task_folder_delete, StringIds.task_folder_delete_title, StringIds.task_folder_delete_description, TaskFolderDeleteActivity.class, false));
        tasks.put(TaskType.TASK_FOLDER_ZIP, new TaskInfo(DrawableIds.task_folder_zip, StringIds.task_folder_zip_title, StringIds.task_folder_zip_description, TaskFolderZipActivity.class, true));
        tasks.put(TaskType.TASK_TOGGLE_FLASHLIGHT, new TaskInfo(DrawableIds.task_toggle_flashlight, StringIds.task_toggle_flashlight_title, StringIds.task_toggle_flashlight_description, TaskFlashLightActivity.class, false));
        tasks.put(TaskType.TASK_FILE_UNZIP, new TaskInfo(DrawableIds.task_file_unzip, StringIds.task_file_unzip_title, StringIds.task_file_unzip_description, TaskFileUnzipActivity.class, true));

        // Pro-only with its own activity.
        tasks.put(TaskType.TASK_CONFIG_ADV_SETTING, new TaskInfo(DrawableIds.task_config_adv_setting, StringIds.task_config_adv_setting_title, StringIds.task_config_adv_setting_description, TaskConfigAdvSettingActivity.class, true));

        // Non-pro with its own activity, even though several other variable-related entries are
        // pro.
        tasks.put(TaskType.TASK_MISC_FUNC_VAR, new TaskInfo(DrawableIds.task_misc_func_var, StringIds.task_misc_func_var_title, StringIds.task_misc_func_var_description, TaskFuncVarActivity.class, false));

        // The four settings panel entries are all registered with null activities and proOnly
        // false. Their rows never get an action icon, and getActivityClass returns null for each
        // of them.
        tasks.put(TaskType.TASK_SETTINGS_PANEL_CONNECTIVITY, new TaskInfo(DrawableIds.task_settings_panel_connectivity, StringIds.task_settings_panel_connectivity_title, StringIds.task_settings_panel_connectivity_description, null, false));
        tasks.put(TaskType.TASK_SETTINGS_PANEL_NFC, new TaskInfo(DrawableIds.task_settings_panel_nfc, StringIds.task_settings_panel_nfc_title, StringIds.task_settings_panel_nfc_description, null, false));
        tasks.put(TaskType.TASK_SETTINGS_PANEL_VOLUME, new TaskInfo(DrawableIds.task_settings_panel_volume, StringIds.task_settings_panel_volume_title, StringIds.task_settings_panel_volume_description, null, false));
        tasks.put(TaskType.TASK_SETTINGS_PANEL_WIFI, new TaskInfo(DrawableIds.task_settings_panel_wifi, StringIds.task_settings_panel_wifi_title, StringIds.task_settings_panel_wifi_description, null, false));
    }

    /**
     * Builds a fresh, raw-typed ArrayList of ListItem rows, one per registered key except the
     * three WiFi network variants, sorted by title. Each call rebuilds the rows, re-resolves every
     * string in the current locale and reads isRated again.
     */
    public static ArrayList getTaskList() {
        // isRated is read once, before the loop, so every row in one call is marked from the same
        // value, even if that value changes while the list is being built.
        boolean online = RateManager.getInstance().isRated();
        ArrayList arraylist = new ArrayList();
        // Walks the map's entry set directly. HashMap iteration order is unspecified, so the sort
        // at the end is what gives the list a fixed order.
        for (Iterator iterator = tasks.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // The cast assumes every key is a TaskType. Because the map is raw and public, a key
            // of any other type added elsewhere would fail here with ClassCastException.
            TaskType type = (TaskType) entry.getKey();
            // the WiFi network variants share the generic WiFi network entry
            if ( (type == TaskType.TASK_WIFI_NETWORK_OPEN) || (type == TaskType.TASK_WIFI_NETWORK_WEP) || (type == TaskType.TASK_WIFI_NETWORK_WPA) ) {
                // Only the list skips these keys. Their TaskInfo stays in the map, so
                // getActivityClass, getIconRes and getTitle still resolve them.
                continue;
            }
            // Starts from the default marker, then narrows it. The pro check runs after the null
            // check, so for a pro entry with no activity the pro marker wins while isRated is
            // false.
            int i = DrawableIds.task_action_default;
            TaskInfo info = (TaskInfo) entry.getValue();
            // A null activity turns the marker into 0, which createTaskItem reads as "set no
            // action icon". Example: TASK_END_CALL ends with 0, and its row has no action icon.
            if (info.activityClass == null) {
                i = 0;
            }
            // Overrides whatever was chosen above. Example: TASK_SOUND_STOP_MEDIA has a null
            // activity and proOnly true. With online false, i goes from default to 0 to
            // task_action_pro_required. With online true, i stays 0.
            if (info.proOnly && !online) {
                i = DrawableIds.task_action_pro_required;
            }
            // Each key comes from the map itself, and every value the initializer stores is a
            // TaskInfo built with new, so createTaskItem finds an entry here and adds a non-null
            // row.
            arraylist.add(createTaskItem(type, i));
        }

        // The anonymous Comparator<ListItem> is assigned to a raw Comparator, so the sort call
        // below compiles unchecked. The rows must all be ListItem for the casts inside compare to
        // succeed.
        Comparator comparator = new Comparator<ListItem>() {
            @Override
            public int compare(ListItem first, ListItem second) {
                String firstTitle = first.getTitle();
                String secondTitle = second.getTitle();
                // If either title is null the pair is treated as equal, and the comparison returns
                // 0 instead of throwing a NullPointerException.
                if (firstTitle != null && secondTitle != null) {
                    // String.compareTo compares UTF-16 code units, so it is case-sensitive and
                    // ignores locale rules. For example, "Zoom" sorts before "alarm" because 'Z'
                    // is 90 and 'a' is 97, and an accented first letter sorts after every plain
                    // ASCII letter.
                    return firstTitle.compareTo(secondTitle);
                } else {
                    return 0;
                }
            }
        };

        // Collections.sort is stable, so rows with equal titles, such as the two kill-app entries
        // that share strings, keep the order in which map iteration produced them.
        Collections.sort(arraylist, comparator);
        // The list is newly allocated on each call, so a caller can reorder or filter it without
        // touching the registry. The ListItem objects are also new per call.
        return arraylist;
    }

    /**
     * Unlike getTaskList, this always passes task_action_default. It ignores both a null activity
     * and the pro flag, so a pro entry still gets the default marker here. It returns null for an
     * unregistered type.
     */
    public static ListItem getTaskItem(TaskType type) {
        return createTaskItem(type, DrawableIds.task_action_default);
    }

    /**
     * Builds one row from the registry entry for taskType. iconId sets the trailing action marker,
     * and 0 means leave it unset. Returns null when the type has no entry. getTaskList and
     * getTaskItem both route through here.
     */
    public static ListItem createTaskItem(TaskType taskType, int iconId)
    {
        // The context is fetched before the lookup, so this requires AppCore to have been set up
        // even when the type turns out to be unregistered.
        Context context = AppCore.getInstance().getApplicationContext();
        // Raw map lookup cast to TaskInfo. A null taskType just misses here, because HashMap
        // allows get(null), and the method falls through to return null.
        TaskInfo info = (TaskInfo)tasks.get(taskType);
        if (info != null)
        {
            ListItem listitem = new ListItem();
            // The row id comes from the TaskType's own id field, not from the map position or the
            // sorted index, so ids stay the same across sorts and calls.
            listitem.setId(taskType.id);
            listitem.setIcon(info.iconRes);
            // Resolved through the context on every call, so titles follow the locale current at
            // call time. A stale resource id would throw Resources.NotFoundException from
            // getString.
            listitem.setTitle(context.getString(info.titleRes));
            listitem.setDescription(context.getString(info.descriptionRes));
            // 0 works as the "no action icon" sentinel because Android never assigns 0 as a valid
            // resource id. Any nonzero value, default or pro marker, is set on the row.
            if (iconId != 0)
            {
                listitem.setActionIcon(iconId);
            }
            return listitem;
        } else
        {
            // Returned when the type has no entry. getTaskItem passes this null straight through
            // to its caller.
            return null;
        }
    }

    /**
     * Has three outcomes: null for an unregistered type; ProEditionActivity.class for a pro entry
     * while isRated is false; otherwise the stored activity, which may itself be null. Example:
     * TASK_COND_TIME, which is non-pro, always yields TaskCondTimeActivity.class.
     */
    public static Class getActivityClass(TaskType type) {
        TaskInfo info = (TaskInfo)tasks.get(type);
        if (info != null)
        {
            if (info.proOnly) {
                // isRated is read fresh on every call, so a change shows up on the next lookup,
                // while a list built earlier by getTaskList keeps the markers it had when it was
                // built.
                return RateManager.getInstance().isRated() ? info.activityClass : ProEditionActivity.class;
            }
        } else {
            // An unregistered or null type gets null here, which is indistinguishable from a
            // registered entry whose activity is null.
            return null;
        }
        // Reached for non-pro entries and for pro entries while isRated is true. It returns null
        // for keys registered without an activity, such as TASK_LOCKSCREEN.
        return info.activityClass;
    }

    /**
     * Returns the main drawable id without needing a Context. An unregistered type gives 0, which
     * is never a valid resource id, so callers can test for 0 to detect a missing entry.
     */
    public static int getIconRes(TaskType type) {
        TaskInfo taskinfo = (TaskInfo)tasks.get(type);
        if (taskinfo != null) {
            return taskinfo.iconRes;
        } else {
            return 0;
        }
    }

    /**
     * Returns the localized title, or null for an unregistered type. The three WiFi network
     * variants resolve to the generic WiFi network title, because they share its titleRes.
     */
    public static String getTitle(TaskType type) {
        // As in createTaskItem, AppCore is reached before the lookup, so it must already be set up
        // even when the result is null.
        Context context = AppCore.getInstance().getApplicationContext();
        TaskInfo taskinfo = (TaskInfo)tasks.get(type);
        if (taskinfo != null) {
            // Resolved on every call, so the text follows the locale in effect at call time. This
            // is the same string getTaskList sorts by, though this method does not sort anything
            // itself.
            return context.getString(taskinfo.titleRes);
        } else {
            return null;
        }
    }
}
