/*
 * Runs one write list through every tag-profile path in order, each step starting from the state
 * the previous one left, plus a tag read and a clear. Screens are built with Robolectric and
 * driven by clicking the buttons of their dialogs, which are looked up by fragment tag. View
 * models are built over the same repository and a separate TagProfileStore, whose listings show
 * what the screens saved. Record counts trace the list: 2, then 3, 6 after an append, 3 after a
 * replace, 2 after a tag read, and 0 after the clear.
 */
package com.zendeno.nfctools.pro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.zendeno.nfctools.stubs.Ntag213Model;
import com.zendeno.nfctools.stubs.StandInTag;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.AppServices;
import unnamed.DialogLauncher;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FileImportViewModel;
import unnamed.ItemAdapter;
import unnamed.ItemRecord;
import unnamed.ListItem;
import unnamed.MainThreadHolder;
import unnamed.NfcTag;
import unnamed.ProfileLoadViewModel;
import unnamed.Record;
import unnamed.RecordType;
import unnamed.SaveListToTagViewModel;
import unnamed.SpoolRepository;
import unnamed.TagProfileStore;
import unnamed.ViewIds;

/**
 * From the write options: the write list is saved as a tag profile (an empty name is refused),
 * saved over, loaded (append, new), renamed, exported, shared with the others, deleted and imported
 * back after a preview; a read tag's records replace the list; the list is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseWriteOptionActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the roots of the first test's files dir in a static cache; each test has
     * its own files dir.
     */
    static void resetFileProvider() throws Exception {
        // Reflection reaches FileProvider's private static field; clearing the map stops the next
        // lookup from reusing roots cached by an earlier test.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map) cache.get(null)).clear();
    }

    /**
     * Adds a text record to the write list the way the text record screen does.
     */
    public static void addText(SpoolRepository records, String text) {
        int type = RecordType.RECORD_TEXT.getCode();
        ItemRecord record = new ItemRecord(type);
        record.setTitle(text);
        record.addItem(new FieldValue("field1", text));
        record.setTags(text);
        record.setDetails(records.getTag(type, text));
        // A random key per record, so two records with the same text stay distinct entries.
        record.setKey(DigestUtils.randomUuid());
        records.add(record);
    }

    /**
     * Finds the row dialog by the request key it was shown under. Call it only after the row click
     * and an idle, since before that no fragment is found.
     */
    private static android.app.Dialog manageDialog(ManageTagProfilesActivity manage) {
        return ((androidx.fragment.app.DialogFragment) manage.getSupportFragmentManager()
                .findFragmentByTag(manage.manageDialog.requestKey)).getDialog();
    }

    @Test
    public void savesLoadsManagesSharesImportsAndClearsTagProfiles() throws Exception {
        resetFileProvider();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SpoolRepository records = AppServices.getInstance().recordManager;
        // The repository is an app-wide singleton, so it is emptied before the two records the
        // first save counts.
        records.deleteAll();
        addText(records, "one");
        addText(records, "two");
        TagProfileStore store = new TagProfileStore();

        // Save: the hub opens the list of profiles; a new one is named on its own screen.
        ChooseWriteOptionActivity hub = Robolectric.buildActivity(ChooseWriteOptionActivity.class).setup().get();
        // Item 1 is expected to open the save-to-profile list screen, as the next assertion
        // checks.
        hub.handleItemClick(new ListItem(1));
        idle();
        assertEquals(SaveListToTagProfileActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        SaveTagProfileActivity save = Robolectric.buildActivity(SaveTagProfileActivity.class).setup().get();
        save.nameInput.setText("");
        save.onValidateButtonClick(null);
        idle();
        assertNotNull(save.nameInput.getError());
        assertTrue(store.listFiles().isEmpty());
        save.nameInput.setText("Desk");
        save.onValidateButtonClick(null);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
        List<Record> profiles = store.listFiles();
        assertEquals(1, profiles.size());
        Record desk = profiles.get(0);
        assertEquals("Desk", desk.title);
        // offset is the number of records saved; title is the typed name, and name is the stored
        // key used from here on.
        assertEquals(2, desk.offset);

        // Save over it with one more record.
        addText(records, "three");
        SaveListToTagViewModel saveOver = new SaveListToTagViewModel(records, store);
        saveOver.overwriteProfile("Desk", desk.name);
        // A third record raises the saved count from 2 to 3.
        assertEquals(3, store.listFiles().get(0).offset);

        // Load: appended to the list (the row's dialog), then in place of it.
        LoadTagProfileActivity loadScreen = Robolectric.buildActivity(LoadTagProfileActivity.class).setup().get();
        // Lets the screen load its rows before the first adapter item is read.
        idle();
        loadScreen.onItemClick(((ItemAdapter) loadScreen.profileList.getAdapter()).getItem(0));
        idle();
        ((androidx.fragment.app.DialogFragment) loadScreen.getSupportFragmentManager()
                .findFragmentByTag("LoadTagProfileActivity.DialogLoadTagProfileFragment"))
                .getDialog().findViewById(com.zendeno.nfctools.pro.R.id.dialog_append_button).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(loadScreen).getResultCode());
        // Append: the 3 records in the list plus the profile's 3 give 6.
        assertEquals(6, records.count());
        // false replaces the list instead of appending, so the count falls from 6 to 3.
        new ProfileLoadViewModel(records, store).loadProfile(desk.name, false);
        assertEquals(3, records.count());

        // Manage: the row's dialog renames (on the rename screen) and exports it.
        ManageTagProfilesActivity manage = Robolectric.buildActivity(ManageTagProfilesActivity.class).setup().get();
        idle();
        manage.onItemClick(((ItemAdapter) manage.recyclerView.getAdapter()).getItem(0));
        idle();
        // The row dialog's first action button opens the rename screen, with the profile's stored
        // name as the kProfileFilename extra.
        manageDialog(manage).findViewById(ViewIds.firstActionButton).performClick();
        idle();
        Intent renaming = shadowOf(manage).getNextStartedActivity();
        assertEquals(desk.name, renaming.getStringExtra("kProfileFilename"));
        // Built from that intent so the screen loads the profile and shows its current title.
        RenameTagProfileActivity rename = Robolectric.buildActivity(RenameTagProfileActivity.class, renaming).setup().get();
        idle();
        assertEquals("Desk", rename.mNameInput.getText().toString());
        rename.mNameInput.setText("Office");
        rename.onValidateButtonClick(null);
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertEquals("Office", store.listFiles().get(0).title);
        manage.onItemClick(((ItemAdapter) manage.recyclerView.getAdapter()).getItem(0));
        idle();
        // The second action button shares the single profile through a chooser.
        manageDialog(manage).findViewById(ViewIds.secondActionButton).performClick();
        idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(manage).getNextStartedActivity().getAction());
        hub.handleItemClick(new ListItem(8));
        Intent share = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real send intent, whose type shows that the export is JSON.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/json", sent.getType());
        File all = hub.viewModel.exportProfileFile();
        assertTrue(all.getName().startsWith("export_all_tag_profiles_"));

        // Delete: the confirmation's positive button says YesDelete and deletes; then import the
        // shared file back after its preview.
        manage.onItemClick(((ItemAdapter) manage.recyclerView.getAdapter()).getItem(0));
        idle();
        // The third button opens a confirmation; the delete happens on its positive button.
        manageDialog(manage).findViewById(ViewIds.thirdActionButton).performClick();
        idle();
        android.widget.Button delete = ((android.app.AlertDialog) ((androidx.fragment.app.DialogFragment) manage
                .getSupportFragmentManager().findFragmentByTag(manage.confirmDialog.requestKey)).getDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals(manage.getString(com.zendeno.nfctools.pro.R.string.YesDelete), delete.getText().toString());
        delete.performClick();
        idle();
        assertTrue(store.listFiles().isEmpty());
        FileImportViewModel importer = new FileImportViewModel(store);
        importer.importFromUri(Uri.fromFile(all));
        // Waits for the import's background read, then lets its preview reach the live value.
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        idle();
        List<Record> preview = (List<Record>) importer.getImportedFiles().getValue();
        assertEquals(1, preview.size());
        assertEquals("Office", preview.get(0).title);
        importer.importAsync();
        // The same wait, this time for the import to be stored.
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        idle();
        assertEquals("Office", store.listFiles().get(0).title);

        // Import from a read tag: its records replace the list.
        hub.handleItemClick(new ListItem(6));
        idle();
        // A two-record message: the list had 3 records, so 2 afterwards means the read replaced
        // the list rather than appending to it, which would give 5.
        NdefMessage message = new NdefMessage(NdefRecord.createUri("https://tag.example"),
                NdefRecord.createTextRecord("en", "hello"));
        // The hub handles the tag as a discovered one and reads the message from the model.
        hub.onTagDetected(new NfcTag(StandInTag.present(new Ntag213Model().withMessage(message))));
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        idle();
        assertEquals(2, records.count());
        assertTrue(hub.isFinishing());

        // Clear the list: confirmed in the hub's dialog, which then closes.
        hub = Robolectric.buildActivity(ChooseWriteOptionActivity.class).setup().get();
        Bundle yes = new Bundle();
        yes.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_SELECT_YES);
        // Feeds the hub the bundle its confirmation dialog returns for yes.
        hub.onClearListResult(yes);
        idle();
        assertEquals(0, records.count());
        assertTrue(hub.isFinishing());
        // With the list empty, hasTags reports false.
        assertFalse(hub.viewModel.hasTags());
    }
}
