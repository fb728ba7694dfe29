package unnamed;

public abstract class DrawableRes {

    public static int error_icon = com.zendeno.nfctools.pro.R.drawable.error_icon;
    public static int ic_arrow_left_white_24dp = com.zendeno.nfctools.pro.R.drawable.ic_arrow_left_white_24dp;
    public static int ic_send_confirmation = com.zendeno.nfctools.pro.R.drawable.ic_send_confirmation;
    public static int navigationIcon = com.zendeno.nfctools.pro.R.drawable.navigation_icon;
    public static int navigation_back_icon = com.zendeno.nfctools.pro.R.drawable.navigation_back_icon;
    public static int navigation_icon = com.zendeno.nfctools.pro.R.drawable.navigation_icon;
    public static int proRequired = com.zendeno.nfctools.pro.R.drawable.pro_required;
    public static int profile_icon = com.zendeno.nfctools.pro.R.drawable.profile_icon;
    public static int requireNfcTasksIcon = com.zendeno.nfctools.pro.R.drawable.require_nfc_tasks_icon;
    public static int shortcut_icon = com.zendeno.nfctools.pro.R.drawable.shortcut_icon;
    public static int toolbarNavigationIcon = com.zendeno.nfctools.pro.R.drawable.toolbar_navigation_icon;
}
