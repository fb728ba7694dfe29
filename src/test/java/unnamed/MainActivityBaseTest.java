/*
 * Launches MainActivityPro as the launcher would, with NFC reported present, and checks the screen
 * end to end. It covers the four-tab pager and its title strip, the toolbar menu, the one-time
 * first-use help, and drag reordering in the write and task lists. It also covers where the host
 * methods lead, and how a modelled NTAG213 tag delivered through onNewIntent fills the read and
 * info tabs and drives the record dialog. Every test starts from the controller and activity set
 * up in the @Before method. Helpers drain Robolectric's started-activity queue so that each check
 * sees only the starts it causes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerTabStrip;

import com.zendeno.nfctools.pro.views.ChooseTasksOptionActivity;
import com.zendeno.nfctools.pro.views.ChooseWriteOptionActivity;
import com.zendeno.nfctools.pro.views.MainActivityPro;
import com.zendeno.nfctools.views.ChooseTaskActivity;
import com.zendeno.nfctools.views.HelpFirstUseActivity;
import com.zendeno.nfctools.views.WriteNfcSectionFragment;
import com.zendeno.nfctools.views.records.ChooseRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.widget.Button;

import com.zendeno.nfctools.stubs.Ntag213Model;
import com.zendeno.nfctools.stubs.ShadowStandInIsoDep;
import com.zendeno.nfctools.stubs.ShadowStandInTagTechnology;
import com.zendeno.nfctools.stubs.StandInTag;
import com.zendeno.nfctools.views.MoreRecordInformationActivity;

import java.util.List;

/**
 * The main screen as the launcher starts it: its tabs and menu, the first-use help, and where the
 * tab fragments' calls on their host lead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowStandInTagTechnology.class, ShadowStandInIsoDep.class})
public class MainActivityBaseTest {

    // Kept so present can deliver new intents to the same running activity that the activity field
    // refers to.
    public ActivityController<MainActivityPro> controller;
    public MainActivityPro activity;

    @Before
    public void startAsTheLauncher() {
        // Set before the activity is built so its startup already sees NFC as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivityPro.class);
        controller = Robolectric.buildActivity(MainActivityPro.class, launch).setup();
        activity = controller.get();
        // Runs whatever setup posted to the main looper before any test looks at the tabs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithFourTabsEachWithItsFragmentAndTheOptionsMenu() {
        Class<?>[] tabs = {TagReadFragment.class, WriteNfcSectionFragment.class, TagInfoFragment.class, TaskListFragment.class};
        assertEquals(4, activity.pagerAdapter.getCount());
        for (int i = 0; i < tabs.length; i++) {
            // Selecting a page without smooth scrolling and then idling makes the pager create it;
            // the fragment is then read from the adapter's cache at that index.
            activity.viewPager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment fragment = (Fragment) activity.pagerAdapter.fragmentCache.get(i);
            assertNotNull(fragment);
            assertEquals(tabs[i], fragment.getClass());
            assertNotNull(fragment.getView());
        }
        Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.menu_copy_tag));
        assertNotNull(menu.findItem(R.id.menu_infinite_copy_tag));
        assertNotNull(menu.findItem(R.id.menu_advanced_commands));
        // started drains the queue, so the advanced-commands start is found even with the
        // first-use help queued ahead of it.
        shadowOf(activity).clickMenuItem(R.id.menu_advanced_commands);
        assertNotNull(started(com.zendeno.nfctools.views.AdvancedCommandsActivity.class));
    }

    @Test
    public void theTitleStripShowsTheFourTitlesAndATapOnOneOpensItsTab() {
        PagerTabStrip strip = activity.findViewById(R.id.pager_tab_strip);
        // Goes from the last tab down to the first, checking each title in turn; child 1 of the
        // strip is read as the title of the current page.
        for (int i = 3; i >= 0; i--) {
            activity.viewPager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.pagerAdapter.getPageTitle(i), ((TextView) strip.getChildAt(1)).getText().toString());
        }
        // The loop ends on tab 0, so child 2 is the next page's title; a down and an up at its
        // centre must move the pager to tab 1.
        TextView next = (TextView) strip.getChildAt(2);
        float x = next.getLeft() + next.getWidth() / 2f;
        float y = next.getTop() + next.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.viewPager.getCurrentItem());
    }

    /**
     * Drags the first row by its handle two rows down, as a finger does, one row per frame.
     */
    public void dragFirstRowTwoDown(RecyclerView list) {
        // This idle lets the list lay out, so the row at adapter position 0 and its handle have
        // positions to aim at.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ItemAdapter.ViewHolder row = (ItemAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, row.actionIcon.getVisibility());
        // The touch lands one pixel inside the handle's top-left corner, in list coordinates, so
        // the drag starts from the handle and not from the row body.
        float x = row.actionIcon.getLeft() + 1;
        float y = row.itemView.getTop() + row.actionIcon.getTop() + 1;
        float height = row.itemView.getHeight();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves, each followed by 20 ms of idle: a quarter row to start the drag, then 1.6
        // and 2.6 row heights, so the row passes the second and third rows and must end at index
        // 2.
        for (float dy : new float[]{height / 4, height * 1.6f, height * 2.6f}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + dy, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + height * 2.6f, 0));
        // A full second lets the drop finish before the adapters and stores are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aDragByTheHandleCarriesARowSeveralPlacesInTheWriteAndTaskLists() {
        RecordManager records = AppServices.getInstance().recordManager;
        // Both stores are emptied and refilled with three items so the starting order is known:
        // "one" first, and the first task profile first.
        records.deleteAll();
        for (String text : new String[]{"one", "two", "three"}) {
            com.zendeno.nfctools.pro.views.ChooseWriteOptionActivityTest.addText(records, text);
        }
        TaskProfileRepository tasks = AppServices.getInstance().taskProfileRepository;
        tasks.clear();
        for (int i = 0; i < 3; i++) {
            com.zendeno.nfctools.pro.views.RunTaskProfileActivityTest.addExitTask(tasks);
        }
        // The first task's hash is kept because the three exit tasks are built the same way and
        // can only be told apart by it.
        String firstTask = tasks.getProfiles().get(0).getHash();

        activity.viewPager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        WriteNfcSectionFragment write = (WriteNfcSectionFragment) activity.pagerAdapter.fragmentCache.get(1);
        dragFirstRowTwoDown(write.getView().findViewById(R.id.recordList));
        // The row must move both in the adapter and in the stored order, so the new order is
        // saved, not only shown.
        assertEquals("one", write.recordAdapter.getItem(2).getTitle());
        assertEquals("one", records.getAll().get(2).getTitle());

        activity.viewPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        TaskListFragment taskTab = (TaskListFragment) activity.pagerAdapter.fragmentCache.get(3);
        dragFirstRowTwoDown(taskTab.getView().findViewById(R.id.tasks_list));
        // Task rows are matched by item reference against the saved hash, for the same reason.
        assertEquals(firstTask, taskTab.taskAdapter.getItem(2).getItemReference());
        assertEquals(firstTask, tasks.getProfiles().get(2).getHash());
    }

    @Test
    public void firstRunShowsTheFirstUseHelpOnce() {
        // The launcher start in setup is a first run, so the help screen must already be queued.
        Intent help = started(HelpFirstUseActivity.class);
        assertNotNull(help);

        HelpFirstUseActivity helpActivity = Robolectric.buildActivity(HelpFirstUseActivity.class, help).setup().get();
        // Five help pages; two nexts reach index 2, back returns to 1, and skip finishes the
        // screen even from a middle page.
        assertEquals(5, helpActivity.viewPager.getAdapter().getCount());
        helpActivity.onNextButtonClick(null);
        helpActivity.onNextButtonClick(null);
        assertEquals(2, helpActivity.viewPager.getCurrentItem());
        helpActivity.onBackButtonClick(null);
        assertEquals(1, helpActivity.viewPager.getCurrentItem());
        helpActivity.onSkipButtonClick(null);
        assertTrue(helpActivity.isFinishing());

        // A second start does not show it again
        Robolectric.buildActivity(MainActivityPro.class).setup();
        assertEquals(null, started(HelpFirstUseActivity.class));
    }

    /**
     * The last start of that activity (the others started meanwhile are dropped), null if none.
     */
    public static Intent started(Class<?> activityClass) {
        // Drains every start queued on the application, so later checks see only what follows;
        // starts of other classes are discarded.
        Intent found = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Starts with no component, such as implicit view intents, are skipped.
            if (found == null && next.getComponent() != null && activityClass.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    @Test
    public void theHostCallsOfTheTabsLeadWhereTheirNamesSay() {
        ShadowActivity shadow = shadowOf(activity);
        shadow.getNextStartedActivity(); // the first-use help

        // null is passed for the View argument, so none of these host paths may use it.
        activity.addRecord(null);
        assertEquals(ChooseRecordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.moreWriteOptions(null);
        assertEquals(ChooseWriteOptionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.addTask(null);
        assertEquals(ChooseTaskActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        activity.moreTasksOptions(null);
        assertEquals(ChooseTasksOptionActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The tag operations set the action the next tag runs
        activity.writeRecords(null);
        assertEquals(NfcTaskViewModel.ActionType.ACTION_WRITE_TAG, activity.viewModel.getAction());
        activity.writeTasks(null);
        assertEquals(NfcTaskViewModel.ActionType.ACTION_WRITE_TASK_TAG, activity.viewModel.getAction());
        activity.eraseTag(null);
        assertEquals(NfcTaskViewModel.ActionType.ACTION_ERASE_TAG, activity.viewModel.getAction());
        activity.lockTag(null);
        assertEquals(NfcTaskViewModel.ActionType.ACTION_LOCK_TAG, activity.viewModel.getAction());
        activity.readMemoryTag(null);
        assertEquals(NfcTaskViewModel.ActionType.ACTION_READ_MEMORY_TAG, activity.viewModel.getAction());
        // Each call replaces the previous action, so the view model holds only the last one.
        activity.formatTagMemory(null);
        assertEquals(NfcTaskViewModel.ActionType.ACTION_FORMAT_MEMORY_TAG, activity.viewModel.getAction());
    }

    /**
     * Presents a stand-in tag to the main screen as the NFC service does (onNewIntent) and waits
     * until its job is done.
     */
    public void present(Ntag213Model model) throws InterruptedException {
        // Delivers the tag intent to the running activity. It then polls up to 300 times, 10 ms
        // apart, idling the main looper each time, so it waits at most about three seconds for
        // processing to end. The last idle runs what the finished job posted.
        controller.newIntent(StandInTag.intent(model));
        for (int i = 0; i < 300 && activity.viewModel.isProcessing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static NdefMessage uriAndText() {
        return new NdefMessage(NdefRecord.createUri("https://example.com/nfc"),
                NdefRecord.createTextRecord("en", "hello tag"));
    }

    // Finds a row by exact subtitle; the failure message names the subtitle and the row count.
    public ListItem row(List<ListItem> rows, String subtitle) {
        for (ListItem row : rows) {
            if (subtitle.equals(row.getSubtitle())) {
                return row;
            }
        }
        throw new AssertionError("no row " + subtitle + " in " + rows.size() + " rows");
    }

    @Test
    public void aTagIsReadIntoTheReadAndInfoTabs() throws Exception {
        present(new Ntag213Model().withMessage(uriAndText()));

        TagReadFragment read = (TagReadFragment) activity.pagerAdapter.fragmentCache.get(0);
        List<ListItem> rows = ((ItemAdapter) read.recyclerView.getAdapter()).getItems();
        // Each lookup throws if its row is missing: the model name, the identifier and both
        // records must all appear in the read tab.
        row(rows, "NTAG213");
        row(rows, "04:A2:1B:3C:4D:5E:6F");
        row(rows, "https://example.com/nfc");
        row(rows, "hello tag");

        // Selecting the info tab creates its fragment. The flags below come from the info view
        // model, and the fragment's list must show the same number of items.
        activity.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<TagItem> items = activity.tagInfoViewModel.getItems().getValue();
        // Each flag is set once any item of that type has the expected value, so the order of the
        // items does not matter.
        boolean size = false, writable = false, memory = false, password = false;
        for (TagItem item : items) {
            size |= item.getType() == TagItem.TagItemType.SIZE && "true".equals(item.getValue());
            writable |= item.getType() == TagItem.TagItemType.WRITABLE && "true".equals(item.getValue());
            memory |= item.getType() == TagItem.TagItemType.MEMORY_INFORMATION && "read,format".equals(item.getValue());
            password |= item.getType() == TagItem.TagItemType.PWD && "3".equals(item.getValue());
        }
        assertTrue(size && writable && memory && password);
        TagInfoFragment info = (TagInfoFragment) activity.pagerAdapter.fragmentCache.get(2);
        assertEquals(items.size(), info.recyclerView.getAdapter().getItemCount());
    }

    public ActionDialogFragment openRecordDialog(String subtitle) {
        TagReadFragment read = (TagReadFragment) activity.pagerAdapter.fragmentCache.get(0);
        read.onItemClick(row(((ItemAdapter) read.recyclerView.getAdapter()).getItems(), subtitle));
        shadowOf(Looper.getMainLooper()).idle();
        // Found by the tag the read tab shows it under; this is null if the click opened no
        // dialog.
        return (ActionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SectionReadNFC.DialogActionFragment");
    }

    public void click(ActionDialogFragment dialog, int id) {
        ((Button) dialog.getView().findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRecordDialogCopiesOpensAndShowsMoreInformation() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        shadow.getNextStartedActivity(); // the first-use help
        present(new Ntag213Model().withMessage(uriAndText()));

        // The dialog is reopened for each check. The action button must copy the URI to the
        // clipboard, the top button must open it with a view intent, and the title-close button
        // must start the more-information screen with the record's text.
        click(openRecordDialog("https://example.com/nfc"), R.id.dialogActionButton);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://example.com/nfc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(openRecordDialog("https://example.com/nfc"), R.id.dialogTopButton);
        // The view intent has no component, so it is read straight from the application's queue.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com/nfc"), open.getData());

        click(openRecordDialog("hello tag"), R.id.dialogTitleClose);
        Intent more = shadow.getNextStartedActivity();
        assertEquals(MoreRecordInformationActivity.class.getName(), more.getComponent().getClassName());
        assertTrue(more.getStringExtra("kIntentMoreInfo").contains("hello tag"));
        // Building the information screen from the captured intent checks that the text reaches
        // its view.
        MoreRecordInformationActivity moreInfo = Robolectric.buildActivity(MoreRecordInformationActivity.class, more).setup().get();
        assertTrue(moreInfo.infoText.getText().toString().contains("hello tag"));
    }

    @Test
    public void aTaskRecordOpensNfcTasksOrSaysItIsNotInstalled() throws Exception {
        ItemDetails task = new ItemDetails();
        task.addDetail(TaskType.TASK_WIFI_STATE.detailName, "1".getBytes());
        present(new Ntag213Model().withMessage(new NdefMessage(task.toNdefRecord())));
        TagReadFragment read = (TagReadFragment) activity.pagerAdapter.fragmentCache.get(0);
        // Keeps the last row whose info has type RECORD; the other rows describe the tag itself.
        String key = null;
        for (ListItem row : ((ItemAdapter) read.recyclerView.getAdapter()).getItems()) {
            NfcTagInfo info = read.viewModel.findItem(row.getKey());
            if (info.getTagType() == NfcTagInfo.TagType.RECORD) {
                key = row.getKey();
            }
        }
        // Opens the dialog by key directly instead of through a row click.
        read.showTagInfo(key);
        shadowOf(Looper.getMainLooper()).idle();
        ActionDialogFragment dialog = (ActionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SectionReadNFC.DialogActionFragment");

        // Not installed: nothing is launched
        started(HelpFirstUseActivity.class);
        click(dialog, R.id.dialogTopButton);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        android.content.pm.PackageInfo nfcTasks = new android.content.pm.PackageInfo();
        nfcTasks.packageName = "com.zendeno.nfctasks";
        // Installing a package under the name the button looks for makes the same button launch
        // it; the dialog is reopened after this.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(nfcTasks);
        read.showTagInfo(key);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (ActionDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SectionReadNFC.DialogActionFragment");
        click(dialog, R.id.dialogTopButton);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        // Other starts may be queued ahead, so the queue is walked until the launch-profile action
        // appears; that intent must carry the task profile as a serializable extra.
        while (launch != null && !"com.zendeno.nfctasks.LAUNCH_PROFILE".equals(launch.getAction())) {
            launch = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(launch);
        assertNotNull(launch.getSerializableExtra("TasksProfile"));
    }
}
