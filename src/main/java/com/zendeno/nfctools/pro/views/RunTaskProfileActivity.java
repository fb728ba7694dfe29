/*
 * Shows the saved task profiles as a list sorted by title, and launches the one the user confirms.
 * onCreate builds the view model, subscribes to its profiles, actions and errors streams, and
 * registers the dialog result listener before it calls loadProfiles. A row tap stores the profile
 * name in the DialogLauncher and shows the dialog. The dialog's result bundle comes back to
 * handleDialogResult, which reads that name again and passes it to launchProfile. Back, the up
 * arrow and a NO_PROFILE_FOUND error all call viewModel.cancel(); the activity finishes only in
 * handleAction, when CANCEL_AND_CLOSE arrives on the actions stream.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AnimIds;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DrawableIds;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.LoadTaskProfileFragment;
import unnamed.PackageUtils;
import unnamed.ResultConsumerAdapter;
import unnamed.RunTaskProfileViewModel;
import unnamed.StringIds;
import unnamed.TaskProfileManager;
import unnamed.Record;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Lists the saved task profiles. Tapping one opens a dialog, and confirming sends that profile in
 * a LAUNCH_PROFILE intent, but only when the com.zendeno.nfctasks package is installed.
 */
public class RunTaskProfileActivity extends BaseActivity implements ItemClickListener {

    /**
     * Assigned in onCreate; it supplies the profile list, the close events and the error events
     * observed below, and it resolves profile names in launchProfile.
     */
    public RunTaskProfileViewModel viewModel;
    /**
     * Shows the profile dialog and carries the tapped profile name through to its result bundle;
     * its result listener is cleared in onDestroy.
     */
    public DialogLauncher dialogHelper;
    public RecyclerView profileList;

    /**
     * A null list is ignored, so the rows already on screen stay in place.
     */
    private void onProfilesLoaded(List<Record> profiles) {
        if (profiles == null) {
            return;
        }
        populateList(profiles);
    }

    private void observeActions() {
        // Each value from the actions stream is cast to CloseEvent, so a value of any other type
        // would fail here.
        viewModel.getActions().observe(this, ResultConsumerAdapter.create(result -> {
            handleAction((RunTaskProfileViewModel.CloseEvent) result);
        }));
    }

