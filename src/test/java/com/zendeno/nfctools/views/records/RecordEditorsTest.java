/*
 * Tests the record choosers and editors against the shared RecordManager, which is cleared before
 * each test. choose finds a chooser's row by record type id and calls that chooser's own
 * onItemClick, returning the activity it started. openEditor builds an editor either new or, when
 * an itemHash is given, for an existing record. The tests check that a save appends or replaces a
 * record, that cancel and invalid input leave the count unchanged, and which URI string each
 * record type stores as its tags.
 */
package com.zendeno.nfctools.views.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppServices;
import unnamed.IdRes;
import unnamed.ItemAdapter;
import unnamed.ItemRecord;
import unnamed.ListItem;
import unnamed.NfcEvent;
import unnamed.RecordManager;
import unnamed.RecordType;
import unnamed.ViewIds;

/**
 * Choosing a record type opens its editor; Validate adds the record to the write list, editing
 * (itemHash) changes it in place, Cancel leaves the list as it was, and an empty required field
 * shows the screen's error.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordEditorsTest {

    /**
     * Points at the AppServices singleton's manager, so records persist across activities within a
     * test.
     */
    public RecordManager manager;

    @Before
    public void emptyList() {
        // The manager is a singleton that outlives each test, so it is emptied first and every
        // count below starts from 0.
        manager = AppServices.getInstance().recordManager;
        manager.clear();
    }

    /**
     * Returns null when no row has the type's id; callers that then read getComponent would fail
     * with a NullPointerException.
     */
    public Intent choose(Activity chooser, int listId, RecordType type) {
        RecyclerView list = chooser.findViewById(listId);
        for (ListItem row : ((ItemAdapter) list.getAdapter()).getItems()) {
            if (row.getItemId() == type.id) {
                // The casts pick the right onItemClick: both record choosers take an NfcEvent, and
                // any other chooser is treated as the video one, which takes a ListItem.
                if (chooser instanceof ChooseRecordActivity) {
                    ((ChooseRecordActivity) chooser).onItemClick((NfcEvent) row);
                } else if (chooser instanceof ChooseRecordSocialActivity) {
                    ((ChooseRecordSocialActivity) chooser).onItemClick((NfcEvent) row);
                } else {
                    ((ChooseRecordVideoActivity) chooser).onItemClick(row);
                }
                // The activity the click started is returned, as queued by Robolectric.
                return shadowOf(chooser).getNextStartedActivity();
            }
        }
        return null;
    }

    /**
     * With an itemHash the editor opens the record stored under that key. Without one it starts
     * empty and adds a new record.
     */
    public Activity openEditor(Class<? extends Activity> editor, String itemHash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor);
        if (itemHash != null) intent.putExtra("itemHash", itemHash);
        Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
        // Lets an editor showing an existing record fill its fields before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void chooseSaveEditCancelAndEmptyError() {
        ChooseRecordActivity chooser = Robolectric.buildActivity(ChooseRecordActivity.class).setup().get();
        assertEquals(RecordTextActivity.class.getName(),
                choose(chooser, IdRes.chooseRecordList, RecordType.RECORD_TEXT).getComponent().getClassName());
        assertEquals(RecordMailActivity.class.getName(),
                choose(chooser, IdRes.chooseRecordList, RecordType.RECORD_MAIL).getComponent().getClassName());
        assertEquals(ChooseRecordSocialActivity.class.getName(),
                choose(chooser, IdRes.chooseRecordList, RecordType.RECORD_SOCIAL).getComponent().getClassName());
        // Built without an intent, because only the intent each chooser starts is checked here.
        ChooseRecordSocialActivity social = Robolectric.buildActivity(ChooseRecordSocialActivity.class).setup().get();
        Intent twitter = choose(social, IdRes.chooseRecordSocialList, RecordType.RECORD_TWITTER);
        assertEquals(RecordSocialActivity.class.getName(), twitter.getComponent().getClassName());
        // The chosen type reaches the editor as the SOCIAL_ID extra. The -1 default makes a
        // missing extra fail the check.
        assertEquals(RecordType.RECORD_TWITTER.id, twitter.getIntExtra("SOCIAL_ID", -1));
        ChooseRecordVideoActivity video = Robolectric.buildActivity(ChooseRecordVideoActivity.class).setup().get();
        Intent vimeo = choose(video, ViewIds.recyclerView, RecordType.RECORD_VIMEO);
        assertEquals(RecordVideoActivity.class.getName(), vimeo.getComponent().getClassName());
        assertEquals(RecordType.RECORD_VIMEO.id, vimeo.getIntExtra("VIDEO_ID", -1));

        // Validate with a filled field adds a text record
        Activity text = openEditor(RecordTextActivity.class, null);
        ((EditText) text.findViewById(ViewIds.textInput)).setText("hello");
        // A valid press finishes the editor with RESULT_OK and appends one record.
        text.findViewById(ViewIds.validateButton).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        assertEquals(1, manager.count());
        // The key of the first record is kept so the same record can be reopened later for
        // editing.
        String key = manager.getAll().get(0).getKey();

        // A mail record with its address
        Activity mail = openEditor(RecordMailActivity.class, null);
        ((EditText) mail.findViewById(ViewIds.record_mail_email)).setText("ann@example.com");
        ((EditText) mail.findViewById(ViewIds.record_mail_subject)).setText("Hi");
        mail.findViewById(ViewIds.validate_button).performClick();
        assertEquals(2, manager.count());
        // The address and subject are joined as mailto:address?subject=value, so "Hi" gives
        // mailto:…?subject=Hi.
        assertEquals("mailto:ann@example.com?subject=Hi", manager.getAll().get(1).getTags());

        // A phone number: empty first (the screen's error), then filled
        Activity tel = openEditor(RecordTelActivity.class, null);
        // An empty number shows the field's error and appends nothing, so the count stays 2.
        tel.findViewById(ViewIds.validateButton).performClick();
        // The error is read after idle so that any work the click posted has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) tel.findViewById(ViewIds.phoneInput)).getError());
        assertEquals(2, manager.count());
        ((EditText) tel.findViewById(ViewIds.phoneInput)).setText("+33123456");
        tel.findViewById(ViewIds.validateButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tel).getResultCode());
        // The number is stored with a tel: prefix; it is the third record, at index 2.
        assertEquals("tel:+33123456", manager.getAll().get(2).getTags());

        // Editing the text record shows its text and replaces it in place
        Activity edit = openEditor(RecordTextActivity.class, key);
        // Opened with the saved key, the editor shows the stored text "hello".
        EditText field = edit.findViewById(ViewIds.textInput);
        assertEquals("hello", field.getText().toString());
        field.setText("changed");
        edit.findViewById(ViewIds.validateButton).performClick();
        ItemRecord edited = manager.getAll().get(0);
        // Same key, new title, unchanged count: the save replaced the record in place instead of
        // adding one.
        assertEquals(key, edited.getKey());
        assertEquals("changed", edited.getTitle());
        assertEquals(3, manager.count());

        // Cancel leaves the list as it was
        Activity cancel = openEditor(RecordTextActivity.class, null);
        ((EditText) cancel.findViewById(ViewIds.textInput)).setText("dropped");
        cancel.findViewById(ViewIds.cancelButton).performClick();
        // Cancel finishes with RESULT_CANCELED and does not add the "dropped" text.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertEquals(3, manager.count());

        // An empty required field gives the screen's error and saves nothing
        Activity empty = openEditor(RecordMailActivity.class, null);
        // The address field is required, so an empty form shows its error and the editor stays
        // open.
        empty.findViewById(ViewIds.validate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((EditText) empty.findViewById(ViewIds.record_mail_email)).getError());
        assertFalse(empty.isFinishing());
        assertEquals(3, manager.count());
    }

    @Test
    public void aSearchRecordHoldsTheProvidersUrlWithTheKeyword() {
        // The cast gives access to valueField, which the plain Activity type does not have.
        RecordSearchActivity search = (RecordSearchActivity) openEditor(RecordSearchActivity.class, null);
        search.valueField.setText("red shoes");
        search.findViewById(ViewIds.validateButton).performClick();
        // The keyword is URL-encoded into the q parameter, so the space becomes "+": "red shoes"
        // is stored as red+shoes.
        assertEquals("https://www.google.com/search?q=red+shoes", manager.getAll().get(0).getTags());
    }

    @Test
    public void aGithubRecordHoldsTheProfileUrlOfTheUserName() {
        ChooseRecordSocialActivity social = Robolectric.buildActivity(ChooseRecordSocialActivity.class).setup().get();
        Intent github = choose(social, IdRes.chooseRecordSocialList, RecordType.RECORD_GITHUB);
        // The editor is built from the chooser's intent, so the SOCIAL_ID extra decides which
        // network's URL is built.
        Activity editor = Robolectric.buildActivity(RecordSocialActivity.class, github).setup().get();
        ((EditText) editor.findViewById(ViewIds.inputField)).setText("octocat");
        editor.findViewById(ViewIds.validateButton).performClick();
        // The user name is appended as the path of the profile URL.
        assertEquals("https://github.com/octocat", manager.getAll().get(0).getTags());
    }

    @Test
    public void aYoutubeRecordHoldsTheVideoUrlOfTheCode() {
        ChooseRecordVideoActivity video = Robolectric.buildActivity(ChooseRecordVideoActivity.class).setup().get();
        Intent youtube = choose(video, ViewIds.recyclerView, RecordType.RECORD_YOUTUBE);
        // Built from the chooser's intent so that VIDEO_ID selects the kind of video URL.
        Activity editor = Robolectric.buildActivity(RecordVideoActivity.class, youtube).setup().get();
        ((EditText) editor.findViewById(ViewIds.inputField)).setText("dQw4w9WgXcQ");
        editor.findViewById(ViewIds.validateButton).performClick();
        // The code the user typed becomes the v parameter of the watch URL.
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", manager.getAll().get(0).getTags());
    }

    @Test
    public void anOpenPrintTagSpoolWithNoPropertyPickedIsSaved() {
        RecordPrinter3dActivity printer = (RecordPrinter3dActivity) openEditor(RecordPrinter3dActivity.class, null);
        // A new editor starts with the OpenPrintTag protocol selected.
        assertEquals("OpenPrintTag", printer.viewModel.getProtocol());
        // fieldEditors is keyed by property name. Only materialName is filled, and no optional
        // property is picked.
        printer.fieldEditors.get("materialName").setText("PLA Basic");
        printer.findViewById(ViewIds.validate_button).performClick();
        // The save is checked after idle, because the editor may finish asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(printer).getResultCode());
        assertEquals(1, manager.count());
    }
}
