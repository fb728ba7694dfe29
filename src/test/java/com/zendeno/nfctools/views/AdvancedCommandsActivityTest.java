package com.zendeno.nfctools.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Looper;

import com.zendeno.nfctools.stubs.Ntag213Model;
import com.zendeno.nfctools.stubs.ShadowStandInIsoDep;
import com.zendeno.nfctools.stubs.ShadowStandInTagTechnology;
import com.zendeno.nfctools.stubs.StandInTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AppServices;
import unnamed.CommandEntry;
import unnamed.DialogLauncher;
import unnamed.ItemActionDialog;
import unnamed.MainActivityBaseTest;
import unnamed.MainActivityTagJobsTest;
import unnamed.MainThreadHolder;

/**
 * Advanced commands, opened from the main screen's options menu: a presented NTAG213 stand-in, a
 * saved command set picked in the chooser through its dialog's select button, the send confirmed
 * in the dialog; the NfcA READ of page 4 goes to the tag and its answer is in the log.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class})
public class AdvancedCommandsActivityTest {

    @Test
    public void sendsPickedSavedSetToPresentedTagAndLogsTheAnswer() throws Exception {
        Ntag213Model model = new Ntag213Model()
                .withMessage(new NdefMessage(NdefRecord.createUri("https://example.org")));
        // Starts the main screen through the shared tag-jobs helper, whose activity owns the
        // options menu.
        MainActivityTagJobsTest main = new MainActivityTagJobsTest();
        main.start();
        shadowOf(main.activity).clickMenuItem(com.zendeno.nfctools.pro.R.id.menu_advanced_commands);
        // The menu click only records the started intent; it is fetched here so the activity can
        // be built from it.
        Intent started = MainActivityBaseTest.started(AdvancedCommandsActivity.class);
        assertNotNull(started);
        ActivityController<AdvancedCommandsActivity> controller = Robolectric.buildActivity(
                AdvancedCommandsActivity.class, started).setup();
        AdvancedCommandsActivity activity = controller.get();
        // its layout, toolbar and the spinner's entries: NfcA, NfcB, NfcF, NfcV, IsoDep
        assertNotNull(activity.getSupportActionBar());
        assertEquals(5, activity.mCommandTypeSpinner.getCount());

        // Delivering the tag intent through newIntent presents the tag to the running activity.
        controller.newIntent(StandInTag.intent(model));
        // Index 0 of the spinner selects NfcA as the technology to send with.
        activity.mCommandTypeSpinner.setSelection(0);
        CommandEntry saved = new CommandEntry();
        saved.setHash("read4");
        saved.setTitle("Read page 4");
        saved.setValue("30:04");
        // Saved before the chooser opens, so it lists the entry as the first child of the first
        // group.
        AppServices.getInstance().recordRepository.add(saved);
        // Opens the chooser for a result; the request intent is reused both to build it and to
        // return its answer.
        activity.onSelectCommandButtonClick(null);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        ChooseAdvancedCommandsActivity choose =
                Robolectric.buildActivity(ChooseAdvancedCommandsActivity.class, ask).setup().get();
        // Clicking the saved entry opens an item dialog, found below by its tag, whose select
        // button returns the command.
        choose.onItemClick(choose.commandAdapter.getChild(0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        ((ItemActionDialog) choose.getSupportFragmentManager().findFragmentByTag(
                ChooseAdvancedCommandsActivity.DIALOG_COMMAND_OBJECT)).selectButton.performClick();
        // Hands the chooser's result intent to the advanced screen, which puts the command bytes
        // in the edit text.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("30:04", activity.mCommandEditText.getText().toString());
        // Sending first shows a confirmation dialog, answered here with a yes result under its
        // request key.
        activity.onSendCommandClick(null);
        Bundle yes = new Bundle();
        yes.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_SELECT_YES);
        activity.getSupportFragmentManager().setFragmentResult(
                "AdvancedCommandsActivity.DialogAlertFragment.dialogSendConfirmationTag", yes);

        // Waits for the executor to reach an empty task, then drains the main looper so the tag
        // exchange and log update are done.
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The log is the failure message, so a mismatch shows what was actually logged.
        assertTrue(activity.mTextLog, activity.mTextLog.contains("01:03:A0:0C"));
    }
}
