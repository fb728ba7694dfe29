/*
 * Shows a fixed list of Samsung configuration tasks and turns a tap into either a saved task or a
 * launch of that task's own configuration activity. A tap goes from onItemClicked to
 * onTaskClicked, which maps the item id back to a TaskType. TASK_CONFIG_SVOICE and
 * TASK_CONFIG_SPLANNER are built and saved here through the view model, and every other type opens
 * the activity class TaskRegistry returns for it. A launched screen's RESULT_OK and data are
 * passed back to this screen's caller. Events observed from the view model either close the screen
 * as OK or cancelled, or open ProEditionActivity, and both back press and toolbar home go to the
 * view model's cancel.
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
import unnamed.EditorViewModel4;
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
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.DigestUtils;
import unnamed.ViewIds;

public class ChooseTaskSamsungActivity extends BaseActivity implements ItemClickListener {

    /**
     * Assigned in onCreate. populateTaskList sets its adapter, so the lookup must run first.
     */
    public RecyclerView taskList;

    /**
     * Comes from ViewModelProvider, so the same instance is returned after a configuration change.
     * Both saving and cancelling go through it.
     */
    public EditorViewModel4 viewModel;

    /**
     * Registering in a field initializer happens before the activity starts, as AndroidX requires,
     * and each result from a launched config screen goes to handleActivityResult. The back
     * callback is added in onCreate and sends back presses to cancelTask instead of the default
     * finish.
     */
    public final ActivityResultLauncher launcher = registerForActivityResult(new IntentPassthroughContract(), result -> handleActivityResult(result));public final CancellableComponent backCallback =
            new CancellableComponent(true) {@Override public void execute() { cancelTask(); }
            };

    private void handleActivityResult(ActivityResult result) {
        // A result with no data gets an empty Intent, so finishWithResult never forwards null
        // data.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        finishWithResult(result.getResultCode(), data);
    }

    /**
     * The order of the adds is the display order. Six types come from getTaskItem, and the last
     * two use createTaskItem with 0; those two are the types that onTaskClicked saves directly
     * instead of opening a config screen.
     */
    private void populateTaskList() {
        ArrayList<ListItem> items = new ArrayList<>();
        
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_DRIVING_MODE));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_POWER_SAVING_MODE));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_BLOCKING_MODE));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_MULTI_WINDOW));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_TOOLBOX));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_CONFIG_AIR_VIEW));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_CONFIG_SVOICE, 0));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_CONFIG_SPLANNER, 0));

        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setClickListener(this);
        taskList.setAdapter(adapter);
    }

    public void cancelTask() {
        viewModel.cancel();
    }

    /**
     * Only RESULT_OK closes the screen and forwards the config screen's data. A cancelled or any
     * other code leaves this list open so another task can be picked.
     */
    public void finishWithResult(int code, Intent data) {
        if (code == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
            // overridePendingTransition must follow finish() immediately for the close animation
            // to apply.
            overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);
        }
    }

    /**
     * Reacts to events from the view model's result stream. Unlike finishWithResult,
     * SAVE_AND_CLOSE sets RESULT_OK with no data Intent, and any value not listed falls through
     * and does nothing.
     */
    public final void handleViewModelEvent(EditorViewModel4.EditorAction event) {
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
        
        // An id with no matching TaskType is ignored, so the tap has no effect.
        if (taskType == null) {
            return;
        }

        switch (taskType) {
            case TASK_CONFIG_SVOICE:
                handleSVoiceTask();
                break;
            case TASK_CONFIG_SPLANNER:
                handleSPlannerTask();
                break;
            default:
                handleStandardTask(taskType);
                break;
        }
    }

    
    private void handleSVoiceTask() {
        TaskType svoiceTaskType = TaskType.TASK_CONFIG_SVOICE;
        // Details are looked up under the fixed key "1", the same string stored as the task id and
        // as the field1 value.
        ItemDetails details = AppServices.getInstance().taskProfileRepository.getDetails(svoiceTaskType.id, "1");
        FilamentModel task = new FilamentModel(svoiceTaskType.id);
        task.setTitle(getString(ResourceIds8.svoiceTitle));
        task.setId("1");
        task.setField(new FieldValue("field1", "1"));
        task.setDetails(details);
        // setTimestamp receives a random UUID from DigestUtils, so each save of the same task
        // carries a different value.
        task.setTimestamp(DigestUtils.randomUuid());
        // Nothing here finishes the activity; closing is left to handleViewModelEvent.
        viewModel.save(task);
    }

    
    /**
     * Follows the same steps as handleSVoiceTask and differs only in the task type and the title
     * string.
     */
    private void handleSPlannerTask() {
        TaskType splannerTaskType = TaskType.TASK_CONFIG_SPLANNER;
        ItemDetails details = AppServices.getInstance().taskProfileRepository.getDetails(splannerTaskType.id, "1");
        FilamentModel task = new FilamentModel(splannerTaskType.id);
        task.setTitle(getString(ResourceIds8.plannerTitle));
        task.setId("1");
        task.setField(new FieldValue("field1", "1"));
        task.setDetails(details);
        task.setTimestamp(DigestUtils.randomUuid());
        viewModel.save(task);
    }

    
    private void handleStandardTask(TaskType taskType) {
        Class<?> configActivityClass = TaskRegistry.getActivityClass(taskType);
        
        // A type with no registered activity class is skipped silently.
        if (configActivityClass != null) {
            Intent intent = new Intent(this, configActivityClass);
            launcher.launch(intent);
            overridePendingTransition(ThemeAttrs.openEnter, ThemeAttrs.openExit);
        }
    }

    /**
     * ItemAdapter's callback. It forwards to onTaskClicked so both listener methods share one
     * path.
     */
    @Override
    public void onItemClicked(ListItem item) {
        onTaskClicked(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.chooseTask);
        // Tying the callback to this activity as lifecycle owner removes it when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationBack);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        taskList = findViewById(ViewIds.recyclerView);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.addItemDecoration(new DividerItemDecoration(taskList.getContext(), DividerItemDecoration.VERTICAL));

        // The factory hands the task profile repository to the view model, and ViewModelProvider
        // calls the factory only when no instance exists yet for this activity.
        viewModel = new ViewModelProvider(this, new EditorViewModel4.Factory(AppServices.getInstance().taskProfileRepository)).get(EditorViewModel4.class);

        // Observing starts before the list is filled, so events from the first tap are handled.
        // The observer gets events only while the activity is at least started.
        viewModel.getResult().observe(this, ResultConsumerAdapter.create(this::handleViewModelEvent));populateTaskList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation arrow set in onCreate cancels the same way as a back press, and
        // returning true marks the item as consumed.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
