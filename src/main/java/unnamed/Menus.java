package unnamed;

public abstract class Menus {

    public static int menu_main = com.zendeno.nfctools.pro.R.menu.menu_main;
}
