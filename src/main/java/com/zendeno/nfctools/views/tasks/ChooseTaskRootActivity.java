/*
 * Lists device and system tasks, from radio toggles to reboot and input emulation, and returns the
 * chosen one to the screen that started it. onCreate sets up back handling, the toolbar, the view
 * model and the list. A tap on reboot, shutdown or lock screen hands a preset model to the view
 * model at once. Zen mode and battery saver open named editor classes, and every other entry opens
 * whatever editor the registry maps. Editor results come back through resultLauncher and are
 * forwarded only on RESULT_OK, and nothing in this list depends on the rated state.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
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
import unnamed.ChooseTaskRootViewModel;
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
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskProfileRepository;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class ChooseTaskRootActivity extends BaseActivity implements ItemClickListener {

    public ChooseTaskRootViewModel viewModel;
    public RecyclerView recyclerView;

    /**
     * Created at construction, before the activity starts, as registerForActivityResult requires.
     * Every editor launched from onItemClick, named or looked up, reports back through
     * handleLauncherResult.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleLauncherResult(result));

    /**
     * Added to the back dispatcher in onCreate. Its execute hook forwards to handleBack, so a
     * system back asks the view model to close instead of finishing directly.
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

        // With this activity as lifecycle owner, the callback is dropped when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.toolbarNavigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The 1 selects the vertical orientation, drawing a divider between the rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));

        AppServices services = AppServices.getInstance();
        // The factory gives the view model the shared task profile repository. ViewModelProvider
        // keeps the same view model instance across configuration changes.
        viewModel = new ViewModelProvider(this, new ChooseTaskRootViewModel.Factory(
                services.taskProfileRepository)).get(ChooseTaskRootViewModel.class);
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleViewModelEvent));

        populateTaskList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow takes the same close path as back: the view model decides, and
        // the screen finishes only in handleViewModelEvent.
        if (item.getItemId() == android.R.id.home) {
            viewModel.requestClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleLauncherResult(ActivityResult result) {
        // An editor that returns no data still yields a non-null, empty Intent for
        // finishWithResult.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        finishWithResult(result.getResultCode(), data);
    }

    /**
     * Rows appear in insertion order. Unlike the other task lists, no badge here depends on the
     * rated state.
     */
    private void populateTaskList() {
        ArrayList<ListItem> items = new ArrayList<>();

        items.add(TaskRegistry.getTaskItem(TaskType.TASK_PLANE_MODE));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_GPS_MODE));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_NFC_MODE));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MOBILE_DATA_STATE));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_KILL_APP_ROOT));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_EXE_CMD));
        // Reboot, shutdown and lock screen are built through the registry with badge argument 0.
        // These are the entries onItemClick completes with a preset model instead of an editor.
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_REBOOT_DEVICE, 0));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_SHUTDOWN_DEVICE, 0));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_DISABLE_APP));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_ENABLE_APP));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_ZEN_MODE));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_BATTERY_SAVER));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SCREENSHOT));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_BUTTON));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_KEYBOARD));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_DPAD));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_NUMPAD));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_GAMEPAD));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_LOCKSCREEN, 0));

        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void handleBack() {
        viewModel.requestClose();
    }

    /**
     * Only RESULT_OK closes the screen and hands the editor's Intent to this screen's caller. A
     * cancelled editor leaves the list open.
     */
    public void finishWithResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
        }
    }

    /**
     * The two close events differ only in result code and attach no data. The pro edition event
     * starts ProEditionActivity on top and keeps this screen open.
     */
    public final void handleViewModelEvent(ChooseTaskRootViewModel.Event event) {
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
        onItemClick(item);
    }

    @Override
    public void onItemClick(ListItem item) {
        // An id with no TaskType gives null, and the tap is ignored.
        TaskType taskType = TaskType.fromId(item.getId());
        if (taskType == null) {
            return;
        }

        switch (taskType) {
            // The model is filled with its label, mode "1", one field field1 = "1", details for
            // the same id and mode, and a fresh random uuid, then passed to selectTaskWithProfile.
            // Each click produces a distinct uuid.
            case TASK_REBOOT_DEVICE:
                TaskProfileRepository repository = AppServices.getInstance().taskProfileRepository;
                ItemDetails details = repository.buildDetails(taskType.id, "1");
                FilamentModel model = new FilamentModel(taskType.id);
                model.setLabel(getString(StringIds.rebootLabel));
                model.setMode("1");
                model.addField(new FieldValue("field1", "1"));
                model.setDetails(details);
                model.setUuid(DigestUtils.randomUuid());
                viewModel.selectTaskWithProfile(model);
                break;
            // Same preset shape as reboot, with the shutdown label. The numbered locals are needed
            // because all cases of a switch share one scope, so the names from the reboot case
            // cannot be declared again.
            case TASK_SHUTDOWN_DEVICE:
                TaskProfileRepository repository2 = AppServices.getInstance().taskProfileRepository;
                ItemDetails details2 = repository2.buildDetails(taskType.id, "1");
                FilamentModel model2 = new FilamentModel(taskType.id);
                model2.setLabel(getString(StringIds.shutdownLabel));
                model2.setMode("1");
                model2.addField(new FieldValue("field1", "1"));
                model2.setDetails(details2);
                model2.setUuid(DigestUtils.randomUuid());
                viewModel.selectTaskWithProfile(model2);
                break;
            // Lock screen follows the same preset shape; only its label differs.
            case TASK_LOCKSCREEN:
                TaskProfileRepository repository3 = AppServices.getInstance().taskProfileRepository;
                ItemDetails details3 = repository3.buildDetails(taskType.id, "1");
                FilamentModel model3 = new FilamentModel(taskType.id);
                model3.setLabel(getString(StringIds.lockScreenLabel));
                model3.setMode("1");
                model3.addField(new FieldValue("field1", "1"));
                model3.setDetails(details3);
                model3.setUuid(DigestUtils.randomUuid());
                viewModel.selectTaskWithProfile(model3);
                break;
            // Zen mode and battery saver skip the registry lookup and launch their editor classes
            // directly, but their results still come back through handleLauncherResult.
            case TASK_ZEN_MODE:
                Intent intent = new Intent(this, TaskZenModeActivity.class);
                resultLauncher.launch(intent);
                overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                break;
            case TASK_BATTERY_SAVER:
                Intent intent2 = new Intent(this, TaskBatterySaverActivity.class);
                resultLauncher.launch(intent2);
                overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                break;
            default:
                // Any remaining task opens the editor the registry maps to it, and a null class
                // leaves the tap without effect.
                Class<?> activityClass = TaskRegistry.getActivityClass(taskType);
                if (activityClass != null) {
                    Intent intent3 = new Intent(this, activityClass);
                    resultLauncher.launch(intent3);
                    overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                }
                break;
        }
    }
}
