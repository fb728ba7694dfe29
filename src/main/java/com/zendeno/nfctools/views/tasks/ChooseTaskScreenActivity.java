/*
 * Lists the screen-related tasks and turns a tap into either a directly saved task or a launch of
 * that task's configuration activity. A tap goes from onItemClicked to onTaskClicked, which
 * resolves the id to a TaskType. Only TASK_SCREEN_START_SCREENSAVER is built and saved here, and
 * every other type opens the activity class that TaskRegistry returns. A launched screen's
 * RESULT_OK and data are passed to this screen's caller, while events observed from
 * ChooseTaskViewModel close the screen as OK or cancelled, or open ProEditionActivity. Back press
 * and toolbar home both call the view model's cancel.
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
import unnamed.DialogHelper;
import unnamed.ChooseTaskViewModel;
import unnamed.FilamentModel;
import unnamed.FieldValue;
import unnamed.IntentPassthroughContract;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ItemDetails;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.CancellableComponent;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.DigestUtils;
import unnamed.ViewIds;

public class ChooseTaskScreenActivity extends BaseActivity implements ItemClickListener {

    /**
     * Assigned in onCreate before populateScreenTasks, which sets its adapter.
     */
    public RecyclerView taskList;

    /**
     * Created through a factory that receives the task profile repository. It handles save and
     * cancel, and its event stream drives handleViewModelEvent.
     */
    public ChooseTaskViewModel viewModel;

    /**
     * Registering as a field initializer happens before the activity starts, as AndroidX requires,
     * and every config screen result goes to handleActivityResult. The back callback is added in
     * onCreate and sends back presses to cancelTask.
     */
    public final ActivityResultLauncher launcher = registerForActivityResult(new IntentPassthroughContract(), result -> handleActivityResult(result));public final CancellableComponent backCallback =
            new CancellableComponent(true) {@Override public void execute() { cancelTask(); }
            };

    private void handleActivityResult(ActivityResult result) {
        // Missing result data is replaced by an empty Intent before forwarding.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        finishWithResult(result.getResultCode(), data);
    }

    /**
     * The rated flag is read once here, and this runs only from onCreate, so the icons show the
     * state at creation and are not refreshed while the screen stays open.
     */
    private void populateScreenTasks() {
        boolean isPro = RateManager.getInstance().isRated();
        
        ArrayList<ListItem> listElements = new ArrayList<>();
        listElements.add(TaskRegistry.getTaskItem(TaskType.TASK_SCREEN_BRIGHTNESS_MODE));
        listElements.add(TaskRegistry.getTaskItem(TaskType.TASK_SCREEN_BRIGHTNESS));
        listElements.add(TaskRegistry.getTaskItem(TaskType.TASK_SCREEN_ADAPTIVE_BRIGHTNESS));
        listElements.add(TaskRegistry.getTaskItem(TaskType.TASK_SCREEN_DISPLAY_SLEEP));
        listElements.add(TaskRegistry.getTaskItem(TaskType.TASK_SCREEN_AUTO_ROTATE));
        listElements.add(TaskRegistry.getTaskItem(TaskType.TASK_SCREEN_NOTIFICATION_LIGHT));

        // 0 goes where the last two items pass an icon resource.
        listElements.add(TaskRegistry.createTaskItem(TaskType.TASK_SCREEN_START_SCREENSAVER, 0));

        // The wallpaper and show-image items get the enabled icon when RateManager reports rated,
        // otherwise the locked icon. Only the icon changes, because onTaskClicked sends both to
        // handleStandardTask either way.
        listElements.add(TaskRegistry.createTaskItem(TaskType.TASK_SCREEN_CHANGE_WALLPAPER, isPro ? ResourceIds9.proEnabledIcon : ResourceIds9.proLockedIcon));
        listElements.add(TaskRegistry.createTaskItem(TaskType.TASK_SCREEN_SHOW_IMAGE, isPro ? ResourceIds9.proEnabledIcon : ResourceIds9.proLockedIcon));

        ItemAdapter adapter = new ItemAdapter(listElements);
        adapter.setClickListener(this);
        taskList.setAdapter(adapter);
    }

    public void cancelTask() {
        viewModel.cancel();
    }

    /**
     * Only RESULT_OK closes this screen and forwards the data. Any other code keeps the list open
     * for another choice.
     */
    public void finishWithResult(int code, Intent data) {
        if (code == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
            // overridePendingTransition must follow finish() directly for the close animation to
            // take effect.
            overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);
        }
    }

    /**
     * Handles view model events. SAVE_AND_CLOSE returns RESULT_OK with no data Intent, and values
     * not listed do nothing.
     */
    public final void handleViewModelEvent(ChooseTaskViewModel.Event event) {
        switch (event) {
            case OPEN_REQUIRE_PRO_EDITION:
                startActivity(new Intent(this, ProEditionActivity.class));
                overridePendingTransition(ThemeAttrs.openEnter, ThemeAttrs.openExit);
                break;
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);
                break;
        }
    }

    @Override
    public void onTaskClicked(ListItem item) {
        int taskId = item.getId();
        TaskType taskType = TaskType.fromId(taskId);
        
        // An id that maps to no TaskType makes the tap do nothing.
        if (taskType == null) {
            return;
        }

        switch (taskType) {
            // Only the screensaver type is saved directly. Every other listed type, including the
            // two shown with a pro icon, goes to its configuration activity.
            case TASK_SCREEN_START_SCREENSAVER:
                handleScreenSaverTask();
                break;
            default:
                handleStandardTask(taskType);
                break;
        }
    }

    
    private void handleScreenSaverTask() {
        TaskType screenSaveTaskType = TaskType.TASK_SCREEN_START_SCREENSAVER;
        // The fixed key "1" is used for the details lookup, the task id and the field1 value
        // alike.
        ItemDetails details = AppServices.getInstance().taskProfileRepository.getDetails(screenSaveTaskType.id, "1");
        FilamentModel task = new FilamentModel(screenSaveTaskType.id);
        task.setTitle(getString(ResourceIds8.screensaverTitle));
        task.setId("1");
        task.setField(new FieldValue("field1", "1"));
        task.setDetails(details);
        // A new random UUID per save, so repeated saves of the same task differ in this value.
        // Closing is left to the view model's events.
        task.setTimestamp(DigestUtils.randomUuid());
        viewModel.save(task);
    }

    
    private void handleStandardTask(TaskType taskType) {
        Class<?> taskConfigActivityClass = TaskRegistry.getActivityClass(taskType);
        
        // A type with no registered activity class is skipped silently.
        if (taskConfigActivityClass != null) {
            Intent intent = new Intent(this, taskConfigActivityClass);
            launcher.launch(intent);
            // Applies the open animation to the activity just launched.
            overridePendingTransition(ThemeAttrs.openEnter, ThemeAttrs.openExit);
        }
    }

    @Override
    public void onItemClicked(ListItem item) {
        onTaskClicked(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.chooseTask);
        // Bound to this activity's lifecycle, so the callback is dropped when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationBack);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        taskList = findViewById(ViewIds.recyclerView);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.addItemDecoration(new DividerItemDecoration(taskList.getContext(), DividerItemDecoration.VERTICAL));

        // ViewModelProvider calls the factory only when this activity has no instance yet, so the
        // view model survives configuration changes.
        viewModel = new ViewModelProvider(this, new ChooseTaskViewModel.Factory(AppServices.getInstance().taskProfileRepository)).get(ChooseTaskViewModel.class);

        // The observer is attached before the list is filled, so events from any tap reach
        // handleViewModelEvent.
        viewModel.getResult().observe(this, ResultConsumerAdapter.create(this::handleViewModelEvent));populateScreenTasks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow cancels through the view model just like a back press, and true
        // marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
