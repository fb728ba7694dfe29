package unnamed;

public abstract class AppStrings {

    public static int Xn = com.zendeno.nfctools.pro.R.string.Xn;
    public static int Yn = com.zendeno.nfctools.pro.R.string.Yn;
    public static int Zn = com.zendeno.nfctools.pro.R.string.Zn;
    public static int ao = com.zendeno.nfctools.pro.R.string.ao;
    public static int bo = com.zendeno.nfctools.pro.R.string.bo;
    public static int co = com.zendeno.nfctools.pro.R.string.co;
}
