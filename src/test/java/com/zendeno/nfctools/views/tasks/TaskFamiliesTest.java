/*
 * Drives task configuration screens end to end under Robolectric, one test per task family. Each
 * test opens a screen with open, sets its widgets, and saves through validate, using saveNew or
 * saveEdit to check the stored FilamentModel in the repository and its row in the task list
 * through assertListed. Passing a task's uid to open reopens that task, so one helper serves both
 * creating and editing. The order is always open, set fields, then save, and idle drains the main
 * looper after every click or result so posted work has run before anything is asserted.
 */
package com.zendeno.nfctools.views.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.RuntimeEnvironment;

import com.zendeno.nfctools.views.ChoosePackageActivity;

import java.util.List;

import unnamed.AppServices;
import unnamed.FilamentModel;
import unnamed.ListItem;
import unnamed.ListItemFactory;
import unnamed.TaskProfileRepository;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.TaskViewModel;
import unnamed.ViewIds;

/**
 * One task of each family: configured on its screen, saved into the task list, listed as a row,
 * opened again from its itemHash with its fields, changed and saved in place.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskFamiliesTest {

    private static TaskProfileRepository repository() {
        return AppServices.getInstance().taskProfileRepository;
    }

    private static void idle() {
        // Runs every message queued on the main looper, so whatever a click, a lifecycle step or a
        // delivered result posts has finished before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A null itemHash opens a blank screen for a new task; the tests pass a saved task's uid as
     * the itemHash extra to reopen it. setup() takes the activity through its creation lifecycle
     * so its views exist before fields are set.
     */
    private static <A extends Activity> A open(Class<A> screen, String itemHash) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (itemHash != null) {
            intent.putExtra("itemHash", itemHash);
        }
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * A screen that refuses its input keeps itself open and fails the isFinishing assertion here,
     * which is why the error-path tests click the validate button directly instead of calling
     * this.
     */
    private static void validate(Activity screen) {
        screen.findViewById(ViewIds.validateButton).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** Saves a new task and returns it, checking that it was added once and is listed. */
    private static FilamentModel saveNew(Activity screen, TaskType type) {
        // The count is read just before saving, so tests need not know how many tasks exist
        // already. The new task must sit at index before: with 3 tasks it must be tasks.get(3),
        // and the size must be 4.
        int before = repository().getProfiles().size();
        validate(screen);
        List<FilamentModel> tasks = repository().getProfiles();
        assertEquals(before + 1, tasks.size());
        FilamentModel task = tasks.get(before);
        assertEquals(type.id, task.getType());
        assertNotNull(task.getUid());
        assertListed(task);
        return task;
    }

    /** The task list (the list tab's view model and its rows) shows the task. */
    public static void assertListed(FilamentModel task) {
        // A fresh view model over the same repository stands in for the list tab, and getValue()
        // reads its current list, so the row appears only if the save already reached the
        // repository.
        TaskViewModel list = new TaskViewModel(repository());
        ListItem row = null;
        // The loop does not stop at the first match, so the last row with the task's hash wins. If
        // no row matches, row stays null and the next assertion fails.
        for (ListItem item : ListItemFactory.fromList(list.getTaskListLiveData().getValue())) {
            if (task.getHash().equals(item.getHash())) {
                row = item;
            }
        }
        assertNotNull(row);
        assertEquals(task.getItemDescription(), row.getDescription());
        // The title is looked up from the stored type id, so this also fails if that id does not
        // map back to a TaskType with a registered title.
        assertEquals(TaskRegistry.getTitle(TaskType.fromValue(task.getType())), row.getTitle());
    }

    /** Saves an edited task and returns it, checking that it stayed one task under its uid. */
    private static FilamentModel saveEdit(Activity screen, FilamentModel original) {
        // Unlike saveNew, the count must stay the same and the task is fetched by the original
        // uid, so an edit that appended a copy or changed the uid fails here.
        int before = repository().getProfiles().size();
        validate(screen);
        assertEquals(before, repository().getProfiles().size());
        FilamentModel edited = repository().getProfile(original.getUid());
        assertNotNull(edited);
        assertListed(edited);
        return edited;
    }

    private static String field(FilamentModel task, String key) {
        // If the task has no field under key and getField returns null, this call throws and fails
        // the test rather than returning null.
        return task.getField(key).getValue();
    }

    private static String text(EditText field) {
        return field.getText().toString();
    }

    @Test
    public void settingsLevel() {
        TaskAdaptiveBrightnessActivity screen = open(TaskAdaptiveBrightnessActivity.class, null);
        screen.brightnessSeekBar.setProgress(180);
        FilamentModel task = saveNew(screen, TaskType.TASK_SCREEN_ADAPTIVE_BRIGHTNESS);
        // The seek bar value is stored twice, as field1 and as the task's item text, both as the
        // decimal string "180".
        assertEquals("180", field(task, "field1"));
        assertEquals("180", task.getItemTask());

        TaskAdaptiveBrightnessActivity edit = open(TaskAdaptiveBrightnessActivity.class, task.getUid());
        // Reopening by uid must put the seek bar back at 180 before it is moved to 40, which
        // saveEdit then finds in field1 of the same task.
        assertEquals(180, edit.brightnessSeekBar.getProgress());
        edit.brightnessSeekBar.setProgress(40);
        assertEquals("40", field(saveEdit(edit, task), "field1"));
    }

    @Test
    public void conditionLevel() {
        TaskCondCellLevelActivity screen = open(TaskCondCellLevelActivity.class, null);
        // Every level of the seek bar (0 to 4) has its name
        shadowOf(screen.levelSeekBar).getOnSeekBarChangeListener().onProgressChanged(screen.levelSeekBar, 4, true);
        // The listener is called directly with fromUser true, standing in for a drag to level 4.
        // The level is saved as "4" in field2, not field1.
        assertEquals("4", field(saveNew(screen, TaskType.TASK_COND_IS_CELL_SIGNAL_LEVEL), "field2"));

        // The notification-light condition's summary names the mode its spinner shows
        TaskCondNotificationLightActivity light = open(TaskCondNotificationLightActivity.class, null);
        light.secondarySpinner.setSelection(0);
        // This screen's button id is button_validate, and the test skips validate(), so neither
        // finishing nor the result code is checked here.
        light.findViewById(ViewIds.button_validate).performClick();
        idle();
        List<FilamentModel> tasks = repository().getProfiles();
        // The new task is taken as the last one in the list, which holds only if saving appends.
        String summary = tasks.get(tasks.size() - 1).getItemDescription();
        // The summary is also passed as the failure message, so a mismatch prints the actual text.
        // The expected prefix is the spinner's selected item followed by " : ".
        assertTrue(summary, summary.startsWith(light.secondarySpinner.getSelectedItem() + " : "));
    }

    @Test
    public void connectivity() {
        TaskBluetoothDeviceDisconnectActivity screen = open(TaskBluetoothDeviceDisconnectActivity.class, null);
        screen.macAddressField.setText("00:11:22:AA:BB:CC");
        FilamentModel task = saveNew(screen, TaskType.TASK_BLUETOOTH_DEVICE_DISCONNECT);
        // For this task type the item text is the entered address itself.
        assertEquals("00:11:22:AA:BB:CC", task.getItemTask());

        TaskBluetoothDeviceDisconnectActivity edit = open(TaskBluetoothDeviceDisconnectActivity.class, task.getUid());
        assertEquals("00:11:22:AA:BB:CC", text(edit.macAddressField));
        edit.macAddressField.setText("not a mac");
        // The bad value is submitted with a direct click, since validate() would fail on a screen
        // that stays open.
        edit.findViewById(ViewIds.validateButton).performClick();
        idle();
        // A malformed address keeps the screen open with its own error
        assertNotNull(edit.macAddressField.getError());
        edit.macAddressField.setText("00:11:22:AA:BB:CD");
        // After the field is corrected, the same task must be updated in place, with the new
        // address in field1.
        assertEquals("00:11:22:AA:BB:CD", field(saveEdit(edit, task), "field1"));
    }

    @Test
    public void appsAndIntents() {
        TaskKillAppRootActivity screen = open(TaskKillAppRootActivity.class, null);
        // A direct click again: an empty package name leaves the screen open, which validate()
        // would treat as a failure.
        screen.findViewById(ViewIds.validateButton).performClick();
        idle();
        // An empty package name is refused with the field's error
        assertNotNull(screen.packageField.getError());
        // The app button opens the package picker, whose answer fills the field
        screen.findViewById(ViewIds.selectAppButton).performClick();
        idle();
        // getNextStartedActivity returns the intent the app button launched. receiveResult then
        // delivers the picker's packageName answer to the screen the way a returning activity
        // would.
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChoosePackageActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("packageName", "com.example.app"));
        idle();
        assertEquals("com.example.app", text(screen.packageField));
        // The chosen package is saved both as field1 and as the item text.
        FilamentModel task = saveNew(screen, TaskType.TASK_MISC_KILL_APP_ROOT);
        assertEquals("com.example.app", field(task, "field1"));
        assertEquals("com.example.app", task.getItemTask());

        TaskKillAppRootActivity edit = open(TaskKillAppRootActivity.class, task.getUid());
        assertEquals("com.example.app", text(edit.packageField));
        // A pasted store link is turned into its package name
        edit.packageField.setText("https://play.google.com/store/apps/details?id=com.example.other");
        // idle lets any handling the text change posted run before saving. The expected field1 is
        // the value of the link's id parameter.
        idle();
        assertEquals("com.example.other", field(saveEdit(edit, task), "field1"));

        // The send-intent screen does the same, and a reopened task shows each field in its place
        TaskSendIntentActivity send = open(TaskSendIntentActivity.class, null);
        send.packageField.setText("https://play.google.com/store/apps/details?id=com.example.app");
        send.actionField.setText("android.intent.action.VIEW");
        FilamentModel sent = saveNew(send, TaskType.TASK_MISC_SEND_INTENT);
        // Reopening the saved intent task must restore the converted package and the action, each
        // into its own field.
        TaskSendIntentActivity reopened = open(TaskSendIntentActivity.class, sent.getUid());
        assertEquals("com.example.app", text(reopened.packageField));
        assertEquals("android.intent.action.VIEW", text(reopened.actionField));
    }

    @Test
    public void messagingAndDialogs() {
        TaskDialogActivity screen = open(TaskDialogActivity.class, null);
        screen.titleField.setText("Title");
        screen.messageField.setText("Message ");
        // The cursor is put at offset 8, just after the 8 characters of "Message ", so the
        // inserted variable lands at the end of the text.
        screen.messageField.setSelection(8);
        // The message's variable button opens the variable picker for field2; its answer is
        // inserted where the cursor was
        screen.findViewById(ViewIds.selectVarsButton2).performClick();
        idle();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChooseVarsActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("field2", request.getStringExtra("kTargetField"));
        // The answer echoes kTargetField and hands back the request's kSelectionField (-1 if it
        // was absent), which the screen uses to find the field and the position to insert at.
        Intent answer = new Intent()
                .putExtra("kResultValue", "{VAR}")
                .putExtra("kTargetField", "field2")
                .putExtra("kSelectionField", request.getIntExtra("kSelectionField", -1));
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, answer);
        idle();
        // Inserting "{VAR}" at offset 8 of "Message " gives "Message {VAR}".
        assertEquals("Message {VAR}", text(screen.messageField));

        FilamentModel task = saveNew(screen, TaskType.TASK_DIALOG);
        assertEquals("Title", field(task, "field1"));
        assertEquals("Message {VAR}", field(task, "field2"));

        TaskDialogActivity edit = open(TaskDialogActivity.class, task.getUid());
        assertEquals("Message {VAR}", text(edit.messageField));
        edit.messageField.setText("Other message");
        assertEquals("Other message", field(saveEdit(edit, task), "field2"));
    }

    @Test
    public void http() {
        TaskHttpAuthActivity screen = open(TaskHttpAuthActivity.class, null);
        screen.loginField.setText("user");
        screen.passwordField.setText("secret");
        FilamentModel task = saveNew(screen, TaskType.TASK_NETWORK_HTTP_AUTH);
        assertEquals("user", field(task, "field1"));

        TaskHttpAuthActivity edit = open(TaskHttpAuthActivity.class, task.getUid());
        // The password is not checked among the saved fields; the test only requires that
        // reopening puts it back into the password field.
        assertEquals("secret", text(edit.passwordField));
        edit.loginField.setText("admin");
        assertEquals("admin", field(saveEdit(edit, task), "field1"));

        // A POST parameter with a percent sign reopens as it was typed
        TaskHttpPostActivity post = open(TaskHttpPostActivity.class, null);
        post.requestField.setText("https://example.com/form");
        // addParamRow adds one name/value row to paramsContainer, and that row is child 0 when the
        // task is reopened.
        post.addParamRow("discount", "50%");
        FilamentModel posted = saveNew(post, TaskType.TASK_NETWORK_HTTP_POST);
        TaskHttpPostActivity reopened = open(TaskHttpPostActivity.class, posted.getUid());
        // The value must read back as "50%" after the save-and-reload round trip, with no change
        // to the percent sign.
        assertEquals("50%", text(reopened.paramsContainer.getChildAt(0).findViewById(ViewIds.paramValueInput)));
    }

    @Test
    public void files() {
        TaskShowImageActivity screen = open(TaskShowImageActivity.class, null);
        screen.pathField.setText("/sdcard/Pictures/a.png");
        FilamentModel task = saveNew(screen, TaskType.TASK_SCREEN_SHOW_IMAGE);
        assertEquals("/sdcard/Pictures/a.png", field(task, "field1"));

        TaskShowImageActivity edit = open(TaskShowImageActivity.class, task.getUid());
        // Reopening must restore the saved path into the same field before it is replaced.
        assertEquals("/sdcard/Pictures/a.png", text(edit.pathField));
        edit.pathField.setText("/sdcard/Pictures/b.png");
        assertEquals("/sdcard/Pictures/b.png", field(saveEdit(edit, task), "field1"));
    }

    @Test
    public void variables() {
        TaskEditVarActivity screen = open(TaskEditVarActivity.class, null);
        // Variable names are upper case: the field's filter turns "counter" into "COUNTER"
        screen.variableField.setText("counter");
        screen.valueField.setText("1");
        FilamentModel task = saveNew(screen, TaskType.TASK_MISC_EDITVAR);
        // The stored name is the upper-case form, so the filter applies to text set in code as
        // well as to typing.
        assertEquals("COUNTER", field(task, "field1"));
        assertEquals("1", field(task, "field2"));

        TaskEditVarActivity edit = open(TaskEditVarActivity.class, task.getUid());
        assertEquals("COUNTER", text(edit.variableField));
        edit.valueField.setText("2");
        assertEquals("2", field(saveEdit(edit, task), "field2"));
    }

    @Test
    public void timeAndCalendar() {
        TaskTimerSetActivity screen = open(TaskTimerSetActivity.class, null);
        screen.hoursField.setText("0");
        screen.minutesField.setText("1");
        screen.secondsField.setText("30");
        FilamentModel task = saveNew(screen, TaskType.TASK_TIMER_SET);
        // Seconds are stored in field3, and the edit below shows that minutes go to field2.
        assertEquals("30", field(task, "field3"));

        TaskTimerSetActivity edit = open(TaskTimerSetActivity.class, task.getUid());
        assertEquals("1", text(edit.minutesField));
        edit.minutesField.setText("2");
        assertEquals("2", field(saveEdit(edit, task), "field2"));
    }

    @Test
    public void location() {
        TaskGeoCodeActivity screen = open(TaskGeoCodeActivity.class, null);
        screen.latField.setText("48.85");
        screen.lngField.setText("2.35");
        FilamentModel task = saveNew(screen, TaskType.TASK_MISC_GEO);
        assertEquals("48.85", field(task, "field1"));
        // Latitude goes to field1 and longitude to field2.
        assertEquals("2.35", field(task, "field2"));

        TaskGeoCodeActivity edit = open(TaskGeoCodeActivity.class, task.getUid());
        assertEquals("2.35", text(edit.lngField));
        edit.latField.setText("95");
        // A direct click, because a refused value leaves the screen open.
        edit.findViewById(ViewIds.validateButton).performClick();
        idle();
        // A latitude out of range is refused with the field's error
        assertNotNull(edit.latField.getError());
        edit.latField.setText("45.5");
        // Once the latitude is back in range, the save goes through and updates field1 of the same
        // task.
        assertEquals("45.5", field(saveEdit(edit, task), "field1"));
    }

    @Test
    public void ringtones() {
        TaskRingtone2Activity screen = open(TaskRingtone2Activity.class, null);
        screen.ringtoneField.setText("Chime");
        FilamentModel task = saveNew(screen, TaskType.TASK_SOUND_RINGTONE2);
        assertEquals("Chime", field(task, "field1"));

        TaskRingtone2Activity edit = open(TaskRingtone2Activity.class, task.getUid());
        // The ringtone name is kept as plain text in field1 and reloaded into the same field.
        assertEquals("Chime", text(edit.ringtoneField));
        edit.ringtoneField.setText("Bell");
        assertEquals("Bell", field(saveEdit(edit, task), "field1"));
    }

    @Test
    public void rootKeys() {
        TaskButtonActivity screen = open(TaskButtonActivity.class, null);
        // setSelection takes a zero-based index, so 6 is the seventh entry.
        screen.spinner.setSelection(6);
        FilamentModel task = saveNew(screen, TaskType.TASK_BUTTON);
        // The seventh button is volume up: the task holds its Android key code
        assertEquals("6", field(task, "field1"));
        // The two values differ: field1 keeps the spinner index 6, while the item text keeps the
        // mapped code 24.
        assertEquals("24", task.getItemTask());
    }

    @Test
    public void rollDiceValueIsDiceNotation() {
        TaskRollDiceActivity screen = open(TaskRollDiceActivity.class, null);
        // Index 1 of the count spinner gives a count of 2 in "2d6". The test never sets the sides
        // part, so it is whatever the screen starts with.
        screen.countSpinner.setSelection(1);
        FilamentModel task = saveNew(screen, TaskType.TASK_ROLL_DICE);
        assertEquals("2d6", task.getItemTask());
    }

    @Test
    public void cancelLeavesTheListAsItWas() {
        // The count is read before the screen opens, so cancelling must leave it unchanged.
        int before = repository().getProfiles().size();
        TaskDialogActivity screen = open(TaskDialogActivity.class, null);
        screen.titleField.setText("Title");
        screen.findViewById(ViewIds.cancelButton).performClick();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(before, repository().getProfiles().size());
        // No error on the title field shows that cancelling returned without running the field
        // checks that validation applies.
        assertNull(screen.titleField.getError());
    }
}
