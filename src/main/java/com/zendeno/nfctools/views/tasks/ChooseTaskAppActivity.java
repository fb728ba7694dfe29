/*
 * Shows a fixed list of app-related tasks and turns a tap on one into a saved task or into an
 * editor screen. Go-home and OK Google are built in place and passed to the view model's save.
 * Every other task opens its editor through the result launcher, and an OK result from that editor
 * is passed straight back to this screen's caller. Closing the screen, with OK or cancel, and
 * opening the pro edition screen all happen in handleViewEvent, in response to events the view
 * model emits. Back presses and the toolbar home button only ask the view model to cancel.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.views.ProEditionActivity;

import java.util.ArrayList;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ListItem;
import unnamed.ItemClickListener;
import unnamed.PhotoEditorViewModel;
import unnamed.ProfileField;
import unnamed.FieldValue;
import unnamed.RateManager;
import unnamed.ItemDetails;
import unnamed.ItemAdapter;
import unnamed.FilamentModel;
import unnamed.ResultConsumerAdapter;
import unnamed.StringRes;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.Timestamps;

public class ChooseTaskAppActivity extends BaseActivity implements ItemClickListener {
    /**
     * Must be registered as a field initializer, before the activity is started; each editor's
     * result comes back through handleActivityResult.
     */
    public final ActivityResultLauncher taskLauncher = registerForActivityResult(
        new IntentPassthroughContract(),
        result -> handleActivityResult((ActivityResult) result)
    );

    private void handleActivityResult(ActivityResult result) {
        Intent data = result.getData();

        // A result without data is given an empty Intent, so a caller that receives RESULT_OK
        // always gets a non-null Intent.
        if (data == null) {
            data = new Intent();
        }

        // A cancelled editor result is dropped by finishWithResult, so the user comes back to this
        // list and can pick again.
        finishWithResult(result.getResultCode(), data);
    }
    public PhotoEditorViewModel viewModel;
    /**
     * Created enabled (true), so it takes over the system back press; the activity is not finished
     * directly but asks the view model to cancel.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackNavigation();
        }
    };

    public RecyclerView reclycler_list_task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskLayout);

        // Passing the activity as owner ties the callback to its lifecycle, so it is removed when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        reclycler_list_task = (RecyclerView) findViewById(IdRes.recyclerView);
        reclycler_list_task.setLayoutManager(new LinearLayoutManager(this));
        // Orientation 1 is DividerItemDecoration.VERTICAL, which draws a divider between the rows
        // of the vertical list.
        reclycler_list_task.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(reclycler_list_task.getContext(), 1));

        // The factory passes in the shared task profile repository; ViewModelProvider returns the
        // same instance after a configuration change.
        viewModel = new ViewModelProvider(
            this,
            new PhotoEditorViewModel.Factory(AppServices.getInstance().taskProfileRepository)
        ).get(PhotoEditorViewModel.class);

        // Events are observed with this activity as lifecycle owner, so they are delivered only
        // while the activity is active.
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(event -> handleViewEvent((PhotoEditorViewModel.Event) event)));

        populateTaskList();
    }

    /**
     * The list is rebuilt on each onCreate, and its order is the order shown on screen.
     */
    private void populateTaskList() {
        ArrayList listTaskItem = new ArrayList<>();
        listTaskItem.add(TaskRegistry.getTaskItem(TaskType.TASK_LAUNCH_APP));
        listTaskItem.add(TaskRegistry.getTaskItem(TaskType.TASK_LAUNCH_URL));
        listTaskItem.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_SEARCH));
        listTaskItem.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_RUN_SHORTCUT));

        listTaskItem.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_UNINSTALL_APP));
        listTaskItem.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_KILL_APP));
        listTaskItem.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_SHOW_APP_DETAILS));
        listTaskItem.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_GO_HOME, 0));
        // The pro-required icon is chosen once, when the list is built, so a change in rated state
        // while the screen is open is not shown. The click handler checks isRated again, though.
        listTaskItem.add(
            TaskRegistry.createTaskItem(
                TaskType.TASK_MISC_OK_GOOGLE,
                RateManager.getInstance().isRated() ? 0 : DrawableRes.proRequired
            )
        );

        ItemAdapter recordListAdapter = new ItemAdapter(listTaskItem);
        recordListAdapter.setItemClickListener(this);
        reclycler_list_task.setAdapter(recordListAdapter);
    }

    public void onBackNavigation() {
        viewModel.cancel();
    }

    /**
     * Any result code other than RESULT_OK leaves the activity open and sets no result.
     */
    public void finishWithResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
            overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * SAVE_AND_CLOSE returns RESULT_OK with no data Intent, unlike results forwarded from an
     * editor. Opening the pro edition screen leaves this activity in place underneath.
     */
    public final void handleViewEvent(PhotoEditorViewModel.Event event) {
        switch (event) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case OPEN_REQUIRE_PRO_EDITION:
                startActivity(new Intent(this, ProEditionActivity.class));
                overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
        }
    }

    /**
     * A clicked item whose id maps to no TaskType is ignored.
     */
    public void handleNfcEvent(ListItem nfcEvent) {
        TaskType actionType = TaskType.fromId(nfcEvent.getId());

        if (actionType == null) {
            return;
        }

        switch (actionType) {
            case TASK_MISC_GO_HOME: {
                // Go-home needs no editor: it is saved at once with the fixed value "1" and a
                // single field "field1" set to "1". Going by the event names, the view model then
                // reports SAVE_AND_CLOSE.
                ItemDetails recordBuilder = AppServices
                    .getInstance()
                    .taskProfileRepository
                    .buildDetails(TaskType.TASK_MISC_GO_HOME.key, "1");

                // The same key and value are given to both the record builder and the model, so
                // the two describe the same task.
                FilamentModel taskData = new FilamentModel(TaskType.TASK_MISC_GO_HOME.key);
                taskData.setDescription(getString(StringRes.goHome));
                taskData.setValue("1");
                taskData.addField(new FieldValue("field1", "1"));

                taskData.setRecordBuilder(recordBuilder);
                taskData.setTimestamp(Timestamps.now());

                viewModel.save(taskData);
                break;
            }
            case TASK_MISC_OK_GOOGLE: {
                // Only saved when unlocked, otherwise the pro edition is requested
                if (RateManager.getInstance().isRated()) {
                    ItemDetails recordBuilder = AppServices
                        .getInstance()
                        .taskProfileRepository
                        .buildDetails(TaskType.TASK_MISC_OK_GOOGLE.key, "1");

                    FilamentModel taskData = new FilamentModel(TaskType.TASK_MISC_OK_GOOGLE.key);
                    taskData.setDescription(getString(StringRes.okGoogle));
                    taskData.setValue("1");
                    taskData.addField(new FieldValue("field1", "1"));

                    taskData.setRecordBuilder(recordBuilder);
                    taskData.setTimestamp(Timestamps.now());

                    viewModel.save(taskData);
                } else {
                    viewModel.requestProEdition();
                }
                break;
            }
            // Every other task opens the editor activity that TaskRegistry maps to it. A task with
            // no mapped class does nothing.
            default: {
                Class<?> editorActivityClass = TaskRegistry.getActivityClass(actionType);
                if (editorActivityClass != null) {
                    Intent intent = new Intent(this, editorActivityClass);
                    taskLauncher.launch(intent);
                    overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                }
            }
        }
    }

    @Override
    public void onItemClick(ListItem event) {
        handleNfcEvent(event);
    }
}
