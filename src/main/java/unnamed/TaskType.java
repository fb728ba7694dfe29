/*
 * Maps each task kind to its stored numeric id, its record type name and an editable flag. Lookups
 * go by id (fromId, fromValue) or by name (fromTypeName), and each is a linear scan over values()
 * that returns null when nothing matches. Ids run from 1 to 222 without gaps, each equal to the
 * constant's ordinal plus one, and every detailName is the constant's name in lower case.
 */
package unnamed;

/**
 * Every task the app can configure. The id is what a profile stores as requestType, so ids are
 * fixed: they follow declaration order and a new type goes at the end. detailName is the record
 * type name of the task in its ItemDetails. The int fields id, value, code, task, key,
 * profileCode, taskId, taskTypeId, typeId and viewId all hold the id.
 */
public enum TaskType implements com.zendeno.libs.nfc.NFCToolsTasks {
    /**
     * Ids are passed explicitly, so reordering constants would keep stored ids intact but break
     * the ordinal + 1 pattern; fromId compares ids and never uses ordinals.
     */
    TASK_WIFI_STATE(1, "task_wifi_state"),
    TASK_HOTSPOT_STATE(2, "task_hotspot_state"),
    TASK_WIFI_NETWORK(3, "task_wifi_network"),
    TASK_WIFI_NETWORK_OPEN(4, "task_wifi_network_open"),
    TASK_WIFI_NETWORK_WEP(5, "task_wifi_network_wep"),
    TASK_WIFI_NETWORK_WPA(6, "task_wifi_network_wpa"),
    TASK_WIFI_FORGOT_NETWORK(7, "task_wifi_forgot_network"),
    /**
     * Ids 8 to 11 continue straight after the Wi-Fi group at 1 to 7; group boundaries leave no
     * gaps.
     */
    TASK_NETWORK_WOL(8, "task_network_wol"),
    TASK_NETWORK_PING(9, "task_network_ping"),
    TASK_NETWORK_HTTP_GET(10, "task_network_http_get"),
    TASK_OPENVPN(11, "task_openvpn"),
    /**
     * Bluetooth-named tasks take ids 12 to 16.
     */
    TASK_BLUETOOTH_STATE(12, "task_bluetooth_state"),
    TASK_BLUETOOTH_DEVICE_CONNECT(13, "task_bluetooth_device_connect"),
    TASK_BLUETOOTH_DISCOVERABLE(14, "task_bluetooth_discoverable"),
    TASK_BLUETOOTH_DEVICE_UNPAIR(15, "task_bluetooth_device_unpair"),
    TASK_BLUETOOTH_DEVICE_DISCONNECT(16, "task_bluetooth_device_disconnect"),
    TASK_MOBILE_DATA_STATE(17, "task_mobile_data_state"),
    TASK_MOBILE_CALL_LOG(18, "task_mobile_call_log"),
    /**
     * The third argument false makes this type non-editable, so isEditable returns false;
     * two-argument constants default to true.
     */
    TASK_END_CALL(19, "task_end_call", false),
    /**
     * Alarm and timer tasks take ids 20 to 22.
     */
    TASK_ALARM_SET(20, "task_alarm_set"),
    TASK_ALARM_IN(21, "task_alarm_in"),
    TASK_TIMER_SET(22, "task_timer_set"),
    TASK_SOUND_MODE(23, "task_sound_mode"),
    /**
     * The seven numbered levels take ids 24 to 30, and the matching TASK_COND_IS_SOUND_LEVEL
     * constants sit exactly 109 higher, at 133 to 139.
     */
    TASK_SOUND_LEVEL_1(24, "task_sound_level_1"),
    TASK_SOUND_LEVEL_2(25, "task_sound_level_2"),
    TASK_SOUND_LEVEL_3(26, "task_sound_level_3"),
    TASK_SOUND_LEVEL_4(27, "task_sound_level_4"),
    TASK_SOUND_LEVEL_5(28, "task_sound_level_5"),
    TASK_SOUND_LEVEL_6(29, "task_sound_level_6"),
    TASK_SOUND_LEVEL_7(30, "task_sound_level_7"),
    TASK_SOUND_PLAY_FILE(31, "task_sound_play_file"),
    TASK_SOUND_BEEP(32, "task_sound_beep"),
    TASK_SOUND_RINGTONE1(33, "task_sound_ringtone1"),
    TASK_SOUND_RINGTONE2(34, "task_sound_ringtone2"),
    TASK_SOUND_RINGTONE3(35, "task_sound_ringtone3"),
    TASK_SOUND_MEDIA_CONTROL(36, "task_sound_media_control"),
    TASK_SOUND_MEDIA_CONTROL_GG_MUSIC(37, "task_sound_media_control_gg_music"),
    /**
     * Screen-named tasks take ids 38 to 44.
     */
    TASK_SCREEN_BRIGHTNESS(38, "task_screen_brightness"),
    TASK_SCREEN_BRIGHTNESS_MODE(39, "task_screen_brightness_mode"),
    TASK_SCREEN_AUTO_ROTATE(40, "task_screen_auto_rotate"),
    TASK_SCREEN_NOTIFICATION_LIGHT(41, "task_screen_notification_light"),
    TASK_SCREEN_DISPLAY_SLEEP(42, "task_screen_display_sleep"),
    TASK_SCREEN_CHANGE_WALLPAPER(43, "task_screen_change_wallpaper"),
    TASK_SCREEN_SHOW_IMAGE(44, "task_screen_show_image"),
    /**
     * Config-named tasks take ids 45 to 59, with 48, 57 and 58 non-editable.
     */
    TASK_CONFIG_CAR_MODE(45, "task_config_car_mode"),
    TASK_CONFIG_OPEN_SETTINGS(46, "task_config_open_settings"),
    TASK_CONFIG_SYNC_STATE(47, "task_config_sync_state"),
    TASK_CONFIG_INPUT_METHOD(48, "task_config_input_method", false),
    TASK_CONFIG_HAPTIC_FEEDBACK(49, "task_config_haptic_feedback"),
    TASK_CONFIG_SAMSUNG(50, "task_config_samsung"),
    TASK_CONFIG_DRIVING_MODE(51, "task_config_driving_mode"),
    TASK_CONFIG_POWER_SAVING_MODE(52, "task_config_power_saving_mode"),
    TASK_CONFIG_BLOCKING_MODE(53, "task_config_blocking_mode"),
    TASK_CONFIG_MULTI_WINDOW(54, "task_config_multi_window"),
    TASK_CONFIG_TOOLBOX(55, "task_config_toolbox"),
    TASK_CONFIG_AIR_VIEW(56, "task_config_air_view"),
    TASK_CONFIG_SVOICE(57, "task_config_svoice", false),
    TASK_CONFIG_SPLANNER(58, "task_config_splanner", false),
    TASK_CONFIG_TIMEZONE(59, "task_config_timezone"),
    /**
     * Ids 60 to 97 mix launch and TASK_MISC_ tasks; 66 and 79 are non-editable.
     */
    TASK_LAUNCH_APP(60, "task_launch_app"),
    TASK_LAUNCH_URL(61, "task_launch_url"),
    TASK_RUN_TASKER(62, "task_run_tasker"),
    TASK_SPEAK_TTS(63, "task_speak_tts"),
    TASK_DIALOG(64, "task_dialog"),
    TASK_ROLL_DICE(65, "task_roll_dice"),
    TASK_MISC_OK_GOOGLE(66, "task_misc_ok_google", false),
    TASK_MISC_NOTIFICATION_ALERT(67, "task_misc_notification_alert"),
    TASK_MISC_DIAL(68, "task_misc_dial"),
    TASK_MISC_MAIL(69, "task_misc_mail"),
    TASK_MISC_SMS(70, "task_misc_sms"),
    TASK_MISC_GEO(71, "task_misc_geo"),
    TASK_MISC_ADDRESS(72, "task_misc_address"),
    TASK_MISC_EVENT(73, "task_misc_event"),
    TASK_MISC_INSERT_EVENT(74, "task_misc_insert_event"),
    TASK_MISC_TIMESTAMPING(75, "task_misc_timestamping"),
    TASK_MISC_SPEAK_TIME(76, "task_misc_speak_time"),
    TASK_MISC_COPYINTO_CLIPBOARD(77, "task_misc_copyinto_clipboard"),
    TASK_MISC_SLEEP_TIMER(78, "task_misc_sleep_timer"),
    TASK_MISC_GO_HOME(79, "task_misc_go_home", false),
    TASK_MISC_VIBRATE(80, "task_misc_vibrate"),
    TASK_MISC_EXPAND_NOTIFICATIONS(81, "task_misc_expand_notifications"),
    TASK_MISC_MORSE_CODE(82, "task_misc_morse_code"),
    TASK_MISC_UNINSTALL_APP(83, "task_misc_uninstall_app"),
    TASK_MISC_KILL_APP(84, "task_misc_kill_app"),
    TASK_MISC_KILL_APP_ROOT(85, "task_misc_kill_app_root"),
    TASK_MISC_PHONE_CALL(86, "task_misc_phone_call"),
    TASK_MISC_SEND_SMS(87, "task_misc_send_sms"),
    TASK_MISC_OPEN_FILE(88, "task_misc_open_file"),
    TASK_MISC_SEND_INTENT(89, "task_misc_send_intent"),
    TASK_MISC_TWITTER(90, "task_misc_twitter"),
    TASK_MISC_WRITE_FILE(91, "task_misc_write_file"),
    TASK_MISC_WEAR_NOTIFICATION(92, "task_misc_wear_notification"),
    TASK_MISC_SHOW_APP_DETAILS(93, "task_misc_show_app_details"),
    TASK_MISC_FILE2TTS(94, "task_misc_file2tts"),
    TASK_MISC_EDITVAR(95, "task_misc_editvar"),
    TASK_MISC_DELVAR(96, "task_misc_delvar"),
    TASK_MISC_RUN_PROFILE(97, "task_misc_run_profile"),
    /**
     * Conditions start at 98; TASK_COND_END is non-editable, as is TASK_COND_ELSE at 177.
     */
    TASK_COND_END(98, "task_cond_end", false),
    TASK_COND_TIME(99, "task_cond_time"),
    TASK_COND_DAY(100, "task_cond_day"),
    TASK_COND_WIFI(101, "task_cond_wifi"),
    TASK_COND_WIFI_NETWORK(102, "task_cond_wifi_network"),
    TASK_COND_BLUETOOTH(103, "task_cond_bluetooth"),
    TASK_COND_YES_NO_DIALOG(104, "task_cond_yes_no_dialog"),
    TASK_COND_CLIPBOARD(105, "task_cond_clipboard"),
    TASK_COND_HTTP_GET(106, "task_cond_http_get"),
    TASK_COND_INTERNET_AVAILABILITY(107, "task_cond_internet_availability"),
    TASK_COND_IMEI(108, "task_cond_imei"),
    TASK_COND_IS_PLUGGED_IN(109, "task_cond_is_plugged_in"),
    TASK_COND_IS_APP_INSTALLED(110, "task_cond_is_app_installed"),
    TASK_COND_IS_DEVICE_PAIRED(111, "task_cond_is_device_paired"),
    TASK_COND_IS_SCAN_NUMBER(112, "task_cond_is_scan_number"),
    TASK_COND_IS_APP_RUNNING(113, "task_cond_is_app_running"),
    TASK_COND_IS_HOTSPOT_WIFI(114, "task_cond_is_hotspot_wifi"),
    TASK_COND_IS_MOBILE_DATA(115, "task_cond_is_mobile_data"),
    TASK_COND_IS_CAR_MODE(116, "task_cond_is_car_mode"),
    TASK_COND_IS_BRIGHTNESS_MODE(117, "task_cond_is_brightness_mode"),
    TASK_COND_IS_AUTO_ROTATE(118, "task_cond_is_auto_rotate"),
    TASK_COND_IS_NOTIFICATION_LIGHT(119, "task_cond_is_notification_light"),
    TASK_COND_IS_SYNC(120, "task_cond_is_sync"),
    TASK_COND_IS_HAPTIC_FEEDBACK(121, "task_cond_is_haptic_feedback"),
    TASK_COND_IS_AIRPLANE(122, "task_cond_is_airplane"),
    TASK_COND_IS_GPS(123, "task_cond_is_gps"),
    TASK_COND_IS_WIRED_HEADSET(124, "task_cond_is_wired_headset"),
    TASK_COND_IS_ZEN_MODE(125, "task_cond_is_zen_mode"),
    TASK_COND_IS_FILE_EXIST(126, "task_cond_is_file_exist"),
    TASK_COND_IS_VAR_EQUAL(127, "task_cond_is_var_equal"),
    TASK_COND_IS_ROOT(128, "task_cond_is_root"),
    TASK_COND_IS_FILE_CONTENT(129, "task_cond_is_file_content"),
    TASK_COND_IS_BATTERY_LEVEL(130, "task_cond_is_battery_level"),
    TASK_COND_IS_BLUETOOTH_DEVICE_CONNECTED(131, "task_cond_is_bluetooth_device_connected"),
    TASK_COND_IS_SOUND_PROFILE(132, "task_cond_is_sound_profile"),
    /**
     * Condition counterparts of the sound level tasks: level n here is id 132 + n, e.g. level 1 is
     * 133.
     */
    TASK_COND_IS_SOUND_LEVEL_1(133, "task_cond_is_sound_level_1"),
    TASK_COND_IS_SOUND_LEVEL_2(134, "task_cond_is_sound_level_2"),
    TASK_COND_IS_SOUND_LEVEL_3(135, "task_cond_is_sound_level_3"),
    TASK_COND_IS_SOUND_LEVEL_4(136, "task_cond_is_sound_level_4"),
    TASK_COND_IS_SOUND_LEVEL_5(137, "task_cond_is_sound_level_5"),
    TASK_COND_IS_SOUND_LEVEL_6(138, "task_cond_is_sound_level_6"),
    TASK_COND_IS_SOUND_LEVEL_7(139, "task_cond_is_sound_level_7"),
    TASK_COND_IS_DIRECTORY_EXIST(140, "task_cond_is_directory_exist"),
    TASK_COND_IS_VAR_EXIST(141, "task_cond_is_var_exist"),
    /**
     * A network task sits among the conditions at 142, so a prefix does not predict an id range;
     * only declaration order does.
     */
    TASK_NETWORK_HTTP_GET_TO_VAR(142, "task_network_http_get_to_var"),
    TASK_COND_IS_BRIGHTNESS_LEVEL(143, "task_cond_is_brightness_level"),
    TASK_SCREEN_ADAPTIVE_BRIGHTNESS(144, "task_screen_adaptive_brightness"),
    TASK_PLANE_MODE(145, "task_plane_mode"),
    TASK_GPS_MODE(146, "task_gps_mode"),
    /**
     * 147 and 148 are both non-editable.
     */
    TASK_REBOOT_DEVICE(147, "task_reboot_device", false),
    TASK_SHUTDOWN_DEVICE(148, "task_shutdown_device", false),
    TASK_EXE_CMD(149, "task_exe_cmd"),
    TASK_DISABLE_APP(150, "task_disable_app"),
    TASK_ENABLE_APP(151, "task_enable_app"),
    TASK_ZEN_MODE(152, "task_zen_mode"),
    TASK_SCREENSHOT(153, "task_screenshot"),
    TASK_BUTTON(154, "task_button"),
    TASK_KEYBOARD(155, "task_keyboard"),
    TASK_DPAD(156, "task_dpad"),
    TASK_NUMPAD(157, "task_numpad"),
    TASK_GAMEPAD(158, "task_gamepad"),
    /**
     * 159 and 160 are both non-editable, as are 164 and 166 further down.
     */
    TASK_LOCKSCREEN(159, "task_lockscreen", false),
    TASK_DEV_EXIT(160, "task_dev_exit", false),
    TASK_NETWORK_HTTP_POST(161, "task_network_http_post"),
    TASK_NETWORK_HTTP_POST_TO_VAR(162, "task_network_http_post_to_var"),
    TASK_CONFIG_SECRET_CODE(163, "task_config_secret_code"),
    TASK_ALARM_DISMISS_ALL(164, "task_alarm_dismiss_all", false),
    TASK_SPEAKER_PHONE(165, "task_speaker_phone"),
    TASK_SCREEN_START_SCREENSAVER(166, "task_screen_start_screensaver", false),
    TASK_NFC_MODE(167, "task_nfc_mode"),
    TASK_MISC_RUN_SHORTCUT(168, "task_misc_run_shortcut"),
    TASK_MISC_INPUT_FIELD(169, "task_misc_input_field"),
    TASK_DOWNLOAD_FILE(170, "task_download_file"),
    TASK_COND_IS_MUSIC(171, "task_cond_is_music"),
    TASK_COND_IS_BATTERY_SAVER(172, "task_cond_is_battery_saver"),
    TASK_COND_IS_BATTERY_TEMP(173, "task_cond_is_battery_temp"),
    TASK_COND_IS_NFC(174, "task_cond_is_nfc"),
    TASK_COND_IS_NFC_BEAM(175, "task_cond_is_nfc_beam"),
    TASK_BATTERY_SAVER(176, "task_battery_saver"),
    TASK_COND_ELSE(177, "task_cond_else", false),
    TASK_COND_IS_VAR_RANGE(178, "task_cond_is_var_range"),
    TASK_SOUND_DO_NOT_DISTURB(179, "task_sound_do_not_disturb"),
    TASK_COND_IS_DAYOFMONTH(180, "task_cond_is_dayofmonth"),
    /**
     * Date conditions take ids 180 to 183 in that order.
     */
    TASK_COND_IS_MONTH(181, "task_cond_is_month"),
    TASK_COND_IS_YEAR(182, "task_cond_is_year"),
    TASK_COND_IS_DATE(183, "task_cond_is_date"),
    TASK_NETWORK_HTTP_AUTH(184, "task_network_http_auth"),
    TASK_COND_IS_WEBSITE_REACHABLE(185, "task_cond_is_website_reachable"),
    TASK_COND_IS_HTTP_STATUS_CODE(186, "task_cond_is_http_status_code"),
    /**
     * Non-editable, as is 203 further down.
     */
    TASK_SOUND_STOP_MEDIA(187, "task_sound_stop_media", false),
    TASK_SOUND_DO_NOT_DISTURB_PLUS(188, "task_sound_do_not_disturb_plus"),
    TASK_MISC_SEARCH(189, "task_misc_search"),
    TASK_MISC_DESTINATION(190, "task_misc_destination"),
    TASK_MISC_GEO_SEARCH(191, "task_misc_geo_search"),
    TASK_MISC_STREETVIEW(192, "task_misc_streetview"),
    TASK_COND_IS_WIFI_SIGNAL_LEVEL(193, "task_cond_is_wifi_signal_level"),
    TASK_COND_IS_CELL_SIGNAL_LEVEL(194, "task_cond_is_cell_signal_level"),
    TASK_COND_IS_CELL_NETWORK_TYPE(195, "task_cond_is_cell_network_type"),
    TASK_COND_IS_CELL_NETWORK_AVAILABLE(196, "task_cond_is_cell_network_available"),
    TASK_SCREEN_PRINT_IMAGE(197, "task_screen_print_image"),
    TASK_NETWORK_HTTP_REST(198, "task_network_http_rest"),
    /**
     * Ids 197 to 204 continue in declaration order across screen, network, misc, condition and
     * sound prefixes.
     */
    TASK_MISC_MULTIPLE_INPUT_TO_VAR(199, "task_misc_multiple_input_to_var"),
    TASK_COND_IS_PHONE_CALL_STATE(200, "task_cond_is_phone_call_state"),
    TASK_NETWORK_SEND_UDP(201, "task_network_send_udp"),
    TASK_SOUND_START_MIC_RECORDING(202, "task_sound_start_mic_recording"),
    TASK_SOUND_STOP_MIC_RECORDING(203, "task_sound_stop_mic_recording", false),
    TASK_MISC_TIMESTAMPING_TO_FILE(204, "task_misc_timestamping_to_file"),
    /**
     * File and folder operations take 205 to 212, with 214 placed after the flashlight task at
     * 213.
     */
    TASK_FOLDER_CREATE(205, "task_folder_create"),
    TASK_FILE_COPY(206, "task_file_copy"),
    TASK_FOLDER_COPY(207, "task_folder_copy"),
    TASK_FILE_MOVE(208, "task_file_move"),
    TASK_FOLDER_MOVE(209, "task_folder_move"),
    TASK_FILE_DELETE(210, "task_file_delete"),
    TASK_FOLDER_DELETE(211, "task_folder_delete"),
    TASK_FOLDER_ZIP(212, "task_folder_zip"),
    TASK_TOGGLE_FLASHLIGHT(213, "task_toggle_flashlight"),
    TASK_FILE_UNZIP(214, "task_file_unzip"),
    TASK_CONFIG_ADV_SETTING(215, "task_config_adv_setting"),
    TASK_MISC_FUNC_VAR(216, "task_misc_func_var"),
    /**
     * The four settings panel tasks, ids 217 to 220, are all non-editable.
     */
    TASK_SETTINGS_PANEL_CONNECTIVITY(217, "task_settings_panel_connectivity", false),
    TASK_SETTINGS_PANEL_NFC(218, "task_settings_panel_nfc", false),
    TASK_SETTINGS_PANEL_VOLUME(219, "task_settings_panel_volume", false),
    TASK_SETTINGS_PANEL_WIFI(220, "task_settings_panel_wifi", false),
    TASK_MISC_SEND_EMAIL(221, "task_misc_send_email"),
    /**
     * Highest id; a new constant takes 223 and goes after this one, with the semicolon moved to
     * it.
     */
    TASK_RUN_TOOL(222, "task_run_tool");

