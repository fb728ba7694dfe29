/*
 * Lists phone and messaging tasks for the user to pick from and returns the choice to the screen
 * that started it. onCreate sets up back handling, the toolbar, the view model and the list. A tap
 * on end call builds a preset model and hands it to the view model at once; any other tap opens
 * the registry's editor through resultLauncher. View model events finish the screen with a cancel
 * or OK result or open ProEditionActivity, and finishWithResult passes on an editor's OK result
 * with its Intent.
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
import unnamed.ChooseTaskPhoneViewModel;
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

public class ChooseTaskPhoneActivity extends BaseActivity implements ItemClickListener {

    public ChooseTaskPhoneViewModel viewModel;
    public RecyclerView recyclerView;

    /**
     * Created at construction, before the activity starts, as registerForActivityResult requires.
     * All editors opened from onItemClick report back to handleLauncherResult.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> handleLauncherResult(result));

    /**
     * Bound to the back dispatcher in onCreate, so a system back goes through handleBack and the
     * view model's close request, the same path as the toolbar home arrow.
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

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.toolbarNavigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));

        AppServices services = AppServices.getInstance();
        viewModel = new ViewModelProvider(this, new ChooseTaskPhoneViewModel.Factory(
                services.taskProfileRepository)).get(ChooseTaskPhoneViewModel.class);
        // handleViewModelEvent receives each view model event, and close events finish the screen
        // from there.
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleViewModelEvent));

        populateTaskList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.requestClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleLauncherResult(ActivityResult result) {
        // A missing data Intent is replaced with an empty one, so the forwarded result always
        // carries an Intent.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        finishWithResult(result.getResultCode(), data);
    }

    private void populateTaskList() {
        // Read only here, during onCreate, so the two pro badges reflect the rated state at the
        // time the screen was created.
        boolean isPro = RateManager.getInstance().isRated();
        ArrayList<ListItem> items = new ArrayList<>();

        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_DIAL));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_PHONE_CALL));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_SMS));
        // Send SMS is built locally and always carries the plain badge drawable, whatever isRated
        // returns.
        items.add(createTaskItem(TaskType.TASK_MISC_SEND_SMS.id, DrawableIds.sendSmsIcon, StringIds.sendSmsTitle, StringIds.sendSmsSummary, DrawableIds.badge));
        // End call goes through the registry with badge argument 0. It is the one entry that
        // onItemClick completes without an editor.
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_END_CALL, 0));
        items.add(TaskRegistry.getTaskItem(TaskType.TASK_SPEAKER_PHONE));
        // For example, isRated true gives both entries proUnlockedBadge, and false gives both
        // proLockedBadge.
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_MOBILE_CALL_LOG, isPro ? DrawableIds.proUnlockedBadge : DrawableIds.proLockedBadge));
        items.add(TaskRegistry.createTaskItem(TaskType.TASK_CONFIG_SECRET_CODE, isPro ? DrawableIds.proUnlockedBadge : DrawableIds.proLockedBadge));

        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A premiumRes of 0 leaves the row without a badge. The title and summary ids are resolved
     * through getString here.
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
     * Only RESULT_OK finishes the screen and passes the editor's Intent to this screen's caller; a
     * cancelled editor returns the user to the list.
     */
    public void finishWithResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
        }
    }

    /**
     * The two close events differ only in result code and carry no data. The pro edition event
     * opens ProEditionActivity without finishing this screen. Each transition override follows
     * finish or startActivity immediately, which is when it takes effect.
     */
    public final void handleViewModelEvent(ChooseTaskPhoneViewModel.Event event) {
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
        // An unknown id gives null, and the tap is ignored.
        TaskType taskType = TaskType.fromId(item.getId());
        if (taskType == null) {
            return;
        }

        switch (taskType) {
            case TASK_END_CALL:
                // End call needs no editor and no rated check. The model gets its label, one field
                // field1 = "1", details built for the same id with mode "1", and a new random
                // uuid, and is then passed to selectTaskWithProfile.
                TaskProfileRepository repository = AppServices.getInstance().taskProfileRepository;
                ItemDetails details = repository.buildDetails(taskType.id, "1");
                FilamentModel model = new FilamentModel(taskType.id);
                model.setLabel(getString(StringIds.endCallLabel));
                model.addField(new FieldValue("field1", "1"));
                model.setDetails(details);
                model.setUuid(DigestUtils.randomUuid());
                viewModel.selectTaskWithProfile(model);
                break;
            default:
                // A null editor class from the registry leaves the tap without effect. Otherwise
                // the editor's result returns through resultLauncher to handleLauncherResult.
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
