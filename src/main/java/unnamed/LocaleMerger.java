/*
 * Builds a combined LocaleListCompat with the app's locales first and then the system's, dropping
 * duplicates and skipping null entries.
 */
package unnamed;

import androidx.core.os.LocaleListCompat;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

public abstract class LocaleMerger {
    public static LocaleListCompat mergeLocales(LocaleListCompat currentAppLocaleList, LocaleListCompat systemLocale) {
        // LinkedHashSet keeps first-seen order while removing repeats; for example, app [fr, en]
        // and system [en, de] give [fr, en, de].
        Set<Locale> langTagSet = new LinkedHashSet<>();
        for (int i = 0; i < currentAppLocaleList.size() + systemLocale.size(); i++) {
            Locale locale = i < currentAppLocaleList.size() ? currentAppLocaleList.get(i) : systemLocale.get(i - currentAppLocaleList.size());
            if (locale != null) {
                langTagSet.add(locale);
            }
        }
        return LocaleListCompat.create((Locale[]) langTagSet.toArray(new Locale[langTagSet.size()]));
    }

    public static LocaleListCompat mergeNonEmptyLocales(LocaleListCompat currentAppLocaleList, LocaleListCompat systemLocale) {
        // With a null or empty app list the system list is ignored, and an empty list is returned
        // rather than the system locales.
        if (currentAppLocaleList == null || currentAppLocaleList.isEmpty()) {
            return LocaleListCompat.getEmptyLocaleList();
        }
        return mergeLocales(currentAppLocaleList, systemLocale);
    }
}
