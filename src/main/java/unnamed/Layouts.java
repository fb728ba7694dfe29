/*
 * Exposes layout resource ids from the app's R class as static int fields, so other code can name
 * a layout through this class. The fields are not final: each takes its R value when the class
 * initialises, and any code can reassign it.
 */
package unnamed;

public abstract class Layouts {

    /**
     * Each value is exactly the R.layout field of the same name; adding a layout here needs the
     * matching R entry, or the class does not compile.
     */
    public static int activity_new_task_disable_app = com.zendeno.nfctools.pro.R.layout.activity_new_task_disable_app;
    public static int activity_new_task_do_not_disturb = com.zendeno.nfctools.pro.R.layout.activity_new_task_do_not_disturb;
    public static int activity_save_list = com.zendeno.nfctools.pro.R.layout.activity_save_list;
    public static int alert = com.zendeno.nfctools.pro.R.layout.alert;
    public static int alert_error = com.zendeno.nfctools.pro.R.layout.alert_error;
    public static int dialog_items = com.zendeno.nfctools.pro.R.layout.dialog_items;
    public static int task_cond_hotspot_wifi = com.zendeno.nfctools.pro.R.layout.task_cond_hotspot_wifi;
    public static int task_cond_http_get = com.zendeno.nfctools.pro.R.layout.task_cond_http_get;
    public static int task_cond_imei = com.zendeno.nfctools.pro.R.layout.task_cond_imei;
    public static int task_cond_internet_availability = com.zendeno.nfctools.pro.R.layout.task_cond_internet_availability;
    public static int task_cond_sound_level_7 = com.zendeno.nfctools.pro.R.layout.task_cond_sound_level_7;
    public static int task_cond_sound_profile = com.zendeno.nfctools.pro.R.layout.task_cond_sound_profile;
    public static int task_cond_sync = com.zendeno.nfctools.pro.R.layout.task_cond_sync;
    public static int task_enable_app = com.zendeno.nfctools.pro.R.layout.task_enable_app;
    public static int task_exe_cmd = com.zendeno.nfctools.pro.R.layout.task_exe_cmd;
}
