/*
 * Keeps the preference library's ic_arrow_down_24dp drawable id in the static field a.
 */
package unnamed;

public abstract class PreferenceDrawables {

    public static int a = androidx.preference.R.drawable.ic_arrow_down_24dp;
}
