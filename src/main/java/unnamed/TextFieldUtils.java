/*
 * setText only forwards the EditText and the value to the inherited setEditTextValue.
 */
package unnamed;

import android.widget.EditText;

/**
 * The name some screens use for TextViewUtils.
 */
public class TextFieldUtils extends TextViewUtils {

    public static void setText(EditText editText, String value) {
        setEditTextValue(editText, value);
    }
}
