/*
 * Runs the main tag screen. The options menu and the tab callbacks pick a pending action in
 * NfcTaskViewModel and open the tag dialog, and onTagDetected runs that action on the next tag.
 * Tag I/O runs on BackgroundExecutor's worker thread, and its result is posted back to the main
 * thread, where onActionDone moves copy flows to their next step, shows a success dialog, or
 * resets and posts an error. The view model's processing flag is set before each job and cleared
 * when the job ends, and tags that arrive in between are dropped. A read fills the read tab
 * through NfcTaskViewModel and the info tab through TagInfoViewModel.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.zendeno.libs.core.AppCore;
import com.zendeno.nfctools.pro.views.ChooseTasksOptionActivity;
import com.zendeno.nfctools.pro.views.ChooseWriteOptionActivity;
import com.zendeno.nfctools.views.AdvancedCommandsActivity;
import com.zendeno.nfctools.views.ChooseTaskActivity;
import com.zendeno.nfctools.views.DisplayTagMemoryActivity;
import com.zendeno.nfctools.views.DisplayType4StructureActivity;
import com.zendeno.nfctools.views.HelpFirstUseActivity;
import com.zendeno.nfctools.views.WriteDumpActivity;
import com.zendeno.nfctools.views.records.ChooseRecordActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The main screen: four tabs (read, write, info, tasks) in a pager, the NFC foreground dispatch,
 * and the tag jobs. NfcTaskViewModel holds the pending action: reading is the default, and every
 * other action (write, erase, lock, copy, memory, password) waits for the next tag, shown by an
 * "approach the tag" dialog. The tab fragments call back through SectionActions, TaskActions and
 * TagOperations.
 */
public class MainActivityBase extends BaseActivity implements SectionActions, TaskActions, TagOperations, NfcCallback {

    /**
     * Preference flag that is set once the first-use help has opened; a missing key reads as
     * false, so a fresh install shows the help.
     */
    public static final String KEY_PREF_HELP_FIRST_USE = "keyPreferenceHelpFirstUse";
    /**
     * Package id of the companion tasks app, appended to both store links in downloadNFCTasks.
     */
    public static final String NFC_TASKS_PACKAGE = "com.zendeno.nfctasks";

    public ViewPager viewPager;
    public TagPagerAdapter pagerAdapter;
    /**
     * Created in onCreate; resume and pause switch foreground dispatch on and off with the visible
     * screen.
     */
    public NfcForegroundDispatcher nfcDispatcher;
    /**
     * Activity-scoped view model, so the pending action, action data, step counter and tab
     * position survive recreation of the activity.
     */
    public NfcTaskViewModel viewModel;
    public TagInfoViewModel tagInfoViewModel;
    // The "approach the tag" dialog, also used for results and errors
    public DialogLauncher tagDialog;
    // Text input (password, AFI, DSFID)
    public DialogLauncher inputDialog;
    // What the input dialog asks for: one of the INPUT_* values
    public int pendingInput = 0;
    // The next tag is read by Type4StructureTask (options menu)
    public boolean pendingStructure = false;

    /**
     * Input kinds kept in pendingInput; 0 means nothing is pending, and onInputDialogResult
     * dispatches on these values.
     */
    public static final int INPUT_SET_PASSWORD = 1;
    public static final int INPUT_UNSET_PASSWORD = 2;
    public static final int INPUT_AFI = 3;
    public static final int INPUT_DSFID = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppServices services = AppServices.getInstance();
        // Both view models are built by factories fed from the AppServices singleton; after a
        // recreation ViewModelProvider hands back the same instances.
        viewModel = new ViewModelProvider(this, new NfcTaskViewModel.ViewModelFactory(
                services.itemStore,
                services.recordManager,
                services.taskProfileRepository,
                ServiceProvider.getRepository())).get(NfcTaskViewModel.class);
        // The info tab's view model shares the task profile repository with NfcTaskViewModel.
        tagInfoViewModel = new ViewModelProvider(this,
                new TagInfoViewModel.ViewModelFactory(services.taskProfileRepository)).get(TagInfoViewModel.class);

