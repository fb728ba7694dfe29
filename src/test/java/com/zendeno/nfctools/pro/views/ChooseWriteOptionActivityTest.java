package com.zendeno.nfctools.pro.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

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
import unnamed.ItemRecord;
import unnamed.ListItem;
import unnamed.MainThreadHolder;
import unnamed.ManageTagProfilesViewModel;
import unnamed.ProfileLoadViewModel;
import unnamed.Record;
import unnamed.RecordType;
import unnamed.RenameTagProfileViewModel;
import unnamed.SaveListToTagViewModel;
import unnamed.SpoolRepository;
import unnamed.TagProfileStore;

/**
 * From the write options: the write list is saved as a tag profile (an empty name is refused),
 * saved over, loaded (append, new), renamed, exported, shared with the others, imported back after
 * a preview, deleted, and the list cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseWriteOptionActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds a text record to the write list the way the text record screen does.
     */
    static void addText(SpoolRepository records, String text) {
        int type = RecordType.RECORD_TEXT.getCode();
        ItemRecord record = new ItemRecord(type);
        record.setTitle(text);
        record.addItem(new FieldValue("field1", text));
        record.setTags(text);
        record.setDetails(records.getTag(type, text));
        record.setKey(DigestUtils.randomUuid());
        records.update(record);
    }

    @Test
    public void savesLoadsManagesSharesImportsAndClearsTagProfiles() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SpoolRepository records = AppServices.getInstance().recordManager;
        records.isEmpty();
        addText(records, "one");
        addText(records, "two");
        TagProfileStore store = new TagProfileStore();

        // Save: the hub opens the list of profiles; a new one is named on its own screen.
        ChooseWriteOptionActivity hub = Robolectric.buildActivity(ChooseWriteOptionActivity.class).setup().get();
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
        assertEquals(2, desk.offset);

        // Save over it with one more record.
        addText(records, "three");
        SaveListToTagViewModel saveOver = new SaveListToTagViewModel(records, store);
        saveOver.overwriteProfile("Desk", desk.name);
        assertEquals(3, store.listFiles().get(0).offset);

        // Load: appended to the list, then in place of it.
        ProfileLoadViewModel load = new ProfileLoadViewModel(records, store);
        load.loadProfile(desk.name, true);
        assertEquals(6, records.count());
        load.loadProfile(desk.name, false);
        assertEquals(3, records.count());

        // Rename, export one, share all.
        RenameTagProfileViewModel rename = new RenameTagProfileViewModel(store);
        rename.loadProfile(desk.name);
        assertEquals("Desk", rename.getText().getValue());
        rename.getText().setValue("Office");
        rename.renameProfile();
        assertEquals("Office", store.listFiles().get(0).title);
        ManageTagProfilesViewModel manage = new ManageTagProfilesViewModel(store);
        assertTrue(manage.getExportFile(desk.name).exists());
        hub.handleItemClick(new ListItem(8));
        Intent share = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/json", sent.getType());
        File all = hub.viewModel.exportProfileFile();
        assertTrue(all.getName().startsWith("export_all_tag_profiles_"));

        // Delete, then import the shared file back after its preview.
        manage.deleteProfile(desk.name);
        assertTrue(store.listFiles().isEmpty());
        FileImportViewModel importer = new FileImportViewModel(store);
        importer.importFromUri(Uri.fromFile(all));
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        idle();
        List<Record> preview = (List<Record>) importer.getImportedFiles().getValue();
        assertEquals(1, preview.size());
        assertEquals("Office", preview.get(0).title);
        importer.importAsync();
        MainThreadHolder.getExecutor().submit(() -> { }).get();
        idle();
        assertEquals("Office", store.listFiles().get(0).title);

        // Clear the list: confirmed in the hub's dialog, which then closes.
        Bundle yes = new Bundle();
        yes.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_SELECT_YES);
        hub.onClearListResult(yes);
        idle();
        assertEquals(0, records.count());
        assertTrue(hub.isFinishing());
        assertFalse(hub.viewModel.hasTags());
    }
}
