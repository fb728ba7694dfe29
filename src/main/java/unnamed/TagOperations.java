/*
 * Declares the tag actions the info tab triggers on its host: click callbacks that take the tapped
 * View, AFI and DSFID setters that take the entered text, and two lock calls without arguments.
 */
package unnamed;

import android.view.View;

/**
 * The tag operations the info tab (TagInfoFragment) asks of its host activity.
 */
public interface TagOperations {
    void pwdProtectTag(View view);

    void pwdUnprotectTag(View view);

    void readMemoryTag(View view);

    void formatTagMemory(View view);

    void lockTag(View view);

    void eraseTag(View view);

    void enableNfcCounter(View view);

    void disableNfcCounter(View view);

    void enableTagTamper(View view);

    void disableTagTamper(View view);

    void setAfi(String value);

    void setDsfid(String value);

    void lockAfi();

    void lockDsfid();
}
