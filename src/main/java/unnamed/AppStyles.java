package unnamed;

public abstract class AppStyles {

    public static int dialogWindowAnimation = com.zendeno.nfctools.pro.R.style.dialogWindowAnimation;
}
