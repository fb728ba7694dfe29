/*
 * Helpers that push string values into common widgets, parsing them to boolean or int where the
 * widget needs it. A null widget or a null value makes each call a no-op. Most setters also skip
 * empty strings. Parse and selection errors inside the try blocks are logged through
 * AppCore.logException instead of being thrown.
 */
package unnamed;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zendeno.libs.core.AppCore;

@SuppressWarnings("unused")
public abstract class TextViewUtils {

    public static void setTextViewValue(TextView textView, String value) {
        if ((value != null) && (textView != null)) {
            textView.setText(value);
        }
    }

    /**
     * Clears any error shown on the field, sets the text and moves the cursor to its end. Example:
     * "abc" puts the cursor at 3.
     */
    public static void setEditTextValue(EditText editText, String value) {
        if ((value != null) && (editText != null)) {
            editText.setError(null);
            editText.setText(value);
            try {
                editText.setSelection(value.length());
            }
            catch (Exception exception) {
                AppCore.logException(exception);
            }
        }
    }

    /**
     * position must lie between 0 and the current text length, because StringBuffer.insert runs
     * outside the try. Example: "abc", inserting "X" at 1, gives "aXbc" with the cursor at 2, just
     * after the inserted text.
     */
    public static void insertText(EditText editText, String value, int position) {
        if ((value != null) && (editText != null) && (position >= 0) && (!value.isEmpty())) {
            editText.setError(null);
            editText.setText(new StringBuffer(editText.getText().toString())
                    .insert(position, value)
                    .toString()
            );
            try {
                editText.setSelection(position + (value.length()));
            }
            catch (Exception exception) {
                AppCore.logException(exception);
            }
        }
    }

    /**
     * Example: "ab" plus "c" gives "abc" with the cursor at 3. Empty strings are skipped, so the
     * error is not cleared for them.
     */
    public static void appendText(EditText editText, String value) {
        if ((value != null) && (editText != null) && (!value.isEmpty())) {
            String newValue = editText.getText().toString() + value;
            editText.setError(null);
            editText.setText(newValue);
            try {
                editText.setSelection(newValue.length());
            }
            catch (Exception exception) {
                AppCore.logException(exception);
            }
        }
    }

    public static void setButtonText(Button button, String value) {
        if ((value != null) && (button != null)) {
            button.setText(value);
        }
    }

    public static void setCheckBoxValue(CheckBox checkbox, String value) {
        if ((value != null) && (checkbox != null) && (!value.isEmpty())) {
            // Only the exact lowercase "true" checks the box; "TRUE", "1" or any other non-empty
            // text unchecks it.
            if (value.equals(String.valueOf(true))) {
                checkbox.setChecked(true);
            }
            else {
                checkbox.setChecked(false);
            }
        }
    }

    public static void setToggleValue(ToggleButton toggleButton, String value) {
        if ((value != null) && (toggleButton != null) && (!value.isEmpty())) {
            try {
                // parseBoolean ignores case and never throws, so "TRUE" checks and any other text
                // unchecks.
                toggleButton.setChecked(Boolean.parseBoolean(value));
            }
            catch (Exception exception) {
                AppCore.logException(exception);
            }
        }
    }

    public static void setNumberPickerValue(NumberPicker numberPicker, String value) {
        if ((value != null) && (numberPicker != null) && (!value.isEmpty())) {
            try {
                // Text that is not an integer throws NumberFormatException, which is logged, and
                // the picker keeps its value.
                numberPicker.setValue(Integer.parseInt(value));
            }
            catch (Exception exception) {
                AppCore.logException(exception);
            }
        }
    }

    public static void setSpinnerValue(Spinner spinner, String value) {
        if ((value != null) && (spinner != null) && (!value.isEmpty())) {
            try {
                // The value is a position index in the adapter, not the item's text; "2" selects
                // the third entry.
                spinner.setSelection(Integer.parseInt(value));
            }
            catch (Exception exception) {
                AppCore.logException(exception);
            }
        }
    }

}
