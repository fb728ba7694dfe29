/*
 * Reads an NTAG213 model's memory through the main screen's read-memory job, then opens
 * DisplayTagMemoryActivity from the intent the main screen started. A write is requested with
 * writeBlock and confirmed by posting the dialog's yes result under the confirm fragment's key. It
 * is carried out only when the tag is presented again through a new intent. settle drains the
 * shared executor and the main looper in turns, because each read or write moves between
 * background and main thread before the rows change.
 */
package com.zendeno.nfctools.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.Arrays;

import unnamed.DialogLauncher;
import unnamed.MainActivityBaseTest;
import unnamed.MainActivityTagJobsTest;
import unnamed.MainThreadHolder;
import unnamed.ViewIds;

/**
 * Tag memory, read from the main screen (info tab's read memory, then the tag): an NTAG213
 * stand-in's memory is shown one row per page; a new value for page 5, confirmed, is written to
 * the tag presented again and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class})
public class DisplayTagMemoryActivityTest {

    // Each of the three rounds waits for an empty task on the shared executor and then runs the
    // main looper, so work that hops between the two up to three times has finished.
    public static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            MainThreadHolder.getExecutor().submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsMemoryAndWritesOneBlock() throws Exception {
        Ntag213Model model = new Ntag213Model();
        MainActivityTagJobsTest main = new MainActivityTagJobsTest();
        // The main screen must be started and the read-memory job chosen before the tag is
        // presented, so that presenting the tag triggers a memory read.
        main.start();
        main.activity.readMemoryTag(null);
        main.present(model);
        Intent show = MainActivityBaseTest.started(DisplayTagMemoryActivity.class);

        ActivityController<DisplayTagMemoryActivity> controller =
                Robolectric.buildActivity(DisplayTagMemoryActivity.class, show).setup();
        DisplayTagMemoryActivity activity = controller.get();
        settle();
        // One row per page: an NTAG213 has 45 pages, numbered 0 to 44.
        assertEquals(45, activity.tagAdapter.getItemCount());

        // Nothing is written yet; the screen waits for the confirmation and for the tag.
        activity.writeBlock("5", "Page 5", "11223344");
        Bundle yes = new Bundle();
        yes.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_SELECT_YES);
        // Posting the yes event under the key the screen listens on stands for pressing yes in the
        // confirm dialog.
        activity.getSupportFragmentManager().setFragmentResult(
                "DisplayTagMemoryActivity.DialogConfirmFragment", yes);
        // The confirmed write is carried out when the tag arrives as a new intent.
        controller.newIntent(StandInTag.intent(model));
        settle();

        // Page 5 starts at byte 5 × 4 = 20, so its four bytes are memory[20..23].
        assertArrayEquals(new byte[]{0x11, 0x22, 0x33, 0x44}, Arrays.copyOfRange(model.memory, 20, 24));
    }

    @Test
    public void showsPasswordProtectionFromAuth0On() throws Exception {
        Ntag213Model model = new Ntag213Model();
        // Byte 3 of the CFG0 page is set to 0x10, which is 16. The test then expects row 16 to be
        // described differently from row 5, which is an ordinary page.
        model.memory[Ntag213Model.CFG0 * 4 + 3] = 0x10;
        MainActivityTagJobsTest main = new MainActivityTagJobsTest();
        main.start();
        main.activity.readMemoryTag(null);
        main.present(model);
        DisplayTagMemoryActivity activity = Robolectric.buildActivity(DisplayTagMemoryActivity.class,
                MainActivityBaseTest.started(DisplayTagMemoryActivity.class)).setup().get();
        settle();
        // The access menu item redraws the rows with their protection descriptions, so another
        // settle is needed before checking them.
        activity.onMenuItemSelected(activity.toolbar.getMenu().findItem(ViewIds.menu_access));
        settle();

        assertEquals("valueType3", activity.tagAdapter.getItems().get(5).getDescription());
        assertEquals("valueType5", activity.tagAdapter.getItems().get(16).getDescription());
    }
}
