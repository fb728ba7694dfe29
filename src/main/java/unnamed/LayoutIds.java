/*
 * Collects layout resource ids as public, non-final static ints, set when the class initializes:
 * one numeric literal and twenty-four values copied from the app's generated R.layout class.
 * Because no field is final, any code may reassign one, and every later reader sees the new id.
 */
package unnamed;

public abstract class LayoutIds {
    /**
     * A raw number rather than an R reference, so unlike every other field here it does not follow
     * changes to the generated ids.
     */
    public static int contentLayout = 2130968869;
    /**
     * This field's name differs from the resource it holds, activity_layout_save_command. Other
     * fields keep the resource's own name, as prompt_dialog and task_cond_wifi do.
     */
    public static int activityLayout = com.zendeno.nfctools.pro.R.layout.activity_layout_save_command;
    public static int activity_task_cond_year = com.zendeno.nfctools.pro.R.layout.activity_task_cond_year;
    public static int activity_task_cond_yes_no_dialog = com.zendeno.nfctools.pro.R.layout.activity_task_cond_yes_no_dialog;
    public static int activity_task_cond_zen_mode = com.zendeno.nfctools.pro.R.layout.activity_task_cond_zen_mode;
    public static int activity_task_config_adv_setting = com.zendeno.nfctools.pro.R.layout.activity_task_config_adv_setting;
    /**
     * Several fields, like this one, use a camelCase form of the resource name.
     */
    public static int commandRowLayout = com.zendeno.nfctools.pro.R.layout.command_row_layout;
    public static int defaultItemDialog = com.zendeno.nfctools.pro.R.layout.default_item_dialog;
    public static int layoutMobileDataState = com.zendeno.nfctools.pro.R.layout.layout_mobile_data_state;
    public static int layoutMultiWindow = com.zendeno.nfctools.pro.R.layout.layout_multi_window;
    public static int prompt_dialog = com.zendeno.nfctools.pro.R.layout.prompt_dialog;
    public static int renameTagProfile = com.zendeno.nfctools.pro.R.layout.rename_tag_profile;
    public static int renameTaskProfile = com.zendeno.nfctools.pro.R.layout.rename_task_profile;
    public static int reuseTaskProfileDialog = com.zendeno.nfctools.pro.R.layout.reuse_task_profile_dialog;
    public static int reuseTaskProfiles = com.zendeno.nfctools.pro.R.layout.reuse_task_profiles;
    public static int spinnerDropdownItem = com.zendeno.nfctools.pro.R.layout.spinner_dropdown_item;
    public static int tagDialog = com.zendeno.nfctools.pro.R.layout.tag_dialog;
    public static int taskPingLayout = com.zendeno.nfctools.pro.R.layout.task_ping_layout;
    public static int taskPlaneStateLayout = com.zendeno.nfctools.pro.R.layout.task_plane_state_layout;
    public static int taskPlaySoundLayout = com.zendeno.nfctools.pro.R.layout.task_play_sound_layout;
    public static int taskPowerSavingModeLayout = com.zendeno.nfctools.pro.R.layout.task_power_saving_mode_layout;
    public static int task_cond_wifi = com.zendeno.nfctools.pro.R.layout.task_cond_wifi;
    public static int task_cond_wifi_level = com.zendeno.nfctools.pro.R.layout.task_cond_wifi_level;
    public static int task_cond_wired_headset = com.zendeno.nfctools.pro.R.layout.task_cond_wired_headset;
    public static int itemAdapterRow = com.zendeno.nfctools.pro.R.layout.item_adapter_row;
}
