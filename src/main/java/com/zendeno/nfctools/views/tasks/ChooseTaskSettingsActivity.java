/*
 * Builds a list of settings entries from parallel string arrays and shows only those allowed on
 * the running SDK level. A tap saves a TASK_CONFIG_OPEN_SETTINGS task for that entry. Each row's
 * id is its array index, so onTaskClicked can read the title back and store the index as the task
 * value. When RateManager reports rated, a tap saves through the view model; otherwise the view
 * model is asked for the pro edition. handleViewModelEvent then opens ProEditionActivity or closes
 * the screen. Back press and toolbar home both go to the view model's cancel.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.views.ProEditionActivity;

import java.util.ArrayList;

import unnamed.AppServices;
import unnamed.ArrayIds;
import unnamed.BaseActivity;
import unnamed.DialogHelper;
import unnamed.DigestUtils;
import unnamed.ChooseTaskViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ItemDetails;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.CancellableComponent;
import unnamed.RateManager;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.SettingVersions;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class ChooseTaskSettingsActivity extends BaseActivity implements ItemClickListener {

    /**
     * Assigned in onCreate before populateSettings sets its adapter.
     */
    public RecyclerView settingsList;

    /**
     * The callback sends back presses to cancelSettings instead of the default finish, and it is
     * registered in onCreate.
     */
    public ChooseTaskViewModel viewModel;public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    cancelSettings();
                }
            };

    /**
     * settingTitles, settingDescriptions and SettingVersions.MIN_SDKS are all read by the same
     * index i, so they must line up entry for entry.
     */
    private void populateSettings() {
        ArrayList<ListItem> settings = new ArrayList<>();
        String[] settingTitles = getResources().getStringArray(ArrayIds.settingTitles);
        String[] settingDescriptions = getResources().getStringArray(ArrayIds.settingDescriptions);
        
        for (int i = 0; i < settingTitles.length; i++) {
            // Skipped entries leave gaps in the ids. With index 2 filtered out, the rows carry ids
            // 0, 1 and 3, so an id always matches its array index, not its row position.
            int minSdkRequired = SettingVersions.getMinSdk(SettingVersions.MIN_SDKS[i]);
            
            // -1 means the setting is available on every SDK level
            if (minSdkRequired == -1 || minSdkRequired <= Build.VERSION.SDK_INT) {
                // Read once per shown entry. Rated rows get only the settings icon, and the others
                // also get the locked icon.
                boolean isRated = RateManager.getInstance().isRated();
                
                if (isRated) {
                    settings.add(createSettingItem(i, ResourceIds9.settingsIcon, settingTitles[i], settingDescriptions[i]));
                } else {
                    settings.add(createSettingItemWithValue(i, ResourceIds9.settingsIcon, settingTitles[i], settingDescriptions[i], ResourceIds9.proLockedIcon));
                }
            }
        }
        
        ItemAdapter adapter = new ItemAdapter(settings);
        adapter.setClickListener(this);
        settingsList.setAdapter(adapter);
    }

    private ListItem createSettingItem(int id, int iconRes, String title, String subtitle) {
        ListItem item = new ListItem();
        item.setId(id);
        item.setTitleRes(iconRes);
        item.setTitle(title);
        item.setSubtitle(subtitle);
        return item;
    }

    /**
     * Same as createSettingItem, except that a nonzero value is also set as the icon resource; 0
     * leaves the icon unset.
     */
    public final ListItem createSettingItemWithValue(int id, int iconRes, String title, String subtitle, int value) {
        ListItem item = new ListItem();
        item.setId(id);
        item.setTitleRes(iconRes);
        if (value != 0) {
            item.setIconRes(value);
        }
        item.setTitle(title);
        item.setSubtitle(subtitle);
        return item;
    }

    public void cancelSettings() {
        viewModel.cancel();
    }

    /**
     * Reacts to view model events. SAVE_AND_CLOSE returns RESULT_OK without a data Intent, and
     * values not listed do nothing.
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
        // The rated state is checked again at tap time, so a row built as locked still saves if
        // the state has changed since, and the reverse also holds.
        boolean isRated = RateManager.getInstance().isRated();
        
        if (isRated) {
            String[] settingTitles = getResources().getStringArray(ArrayIds.settingTitles);
            // The index becomes the stored value. For example, id 3 gives "3" as the task value, the
            // field1 value and the details key.
            String valueField = String.valueOf(item.getId());
            
            TaskType openSettingsTaskType = TaskType.TASK_CONFIG_OPEN_SETTINGS;
            ItemDetails details = AppServices.getInstance().taskProfileRepository.getDetails(openSettingsTaskType.id, valueField);
            FilamentModel task = new FilamentModel(openSettingsTaskType.id);
            // Indexing the titles by id works because populateSettings kept each row's original
            // array index.
            task.setTitle(settingTitles[item.getId()]);
            task.setValue(valueField);
            task.setField(new FieldValue("field1", valueField));
            task.setDetails(details);
            task.setTimestamp(DigestUtils.randomUuid());
            viewModel.save(task);
        } else {
            // An unrated tap saves nothing and leaves the pro requirement to the view model.
            viewModel.requireProEdition();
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
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationBack);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        settingsList = findViewById(ViewIds.recyclerView);
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        settingsList.addItemDecoration(new DividerItemDecoration(settingsList.getContext(), DividerItemDecoration.VERTICAL));

        // The factory supplies the task profile repository, and ViewModelProvider reuses an
        // existing instance across configuration changes.
        viewModel = new ViewModelProvider(this, new ChooseTaskViewModel.Factory(AppServices.getInstance().taskProfileRepository)).get(ChooseTaskViewModel.class);

        // Observers are attached before the list exists, so any event from a tap reaches
        // handleViewModelEvent.
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleViewModelEvent));populateSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow cancels through the view model like a back press, and true
        // marks the item as consumed.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
