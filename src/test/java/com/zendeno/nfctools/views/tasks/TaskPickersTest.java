/*
 * Drives the variable picker and the system-setting picker through a tap on their list and checks
 * the result each one hands back. The variable picker returns the chosen entry and echoes the
 * caller's target field and selection extras. The setting picker returns the tapped row's type,
 * name and current value.
 */
package com.zendeno.nfctools.views.tasks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pickers the task screens open return what those screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPickersTest {

    /**
     * Takes the first child of the content frame as the list, so this works only while each
     * picker's layout root is a ListView.
     */
    private static ListView listOf(Activity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void click(ListView list, int position) {
        // Calls the item listener directly instead of sending a touch, with a null view and the
        // position passed again as the id, so the pickers must read only the position.
        list.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    @Test
    public void varPickerReturnsTheVariableForTheField() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ChooseVarsActivity.class);
        // Both extras must come back unchanged so the caller can tell which field and selection
        // the returned value belongs to.
        request.putExtra("kTargetField", "field2");
        request.putExtra("kSelectionField", 3);
        ChooseVarsActivity picker = Robolectric.buildActivity(ChooseVarsActivity.class, request).setup().get();

        click(listOf(picker), 0);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(ChooseVarsActivity.VARS[0], result.getStringExtra("kResultValue"));
        assertEquals("field2", result.getStringExtra("kTargetField"));
        assertEquals(3, result.getIntExtra("kSelectionField", -1));
    }

    @Test
    public void settingPickerReturnsTypeNameAndValue() {
        // Writing brightness first fixes the value the result is checked against.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, "120");
        ChooseSettingParamsActivity picker = Robolectric.buildActivity(ChooseSettingParamsActivity.class).setup().get();

        // Finds the row whose type column is "0" and whose name column is the brightness key; if
        // none matches, position stays -1.
        int position = -1;
        for (int i = 0; i < picker.params.size(); i++) {
            if ("0".equals(picker.params.get(i)[0]) && Settings.System.SCREEN_BRIGHTNESS.equals(picker.params.get(i)[1])) {
                position = i;
            }
        }
        click(listOf(picker), position);

        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("0", result.getStringExtra("typeParam"));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS, result.getStringExtra("NameParam"));
        assertEquals("120", result.getStringExtra("ValueParam"));
    }
}
