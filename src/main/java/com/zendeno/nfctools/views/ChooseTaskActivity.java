/*
 * Shows one list whose first CATEGORIES.length rows stand for the category choosers and whose
 * remaining rows are the registered tasks, so a row's position decides how a click is handled.
 * Every chooser or task screen it opens goes through the single categoryLauncher. When any of them
 * ends with RESULT_OK, this screen ends with the same result and data. Tasks that have no screen
 * are saved through ChooseTaskViewModel, and its SAVE_AND_CLOSE event ends this screen with
 * RESULT_OK and no data.
 */
package com.zendeno.nfctools.views;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.views.tasks.ChooseTaskAppActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskConfigActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskConnectivityActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskFileOperationsActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskMediaActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskPhoneActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskRootActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskSamsungActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskScreenActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskSettingsActivity;
import com.zendeno.nfctools.views.tasks.ChooseTaskVariousActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.ChooseTaskViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskRegistry;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * The task chooser: lists the task choosers, each under its own label, then every task of
 * TaskRegistry.getTaskList(). A category opens its chooser; a task opens its screen (the pro
 * edition screen for a pro task while not pro) or, with no screen, is added at once. Once a task
 * has been added (RESULT_OK), this chooser closes as well.
 */
public class ChooseTaskActivity extends BaseActivity implements ItemClickListener {

    /**
     * This order sets the order of the first rows and is also the index that onItemClick uses, so
     * the rows and the click handling change together. With 11 entries, positions 0 to 10 are
     * categories and position 11 is the first task.
     */
    public static final Class<?>[] CATEGORIES = {
            ChooseTaskConnectivityActivity.class,
            ChooseTaskSettingsActivity.class,
            ChooseTaskConfigActivity.class,
            ChooseTaskScreenActivity.class,
            ChooseTaskMediaActivity.class,
            ChooseTaskPhoneActivity.class,
            ChooseTaskAppActivity.class,
            ChooseTaskFileOperationsActivity.class,
            ChooseTaskVariousActivity.class,
            ChooseTaskRootActivity.class,
            ChooseTaskSamsungActivity.class,
    };

    /**
     * Registered in a field initializer, before the activity starts, as the Activity Result API
     * requires. Any result other than RESULT_OK, such as the RESULT_CANCELED of a back press,
     * leaves this screen open.
     */
    public final ActivityResultLauncher<Intent> categoryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK) {
                    setResult(RESULT_OK, result.getData());
                    finish();
                }
            });

    public ChooseTaskViewModel viewModel;
    public List<ListItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.chooseTaskList);
        setSupportActionBar(findViewById(ViewIds.toolbar));

        for (Class<?> category : CATEGORIES) {
            // Every category row gets id 0, so category rows can only be told apart by their
            // position.
            items.add(new ListItem(0, getLabel(category).toString()));
        }
        // Tasks follow the categories, which is what makes the position test in onItemClick work.
        items.addAll(TaskRegistry.getTaskList());

        // The factory hands the shared task profile repository to the view model it builds.
        viewModel = new ViewModelProvider(this, new ChooseTaskViewModel.Factory(AppServices.getInstance().taskProfileRepository))
                .get(ChooseTaskViewModel.class);
        // Every other event is ignored here.
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(event -> {
            if (event == ChooseTaskViewModel.Event.SAVE_AND_CLOSE) {
                setResult(RESULT_OK);
                finish();
            }
        }));

        RecyclerView list = findViewById(ViewIds.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setItemClickListener(this);
        list.setAdapter(adapter);
    }

    /**
     * A category row opens its chooser. A task row goes as in the category choosers: its screen
     * (TaskRegistry.getActivityClass: ProEditionActivity for a pro task while not pro), or, for a
     * task with nothing to configure, the task with field1 "1" added at once.
     */
    @Override
    public void onItemClick(ListItem item) {
        // indexOf finds the first item equal to the clicked one, which gives its row position.
        int position = items.indexOf(item);
        if (position < CATEGORIES.length) {
            categoryLauncher.launch(new Intent(this, CATEGORIES[position]));
            return;
        }
        // Past the category rows, the item's id is read as a task type id.
        TaskType type = TaskType.fromId(item.getId());
        Class<?> screen = TaskRegistry.getActivityClass(type);
        if (screen != null) {
            categoryLauncher.launch(new Intent(this, screen));
        } else {
            FilamentModel model = new FilamentModel(type.id);
            model.setLabel(TaskRegistry.getTitle(type));
            model.setValue("1");
            model.addField(new FieldValue("field1", "1"));
            model.setDetails(AppServices.getInstance().taskProfileRepository.buildDetails(type.id, "1"));
            model.setUuid(DigestUtils.randomUuid());
            // This screen does not close here; it closes only when the view model sends
            // SAVE_AND_CLOSE.
            viewModel.save(model);
        }
    }

    /**
     * The label the manifest gives the chooser, or its class name when it has none.
     */
    public CharSequence getLabel(Class<?> category) {
        PackageManager packageManager = getPackageManager();
        try {
            // Flags 0 asks only for the basic activity info, which already includes the label
            // fields.
            ActivityInfo info = packageManager.getActivityInfo(new ComponentName(this, category), 0);
            // This check is needed because loadLabel falls back to the application's label, which
            // would give every chooser without its own label the app name instead of its class
            // name.
            if (info.labelRes != 0 || info.nonLocalizedLabel != null) {
                return info.loadLabel(packageManager);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not declared: the class name stands for it.
        }
        return category.getSimpleName();
    }
}
