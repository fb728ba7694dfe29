/*
 * Opens the command chooser from the advanced commands screen, saves a new set through
 * SaveAdvancedCommandActivity and then picks a preset. Saved sets fill the first adapter group and
 * presets the second. A picked item finishes the chooser with the command as its result, which is
 * passed back to the advanced screen by hand.
 */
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
import unnamed.MainActivityBaseTest;
import unnamed.MainActivityTagJobsTest;
import unnamed.ViewIds;

/**
 * Command sets, from the main screen's advanced commands: the chooser's add item opens
 * SaveAdvancedCommandActivity, the set saved there is listed next to the presets, and a preset
 * picked goes back into the command field.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAdvancedCommandsActivityTest {

    @Test
    public void savedSetIsListedAndAPickedCommandIsReturned() {
        MainActivityTagJobsTest main = new MainActivityTagJobsTest();
        main.start();
        shadowOf(main.activity).clickMenuItem(com.zendeno.nfctools.pro.R.id.menu_advanced_commands);
        AdvancedCommandsActivity advanced = Robolectric.buildActivity(AdvancedCommandsActivity.class,
                MainActivityBaseTest.started(AdvancedCommandsActivity.class)).setup().get();
        // Requests a command from the chooser; the returned request intent later routes the result
        // back.
        advanced.onSelectCommandButtonClick(null);
        Intent ask = shadowOf(advanced).getNextStartedActivityForResult().intent;
        ChooseAdvancedCommandsActivity choose =
                Robolectric.buildActivity(ChooseAdvancedCommandsActivity.class, ask).setup().get();

        // The add menu item starts SaveAdvancedCommandActivity, which is built here from the
        // recorded intent.
        shadowOf(choose).clickMenuItem(ViewIds.addId);
        SaveAdvancedCommandActivity save = Robolectric.buildActivity(SaveAdvancedCommandActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        // The save screen's first command row holds the command text; the name becomes the set's
        // title.
        save.nameEditText.setText("Read page 4");
        ((EditText) save.commandsLayout.getChildAt(0).findViewById(ViewIds.commandText)).setText("30:04");
        // Validating stores the set in the shared record repository and finishes with RESULT_OK.
        save.onValidateButtonClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        CommandEntry saved = AppServices.getInstance().recordRepository.getAll().get(0);
        assertEquals("30:04", saved.getValue());
        // The chooser refreshes its list, with the saved set as the first child of group 0.
        assertEquals("Read page 4", choose.commandAdapter.getChild(0, 0).getTitle());

        // Group 1 holds the presets; its first child is picked.
        ListItem preset = choose.commandAdapter.getChild(1, 0);
        choose.onItemClick(preset);
        // Picking an item finishes the chooser at once with the command as its result.
        assertTrue(choose.isFinishing());
        shadowOf(advanced).receiveResult(ask, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The advanced screen's command field now holds the preset's value.
        assertEquals(preset.getValue(), advanced.mCommandEditText.getText().toString());
    }
}
