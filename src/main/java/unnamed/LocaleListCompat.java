/*
 * Wraps a locale list behind a LocaleListDelegate so callers use one type on every API level.
 * forLocales picks a PlatformLocaleList around android.os.LocaleList on API 24 and above, and a
 * LegacyLocaleList below that. Every instance method forwards to the delegate, so equality,
 * hashing and tag output follow it. forLanguageTags feeds comma-separated tags into forLocales,
 * and LanguageTagImpl holds the parsing and matching rules.
 */
package unnamed;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    
    /**
     * Built at class initialization by forLocales with no arguments; forLanguageTags hands back
     * this shared instance for null or empty input.
     */
    public static final LocaleListCompat EMPTY = forLocales();
    public final LocaleListDelegate delegate;

    public LocaleListCompat(LocaleListDelegate delegate) {
        this.delegate = delegate;
    }

    public static LocaleListCompat forLocales(Locale... localeArr) {
        if (Build.VERSION.SDK_INT >= 24) {
            return wrap(Api24Impl.create(localeArr));
        }
        return new LocaleListCompat(new LegacyLocaleList(localeArr));
    }

    /* splits a tag on "-" or "_" into language, country and variant */
    public static Locale forLanguageTagLegacy(String str) {
        // str must be non-null. A dash wins over an underscore, and only the first three parts are
        // used, so "en-US-POSIX-x" gives en, US, POSIX and drops x.
        if (str.contains("-")) {
            String[] split = str.split("-", -1);
            if (split.length > 2) {
                return new Locale(split[0], split[1], split[2]);
            } else if (split.length > 1) {
                return new Locale(split[0], split[1]);
            } else if (split.length == 1) {
                return new Locale(split[0]);
            }
        } else if (!str.contains("_")) {
            // With no separator, the whole string becomes the language.
            return new Locale(str);
        } else {
            String[] split2 = str.split("_", -1);
            if (split2.length > 2) {
                return new Locale(split2[0], split2[1], split2[2]);
            } else if (split2.length > 1) {
                return new Locale(split2[0], split2[1]);
            } else if (split2.length == 1) {
                return new Locale(split2[0]);
            }
        }
        StringConcat.concat("Can not parse language tag: [", str, "]");
        return null;
    }

    public static LocaleListCompat forLanguageTags(String str) {
        if (str != null && !str.isEmpty()) {
            // The -1 limit keeps empty entries, so "en-US,,fr" yields three entries, each passed
            // to Locale.forLanguageTag.
            String[] tags = str.split(",", -1);
            int length = tags.length;
            Locale[] localeArr = new Locale[length];
            for (int i = 0; i < length; i++) {
                localeArr[i] = LanguageTagImpl.forLanguageTag(tags[i]);
            }
            return forLocales(localeArr);
        }
        return getEmptyLocaleList();
    }

    /**
     * Direct calls into android.os.LocaleList, which exists only from API 24, so callers must
     * check SDK_INT first, as forLocales does.
     */
    public abstract static class Api24Impl {
        public static LocaleList create(Locale... localeListArr) {
            return new LocaleList(localeListArr);
        }

        public static LocaleList getAdjustedDefault() {
            return LocaleList.getAdjustedDefault();
        }

        public static LocaleList getDefault() {
            return LocaleList.getDefault();
        }
    }

    public abstract static class LanguageTagImpl {
        /**
         * Android's en-XA and ar-XB pseudo-locales, which isMatchingLocale matches only to an
         * equal locale.
         */
        public static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

        public static Locale forLanguageTag(String str) {
            return Locale.forLanguageTag(str);
        }

        public static boolean isPseudoLocale(Locale locale) {
            for (Locale pseudoLocale : PSEUDO_LOCALES) {
                if (pseudoLocale.equals(locale)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The checks run in order: equal locales match, then languages must agree, then
         * pseudo-locales are refused. Only the first locale's script and country steer the rest,
         * so the test is not symmetric. With empty scripts, ("en", "en-GB") matches because en has
         * no country, while ("en-US", "en-GB") does not.
         */
        public static boolean isMatchingLocale(Locale locale, Locale locale2) {
            if (locale.equals(locale2)) {
                return true;
            }
            if (!locale.getLanguage().equals(locale2.getLanguage())) {
                return false;
            }
            if (isPseudoLocale(locale) || isPseudoLocale(locale2)) {
                return false;
            }
            String script = LocaleUtils.getScript(locale);
            if (script.isEmpty()) {
                String country = locale.getCountry();
                if (country.isEmpty() || country.equals(locale2.getCountry())) {
                    return true;
                }
                return false;
            }
            return script.equals(LocaleUtils.getScript(locale2));
        }
    }

    public static LocaleListCompat getEmptyLocaleList() {
        return EMPTY;
    }

    public static LocaleListCompat wrap(LocaleList localeList) {
        return new LocaleListCompat(new PlatformLocaleList(localeList));
    }

    public Locale get(int i) {
        return this.delegate.get(i);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on the delegates, as hashCode below does, so the two stay consistent.
        return (obj instanceof LocaleListCompat) && this.delegate.equals(((LocaleListCompat) obj).delegate);
    }

    public boolean isEmpty() {
        return this.delegate.isEmpty();
    }

    public int size() {
        return this.delegate.size();
    }

    public String toLanguageTags() {
        return this.delegate.toLanguageTags();
    }

    @Override
    public int hashCode() {
        return this.delegate.hashCode();
    }

    @Override
    public String toString() {
        return this.delegate.toString();
    }
}
