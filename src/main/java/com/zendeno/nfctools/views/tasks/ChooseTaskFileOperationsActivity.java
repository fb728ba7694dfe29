/*
 * Lists file and folder tasks and opens the editor registered in TaskRegistry for the one picked.
 * The editor's result comes back through activityLauncher to handleActivityResult, which closes
 * this screen with the editor's data only on RESULT_OK. No view model is involved: onCreate builds
 * the list inline, and the toolbar's home button is routed through the back dispatcher.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.RateManager;
import unnamed.ResourceIds9;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class ChooseTaskFileOperationsActivity extends BaseActivity implements ItemClickListener {

    /**
     * Registered as a field initialiser, as the Activity Result API requires registration before
     * the activity starts.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(new IntentPassthroughContract(),
            this::handleActivityResult);

    private void handleActivityResult(ActivityResult activityResult) {
        // A missing data Intent is replaced by an empty one, so a successful result always carries
        // a non-null Intent.
        finishWithResult(activityResult.getResultCode(), activityResult.getData() != null ? activityResult.getData() : new Intent());
    }

    public void finishWithResult(int resultCode, Intent data) {
        // Any other result code leaves the list open so another task can be chosen.
        if (resultCode == RESULT_OK) {
            this.setResult(RESULT_OK, data);
            this.finish();
            this.overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
        }
    }

    public void handleItemClick(ListItem item) {
        TaskType taskType = TaskType.fromId(item.getTypeId());
        if (taskType != null) {
            // There is no per-type case here: every listed type opens the class TaskRegistry
            // returns for it.
            Class<?> cls = TaskRegistry.getActivityClass(taskType);

            Intent i = new Intent(this, cls);
            activityLauncher.launch(i);

            // The transition call must follow the launch to animate this opening.
            this.overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        }
    }

    @Override
    public void onItemClick(ListItem item) {
        this.handleItemClick(item);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(LayoutRes.chooseTaskList);

        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.iconNavigationBack);
        this.setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        RecyclerView recyclerView = this.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 1 is DividerItemDecoration.VERTICAL, matching the vertical LinearLayoutManager.
        DividerItemDecoration divider = new DividerItemDecoration(recyclerView.getContext(), 1);
        recyclerView.addItemDecoration(divider);

        // Read once in onCreate; only the last four entries use it, to choose a locked or unlocked
        // badge, and the click path does not check it again.
        boolean isRated = RateManager.getInstance().isRated();

        List itemList = new ArrayList();
        // The first eight entries come straight from TaskRegistry with no badge argument and
        // appear in this order.
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_MISC_OPEN_FILE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_FOLDER_CREATE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_FILE_COPY));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_FOLDER_COPY));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_FILE_MOVE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_FOLDER_MOVE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_FILE_DELETE));
        itemList.add(TaskRegistry.getTaskItem(TaskType.TASK_FOLDER_DELETE));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_WRITE_FILE,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_MISC_FILE2TTS,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_FOLDER_ZIP,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));
        itemList.add(TaskRegistry.createTaskItem(TaskType.TASK_FILE_UNZIP,
                isRated ? ResourceIds9.badgeUnlocked : ResourceIds9.badgeLocked));

        // Because this activity is the adapter's click listener, taps arrive at onItemClick.
        ItemAdapter adapter = new ItemAdapter(itemList);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar home button through the back dispatcher so it acts like a system
            // back press, then applies the closing transition.
            this.getOnBackPressedDispatcher().onBackPressed();
            this.overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
