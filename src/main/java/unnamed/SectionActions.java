/*
 * Each method takes the clicked View, matching an onClick handler signature.
 */
package unnamed;

import android.view.View;

/**
 * What the write tab (WriteNfcSectionFragment) asks of its host activity.
 */
public interface SectionActions {
    void addRecord(View view);

    void moreWriteOptions(View view);

    void writeRecords(View view);
}
