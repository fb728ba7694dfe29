/*
 * Shows a list of miscellaneous task types and returns the user's choice to the caller. onCreate
 * wires the toolbar, the list and a ChooseTaskViewModel, then fills the list. A click either opens
 * that task's configuration activity through activityLauncher, or builds a TASK_DEV_EXIT model
 * directly and submits it to the view model. The activity closes in two ways: when a launched
 * configuration activity returns RESULT_OK, or when the view model emits an Event that
 * handleViewModelAction turns into finish or into opening ProEditionActivity.
 */
package com.zendeno.nfctools.views.tasks;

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

import unnamed.AnimIds;
import unnamed.AppFlags;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.ChooseTaskViewModel;
import unnamed.CancellableComponent;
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
import unnamed.RateManager;
import unnamed.StringIds;
import unnamed.TaskProfileRepository;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ViewIds;
import unnamed.DialogHelper;

/**
 * Activity for choosing various/miscellaneous tasks.
 */
public class ChooseTaskVariousActivity extends BaseActivity implements ItemClickListener {
    
    /**
     * Created in onCreate, so it is null until then; the back callback, the menu handler and
     * onItemClick all rely on it.
     */
    public ChooseTaskViewModel viewModel;
    
    /**
     * Assigned in onCreate before populateTaskList runs, because populateTaskList sets its
     * adapter.
     */
    public RecyclerView taskList;
    
    /**
     * Constructed enabled, so once registered in onCreate it takes every back press and hands it
     * to the view model instead of closing the activity directly.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBackPress();
        }
    };
    
    /**
     * Launcher for task configuration activities; their result is handled by handleActivityResult.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(
        new IntentPassthroughContract(),
        result -> handleActivityResult((ActivityResult) result)
    );
    
    /**
     * Passes on the configuration activity's result, using an empty Intent when none came back so
     * finishWithResult never receives null data.
     */
    private void handleActivityResult(ActivityResult result) {
        finishWithResult(result.getResultCode(),
            result.getData() != null ? result.getData() : new Intent());
    }
    
