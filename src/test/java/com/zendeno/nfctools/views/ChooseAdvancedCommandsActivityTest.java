package com.zendeno.nfctools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppServices;
import unnamed.CommandEntry;
import unnamed.ListItem;
import unnamed.ViewIds;

/**
 * Command sets: one saved with SaveAdvancedCommandActivity is listed by the chooser next to the
 * presets, and a preset picked there goes back to the field that asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAdvancedCommandsActivityTest {

    @Test
    public void savedSetIsListedAndAPickedCommandIsReturned() {
        SaveAdvancedCommandActivity save =
                Robolectric.buildActivity(SaveAdvancedCommandActivity.class).setup().get();
        save.nameEditText.setText("Read page 4");
        ((EditText) save.commandsLayout.getChildAt(0).findViewById(ViewIds.commandText)).setText("30:04");
        save.onValidateButtonClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        CommandEntry saved = AppServices.getInstance().recordRepository.getAll().get(0);
        assertEquals("30:04", saved.getValue());

        Intent ask = new Intent().putExtra("kTargetField", "field1");
        ChooseAdvancedCommandsActivity choose =
                Robolectric.buildActivity(ChooseAdvancedCommandsActivity.class, ask).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Read page 4", choose.commandAdapter.getChild(0, 0).getTitle());

        ListItem preset = choose.commandAdapter.getChild(1, 0);
        choose.onItemClick(preset);
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals(preset.getValue(), result.getStringExtra("kResultValue"));
        assertEquals("field1", result.getStringExtra("kTargetField"));
    }
}
