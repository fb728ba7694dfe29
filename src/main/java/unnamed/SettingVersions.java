/*
 * getMinSdk returns its argument unchanged, so callers pass an entry of MIN_SDKS; for example
 * getMinSdk(MIN_SDKS[2]) gives -1.
 */
package unnamed;

/**
 * The lowest Android version each entry of the settingTitles array needs, by the same index; -1
 * means every version. Nothing in the app gives a level for any entry, so every entry is -1; the
 * array has as many entries as settingTitles.
 */
public abstract class SettingVersions {

    public static final int[] MIN_SDKS = {-1, -1, -1, -1};

    /**
     * The version level of an entry of MIN_SDKS.
     */
    public static int getMinSdk(int minSdk) {
        return minSdk;
    }
}