        viewPager = findViewById(R.id.pager);
        pagerAdapter = new TagPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // All four tabs stay alive: the read and info tabs share one dialog request key, and a
        // tab whose view is destroyed would clear the other's result listener
        viewPager.setOffscreenPageLimit(3);
        // Restores the tab the view model remembered; the listener below keeps that value current.
        viewPager.setCurrentItem(viewModel.getPosition());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every tab change is stored, so the same tab comes back after the activity is
                // recreated.
                viewModel.setPosition(position);
            }
        });

        tagDialog = new DialogLauncher(this, PromptDialogFragment.class, "MainActivity.DialogTagFragment");
        inputDialog = new DialogLauncher(this, InputDialogFragment.class, "MainActivity.DialogAlertFragment");
        // Results from both dialogs come back through these listener methods; onDestroy detaches
        // them again.
        tagDialog.setResultListener(this::onTagDialogResult);
        inputDialog.setResultListener(this::onInputDialogResult);

        // Each handler is wrapped by ResultConsumerAdapter and casts the raw value, so these
        // events must carry DialogType and ResultCode values.
        viewModel.getDialogEvents().observe(this, ResultConsumerAdapter.create(
                type -> onDialogEvent((NfcTaskViewModel.DialogType) type)));
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(
                code -> onErrorEvent((NfcTaskViewModel.ResultCode) code)));

        nfcDispatcher = new NfcForegroundDispatcher(this);
        // Tags and adapter errors reach this activity through its NfcCallback methods:
        // onTagDetected and onNfcAdapterError.
        nfcDispatcher.setCallback(this);
        nfcDispatcher.init();
        // Tags are read by the action they meet (onTagDetected), not by the dispatcher
        nfcDispatcher.autoRead = false;

        showFirstUseHelp();

        // Started by a tag (tag dispatch to the launcher)
        if (savedInstanceState == null) {
            // Only on a fresh start, because after a recreation the same launch intent would be
            // handled a second time.
            nfcDispatcher.handleIntent(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this activity from both launchers so that late dialog results don't call into a
        // destroyed instance.
        if (tagDialog != null) {
            tagDialog.clearResultListener();
        }
        if (inputDialog != null) {
            inputDialog.clearResultListener();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tags reach the running screen here (singleTop)
        nfcDispatcher.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Foreground dispatch is active only between resume and pause; pause runs before
        // super.onPause so dispatch is turned off while the activity is still in the foreground.
        nfcDispatcher.resume();
    }

    @Override
    public void onPause() {
        nfcDispatcher.pause();
        super.onPause();
    }

    /**
     * The first start opens the first-use help once.
     */
    public final void showFirstUseHelp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag is written before the help opens, so the help shows once even if the user
        // closes it at once.
        if (!prefs.getBoolean(KEY_PREF_HELP_FIRST_USE, false)) {
            prefs.edit().putBoolean(KEY_PREF_HELP_FIRST_USE, true).apply();
            startActivity(new Intent(this, HelpFirstUseActivity.class));
        }
    }

    // -----------------------------------------------------
    // Options menu
    // -----------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each handled item returns true to consume the click; unknown ids fall through to the
        // base class.
        if (id == R.id.menu_copy_tag) {
            copyTag();
            return true;
        }
        if (id == R.id.menu_infinite_copy_tag) {
            infiniteCopyTag();
            return true;
        }
        if (id == R.id.menu_advanced_commands) {
            openActivity(new Intent(this, AdvancedCommandsActivity.class));
            return true;
        }
        if (id == R.id.menu_write_dump) {
            openActivity(new Intent(this, WriteDumpActivity.class));
            return true;
        }
        if (id == R.id.menu_type4_structure) {
            // The structure flag wins over any pending action in onTagDetected; it clears after
            // one tag is read or when the tag dialog closes while idle.
            pendingStructure = true;
            showTagDialog(R.string.structureTitle, R.string.dialog_approach_tag_message);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void copyTag() {
        // Both copy flows start from a reset step counter, so the infinite-copy title counts from
        // the start of this run.
        viewModel.resetStepCounter();
        startAction(NfcTaskViewModel.ActionType.ACTION_COPY_TAG_STEP_1, NfcTaskViewModel.DialogType.OPEN_DIALOG_COPY_TAG_STEP_1);
    }

    public void infiniteCopyTag() {
        viewModel.resetStepCounter();
        startAction(NfcTaskViewModel.ActionType.ACTION_INFINITE_COPY_TAG_STEP_1, NfcTaskViewModel.DialogType.OPEN_DIALOG_INFINITE_COPY_TAG_STEP_1);
    }

    public final void openActivity(Intent intent) {
        startActivity(intent);
        // Applies the same screen transition to every screen opened from here.
        overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
    }

    /**
     * The action runs on the next tag; the dialog asks for it.
     */
    public final void startAction(NfcTaskViewModel.ActionType action, NfcTaskViewModel.DialogType dialog) {
        // The action is stored first; the dialog event then reaches onDialogEvent through the view
        // model's dialog events.
        viewModel.setAction(action);
        viewModel.showDialog(dialog);
    }

    // -----------------------------------------------------
    // SectionActions (write tab)
    // -----------------------------------------------------

    @Override
    public void addRecord(View view) {
        openActivity(new Intent(this, ChooseRecordActivity.class));
    }

    @Override
    public void moreWriteOptions(View view) {
        openActivity(new Intent(this, ChooseWriteOptionActivity.class));
    }

    @Override
    public void writeRecords(View view) {
        startAction(NfcTaskViewModel.ActionType.ACTION_WRITE_TAG, NfcTaskViewModel.DialogType.OPEN_DIALOG_WRITE_RECORDS);
    }

    // -----------------------------------------------------
    // TaskActions (tasks tab)
    // -----------------------------------------------------

    @Override
    public void addTask(View view) {
        openActivity(new Intent(this, ChooseTaskActivity.class));
    }

    @Override
    public void moreTasksOptions(View view) {
        openActivity(new Intent(this, ChooseTasksOptionActivity.class));
    }

    @Override
    public void writeTasks(View view) {
        startAction(NfcTaskViewModel.ActionType.ACTION_WRITE_TASK_TAG, NfcTaskViewModel.DialogType.OPEN_DIALOG_WRITE_TASKS);
    }

    @Override
    public void downloadNFCTasks(View view) {
        try {
            // Tries the store app's scheme first; if no activity handles it, the web page for the
            // same listing opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NFC_TASKS_PACKAGE)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + NFC_TASKS_PACKAGE)));
        }
    }

    // -----------------------------------------------------
    // TagOperations (info tab)
    // -----------------------------------------------------

    @Override
    public void pwdProtectTag(View view) {
        // Both password actions first ask for the password; onInputDialogResult then keeps it as
        // action data and waits for a tag.
        showInput(INPUT_SET_PASSWORD, R.string.set_password, R.string.dialog_password_message, null);
    }

    @Override
    public void pwdUnprotectTag(View view) {
        showInput(INPUT_UNSET_PASSWORD, R.string.unset_password, R.string.dialog_password_message, null);
    }

    @Override
    public void readMemoryTag(View view) {
        // Memory reading waits for a tap like a write does, but onTagDetected sends it to
        // readMemory instead of the job path.
        startAction(NfcTaskViewModel.ActionType.ACTION_READ_MEMORY_TAG, NfcTaskViewModel.DialogType.OPEN_DIALOG_READ_MEMORY);
    }

    @Override
    public void formatTagMemory(View view) {
        startAction(NfcTaskViewModel.ActionType.ACTION_FORMAT_MEMORY_TAG, NfcTaskViewModel.DialogType.OPEN_DIALOG_FORMAT_MEMORY);
    }

    @Override
    public void lockTag(View view) {
        startAction(NfcTaskViewModel.ActionType.ACTION_LOCK_TAG, NfcTaskViewModel.DialogType.OPEN_DIALOG_LOCK_TAG);
    }

    @Override
    public void eraseTag(View view) {
        startAction(NfcTaskViewModel.ActionType.ACTION_ERASE_TAG, NfcTaskViewModel.DialogType.OPEN_DIALOG_ERASE_TAG);
    }

    // Counter, tamper, AFI and DSFID act on the tag just read, still in the field.
    @Override
    public void enableNfcCounter(View view) {
        runOnTag(tag -> TagJobs.setNfcCounter(tag, true));
    }

    @Override
    public void disableNfcCounter(View view) {
        runOnTag(tag -> TagJobs.setNfcCounter(tag, false));
    }

    @Override
    public void enableTagTamper(View view) {
        runOnTag(tag -> TagJobs.setTagTamper(tag, true));
    }

    @Override
    public void disableTagTamper(View view) {
        runOnTag(tag -> TagJobs.setTagTamper(tag, false));
    }

    @Override
    public void setAfi(String value) {
        // The current value prefills the dialog; the write then runs on the tag already held,
        // without waiting for a new tap.
        showInput(INPUT_AFI, R.string.set_afi, R.string.dialog_afi_message, value);
    }

    @Override
    public void setDsfid(String value) {
        showInput(INPUT_DSFID, R.string.set_dsfid, R.string.dialog_dsfid_message, value);
    }

    @Override
    public void lockAfi() {
        runOnTag(TagJobs::lockAfi);
    }

    @Override
    public void lockDsfid() {
        runOnTag(TagJobs::lockDsfid);
    }

    /**
     * A job returns true on success; false or a thrown exception both end in the unable-to-read
     * error.
     */
    public interface TagJob {
        boolean run(NfcTag tag);
    }

    /**
     * Runs a job on the current tag in the background, then reads the tag again so both tabs
     * show its new state; a failed job shows the unable-to-read error.
     */
    public final void runOnTag(TagJob job) {
        // Uses the last tag stored by onTagDetected or showTag; with no tag held, the tag was
        // never read, so the error shows at once.
        NfcTag tag = viewModel.getTag();
        if (tag == null) {
            viewModel.postError(NfcTaskViewModel.ResultCode.NFC_UNABLE_TO_READ);
            return;
        }
        // The job runs off the main thread because tag I/O blocks.
        BackgroundExecutor.getInstance().execute(() -> {
            boolean done;
            try {
                done = job.run(tag);
            } catch (Exception e) {
                AppCore.logException(e);
                done = false;
            }
            // Copied into an effectively final local so the main-thread lambda can capture it.
            boolean result = done;
            BackgroundExecutor.getInstance().postToMainThread(() -> {
                if (result) {
                    // A re-read builds a fresh NfcTag over the same platform tag and refreshes
                    // both tabs with its new state.
                    readTag(tag);
                } else {
                    viewModel.postError(NfcTaskViewModel.ResultCode.NFC_UNABLE_TO_READ);
                }
            });
        });
    }

    public final void showInput(int input, int titleRes, int messageRes, String value) {
        // Remembered because the result carries only the entered text, not which input it answers.
        pendingInput = input;
        // The arguments are rebuilt on every call and added to the launcher before show.
        Bundle args = InputDialogFragment.createInputArgs(titleRes, messageRes, R.string.ok, R.string.cancel, DrawableIds.dialogIcon);
        // Always set, so a value given for one input is not shown by the next
        args.putString("kDialogInputPreFilledValue", value);
        inputDialog.addArguments(args);
        inputDialog.show();
    }

    public final void onInputDialogResult(Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        // Dismissed for every outcome, so no input dialog is left open after a cancel.
        inputDialog.dismissExisting();
        if (event != DialogLauncher.DialogEvent.ON_SELECT_YES) {
            // Any event other than yes cancels the input and clears the kind.
            pendingInput = 0;
            return;
        }
        // The entered text comes back as the result's String data.
        String value = (String) DialogLauncher.getData(result, String.class);
        // Read and cleared before dispatch, so a second result for the same dialog falls into the
        // default branch and does nothing.
        int input = pendingInput;
        pendingInput = 0;
        switch (input) {
            case INPUT_SET_PASSWORD:
                viewModel.setActionData(value);
                startAction(NfcTaskViewModel.ActionType.ACTION_SET_TAG_PASSWORD, NfcTaskViewModel.DialogType.OPEN_DIALOG_SET_PASSWORD);
                break;
            case INPUT_UNSET_PASSWORD:
                viewModel.setActionData(value);
                startAction(NfcTaskViewModel.ActionType.ACTION_UNSET_TAG_PASSWORD, NfcTaskViewModel.DialogType.OPEN_DIALOG_REMOVE_PASSWORD);
                break;
            case INPUT_AFI:
                // AFI and DSFID are written to the tag already held, while passwords wait for the
                // next tap as a normal action.
                runOnTag(tag -> TagJobs.writeAfi(tag, value));
                break;
            case INPUT_DSFID:
                runOnTag(tag -> TagJobs.writeDsfid(tag, value));
                break;
            default:
                break;
        }
    }

    // -----------------------------------------------------
    // Dialogs and errors of NfcTaskViewModel
    // -----------------------------------------------------

    public final void onDialogEvent(NfcTaskViewModel.DialogType type) {
        // Prompt types pick a title and a prompt text, and success types open the success dialog;
        // a type not listed here shows nothing.
        switch (type) {
            case OPEN_DIALOG_WRITE_RECORDS:
                showTagDialog(R.string.dialog_write_records_title, R.string.dialog_approach_tag_message);
                break;
            case OPEN_DIALOG_WRITE_TASKS:
                showTagDialog(R.string.dialog_write_tasks_title, R.string.dialog_approach_tag_message);
                break;
            case OPEN_DIALOG_COPY_TAG_STEP_1:
            case OPEN_DIALOG_INFINITE_COPY_TAG_STEP_1:
                showTagDialog(R.string.dialog_copy_tag_title, R.string.dialog_copy_tag_step_1_message);
                break;
            case OPEN_DIALOG_COPY_TAG_STEP_2:
                showTagDialog(R.string.dialog_copy_tag_title, R.string.dialog_copy_tag_step_2_message);
                break;
            case OPEN_DIALOG_INFINITE_COPY_TAG_STEP_2:
                // The counter tells which copy the next tag receives
                showTagDialog(getString(R.string.dialog_copy_tag_title) + " (" + viewModel.getStepCounter() + ")",
                        getString(R.string.dialog_copy_tag_step_2_message));
                break;
            case OPEN_DIALOG_SET_PASSWORD:
                showTagDialog(R.string.set_password, R.string.dialog_approach_tag_message);
                break;
            case OPEN_DIALOG_REMOVE_PASSWORD:
                showTagDialog(R.string.unset_password, R.string.dialog_approach_tag_message);
                break;
            case OPEN_DIALOG_ERASE_TAG:
                showTagDialog(R.string.erase_tag, R.string.dialog_approach_tag_message);
                break;
            case OPEN_DIALOG_LOCK_TAG:
                showTagDialog(R.string.lock_tag, R.string.dialog_lock_tag_message);
                break;
            case OPEN_DIALOG_FORMAT_MEMORY:
                showTagDialog(R.string.format_memory, R.string.dialog_approach_tag_message);
                break;
            case OPEN_DIALOG_READ_MEMORY:
                showTagDialog(R.string.read_memory, R.string.dialog_approach_tag_message);
                break;
            case OPEN_SUCCESS_DIALOG_WRITE:
                showResult(R.string.dialog_success_write);
                break;
            case OPEN_SUCCESS_DIALOG_COPY_TAG:
                showResult(R.string.dialog_success_copy_tag);
                break;
            case OPEN_SUCCESS_DIALOG_SET_PASSWORD:
                showResult(R.string.dialog_success_set_password);
                break;
            case OPEN_SUCCESS_DIALOG_REMOVE_PASSWORD:
                showResult(R.string.dialog_success_remove_password);
                break;
            case OPEN_SUCCESS_DIALOG_ERASE_TAG:
                showResult(R.string.dialog_success_erase_tag);
                break;
            case OPEN_SUCCESS_DIALOG_LOCK_TAG:
                showResult(R.string.dialog_success_lock_tag);
                break;
            case OPEN_SUCCESS_DIALOG_FORMAT_MEMORY:
                showResult(R.string.dialog_success_format_memory);
                break;
        }
    }

    public final void onErrorEvent(NfcTaskViewModel.ResultCode code) {
        // The open prompt is closed first, because the error dialog is shown through the same
        // launcher.
        tagDialog.dismissExisting();
        int messageRes;
        switch (code) {
            case NFC_ADAPTER_DISABLED:
                messageRes = R.string.error_nfc_adapter_disabled;
                break;
            case NFC_ADAPTER_UNKNOWN:
                messageRes = R.string.error_nfc_adapter_unknown;
                break;
            case NFC_UNABLE_TO_READ:
                messageRes = R.string.error_nfc_unable_to_read;
                break;
            case REMOVE_PASSWORD_AUTH_FAIL:
                messageRes = R.string.error_remove_password_auth_fail;
                break;
            case WRITE_ERROR_SIZE_EXCEEDS:
                messageRes = R.string.error_write_size_exceeds;
                break;
            case WRITE_ERROR_FORMAT_TAG:
                messageRes = R.string.error_write_format_tag;
                break;
            case WRITE_ERROR_NDEF_NEED_TO_BE_FIXED:
                messageRes = R.string.error_write_ndef_need_to_be_fixed;
                break;
            case WRITE_ERROR_DEFAULT:
                messageRes = R.string.error_write_default;
                break;
            default:
                // Codes without their own text, such as the UNKNOWN that runAction returns, fall
                // to the generic message.
                messageRes = R.string.error_unknown;
                break;
        }
        // The error dialog uses the error icon and title with the chosen message.
        showDialog(DialogViewModel.createBasicArgs(R.drawable.dialog_error, getString(R.string.dialog_error_title), getString(messageRes)));
    }

    public final void showTagDialog(int titleRes, int messageRes) {
        showTagDialog(getString(titleRes), getString(messageRes));
    }

    public final void showTagDialog(String title, String message) {
        // Prompts use the animated read-tag layout arguments, while results and errors use the
        // basic ones.
        showDialog(DialogViewModel.createAnimatedArgs(ResourceIds9.anim_read_tag, title, message, true));
    }

    public final void showResult(int messageRes) {
        showDialog(DialogViewModel.createBasicArgs(R.drawable.dialog_success, getString(R.string.dialog_success_title), getString(messageRes)));
    }

    public final void showDialog(HashMap<String, String> args) {
        // Every tag-dialog view shares this layout; setData replaces the previous contents before
        // the dialog shows.
        tagDialog.setLayout(LayoutRes.dialog_tag);
        tagDialog.setData(args);
        tagDialog.show();
    }

    /**
     * Closing the tag dialog drops the pending action (back to reading), unless a job is running.
     */
    public final void onTagDialogResult(Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        // Both cancel and finish count as closing; any other event leaves the pending action in
        // place.
        if (event == DialogLauncher.DialogEvent.ON_CANCEL || event == DialogLauncher.DialogEvent.ON_FINISHED) {
            // While a job runs, a closing dialog leaves the state alone, and onActionDone settles
            // it when the job ends.
            if (viewModel.isIdle()) {
                pendingStructure = false;
                viewModel.reset();
                viewModel.resetStepCounter();
            }
        }
    }

    // -----------------------------------------------------
    // NfcCallback (the dispatcher)
    // -----------------------------------------------------

    public void onNfcAdapterError(int error) {
        // -3: the NFC adapter is turned off
        if (error == -3) {
            viewModel.postError(NfcTaskViewModel.ResultCode.NFC_ADAPTER_DISABLED);
        } else {
            viewModel.postError(NfcTaskViewModel.ResultCode.NFC_ADAPTER_UNKNOWN);
        }
    }

    /**
     * A tag came: the pending action runs on it. A tag arriving while a job runs is ignored.
     */
    public void onTagDetected(NfcTag nfcTag) {
        // Null tags and tags that arrive during processing are dropped, so a repeated tap can't
        // start a second job.
        if (nfcTag == null || viewModel.isProcessing()) {
            return;
        }
        // Stored before dispatch, so runOnTag can later act on this same tag.
        viewModel.setTag(nfcTag);
        if (pendingStructure) {
            readStructure(nfcTag);
            return;
        }
        NfcTaskViewModel.ActionType action = viewModel.getAction();
        // Reading is the default; the processing flag is not set here because readTag sets it
        // itself.
        if (action == NfcTaskViewModel.ActionType.ACTION_READ_TAG) {
            readTag(nfcTag);
            return;
        }
        if (action == NfcTaskViewModel.ActionType.ACTION_READ_MEMORY_TAG) {
            readMemory(nfcTag);
            return;
        }
        // Set before the worker starts, so a second tap during the job is ignored by the check
        // above.
        viewModel.startProcessing();
        // Inputs of the job are taken on the main thread
        final List records = action == NfcTaskViewModel.ActionType.ACTION_WRITE_TAG ? viewModel.collectRecords(nfcTag)
                : action == NfcTaskViewModel.ActionType.ACTION_WRITE_TASK_TAG ? viewModel.collectTagItems() : null;
        // The password or the copied hex string set earlier; the job reads it from this local, not
        // from the view model.
        final String data = viewModel.getActionData();
        BackgroundExecutor.getInstance().execute(() -> {
            // The action is captured here, so later changes to the view model's action don't
            // affect this job.
            TagJobs.Result result = runAction(action, nfcTag, records, data);
            // The completion is posted to the main thread because it changes the view model and
            // opens dialogs.
            BackgroundExecutor.getInstance().postToMainThread(() -> onActionDone(action, nfcTag, result));
        });
    }

    /**
     * Runs on the worker thread.
     */
    public final TagJobs.Result runAction(NfcTaskViewModel.ActionType action, NfcTag nfcTag, List records, String data) {
        // Record writes and task writes share one path: the collected list becomes one NDEF
        // message.
        switch (action) {
            case ACTION_WRITE_TAG:
            case ACTION_WRITE_TASK_TAG:
                return TagJobs.writeMessage(nfcTag, TagJobs.toMessage(records));
            case ACTION_ERASE_TAG:
                // Erasing writes a message that holds a single empty record.
                return TagJobs.writeMessage(nfcTag, new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null)));
            case ACTION_LOCK_TAG:
                return TagJobs.lock(nfcTag);
            case ACTION_COPY_TAG_STEP_1:
            case ACTION_INFINITE_COPY_TAG_STEP_1:
                // Step 1 only reads; its result data becomes the action data for step 2.
                return TagJobs.readMessage(nfcTag);
            case ACTION_COPY_TAG_STEP_2:
            case ACTION_INFINITE_COPY_TAG_STEP_2:
                // Step 2 rebuilds the message from the hex string kept since step 1; the infinite
                // variant reuses the same string for every tag.
                return TagJobs.writeMessage(nfcTag, TagJobs.fromHex(data));
            case ACTION_FORMAT_MEMORY_TAG:
                return TagJobs.formatMemory(nfcTag);
            case ACTION_SET_TAG_PASSWORD:
                return TagJobs.setPassword(nfcTag, data);
            case ACTION_UNSET_TAG_PASSWORD:
                return TagJobs.removePassword(nfcTag, data);
            default:
                // The read actions never reach this switch, because onTagDetected handles them
                // earlier; any other action becomes an UNKNOWN error.
                return TagJobs.Result.error(NfcTaskViewModel.ResultCode.UNKNOWN);
        }
    }

    /**
     * Back on the main thread: the next step, the success dialog or the error.
     */
    public final void onActionDone(NfcTaskViewModel.ActionType action, NfcTag nfcTag, TagJobs.Result result) {
        // Cleared first, so the next tap is accepted whatever the outcome.
        viewModel.stopProcessing();
        // Any error ends the whole flow, a copy in progress included, and returns to reading with
        // a reset counter.
        if (result.error != null) {
            viewModel.reset();
            viewModel.resetStepCounter();
            viewModel.postError(result.error);
            return;
        }
        switch (action) {
            case ACTION_COPY_TAG_STEP_1:
                // The action moves to step 2 without a reset, so the next tap writes the message
                // that was just read.
                viewModel.setAction(NfcTaskViewModel.ActionType.ACTION_COPY_TAG_STEP_2);
                viewModel.setActionData(result.data);
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_DIALOG_COPY_TAG_STEP_2);
                return;
            case ACTION_INFINITE_COPY_TAG_STEP_1:
                viewModel.setAction(NfcTaskViewModel.ActionType.ACTION_INFINITE_COPY_TAG_STEP_2);
                viewModel.setActionData(result.data);
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_DIALOG_INFINITE_COPY_TAG_STEP_2);
                return;
            case ACTION_INFINITE_COPY_TAG_STEP_2:
                // The same message waits for the next tag
                viewModel.incrementStepCounter();
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_DIALOG_INFINITE_COPY_TAG_STEP_2);
                return;
            default:
                break;
        }
        // Single-shot actions end here and go back to reading before their success dialog opens.
        viewModel.reset();
        if (action == NfcTaskViewModel.ActionType.ACTION_WRITE_TAG) {
            // The CSV row just written shows as written
            viewModel.refreshRecords();
        }
        switch (action) {
            case ACTION_WRITE_TAG:
            case ACTION_WRITE_TASK_TAG:
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_SUCCESS_DIALOG_WRITE);
                break;
            case ACTION_COPY_TAG_STEP_2:
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_SUCCESS_DIALOG_COPY_TAG);
                break;
            case ACTION_ERASE_TAG:
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_SUCCESS_DIALOG_ERASE_TAG);
                break;
            case ACTION_LOCK_TAG:
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_SUCCESS_DIALOG_LOCK_TAG);
                break;
            case ACTION_FORMAT_MEMORY_TAG:
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_SUCCESS_DIALOG_FORMAT_MEMORY);
                break;
            case ACTION_SET_TAG_PASSWORD:
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_SUCCESS_DIALOG_SET_PASSWORD);
                break;
            case ACTION_UNSET_TAG_PASSWORD:
                viewModel.showDialog(NfcTaskViewModel.DialogType.OPEN_SUCCESS_DIALOG_REMOVE_PASSWORD);
                break;
            default:
                break;
        }
    }

    // -----------------------------------------------------
    // Reading
    // -----------------------------------------------------

    /**
     * On the worker thread, the app's reader copies the NDEF records into a new NfcTag over the
     * same tag and the rows of both tabs are built (they talk to the tag); then both tabs are
     * filled. A tag without NDEF still shows its facts.
     */
    public final void readTag(NfcTag source) {
        // A fresh NfcTag over the platform tag keeps records from an earlier read out of this one.
        NfcTag nfcTag = new NfcTag(source.getTag());
        viewModel.startProcessing();
        BackgroundExecutor.getInstance().execute(() -> {
            List<NfcTagInfo> readRows = null;
            List<TagItem> infoRows = null;
            try {
                // If an exception comes after readRows succeeded, the read tab still fills and the
                // info tab gets null items; if readRows never returned, the read ends in the
                // unable-to-read error.
                new NfcReaderTask(null, nfcTag).readNdefRecords();
                readRows = TagRows.readRows(this, nfcTag);
                infoRows = TagRows.infoRows(this, nfcTag);
            } catch (Exception e) {
                AppCore.logException(e);
            }
            List<NfcTagInfo> rows = readRows;
            List<TagItem> items = infoRows;
            BackgroundExecutor.getInstance().postToMainThread(() -> {
                // Processing ends before either outcome, so an error doesn't leave later taps
                // blocked.
                viewModel.stopProcessing();
                if (rows == null) {
                    viewModel.postError(NfcTaskViewModel.ResultCode.NFC_UNABLE_TO_READ);
                    return;
                }
                // Reached only when rows exist; items can be null when building the info rows
                // failed.
                showTag(nfcTag, rows, items);
            });
        });
    }

    /**
     * The read tab gets its rows through NfcTaskViewModel's queue (each with a fresh uid), the
     * info tab through its view model.
     */
    public final void showTag(NfcTag nfcTag, List<NfcTagInfo> rows, List<TagItem> items) {
        // The freshly read tag replaces the one stored by onTagDetected, so later runOnTag jobs
        // use this copy.
        viewModel.setTag(nfcTag);
        // Old rows are cleared before the new ones are queued; submitPendingTasks then publishes
        // them together.
        viewModel.clearTasks();
        for (NfcTagInfo row : rows) {
            viewModel.addTask(row);
        }
        viewModel.submitPendingTasks();
        // The info tab is filled directly with the rows built on the worker thread.
        tagInfoViewModel.setItems(items);
    }

    /**
     * Reads the whole memory and opens it in DisplayTagMemoryActivity.
     */
    public final void readMemory(NfcTag nfcTag) {
        viewModel.startProcessing();
        BackgroundExecutor.getInstance().execute(() -> {
            // A null result means the read failed; it becomes the error on the main thread.
            byte[] memory = TagJobs.readMemory(nfcTag);
            BackgroundExecutor.getInstance().postToMainThread(() -> {
                viewModel.stopProcessing();
                // Memory reading is a one-shot action, so it returns to reading whatever the
                // outcome.
                viewModel.reset();
                // The prompt closes before the memory screen or the error dialog takes its place.
                tagDialog.dismissExisting();
                if (memory == null) {
                    viewModel.postError(NfcTaskViewModel.ResultCode.NFC_UNABLE_TO_READ);
                    return;
                }
                openActivity(memoryIntent(nfcTag, memory));
            });
        });
    }

    /**
     * Reads the Type 4 structure and opens it in DisplayType4StructureActivity, which takes it
     * from SessionRegistry.
     */
    public final void readStructure(NfcTag nfcTag) {
        // Cleared at once, so only this tap reads the structure even if the read fails.
        pendingStructure = false;
        viewModel.startProcessing();
        BackgroundExecutor.getInstance().execute(new Type4StructureTask(new StructureReadCallback() {
            @Override
            public void onStructureRead(TagData2 structure) {
                viewModel.stopProcessing();
                tagDialog.dismissExisting();
                // The structure is handed over through the registry, not the intent; the screen
                // opened next takes it from there.
                SessionRegistry.getInstance().setCurrentSession(structure);
                openActivity(new Intent(MainActivityBase.this, DisplayType4StructureActivity.class));
            }

            @Override
            public void onStructureError(int code) {
                viewModel.stopProcessing();
                // The task's code is not shown to the user; every structure failure reads as
                // unable-to-read, and onErrorEvent closes the prompt.
                viewModel.postError(NfcTaskViewModel.ResultCode.NFC_UNABLE_TO_READ);
            }
        }, nfcTag));
    }

    public final Intent memoryIntent(NfcTag nfcTag, byte[] memory) {
        Tag tag = nfcTag.getTag();
        Intent intent = new Intent(this, DisplayTagMemoryActivity.class);
        int blockSize = 4;
        // 4-byte pages (Type 2) and blocks (ISO 15693); 16-byte MIFARE Classic blocks
        MifareClassic classic = MifareClassic.get(tag);
        // MifareClassic.get returns null for any other tag, which keeps the 4-byte default.
        if (classic != null) {
            blockSize = MifareClassic.BLOCK_SIZE;
        }

        intent.putExtra("memory_bytes", memory);
        intent.putExtra("sector_size", blockSize);
        // sector_size holds the bytes per block and block_size the number of blocks: a 1024-byte
        // MIFARE Classic dump gives 1024 / 16 = 64, and a 64-byte Type 2 dump gives 64 / 4 = 16.
        intent.putExtra("block_size", memory.length / blockSize);
        intent.putExtra("tag_tech", nfcTag.getTypeCode());
        intent.putExtra("tag_iso", nfcTag.getTagType());
        intent.putExtra("tag_uid", nfcTag.getUid());
        NfcA nfcA = NfcA.get(tag);
        if (nfcA != null) {
            // ATQA and SAK exist only for NfcA tags; for other tags these extras are simply left
            // out.
            intent.putExtra("tag_atqa", nfcA.getAtqa());
            intent.putExtra("tag_sak", nfcA.getSak());
        }
        // The signature is looked up for the tag's type code and, when there is one, sent as bytes
        // decoded from its hex text.
        String signature = nfcTag.getSignature(nfcTag.getTypeCode());
        if (signature != null) {
            intent.putExtra("tag_sig", ByteUtils.hexToBytes(signature));
        }
        return intent;
    }
}