    /**
     * All ten int fields are final and assigned only in the constructor.
     */
    public final int id;
    public final int value;
    public final int code;
    public final int task;
    public final int key;
    public final int profileCode;
    public final int taskId;
    public final int taskTypeId;
    public final int typeId;
    public final int viewId;
    /**
     * Matched case-sensitively by fromTypeName, so "TASK_WIFI_STATE" finds nothing while
     * "task_wifi_state" finds TASK_WIFI_STATE; if two constants shared a name, only the earlier
     * one would be found.
     */
    public final String detailName;
    /**
     * False for the types with nothing to configure: the chooser adds them at once and the task
     * list offers no edit for them.
     */
    public final boolean editable;

    /**
     * The default for every constant that does not pass false.
     */
    TaskType(int id, String detailName) {
        this(id, detailName, true);
    }

    TaskType(int id, String detailName, boolean editable) {
        this.id = id;
        this.value = id;
        this.code = id;
        this.task = id;
        this.key = id;
        this.profileCode = id;
        this.taskId = id;
        this.taskTypeId = id;
        this.typeId = id;
        this.viewId = id;
        this.detailName = detailName;
        this.editable = editable;
    }

    /**
     * The type with this id, or null.
     */
    public static TaskType fromId(int id) {
        // Scans a fresh values() array on each call, at most 222 entries; an id such as 0 or 223
        // returns null.
        for (TaskType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }

    /**
     * Same result as fromId, since value always equals id.
     */
    public static TaskType fromValue(int value) {
        return fromId(value);
    }

    /**
     * The type whose detailName is typeName, or null.
     */
    public static TaskType fromTypeName(String typeName) {
        // A null typeName returns null rather than throwing, because equals is called on
        // detailName, which every constant sets to a non-null literal.
        for (TaskType type : values()) {
            if (type.detailName.equals(typeName)) {
                return type;
            }
        }
        return null;
    }

    public static boolean isEditable(TaskType type) {
        // Accepts null, so an unknown id passed through fromId gives false; e.g.
        // isEditable(fromId(0)) is false and isEditable(fromId(19)) is false too.
        return type != null && type.editable;
    }
}
