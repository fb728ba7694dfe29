/*
 * Shows a list of sound and media tasks and returns the user's choice to the screen that started
 * it. onCreate wires up back handling, the toolbar, the view model and the list. A tap either
 * builds a ready preset model and hands it to the view model, or opens a per-task editor through
 * resultLauncher. View model events in handleViewModelEvent finish the screen or open
 * ProEditionActivity, and finishWithResult passes an editor's OK result on to this screen's
 * caller. The rated state from RateManager is read when the list is built and read again on each
 * click.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.views.ProEditionActivity;

import java.util.ArrayList;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.ChooseTaskMediaViewModel;
import unnamed.DialogHelper;
import unnamed.DigestUtils;
import unnamed.DrawableIds;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IntentPassthroughContract;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ItemDetails;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.RateManager;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskProfileRepository;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class ChooseTaskMediaActivity extends BaseActivity implements ItemClickListener {

    public ChooseTaskMediaViewModel viewModel;
    public RecyclerView recyclerView;

    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. Every editor launched from onItemClick reports back
     * through handleLauncherResult.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleLauncherResult(result));

    /**
     * Added to the back-press dispatcher in onCreate. Its execute hook forwards to handleBack, so
     * a system back and the toolbar home arrow both go through viewModel.requestClose instead of
     * calling finish directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.CHOOSE_TASK_LAYOUT);

        // Passing this activity as lifecycle owner ties the callback to its lifecycle, so the
        // dispatcher drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.toolbarNavigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The 1 is the vertical orientation, so a divider is drawn between the stacked rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));

        AppServices services = AppServices.getInstance();
        // The factory gives the view model the shared task profile repository. Going through
        // ViewModelProvider keeps the same view model instance across configuration changes.
        viewModel = new ViewModelProvider(this, new ChooseTaskMediaViewModel.Factory(
                services.taskProfileRepository)).get(ChooseTaskMediaViewModel.class);
        // Each view model event is handed to handleViewModelEvent, which is where close and pro
        // edition events become finish or startActivity calls.
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleViewModelEvent));

        populateTaskList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar navigation arrow. Like back, it asks the view model to
        // close rather than finishing here.
        if (item.getItemId() == android.R.id.home) {
            viewModel.requestClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * An editor may return without a data Intent. Substituting an empty one means finishWithResult
     * always gets a non-null Intent: an editor that sets RESULT_OK with no data still gives this
     * screen's caller RESULT_OK and an empty Intent.
     */
    private void handleLauncherResult(ActivityResult result) {
        Intent data = result.getData() != null ? result.getData() : new Intent();
        finishWithResult(result.getResultCode(), data);
    }

    private void populateTaskList() {
        // Read only here, and populateTaskList runs only from onCreate, so the badges show the
        // rated state at creation. onItemClick checks that state again on every click.
        boolean isPro = RateManager.getInstance().isRated();
        ArrayList<ListItem> items = new ArrayList<>();

        // Rows appear in the order they are added, so this sequence is the on-screen order.
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_LEVEL_1));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_LEVEL_2));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_LEVEL_3));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_LEVEL_4));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_LEVEL_5));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_LEVEL_6));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_LEVEL_7));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_RINGTONE1));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_RINGTONE2));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SOUND_RINGTONE3));
        // On API 29 and newer the registry builds the volume panel entry with badge argument 0.
        // Older versions get a locally built entry with the plain badge drawable.
        if (Build.VERSION.SDK_INT >= 29) {
            items.add(TaskRegistry.createTaskItem(TaskType.TASK_SETTINGS_PANEL_VOLUME, 0));
        } else {
            items.add(createTaskItem(TaskType.TASK_SETTINGS_PANEL_VOLUME.id, DrawableIds.volumePanelIcon, StringIds.volumePanelTitle, StringIds.volumePanelSummary, DrawableIds.badge));
        }
        // Pro entries get proUnlockedBadge when isRated is true and proLockedBadge otherwise. For
        // example, with isRated false every entry from here down shows the locked badge.
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_SOUND_MEDIA_CONTROL, isPro ? DrawableIds.proUnlockedBadge : DrawableIds.proLockedBadge));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_SOUND_MEDIA_CONTROL_GG_MUSIC, isPro ? DrawableIds.proUnlockedBadge : DrawableIds.proLockedBadge));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_SOUND_PLAY_FILE, isPro ? DrawableIds.proUnlockedBadge : DrawableIds.proLockedBadge));
        // When rated, the two stop entries pass 0 instead of the unlocked badge; unrated users
        // still see the locked badge.
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_SOUND_STOP_MEDIA, isPro ? 0 : DrawableIds.proLockedBadge));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_SOUND_BEEP, isPro ? DrawableIds.proUnlockedBadge : DrawableIds.proLockedBadge));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_SOUND_START_MIC_RECORDING, isPro ? DrawableIds.proUnlockedBadge : DrawableIds.proLockedBadge));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_SOUND_STOP_MIC_RECORDING, isPro ? 0 : DrawableIds.proLockedBadge));

        // The activity itself is the click listener, so taps arrive in onItemClick.
        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a row from raw resource ids for an entry that is not taken from the registry. A
     * premiumRes of 0 leaves the badge unset, and the title and summary ids are resolved to
     * strings here.
     */
    private ListItem createTaskItem(int id, int iconRes, int titleRes, int descriptionRes, int premiumRes) {
        ListItem item = new ListItem();
        item.setId(id);
        item.setIconRes(iconRes);
        if (premiumRes != 0) {
            item.setBadgeRes(premiumRes);
        }
        item.setTitle(getString(titleRes));
        item.setSummary(getString(descriptionRes));
        return item;
    }

    public void handleBack() {
        viewModel.requestClose();
    }

    /**
     * Only RESULT_OK closes the screen and forwards the editor's Intent to this screen's caller.
     * Any other code, such as a cancelled editor, leaves the list open so the user can pick again.
     */
    public void finishWithResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, intent);
            finish();
            // overridePendingTransition takes effect only when called right after finish or
            // startActivity, which is why it follows each of them.
            overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
        }
    }

    /**
     * CANCEL_AND_CLOSE and SAVE_AND_CLOSE differ only in the result code, and neither attaches
     * data. OPEN_REQUIRE_PRO_EDITION opens ProEditionActivity on top without finishing, so the
     * list is still there when the user comes back.
     */
    public final void handleViewModelEvent(ChooseTaskMediaViewModel.Event event) {
        switch (event) {
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case OPEN_REQUIRE_PRO_EDITION:
                startActivity(new Intent(this, ProEditionActivity.class));
                overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                break;
        }
    }

    @Override
    public void onItemSelected(ListItem item) {
        // A selection is handled exactly like a click.
        onItemClick(item);
    }

    @Override
    public void onItemClick(ListItem item) {
        // An id with no matching TaskType gives null, and the tap is ignored.
        TaskType taskType = TaskType.fromId(item.getId());
        if (taskType == null) {
            return;
        }

        switch (taskType) {
            case TASK_SOUND_STOP_MEDIA:
                // When rated, stop media needs no editor: a preset model is built and passed
                // straight to the view model. Otherwise only selectTask is called, with no model.
                if (RateManager.getInstance().isRated()) {
                    TaskProfileRepository repository = AppServices.getInstance().taskProfileRepository;
                    // The model gets its label, mode "1", one field field1 = "1", details built
                    // for the same id and mode, and a fresh random uuid before
                    // selectTaskWithProfile receives it. Because of the fresh uuid, repeated
                    // clicks give distinct models.
                    ItemDetails details = repository.buildDetails(taskType.id, "1");
                    FilamentModel model = new FilamentModel(taskType.id);
                    model.setLabel(getString(StringIds.stopMediaLabel));
                    model.setMode("1");
                    model.addField(new FieldValue("field1", "1"));
                    model.setDetails(details);
                    model.setUuid(DigestUtils.randomUuid());
                    viewModel.selectTaskWithProfile(model);
                } else {
                    viewModel.selectTask();
                }
                break;
            // Uses the same preset shape as stop media; only the label string differs.
            case TASK_SOUND_STOP_MIC_RECORDING:
                if (RateManager.getInstance().isRated()) {
                    TaskProfileRepository repository = AppServices.getInstance().taskProfileRepository;
                    ItemDetails details = repository.buildDetails(taskType.id, "1");
                    FilamentModel model = new FilamentModel(taskType.id);
                    model.setLabel(getString(StringIds.stopMicRecordingLabel));
                    model.setMode("1");
                    model.addField(new FieldValue("field1", "1"));
                    model.setDetails(details);
                    model.setUuid(DigestUtils.randomUuid());
                    viewModel.selectTaskWithProfile(model);
                } else {
                    viewModel.selectTask();
                }
                break;
            case TASK_SETTINGS_PANEL_VOLUME:
                // Below API 29 the entry is listed but selecting it does nothing
                if (Build.VERSION.SDK_INT >= 29) {
                    TaskProfileRepository repository = AppServices.getInstance().taskProfileRepository;
                    ItemDetails details = repository.buildDetails(taskType.id, "1");
                    FilamentModel model = new FilamentModel(taskType.id);
                    model.setLabel(getString(StringIds.volumePanelLabel));
                    model.setMode("1");
                    model.addField(new FieldValue("field1", "1"));
                    model.setDetails(details);
                    model.setUuid(DigestUtils.randomUuid());
                    viewModel.selectTaskWithProfile(model);
                }
                break;
            default:
                // Every other task needs an editor screen looked up in the registry, and a null
                // class leaves the tap without effect. The editor's result comes back through
                // resultLauncher to handleLauncherResult.
                Class<?> activityClass = TaskRegistry.getActivityClass(taskType);
                if (activityClass != null) {
                    Intent intent = new Intent(this, activityClass);
                    resultLauncher.launch(intent);
                    overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                }
                break;
        }
    }
}
