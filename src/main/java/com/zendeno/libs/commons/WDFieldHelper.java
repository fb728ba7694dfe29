/*
 * Restores saved string values into Android input widgets, with one overload per widget type. Each
 * overload does nothing when the value is null or empty or the widget is null. Otherwise it
 * converts the string to what the widget expects and swallows conversion errors, so a bad value
 * leaves the widget as it was.
 */
package com.zendeno.libs.commons;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.ToggleButton;

public class WDFieldHelper {

    // EditText
    public static void recoverField(EditText myEditText, String value) {
        if (value != null && !value.isEmpty()) {
            if (myEditText != null) {
                myEditText.setText(value);
                // Puts the cursor after the restored text rather than at the start.
                myEditText.setSelection(value.length());
            }
        }
    }

    // CheckBox
    public static void recoverField(CheckBox myCheckBox, String value) {
        if (value != null && !value.isEmpty()) {
            if (myCheckBox != null) {
                // Only the exact string "true" checks the box; any other non-empty value, such as
                // "TRUE" or "1", unchecks it.
                if (value.equals(String.valueOf(true))) {
                    myCheckBox.setChecked(true);
                } else {
                    myCheckBox.setChecked(false);
                }
            }
        }
    }

    // Spinner
    public static void recoverField(Spinner mySpinner, String value) {
        if (value != null && !value.isEmpty()) {
            if (mySpinner != null) {
                try {
                    // The value is the item position, so "2" selects the third entry.
                    int spinnerSelection = Integer.parseInt(value);
                    mySpinner.setSelection(spinnerSelection);
                } catch (Exception e) { }
            }
        }
    }

    // TimePicker
    public static void recoverField(TimePicker myTimePicker, String hour, String minute) {
        if (hour != null && minute != null && !hour.isEmpty() && !minute.isEmpty()) {
            if (myTimePicker != null) {
                try {
                    // The hour is set before the minute is parsed, so hour "9" with minute "x"
                    // sets the hour to 9 and leaves the minute unchanged.
                    myTimePicker.setCurrentHour(Integer.valueOf(hour));
                    myTimePicker.setCurrentMinute(Integer.valueOf(minute));
                } catch (Exception e) { }
            }
        }
    }

    // NumberPicker
    public static void recoverField(NumberPicker myNumberPicker, String value) {
        if (value != null && !value.isEmpty()) {
            if (myNumberPicker != null) {
                try {
                    myNumberPicker.setValue(Integer.valueOf(value));
                } catch (Exception e) { }
            }
        }
    }

    // SeekBar
    public static void recoverField(SeekBar mySeekBar, String value, int maxValue) {
        if (value != null && !value.isEmpty()) {
            if (mySeekBar != null) {
                try {
                    int seekProgressFreq = Integer.parseInt(value);
                    // Values above maxValue are ignored, e.g. "150" with maxValue 100 leaves the
                    // bar untouched.
                    if (seekProgressFreq <= maxValue) {
                        mySeekBar.setProgress(seekProgressFreq);
                    }
                } catch (Exception e) { }
            }
        }
    }

    // ToggleButton
    public static void recoverField(ToggleButton myToggleButton, String value) {
        if (value != null && !value.isEmpty()) {
            if (myToggleButton != null) {
                try {
                    // Unlike the CheckBox overload, parseBoolean ignores case, so "TRUE" checks
                    // the button and any other text unchecks it.
                    myToggleButton.setChecked(Boolean.parseBoolean(value));
                } catch (Exception e) { }
            }
        }
    }

}
