/*
 * Drives the main screen's tag jobs end to end. Each test arms a job through the activity's own
 * entry point: writeRecords, writeTasks, a menu item, an info-tab dialog, or a password or input
 * dialog answered through onInputDialogResult. It then hands a tag model to the same activity as a
 * new intent and checks the model's memory or the view model's action, step and error state. start
 * builds a freshly launched activity on a device reporting NFC, and present is the only path by
 * which a tag reaches it. A job must be armed before the present that performs it, while the
 * counter, tamper and AFI/DSFID jobs act on the tag an earlier present already read. The helpers
 * are public so Type4StructureTaskTest can reuse start and present on its own instance.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.zendeno.nfctools.pro.views.MainActivityPro;
import com.zendeno.nfctools.stubs.IcodeSlixModel;
import com.zendeno.nfctools.stubs.Ntag213Model;
import com.zendeno.nfctools.stubs.ShadowStandInIsoDep;
import com.zendeno.nfctools.stubs.ShadowStandInTagTechnology;
import com.zendeno.nfctools.stubs.StandInTag;
import com.zendeno.nfctools.stubs.TagModel;
import com.zendeno.nfctools.views.records.RecordUriActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The tag jobs of the main screen, each started the way its screen starts it and run on a
 * stand-in tag presented afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class})
public class MainActivityTagJobsTest {

    // Kept so present can deliver each new intent to the same activity instance that start
    // created.
    public ActivityController<MainActivityPro> controller;
    public MainActivityPro activity;

    @Before
    public void start() {
        // the app's lists are process-wide: start from empty ones, as a new process does
        AppServices.instance = null;
        // Reports FEATURE_NFC as present before the activity is built, so it starts as it would on
        // a device with NFC.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Launched with the launcher intent so it opens as from the home screen rather than from a
        // tag; setup runs the lifecycle through resume.
        controller = Robolectric.buildActivity(MainActivityPro.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        // Runs work posted during setup so every test begins with the screen settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void present(TagModel model) throws InterruptedException {
        controller.newIntent(StandInTag.intent(model));
        // Polls up to 300 times at 10 ms each, about three seconds, idling the main looper so
        // results posted by the job are delivered. The loop ends early once isProcessing is false;
        // on timeout it returns silently and the test's next assertion is what fails.
        for (int i = 0; i < 300 && activity.viewModel.isProcessing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last idle delivers anything posted just as processing ended, such as the error event
        // lastError reads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Reads the payload of the latest error event directly from the LiveData value, without an
    // observer; null when no error event has been posted.
    public NfcTaskViewModel.ResultCode lastError() {
        OneShot shot = (OneShot) activity.viewModel.getErrorEvents().getValue();
        return shot == null ? null : (NfcTaskViewModel.ResultCode) shot.value;
    }

    public static NdefMessage text(String text) {
        return new NdefMessage(NdefRecord.createTextRecord("en", text));
    }

    // Decodes the first record as an NDEF Text record: the low six bits of the status byte give
    // the language code length, and the text follows it, read as UTF-8, the encoding
    // createTextRecord uses.
    public static String firstText(TagModel model) {
        NdefRecord record = model.readNdef().getRecords()[0];
        byte[] payload = record.getPayload();
        int langLength = payload[0] & 0x3F;
        // Example: payload 02 'e' 'n' 'h' 'i' gives langLength 2, so the text starts at offset 3
        // and runs 5 - 1 - 2 = 2 bytes, giving "hi".
        return new String(payload, 1 + langLength, payload.length - 1 - langLength, StandardCharsets.UTF_8);
    }

    // Builds a text record as the text editor stores it: title, tag string and field1 all carry
    // the text, the details come from repository.getTag, and a random key identifies it. It goes
    // into the process-wide record list, which start resets.
    public static void addTextRecord(String text) {
        SpoolRepository repository = AppServices.getInstance().recordManager;
        ItemRecord record = new ItemRecord(RecordType.RECORD_TEXT.id);
        record.setTitle(text);
        record.addItem(new FieldValue("field1", text));
        record.setTags(text);
        record.setDetails(repository.getTag(RecordType.RECORD_TEXT.id, text));
        record.setKey(DigestUtils.randomUuid());
        repository.add(record);
    }

    // The bundle onInputDialogResult reads: a "yes" event plus the typed text, as if the user
    // confirmed the input dialog with that value.
    public Bundle typed(String value) {
        Bundle result = new Bundle();
        result.putSerializable("kDialogEvent", DialogLauncher.DialogEvent.ON_SELECT_YES);
        result.putString("kDialogData", value);
        return result;
    }

    @Test
    public void writeRecordsFillsThePlaceholdersOrSaysTheTagIsTooSmall() throws Exception {
        // Empties the list so the placeholder record is the first and only record written.
        AppServices.getInstance().recordManager.deleteAll();
        addTextRecord("id={TAG-ID}");
        // Arms the write; nothing happens until the next present. The {TAG-ID} placeholder is
        // filled with the id of the tag being written.
        activity.writeRecords(null);
        Ntag213Model tag = new Ntag213Model();
        present(tag);
        // The expected text is the default Ntag213Model id, written as colon-separated upper-case
        // hex.
        assertEquals("id=04:A2:1B:3C:4D:5E:6F", firstText(tag));

        char[] big = new char[200];
        Arrays.fill(big, 'x');
        // A 200-character record added after the first makes the message larger than an
        // Ntag213Model can hold, so the write is refused with the size error.
        addTextRecord(new String(big));
        activity.writeRecords(null);
        present(new Ntag213Model());
        assertEquals(NfcTaskViewModel.ResultCode.WRITE_ERROR_SIZE_EXCEEDS, lastError());
    }

    @Test
    public void aUriRecordMadeInItsEditorIsWrittenWithItsScheme() throws Exception {
        RecordUriActivity editor = Robolectric.buildActivity(RecordUriActivity.class).setup().get();
        editor.schemeSpinner.setSelection(3); // https://
        editor.uriEditText.setText("example.org/probe");
        // Validating saves the URI record into the shared list that the main activity's
        // writeRecords then writes.
        editor.findViewById(ViewIds.validateButton).performClick();
        activity.writeRecords(null);
        Ntag213Model tag = new Ntag213Model();
        present(tag);
        // toUri rebuilds the full URI from the record's prefix code and the remaining text, so
        // this checks that the chosen scheme survives the round trip.
        assertEquals("https://example.org/probe", tag.readNdef().getRecords()[0].toUri().toString());
    }

    @Test
    public void aWrittenCsvRowShowsAsWritten() throws Exception {
        RecordService rows = RecordService.getInstance();
        // A CRLF-separated CSV with header "link" and two data rows; commitMapping completes the
        // import so that writes take their values from the rows.
        rows.importCsv(CsvParser.parse("link\r\nhttps://one.example\r\nhttps://two.example\r\n".getBytes(StandardCharsets.UTF_8)), "links.csv");
        rows.commitMapping();
        // Page 1 is the write tab. Idling lets the pager create and attach its fragment before it
        // is fetched from fragmentCache.
        activity.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View header = ((com.zendeno.nfctools.views.WriteNfcSectionFragment) activity.pagerAdapter.fragmentCache.get(1)).csvHeaderView.rootRow;
        // Before any write, the CSV header row shows the red background.
        assertEquals(ResourceIds9.search_bg_red, shadowOf(header.getBackground()).getCreatedFromResId());

        activity.writeRecords(null);
        Ntag213Model tag = new Ntag213Model();
        present(tag);
        // The first write takes the first data row. After it the header turns green, showing a row
        // as written.
        assertEquals("https://one.example", tag.readNdef().getRecords()[0].toUri().toString());
        assertEquals(ResourceIds9.search_bg_green, shadowOf(header.getBackground()).getCreatedFromResId());
        // RecordService is its own singleton and is not reset by start, so the import is cancelled
        // here to keep its rows out of later tests.
        rows.cancelImport();
    }

    @Test
    public void writeTasksWritesTheTaskListForNfcTasks() throws Exception {
        ProfileRepository tasks = AppServices.getInstance().taskProfileRepository;
        FilamentModel task = new FilamentModel(TaskType.TASK_WIFI_STATE.id);
        task.setUid(DigestUtils.randomUuid());
        task.setItemTask("1");
        // The details are built from the task type and value "1"; they are what writeTasks encodes
        // onto the tag.
        task.setItemDetails(tasks.buildDetails(TaskType.TASK_WIFI_STATE.id, "1", null));
        tasks.addProfile(task);
        activity.writeTasks(null);
        Ntag213Model tag = new Ntag213Model();
        present(tag);
        NdefRecord written = tag.readNdef().getRecords()[0];
        // The written record's type field carries the task type's detailName as ASCII bytes.
        assertEquals(TaskType.TASK_WIFI_STATE.detailName, new String(written.getType(), StandardCharsets.US_ASCII));
    }

    /**
     * Opens the info tab's dialog of the row of that type and presses its action button.
     */
    public void pressInfoAction(TagItem.TagItemType type) {
        // Page 2 is the info tab; its rows describe the last tag read, so a tag must have been
        // presented before this is called.
        activity.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        TagInfoFragment info = (TagInfoFragment) activity.pagerAdapter.fragmentCache.get(2);
        // If no row has the given type, no dialog opens and the lookup below returns null, so the
        // click fails.
        for (TagItem item : activity.tagInfoViewModel.getItems().getValue()) {
            if (item.getType() == type) {
                info.showTagDetails(item.getId());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag. Its top button carries the row's action, which
        // arms that job for the next present.
        ActionDialogFragment dialog = (ActionDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SectionReadNFC.DialogActionFragment");
        ((android.widget.Button) dialog.getView().findViewById(R.id.dialogTopButton)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eraseThenLockFromTheInfoTab() throws Exception {
        Ntag213Model tag = new Ntag213Model().withMessage(text("old"));
        present(tag);
        // The SIZE row's action arms the erase job.
        pressInfoAction(TagItem.TagItemType.SIZE);
        assertEquals(NfcTaskViewModel.ActionType.ACTION_ERASE_TAG, activity.viewModel.getAction());
        // The same tag presented again performs the erase, which leaves one record of type
        // TNF_EMPTY.
        present(tag);
        assertEquals(NdefRecord.TNF_EMPTY, tag.readNdef().getRecords()[0].getTnf());

        // Presenting the erased tag once more refreshes the info rows before the WRITABLE row's
        // lock action is taken.
        present(tag);
        pressInfoAction(TagItem.TagItemType.WRITABLE);
        assertEquals(NfcTaskViewModel.ActionType.ACTION_LOCK_TAG, activity.viewModel.getAction());
        present(tag);
        assertFalse(tag.isNdefWritable());

        // A read-only tag refuses the next write
        addTextRecord("late");
        // After the lock, the write is refused with the default write error rather than the size
        // error.
        activity.writeRecords(null);
        present(tag);
        assertEquals(NfcTaskViewModel.ResultCode.WRITE_ERROR_DEFAULT, lastError());
    }

    @Test
    public void copyAndInfiniteCopy() throws Exception {
        Ntag213Model source = new Ntag213Model().withMessage(text("copy me"));
        // The copy item arms a two-step job: the next tag is read as the source and the one after
        // it is written.
        shadowOf(activity).clickMenuItem(R.id.menu_copy_tag);
        present(source);
        // The target has its own id, so it is presented as a different tag from the source.
        Ntag213Model target = new Ntag213Model(new byte[]{4, 1, 2, 3, 4, 5, 6});
        present(target);
        assertEquals("copy me", firstText(target));
        // Once a single copy is done, the activity falls back to plain reading.
        assertEquals(NfcTaskViewModel.ActionType.ACTION_READ_TAG, activity.viewModel.getAction());

        // Infinite copy reads the source once, then writes it to every following tag.
        shadowOf(activity).clickMenuItem(R.id.menu_infinite_copy_tag);
        present(source);
        present(new Ntag213Model(new byte[]{4, 1, 2, 3, 4, 5, 7}));
        Ntag213Model third = new Ntag213Model(new byte[]{4, 1, 2, 3, 4, 5, 8});
        present(third);
        assertEquals("copy me", firstText(third));
        // One source read plus two writes make three steps; the action stays at step 2, ready for
        // another tag.
        assertEquals(3, activity.viewModel.getStepCounter());
        assertEquals(NfcTaskViewModel.ActionType.ACTION_INFINITE_COPY_TAG_STEP_2, activity.viewModel.getAction());
    }

    @Test
    public void passwordSetThenRemovedAWrongOneIsRefused() throws Exception {
        Ntag213Model tag = new Ntag213Model().withMessage(text("secret data"));
        // Opens the password input; the answer below supplies "1234", and the present after it
        // applies protection. Protection is expected to set auth0 to 0x04.
        activity.pwdProtectTag(null);
        activity.onInputDialogResult(typed("1234"));
        present(tag);
        assertEquals(0x04, tag.auth0());

        activity.pwdUnprotectTag(null);
        // A wrong password gives the authentication error and leaves auth0 unchanged.
        activity.onInputDialogResult(typed("wrong"));
        present(tag);
        assertEquals(NfcTaskViewModel.ResultCode.REMOVE_PASSWORD_AUTH_FAIL, lastError());
        assertEquals(0x04, tag.auth0());

        activity.pwdUnprotectTag(null);
        activity.onInputDialogResult(typed("1234"));
        present(tag);
        // The correct password removes protection, and auth0 is expected to read 0xFF.
        assertEquals(0xFF, tag.auth0());
    }

    @Test
    public void nfcCounterOnThenOff() throws Exception {
        Ntag213Model tag = new Ntag213Model().withMessage(text("count"));
        present(tag); // read: the info tab offers the counter
        // The counter job acts on the tag held from the read above, without another present, so
        // the test polls the model's access byte directly.
        activity.enableNfcCounter(null);
        for (int i = 0; i < 300 && (tag.access() & 0x10) == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue((tag.access() & 0x10) != 0);
        // Disabling is polled the same way, until the bit the enable set reads as clear.
        activity.disableNfcCounter(null);
        for (int i = 0; i < 300 && (tag.access() & 0x10) != 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, tag.access() & 0x10);
    }

    @Test
    public void tagTamperOnThenOff() throws Exception {
        // The tagTamper variant of the model is used, since the info tab offers tag tamper only
        // for it.
        Ntag213Model tag = Ntag213Model.tagTamper().withMessage(text("tamper"));
        present(tag); // read: the info tab offers tag tamper
        activity.enableTagTamper(null);
        // Waits until the job sets bit 0x02 of the second byte of the CFG0 page.
        waitFor(() -> (tag.memory[Ntag213Model.CFG0 * 4 + 1] & 0x02) != 0);
        assertTrue((tag.memory[Ntag213Model.CFG0 * 4 + 1] & 0x02) != 0);
        activity.disableTagTamper(null);
        waitFor(() -> (tag.memory[Ntag213Model.CFG0 * 4 + 1] & 0x02) == 0);
        assertEquals(0, tag.memory[Ntag213Model.CFG0 * 4 + 1] & 0x02);
    }

    // The same bounded 300 × 10 ms poll as present, but on any condition. On timeout it returns
    // silently and leaves the assertion after it to report the failure.
    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void afiAndDsfidSetThenLocked() throws Exception {
        IcodeSlixModel tag = new IcodeSlixModel();
        present(tag);
        // Each setter opens an input dialog; the next onInputDialogResult answers the dialog that
        // is open.
        activity.setAfi("00");
        // Given with a 0x prefix here and as bare hex for the DSFID, and both are expected to
        // parse as hex (0x1F and 0x2A).
        activity.onInputDialogResult(typed("0x1F"));
        activity.setDsfid("00");
        // The AFI write must land before the DSFID dialog is answered, so its result is polled on
        // the model first.
        for (int i = 0; i < 300 && tag.afi != 0x1F; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.onInputDialogResult(typed("2A"));
        // Both locks are armed together, and the loop waits until the model reports both fields
        // locked.
        activity.lockAfi();
        activity.lockDsfid();
        for (int i = 0; i < 300 && !(tag.afiLocked && tag.dsfidLocked); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0x1F, tag.afi);
        assertEquals(0x2A, tag.dsfid);
        assertTrue(tag.afiLocked && tag.dsfidLocked);
    }

    @Test
    public void formatMemoryPutsBackTheFactoryContent() throws Exception {
        Ntag213Model tag = new Ntag213Model().withMessage(text("to be formatted"));
        activity.formatTagMemory(null);
        present(tag);
        // A new model's memory is the factory content that the format is expected to restore.
        byte[] fresh = new Ntag213Model().memory;
        // Compares bytes 16 to 159, pages 4 to 39 at four bytes per page, leaving the first four
        // pages out of the comparison.
        assertArrayEquals(Arrays.copyOfRange(fresh, 16, 160), Arrays.copyOfRange(tag.memory, 16, 160));
    }
}
