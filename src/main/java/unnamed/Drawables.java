package unnamed;

public abstract class Drawables {

    public static int ic_alert = com.zendeno.nfctools.pro.R.drawable.ic_alert;
    public static int ic_back = com.zendeno.nfctools.pro.R.drawable.ic_back;
    public static int ic_baseline_close_24 = com.zendeno.nfctools.pro.R.drawable.ic_baseline_close_24;
    public static int ic_caution = com.zendeno.nfctools.pro.R.drawable.ic_caution;
    public static int ic_close = com.zendeno.nfctools.pro.R.drawable.ic_close;
    public static int ic_default = com.zendeno.nfctools.pro.R.drawable.ic_default;
    public static int ic_dialog = com.zendeno.nfctools.pro.R.drawable.ic_dialog;
    public static int ic_done = com.zendeno.nfctools.pro.R.drawable.ic_done;
    public static int ic_keyboard_backspace_white_24dp = com.zendeno.nfctools.pro.R.drawable.ic_keyboard_backspace_white_24dp;
    public static int ic_locked = com.zendeno.nfctools.pro.R.drawable.ic_locked;
    public static int ic_notice = com.zendeno.nfctools.pro.R.drawable.ic_notice;
    public static int ic_open = com.zendeno.nfctools.pro.R.drawable.ic_open;
    public static int ic_warn = com.zendeno.nfctools.pro.R.drawable.ic_warn;
    public static int ic_warning = com.zendeno.nfctools.pro.R.drawable.ic_warning;
    public static int navigationIcon = com.zendeno.nfctools.pro.R.drawable.navigation_icon;
    public static int toolbar_navigation_icon = com.zendeno.nfctools.pro.R.drawable.toolbar_navigation_icon;
}
