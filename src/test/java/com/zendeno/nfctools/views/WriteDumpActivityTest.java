/*
 * Builds a .bin file equal to an NTAG213 model's memory except for page 5, and opens
 * WriteDumpActivity from the main screen's write-dump menu item. The file is fed back through the
 * picker's result, and the save button is pressed. The tag is then presented so that it can be
 * compared with the dump, which selects only the differing page. Pressing write and presenting the
 * tag again writes that page and reports one result. Each tag presentation is followed by settle,
 * because the work runs on the shared executor and posts back to the main looper.
 */
package com.zendeno.nfctools.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import unnamed.MainActivityBaseTest;
import unnamed.MainActivityTagJobsTest;
import unnamed.MainThreadHolder;
import unnamed.TagDumpViewModel;

/**
 * Write a dump, opened from the main screen's options menu: a .bin of an NTAG213 whose page 5
 * differs from the target tag is picked, the tag is read, the differing page is selected, written
 * and verified, and the results list it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class})
public class WriteDumpActivityTest {

    // Two rounds of waiting for an empty executor task and then idling the main looper, so that a
    // background step and its main-thread follow-up have both run.
    public static void settle() throws Exception {
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void writesTheDifferingPageOfThePickedDump() throws Exception {
        Ntag213Model target = new Ntag213Model();
        // The dump starts as an exact copy of the target, so only the bytes changed below can
        // differ.
        byte[] dump = target.memory.clone();
        byte[] page5 = {0x11, 0x22, 0x33, 0x44};
        // Page 5 starts at byte offset 5 × 4 = 20 and takes four bytes.
        System.arraycopy(page5, 0, dump, 5 * 4, 4);
        // A temporary file plays the document picked by the user; it is passed back as a file Uri.
        File file = File.createTempFile("dump", ".bin");
        Files.write(file.toPath(), dump);

        MainActivityTagJobsTest main = new MainActivityTagJobsTest();
        main.start();
        shadowOf(main.activity).clickMenuItem(com.zendeno.nfctools.pro.R.id.menu_write_dump);
        Intent opened = MainActivityBaseTest.started(WriteDumpActivity.class);
        assertNotNull(opened);
        ActivityController<WriteDumpActivity> controller = Robolectric.buildActivity(WriteDumpActivity.class, opened).setup();
        WriteDumpActivity activity = controller.get();
        activity.importButton.performClick();
        // The import button launches a picker for a result, and that request is answered with the
        // file's Uri.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        activity.saveButton.performClick();
        // After save, presenting the target reads it and compares it page by page with the dump.
        // Only page 5 differs, so exactly one row is selected.
        controller.newIntent(StandInTag.intent(target));
        settle();
        List<TagDumpViewModel.PageRow> selected = activity.viewModel.getSelectedRows();
        assertEquals(1, selected.size());
        assertEquals(5, selected.get(0).page);

        activity.writeButton.performClick();
        // The second presentation performs the write and the verification of the selected pages.
        controller.newIntent(StandInTag.intent(target));
        settle();
        List<TagDumpViewModel.PageResult> results = activity.viewModel.getRowResults().getValue();
        assertEquals(1, results.size());
        // There is one result row, for the single selected page, and the test requires its status
        // to be 0.
        assertEquals(0, results.get(0).status);
        // The target's bytes 20 to 23 must now equal the page taken from the dump.
        assertArrayEquals(page5, Arrays.copyOfRange(target.memory, 20, 24));
    }
}
