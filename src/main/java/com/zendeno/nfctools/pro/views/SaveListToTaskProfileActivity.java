/*
 * Lists the saved task profiles so the user can overwrite one after a yes/no confirmation, or
 * create a new one in SaveTaskProfileActivity. onCreate builds the view model from the
 * taskProfileStore in AppServices and a new TaskProfileManager. It then wires the dialog result
 * listener and the actions and errors observers, and calls loadProfiles. A confirmed row reaches
 * viewModel.overwriteProfile with the row's title and name, and a RESULT_OK from the new-profile
 * screen is forwarded as this screen's result. Back and the up arrow go through
 * viewModel.cancel(); the activity finishes only from handleAction or finishWithResult.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DrawableIds;
import unnamed.InputDialogFragment;
import unnamed.IntentPassthroughContract;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ResultConsumerAdapter;
import unnamed.SaveListToTaskViewModel;
import unnamed.StringIds;
import unnamed.TaskProfileManager;
import unnamed.Record;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class SaveListToTaskProfileActivity
    extends BaseActivity
    implements ItemClickListener {

    /**
     * Assigned in onCreate along with the view model, so registerResultListener and the click
     * handlers depend on onCreate having run.
     */
    public DialogLauncher dialogHelper;
    public RecyclerView profileList;

    public SaveListToTaskViewModel viewModel;
    /**
     * A field initializer keeps registration ahead of the activity starting, as AndroidX requires;
     * results arrive in handleSaveResult.
     */
    public final ActivityResultLauncher activityLauncher =
        registerForActivityResult(new IntentPassthroughContract(), this::handleSaveResult);

    /**
     * The callback is enabled immediately, so system back calls closeScreen and does not finish
     * the activity itself.
     */
    public final CancellableComponent backCallback =
        new CancellableComponent(true) {
            @Override
            public void execute() {
                closeScreen();
            }
        };

    private void handleSaveResult(ActivityResult result) {
        // Uses the fixed request code 42 that finishWithResult checks, and an empty Intent when
        // the new-profile screen returned no data.
        finishWithResult(
            42,
            result.getResultCode(),
            result.getData() != null ? result.getData() : (new Intent())
        );
    }

    /**
     * This replaces any previous listener on dialogHelper; onDestroy clears it again.
     */
    private void registerResultListener() {
        dialogHelper.setResultListener(resultBundle -> {
            handleDialogResult(resultBundle);
        });
    }

    // Save To New Profile Button
    public void saveNewButton(View v) {
        Intent intent = new Intent(SaveListToTaskProfileActivity.this, SaveTaskProfileActivity.class);
        activityLauncher.launch(intent);
        overridePendingTransition(AnimIds.slide_from_left, AnimIds.slide_out_to_left);
    }

    // Close Screen
    public void closeScreen() {
        viewModel.cancel();
    }

    public void finishWithResult(int requestCode, int resultCode, Intent intent) {
        // The request code is always 42 here, so only RESULT_OK finishes this screen and passes
        // the child's intent on; any other code keeps the list open.
        if (resultCode == RESULT_OK && requestCode == 42) {
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_out_to_right);
        }
    }

    /**
     * On ON_SELECT_YES the dialog is dismissed before the checks. A null or empty name or title
     * then returns early, which skips the overwrite as a break would. The view model receives the
     * title first, then the name.
     */
    private void handleDialogResult(Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_SELECT_YES:
                dialogHelper.dismissExisting();
                String itemToWorkWith = DialogLauncher.getItemReference(result);
                String titleToWorkWith = DialogLauncher.getAdditionalData(result);
                if (itemToWorkWith == null || titleToWorkWith == null) {
                    return;
                }
                if (itemToWorkWith.isEmpty() || titleToWorkWith.isEmpty()) {
                    return;
                }
                viewModel.overwriteProfile(titleToWorkWith, itemToWorkWith);
                break;
            case ON_SELECT_NO:
                dialogHelper.dismissExisting();
                break;
        }
    }

    /**
     * A null list leaves the current rows untouched.
     */
    private void onProfilesLoaded(List<Record> profiles) {
        if (profiles == null) {
            return;
        }
        populateList(profiles);
    }

    /**
     * PROFILE_SAVED shows a toast and sets RESULT_OK with no data intent. CANCEL_AND_CLOSE sets
     * RESULT_CANCELED. Any other value is ignored.
     */
    public final void handleAction(SaveListToTaskViewModel.CloseEvent action) {
        switch (action) {
            case PROFILE_SAVED:
                ToastUtils.showToast(getString(StringIds.profile_saved));
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_out_to_right);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_out_to_right);
                break;
        }
    }

    // Ask for overwrite confirmation on click
    @Override
    public void onItemClick(final ListItem item) {
        String profileName = item.getName();
        String profileTitle = item.getTitle();

        // Both values are needed after confirmation, so a row missing either one, or with either
        // one empty, opens nothing.
        if (profileName == null || profileTitle == null) return;
        if (profileName.isEmpty() || profileTitle.isEmpty()) return;

        dialogHelper.addArguments(InputDialogFragment.createArgsFromResIds(
            StringIds.title_overwrite_profile,
            StringIds.common_confirm_overwrite_profile,
            StringIds.common_yes,
            StringIds.common_no,
            DrawableIds.ic_alert
        ));
        // The name and title go into the launcher so they come back in the result bundle that
        // handleDialogResult reads.
        dialogHelper.setItemReference(profileName);
        dialogHelper.setAdditionalData(profileTitle);
        dialogHelper.show();
    }

    @Override
    public void onItemSelected(final ListItem item) {
        // Same action as a click on the item
        onItemClick(item);
    }

    /**
     * Builds one row per Record, keyed by its name. Offset 2 with length 128 gives "2
     * <text_offset> - 128 <common_bytes>"; only offset 1 switches the label to text_record.
     */
    private void populateList(List<Record> profiles) {
        List<ListItem> items = new ArrayList<>();
        for (Record profile : profiles) {
            String infos;
            if (profile.offset == 1) {
                infos = profile.offset + " " + getString(StringIds.text_record) + " - " + profile.length + " " + getString(StringIds.common_bytes);
            } else {
                infos = profile.offset + " " + getString(StringIds.text_offset) + " - " + profile.length + " " + getString(StringIds.common_bytes);
            }

            ListItem item = new ListItem();
            item.setName(profile.name);
            item.setIcon(DrawableIds.ic_task);
            item.setIconColor(DrawableIds.colorIcoPrimary);
            item.setTitle(profile.title);
            item.setSubtitle(infos);

            items.add(item);
        }

        // The sort is by title with String.compareTo; when either title is null, the two rows
        // compare as equal.
        Collections.sort(items, (o1, o2) -> {
            String title1 = o1.getTitle();
            String title2 = o2.getTitle();
            if (title1 == null || title2 == null) return 0;
            return title1.compareTo(title2);
        });


        // A new adapter replaces the previous one on every load.
        ItemAdapter adapter = new ItemAdapter(items);

        adapter.setOnItemClickListener(this);
        profileList.setAdapter(adapter);
    }

    private void observeActions() {
        // Values from the actions stream are cast to CloseEvent before they reach handleAction.
        viewModel.getActions().observe(this, ResultConsumerAdapter.create(result -> {
            handleAction((SaveListToTaskViewModel.CloseEvent) result);
        }));
    }

    private void observeErrors() {
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(result -> {
            handleError((SaveListToTaskViewModel.ErrorEvent) result);
        }));
    }

    /**
     * Neither error closes the screen: NO_PROFILE_FOUND shows a toast, and UNABLE_TO_SAVE shows an
     * error dialog.
     */
    public final void handleError(SaveListToTaskViewModel.ErrorEvent error) {
        switch (error) {
            case NO_PROFILE_FOUND:
                ToastUtils.showToast(getString(StringIds.tag_dump_no_output));
                break;
            case UNABLE_TO_SAVE:
                DialogHelper.showSimpleDialog(this, StringIds.common_error, StringIds.profile_unable_to_save, StringIds.common_ok, DrawableIds.ic_alert);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_save_list_to_task_profiles);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        androidx.appcompat.widget.Toolbar mToolbar = findViewById(ViewIds.mainToolbar);
        mToolbar.setNavigationIcon(DrawableIds.home_as_up_indicator);
        setSupportActionBar(mToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        Button addNewButton = findViewById(ViewIds.activity_save_list_tag_profiles_button_new);
        // Opens SaveTaskProfileActivity through saveNewButton.
        addNewButton.setOnClickListener(this::saveNewButton);

        profileList = findViewById(ViewIds.activity_profiles_saved_list_list);
        profileList.setLayoutManager(new LinearLayoutManager(this));
        profileList.addItemDecoration(new DividerItemDecoration(profileList.getContext(), DividerItemDecoration.VERTICAL));

        // The factory is used only when ViewModelProvider holds no view model for this activity
        // yet, for example not after a configuration change.
        SaveListToTaskViewModel.Factory factory = new SaveListToTaskViewModel.Factory(AppServices.getInstance().taskProfileStore, new TaskProfileManager());

        viewModel = new ViewModelProvider(this, factory).get(SaveListToTaskViewModel.class);

        // Must be assigned before registerResultListener below, which installs its listener on
        // this launcher.
        dialogHelper = new DialogLauncher(this, InputDialogFragment.class, "SaveListToTaskProfileActivity.DialogAlertFragment.dialogConfirmOverwriteProfile");

        viewModel.getProfiles().observe(this, profiles -> {
            onProfilesLoaded(profiles);
        });

        // All handlers are attached before loadProfiles triggers the first load.
        registerResultListener();
        observeActions();
        observeErrors();

        viewModel.loadProfiles();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against onCreate having stopped before the launcher was created.
        if (dialogHelper != null) {
            dialogHelper.clearResultListener();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The up arrow shares the cancel path used by back.
            case android.R.id.home:
                closeScreen();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
