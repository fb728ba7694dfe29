/*
 * Walks one task list through every task-profile path in order, each step starting from the state
 * the previous one left. Screens are built directly with Robolectric and driven through their
 * handlers. View models are built over the same repository and a separate TaskProfileManager,
 * whose listings show what the screens stored. Offsets count the saved tasks: 2 at the first save,
 * 3 after saving over.
 */
package com.zendeno.nfctools.pro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.zendeno.nfctools.stubs.Ntag213Model;
import com.zendeno.nfctools.stubs.StandInTag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppServices;
import unnamed.DialogLauncher;
import unnamed.FilamentModel;
import unnamed.ListItem;
import unnamed.LoadTaskProfileViewModel;
import unnamed.MainThreadHolder;
import unnamed.NfcTag;
import unnamed.ProfileViewModel3;
import unnamed.Record;
import unnamed.SaveListToTaskViewModel;
import unnamed.TaskImportViewModel;
import unnamed.TaskProfileManager;
import unnamed.TaskProfileRepository;
import unnamed.TaskProfileViewModel;

/**
 * From the task options: the task list is saved as a task profile (an empty name is refused),
 * saved over, loaded, renamed, exported, all exported, deleted and imported back after a preview;
 * a read tag's tasks replace the list; the list is cleared; the NFC Tasks settings open when NFC
 * Tasks is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseTasksOptionActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Blocks until an empty task has run on MainThreadHolder's executor, then drains the main
     * looper. It is used after calls that hand work to that executor, so their results are posted
     * before the next assertion.
     */
    private static void flush() throws Exception {
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        idle();
    }

    @Test
    public void savesLoadsManagesExportsImportsAndClearsTaskProfiles() throws Exception {
        // Clears FileProvider's cached roots so exported files resolve under this test's files
        // dir.
        ChooseWriteOptionActivityTest.resetFileProvider();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TaskProfileRepository tasks = AppServices.getInstance().taskProfileRepository;
        // The repository is an app-wide singleton, so it is emptied before adding the two tasks
        // the first save counts.
        tasks.clear();
        RunTaskProfileActivityTest.addExitTask(tasks);
        RunTaskProfileActivityTest.addExitTask(tasks);
        TaskProfileManager store = new TaskProfileManager();

        // Save: the hub opens the list of profiles; a new one is named on its own screen.
        ChooseTasksOptionActivity hub = Robolectric.buildActivity(ChooseTasksOptionActivity.class).setup().get();
        // Item 9 is expected to open the save-to-profile list screen, as the next assertion
        // checks.
        hub.onItemClick(new ListItem(9));
        idle();
        assertEquals(SaveListToTaskProfileActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        SaveTaskProfileActivity save = Robolectric.buildActivity(SaveTaskProfileActivity.class).setup().get();
        save.nameField.setText("");
        save.onValidateButtonClick(null);
        idle();
        assertNotNull(save.nameField.getError());
        assertTrue(store.listNames().isEmpty());
        save.nameField.setText("Morning");
        save.onValidateButtonClick(null);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        // title is the typed name; name is the stored key used by every later call, and it still
        // works after the rename below.
        Record morning = (Record) store.listNames().get(0);
        assertEquals("Morning", morning.title);
        assertEquals(2, morning.offset);

        // Save over it with one more task, then load it in place of a changed list.
        RunTaskProfileActivityTest.addExitTask(tasks);
        new SaveListToTaskViewModel(tasks, store).overwriteProfile("Morning", morning.name);
        // The third task added just before raises the offset from 2 to 3.
        assertEquals(3, ((Record) store.listNames().get(0)).offset);
        tasks.clear();
        // Loading onto an emptied list gives 3, the profile's count.
        new LoadTaskProfileViewModel(tasks, store).loadProfile(morning.name);
        assertEquals(3, tasks.count());

        // Rename and export one; export all from the hub.
        TaskProfileViewModel rename = new TaskProfileViewModel(store);
        rename.loadProfile(morning.name);
        // Robolectric runs the test on the main thread, so setting the live value directly is
        // allowed.
        rename.getText().setValue("Day");
        rename.renameProfile();
        assertEquals("Day", ((Record) store.listNames().get(0)).title);
        ProfileViewModel3 manage = new ProfileViewModel3(store);
        assertTrue(manage.getExportFile(morning.name).exists());
        hub.onItemClick(new ListItem(16));
        Intent share = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Called directly to get the file the export writes, which the import later reads back.
        File all = hub.viewModel.exportToFile();
        assertTrue(all.getName().startsWith("export_all_task_profiles_"));

        // Delete, then import the exported file back after its preview.
        manage.deleteProfile(morning.name);
        assertTrue(store.listNames().isEmpty());
        TaskImportViewModel importer = new TaskImportViewModel(store);
        importer.importFromUri(Uri.fromFile(all));
        flush();
        // The import first fills a preview; nothing is stored until importAsync runs.
        List<Record> preview = (List<Record>) importer.getImportedFiles().getValue();
        assertEquals("Day", preview.get(0).title);
        importer.importAsync();
        flush();
        assertEquals("Day", ((Record) store.listNames().get(0)).title);

        // NFC Tasks settings, once NFC Tasks is installed.
        PackageInfo nfcTasks = new PackageInfo();
        nfcTasks.packageName = "com.zendeno.nfctasks";
        // Registers the package so that item 23 finds it installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(nfcTasks);
        hub.onItemClick(new ListItem(23));
        idle();
        assertEquals("com.zendeno.nfctasks.OPEN_SETTINGS", shadowOf(hub).getNextStartedActivity().getAction());

        // Import from a read tag holding the list's tasks: they replace the list.
        ArrayList<NdefRecord> written = new ArrayList<>();
        // Converts each of the three current tasks to an NDEF record, the form in which a tag
        // would hold them.
        for (FilamentModel task : tasks.getProfiles()) {
            written.add(task.toRecord().toNdefRecord());
        }
        tasks.clear();
        // Leaving one task makes the replacement visible: after the read the count is 3, where
        // appending would give 4.
        RunTaskProfileActivityTest.addExitTask(tasks);
        hub.onItemClick(new ListItem(14));
        idle();
        NdefMessage message = new NdefMessage(written.toArray(new NdefRecord[0]));
        // Wraps a tag model carrying the message, so the hub handles it as a discovered tag.
        hub.onTagDiscovered(new NfcTag(StandInTag.present(new Ntag213Model().withMessage(message))));
        flush();
        assertEquals(3, tasks.count());
        assertTrue(hub.isFinishing());

        // Clear the list: confirmed in the hub's dialog, which then closes.
        hub = Robolectric.buildActivity(ChooseTasksOptionActivity.class).setup().get();
        Bundle yes = new Bundle();
        yes.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_SELECT_YES);
        // Feeds the hub the bundle its confirmation dialog returns for yes, without showing the
        // dialog.
        hub.handleClearConfirmResult(yes);
        idle();
        assertEquals(0, tasks.count());
        assertTrue(hub.isFinishing());
    }
}
