/*
 * Keeps the preference library's expand_button layout id in the static field a.
 */
package unnamed;

public abstract class PreferenceLayouts {

    public static int a = androidx.preference.R.layout.expand_button;
}
