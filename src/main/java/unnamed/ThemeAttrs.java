/*
 * Holds resource identifiers as public static ints: four attribute fields given as literal values,
 * and many names that all point at the same four animation resources, namely open enter, open
 * exit, close enter and close exit. Several names are aliases of one resource, so code using
 * different names still refers to the same animation. None of the fields is final, so they are not
 * compile-time constants: they are read at run time, cannot serve as switch case labels, and
 * assigning one changes it for every later reader.
 */
package unnamed;

public abstract class ThemeAttrs {

  /**
   * These four are literal values rather than references to the generated R class.
   */
  public static int ATTR_FIRST = 0x7f01001b;
  public static int ATTR_SECOND = 0x7f01001c;
  public static int ATTR_THIRD = 0x7f01001d;
  public static int ATTR_FOURTH = 0x7f01001e;
  /**
   * Each animation field below holds one of four anim ids; for example, ANIM_CLOSE_ENTER,
   * ATTR_CLOSE_ENTER, CLOSE_ENTER and closeEnter all equal close_enter despite their different
   * prefixes.
   */
  public static int ANIM_CLOSE_ENTER = com.zendeno.nfctools.pro.R.anim.close_enter;
  public static int ANIM_CLOSE_EXIT = com.zendeno.nfctools.pro.R.anim.close_exit;
  public static int ATTR_CLOSE_ENTER = com.zendeno.nfctools.pro.R.anim.close_enter;
  public static int ATTR_CLOSE_EXIT = com.zendeno.nfctools.pro.R.anim.close_exit;
  public static int ATTR_ENTER_ANIM = com.zendeno.nfctools.pro.R.anim.open_enter;
  public static int ATTR_EXIT_ANIM = com.zendeno.nfctools.pro.R.anim.open_exit;
  public static int ATTR_OPEN_ENTER = com.zendeno.nfctools.pro.R.anim.open_enter;
  public static int ATTR_OPEN_EXIT = com.zendeno.nfctools.pro.R.anim.open_exit;
  public static int CLOSE_ENTER = com.zendeno.nfctools.pro.R.anim.close_enter;
  public static int CLOSE_ENTER_ANIM = com.zendeno.nfctools.pro.R.anim.close_enter;
  public static int CLOSE_EXIT = com.zendeno.nfctools.pro.R.anim.close_exit;
  public static int CLOSE_EXIT_ANIM = com.zendeno.nfctools.pro.R.anim.close_exit;
  public static int ENTER_ANIM = com.zendeno.nfctools.pro.R.anim.open_enter;
  public static int EXIT_ANIM = com.zendeno.nfctools.pro.R.anim.open_exit;
  public static int OPEN_ENTER = com.zendeno.nfctools.pro.R.anim.open_enter;
  public static int OPEN_ENTER_ANIM = com.zendeno.nfctools.pro.R.anim.open_enter;
  public static int OPEN_EXIT = com.zendeno.nfctools.pro.R.anim.open_exit;
  public static int OPEN_EXIT_ANIM = com.zendeno.nfctools.pro.R.anim.open_exit;
  public static int closeEnter = com.zendeno.nfctools.pro.R.anim.close_enter;
  public static int closeEnterAnim = com.zendeno.nfctools.pro.R.anim.close_enter;
  public static int closeExit = com.zendeno.nfctools.pro.R.anim.close_exit;
  public static int closeExitAnim = com.zendeno.nfctools.pro.R.anim.close_exit;
  public static int openEnter = com.zendeno.nfctools.pro.R.anim.open_enter;
  public static int openEnterAnim = com.zendeno.nfctools.pro.R.anim.open_enter;
  public static int openExit = com.zendeno.nfctools.pro.R.anim.open_exit;
  public static int openExitAnim = com.zendeno.nfctools.pro.R.anim.open_exit;
  public static int transition_enter = com.zendeno.nfctools.pro.R.anim.open_enter;
  public static int transition_exit = com.zendeno.nfctools.pro.R.anim.open_exit;
}