    /**
     * Populate task list with miscellaneous tasks.
     */
    private void populateTaskList() {
        // Read once per population, so a rating change shows only when the list is rebuilt.
        boolean isRated = RateManager.getInstance().isRated();
        
        ArrayList<ListItem> items = new ArrayList<>();
        
        // The items without a badge argument are added in display order; moving a line reorders
        // the list.
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_MAIL));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_TWITTER));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_GEO));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_ADDRESS));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_DESTINATION));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_GEO_SEARCH));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_STREETVIEW));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_RUN_TASKER));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_EVENT));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_SLEEP_TIMER));
        
        // Created with badge 0, and handled in onItemClick without opening a configuration
        // activity.
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_DEV_EXIT, 0));
        
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_EXPAND_NOTIFICATIONS));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SPEAK_TTS));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_EDITVAR));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_DELVAR));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_FUNC_VAR));
        
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_TOGGLE_FLASHLIGHT));
        
        // Screen print is the one entry whose construction depends on the pro flag as well as the
        // rating.
        if (AppFlags.isProEnabled()) {
            items.add(TaskRegistry.createTaskItem(TaskType.TASK_SCREEN_PRINT_IMAGE,
                isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        } else {
            // Without pro, a local item is built so a separate "unavailable" badge can be shown;
            // e.g. pro off and rated gives badgeRatedUnavailable, while pro off and not rated
            // still gives badgeNotRated.
            items.add(createTaskItem(TaskType.TASK_SCREEN_PRINT_IMAGE.id,
                DrawableIds.screenPrintIcon,
                StringIds.screenPrintTitle,
                StringIds.screenPrintDescription,
                isRated ? DrawableIds.badgeRatedUnavailable : DrawableIds.badgeNotRated));
        }
        
        // Each remaining item takes badgeRated when the user has rated and badgeNotRated
        // otherwise.
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_SEND_INTENT,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_INPUT_FIELD,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_MULTIPLE_INPUT_TO_VAR,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_VIBRATE,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_MORSE_CODE,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_TIMESTAMPING,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_TIMESTAMPING_TO_FILE,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_INSERT_EVENT,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_SPEAK_TIME,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_COPYINTO_CLIPBOARD,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_DIALOG,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_NOTIFICATION_ALERT,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_WEAR_NOTIFICATION,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_ROLL_DICE,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_RUN_PROFILE,
            isRated ? DrawableIds.badgeRated : DrawableIds.badgeNotRated));
        
        // This activity is the click listener, so every tap lands in onItemClick.
        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setItemClickListener(this);
        taskList.setAdapter(adapter);
    }
    
    /**
     * Builds an item by hand from resource ids, resolving the title and description strings now,
     * in the current locale.
     */
    private ListItem createTaskItem(int taskId, int iconRes, int titleRes, int descRes, int badgeRes) {
        ListItem item = new ListItem();
        item.setTaskId(taskId);
        item.setIconRes(iconRes);
        // A badge of 0 means none, and the setter is skipped so the item keeps its default badge.
        if (badgeRes != 0) {
            item.setBadgeRes(badgeRes);
        }
        item.setTitle(getString(titleRes));
        item.setDescription(getString(descRes));
        return item;
    }
    
    /**
     * Does not finish the activity here; closing happens only if the view model later emits an
     * Event handled below.
     */
    public void handleBackPress() {
        viewModel.cancel();
    }
    
    /**
     * Any code other than RESULT_OK is ignored, so a cancelled configuration screen leaves the
     * user on this list to choose again.
     */
    public void finishWithResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
            // Called after finish so the closing animation replaces the default transition.
            overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
        }
    }
    
    /**
     * Handle an action emitted by the ViewModel.
     */
    public final void handleViewModelAction(ChooseTaskViewModel.Event action) {
        // Each close path sets a result before finish so the caller receives it.
        switch (action) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
                break;

            // Returns RESULT_OK with no data Intent, unlike finishWithResult, which forwards the
            // configuration activity's data.
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.closeEnter, AnimIds.closeExit);
                break;

            // Opens the pro screen on top without finishing, so the user comes back to this list.
            case OPEN_REQUIRE_PRO_EDITION:
                startActivity(new Intent(this, ProEditionActivity.class));
                overridePendingTransition(AnimIds.openEnter, AnimIds.openExit);
                break;

            // Other events are ignored.
            default:
                break;
        }
    }
    
    /**
     * Maps the item's task id back to a TaskType; ids that do not resolve are dropped without
     * feedback.
     */
    @Override
    public void onItemClick(ListItem item) {
        TaskType taskType = TaskType.fromId(item.getTaskId());
        if (taskType == null) return;
        
        // Handle TASK_DEV_EXIT specially - it creates a task directly without opening a configuration activity
        if (taskType == TaskType.TASK_DEV_EXIT) {
            // Create the task directly with default field1 value
            TaskProfileRepository repository = AppServices.getInstance().taskRepository;
            // Details are built from the same "1" that is stored as value and field1 below, so all
            // three stay in agreement.
            ItemDetails itemDetails = repository.buildDetails(TaskType.TASK_DEV_EXIT.id, "1");
            
            // Each model is given a random UUID as its id, so choosing the same task twice yields
            // two separate models.
            FilamentModel model = new FilamentModel(TaskType.TASK_DEV_EXIT.id);
            model.setTitle(getString(StringIds.devExitTitle));
            model.setValue("1");
            model.setField(new FieldValue("field1", "1"));
            model.setItemDetails(itemDetails);
            model.setId(DigestUtils.randomUuid());
            
            // Hands the finished model to the view model and returns, so no configuration activity
            // or result callback is involved for this type.
            viewModel.submitModel(model);
            return;
        }
        
        // Look up the configuration activity for the task type
        Class<?> activityClass = TaskRegistry.getActivityClass(taskType);
        // Types with no registered configuration activity do nothing when tapped.
        if (activityClass != null) {
            Intent intent = new Intent(this, activityClass);
            // The launch goes through activityLauncher, so its result returns to
            // handleActivityResult and, on RESULT_OK, ends this activity too.
            activityLauncher.launch(intent);
            overridePendingTransition(AnimIds.openEnter, AnimIds.openExit);
        }
    }
    
    /**
     * Selection is treated exactly like a click.
     */
    @Override
    public void onItemSelected(ListItem item) {
        onItemClick(item);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(LayoutRes.chooseTaskVarious);
        
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.toolbarNavigationIcon);
        setSupportActionBar(toolbar);
        
        // Apply window insets using the utility method
        DialogHelper.applyWindowInsetsToActivity(this);
        
        // A vertical linear layout with dividers between the rows.
        taskList = findViewById(ViewIds.recyclerView);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.addItemDecoration(new DividerItemDecoration(taskList.getContext(), DividerItemDecoration.VERTICAL));
        
        // Initialize ViewModel with repository from service locator
        TaskProfileRepository repository = AppServices.getInstance().taskRepository;
        ChooseTaskViewModel.Factory factory = new ChooseTaskViewModel.Factory(repository);
        // Through ViewModelProvider the same view model instance survives configuration changes,
        // and the factory supplies its repository.
        viewModel = new ViewModelProvider(this, factory).get(ChooseTaskViewModel.class);
        
        // Observe actions from ViewModel
        viewModel.getActions().observe(this, ResultConsumerAdapter.create(
            action -> handleViewModelAction((ChooseTaskViewModel.Event) action)));
        
        // Runs last because it needs taskList and uses this activity as the click listener.
        populateTaskList();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button takes the same path as a back press and goes through the view
        // model rather than finishing here.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
