package unnamed;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Adapts a platform LocaleList to the LocaleListFacade interface, forwarding every query to the
 * wrapped list.
 */
public final class LocaleListWrapper implements LocaleListFacade {
    public final LocaleList localeList;
    
    /**
     * The argument must be a LocaleList; anything else fails here with ClassCastException.
     */
    public LocaleListWrapper(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    @Override
    public String toLanguageTags() {
        return localeList.toLanguageTags();
    }

    @Override
    public Object getWrappedObject() {
        return localeList;
    }
    
    @Override
    public boolean equals(Object obj) {
       // Compares the wrapped lists, so two wrappers around equal lists are equal. obj must be a
       // non-null LocaleListFacade, or this throws.
       return localeList.equals(((LocaleListFacade) obj).getWrappedObject());
    }

    @Override
    public Locale get(int index) {
        return localeList.get(index);
    }

    @Override
    public int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return localeList.isEmpty();
    }

    @Override
    public int size() {
        return localeList.size();
    }

    @Override
    public String toString() {
        return localeList.toString();
    }
}
