/*
 * Keeps the preference library's expand-button title string id in b and its collapsed-list summary
 * string id in e.
 */
package unnamed;

public abstract class PreferenceStrings {

    public static int b = androidx.preference.R.string.expand_button_title;
    public static int e = androidx.preference.R.string.summary_collapsed_preference_list;
}