    private void observeErrors() {
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(result -> {
            handleError((RunTaskProfileViewModel.ErrorEvent) result);
        }));
    }

    /**
     * Builds one ListItem per Record; the name is the key later sent through the dialog, and the
     * title is the text shown. The subtitle uses the record label only when offset is 1: offset 1
     * with length 16 gives "1 <text_record> - 16 <common_bytes>", and offset 3 gives "3
     * <text_offset> - 16 <common_bytes>".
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
            item.setIconColor(DrawableIds.colorSecondaryText);
            item.setTitle(profile.title);
            item.setSubtitle(infos);

            items.add(item);
        }

        // String.compareTo orders rows case-sensitively; a pair in which either title is null
        // compares as equal.
        Collections.sort(items, (o1, o2) -> {
            String title1 = o1.getTitle();
            String title2 = o2.getTitle();
            if (title1 == null || title2 == null) return 0;
            return title1.compareTo(title2);
        });


        // Every load creates a new adapter in place of the old one, so the list is rebuilt rather
        // than updated.
        ItemAdapter adapter = new ItemAdapter(items);

        adapter.setOnItemClickListener(this);
        profileList.setAdapter(adapter);
    }

    /**
     * The callback is enabled from the start, so system back runs finishFlow instead of the
     * default finish.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            finishFlow();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_saved_profiles_list);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        androidx.appcompat.widget.Toolbar mToolbar = findViewById(ViewIds.mainToolbar);
        mToolbar.setNavigationIcon(DrawableIds.home_as_up_indicator);
        setSupportActionBar(mToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        profileList = findViewById(ViewIds.activity_profiles_saved_list_list);
        profileList.setLayoutManager(new LinearLayoutManager(this));
        profileList.addItemDecoration(new DividerItemDecoration(profileList.getContext(), DividerItemDecoration.VERTICAL));

        // ViewModelProvider keeps the view model across configuration changes, so this factory and
        // its new TaskProfileManager are used only when no instance exists yet.
        RunTaskProfileViewModel.Factory factory = new RunTaskProfileViewModel.Factory(new TaskProfileManager());

        viewModel = new ViewModelProvider(this, factory).get(RunTaskProfileViewModel.class);

        dialogHelper = new DialogLauncher(this, LoadTaskProfileFragment.class, "RunTaskProfileActivity.DialogLoadTaskProfileFragment");

        viewModel.getProfiles().observe(this, profiles -> {
            onProfilesLoaded((List<Record>) profiles);
        });

        // Both observers and the dialog listener are attached before loadProfiles, so the first
        // load and any error it raises reach the handlers.
        observeActions();
        observeErrors();
        registerResultListener();

        viewModel.loadProfiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set only in onCreate, hence the null check before removing the listener
        // that registerResultListener installed.
        if (dialogHelper != null) {
            dialogHelper.clearResultListener();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finishFlow();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // Open Dialog on Click
    @Override
    public void onItemClick(final ListItem item) {
        // Rows without a name are ignored, because the name is the value launchProfile looks up.
        if (item.getName() != null) {
            showTaskDialog(item.getName());
        }
    }

    @Override
    public void onItemSelected(final ListItem item) {
        // Same action as a click on the item
        onItemClick(item);
    }

    public void finishFlow() {
        viewModel.cancel();
    }

    public final void handleAction(RunTaskProfileViewModel.CloseEvent action) {
        // Only CANCEL_AND_CLOSE closes the screen, with RESULT_CANCELED and no data; any other
        // value is ignored.
        if (action == RunTaskProfileViewModel.CloseEvent.CANCEL_AND_CLOSE) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_out_to_right);
        }
    }

    public final void handleError(RunTaskProfileViewModel.ErrorEvent error) {
        switch (error) {
            case NO_PROFILE_FOUND:
                // After the toast, the view model is asked to cancel, which closes the screen
                // through handleAction; the other two errors leave it open.
                ToastUtils.showToast(getString(StringIds.tag_dump_no_output));
                viewModel.cancel();
                break;
            case UNABLE_TO_LOAD:
                DialogHelper.showSimpleDialog(this, StringIds.common_error, StringIds.common_error_load_tag_profile, StringIds.common_ok, DrawableIds.ic_alert);
                break;
            case MISSING_NFC_TASKS:
                DialogHelper.showDefaultSimpleDialog(this);
                break;
        }
    }

    public final void registerResultListener() {
        dialogHelper.setResultListener(result -> {
            handleDialogResult(result);
        });
    }

    /**
     * A bundle with no event is ignored. ON_NEW dismisses the dialog; when a profile name came
     * back, it launches that profile only if com.zendeno.nfctasks is installed, and otherwise
     * hands the report to the view model. ON_FINISHED and ON_CANCEL only dismiss the dialog.
     */
    public final void handleDialogResult(Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        String itemToWorkWith = DialogLauncher.getItemReference(result);
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_NEW:
                dialogHelper.dismissExisting();
                if (itemToWorkWith != null) {
                    if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                        launchProfile(itemToWorkWith);
                    } else {
                        viewModel.notifyMissingTasks();
                    }
                }
                break;
            case ON_FINISHED:
            case ON_CANCEL:
                dialogHelper.dismissExisting();
                break;
        }
    }

    // Creating dialog
    public final void showTaskDialog(String profileName) {
        // The profile name is stored before show; handleDialogResult reads it back from the result
        // bundle with getItemReference.
        dialogHelper.setLayout(LayoutRes.dialog_custom_action);
        dialogHelper.setItemReference(profileName);
        dialogHelper.show();
    }

    // Launch a profile
    public final void launchProfile(String profileName) {
        // A null lookup sends no intent and is reported through reportLaunchFailure instead.
        Serializable tasksProfile = viewModel.getProfile(profileName);
        if (tasksProfile != null) {
            // An implicit intent carrying only an action; the profile travels in the
            // "TasksProfile" extra.
            Intent intent = new Intent("com.zendeno.nfctasks.LAUNCH_PROFILE");
            intent.putExtra("TasksProfile", tasksProfile);
            startActivity(intent);
        } else {
            viewModel.reportLaunchFailure();
        }
    }
}
