/*
 * Exposes resource ids as public, non-final static ints: ten fixed numeric layout ids and four
 * menu ids copied from the app's generated R.menu class.
 */
package unnamed;

public abstract class ItemLayoutIds {
    public static int itemLayout0 = 2131558400;
    public static int itemLayout1 = 2131558401;
    public static int itemLayout2 = 2131558402;
    public static int itemLayout3 = 2131558403;
    public static int itemLayout4 = 2131558404;
    public static int itemLayout5 = 2131558405;
    public static int itemLayout6 = 2131558406;
    public static int itemLayout7 = 2131558407;
    public static int itemLayout8 = 2131558408;
    public static int itemLayout9 = 2131558409;
    /**
     * Unlike the literals above, these four take whatever ids R.menu defines, so they follow
     * regenerated resources.
     */
    public static int commandsMenu = com.zendeno.nfctools.pro.R.menu.commands_menu;
    public static int displayFileMenu = com.zendeno.nfctools.pro.R.menu.display_file_menu;
    public static int moreInformationMenu = com.zendeno.nfctools.pro.R.menu.more_information_menu;
    public static int writeDumpMenu = com.zendeno.nfctools.pro.R.menu.write_dump_menu;
}
