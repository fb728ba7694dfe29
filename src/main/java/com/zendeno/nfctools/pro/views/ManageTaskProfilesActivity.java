/*
 * Lists stored task profiles and lets the user rename, export or delete one. onCreate builds a
 * ProfileViewModel3 over a TaskProfileManager, observes its list, navigation and error events, and
 * registers listeners on a manage dialog and a delete-confirm dialog before loading profiles. A
 * tap opens the manage dialog with the profile name. Its result starts RenameTaskProfileActivity,
 * shares the export file, or opens the confirm dialog, whose yes answer calls deleteProfile. A
 * rename that returns RESULT_OK triggers a reload through handleResult.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.InputDialogFragment;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ItemDialogFragment;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.ProfileViewModel3;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.Record;
import unnamed.TaskProfileManager;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;

public class ManageTaskProfilesActivity extends BaseActivity implements ItemClickListener {

    public ProfileViewModel3 viewModel;
    /**
     * manageDialog shows the per-profile actions and confirmDialog asks before deleting; each has
     * its own tag and listener.
     */
    public DialogLauncher manageDialog;
    public DialogLauncher confirmDialog;
    public RecyclerView recyclerView;

    /**
     * Attached to the back dispatcher in onCreate so system back is routed to onBackRequested.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    onBackRequested();
                }
            };

    /**
     * Created during construction, before the activity starts, as the Activity Result API
     * requires; results go to onRenameResult.
     */
    public final ActivityResultLauncher renameLauncher =
            registerForResult(
                    new IntentPassthroughContract(),
                    result -> onRenameResult((ActivityResult) result));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_manage_task_profiles);

        getBackDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar_main);
        toolbar.setNavigationIcon(ResourceIds9.ICON_BACK);
        setActionBarToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        // Reused across configuration changes, so the factory's TaskProfileManager is only used
        // when no instance exists yet.
        viewModel = new ViewModelProvider(this, new ProfileViewModel3.ProfileViewModelFactory(new TaskProfileManager())).get(ProfileViewModel3.class);

        manageDialog = new DialogLauncher(
                this, ItemDialogFragment.class,
                "ManageTaskProfilesActivity.DialogManageProfilesFragment");
        confirmDialog = new DialogLauncher(
                this, InputDialogFragment.class,
                "ManageTaskProfilesActivity.DialogAlertFragment.dialogConfirmDeleteProfile");

        viewModel.getProfiles().observe(this, profiles -> onProfilesLoaded((List<Record>) profiles));

        observeActions();
        observeErrors();
        registerManageCallback();
        registerConfirmCallback();

        // Called after all observers and both dialog listeners are attached.
        viewModel.loadProfiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover an onCreate that ended before the launchers were assigned.
        if (manageDialog != null) manageDialog.clearResultListener();
        if (confirmDialog != null) confirmDialog.clearResultListener();
    }

    private void onProfilesLoaded(List<Record> profiles) {
        if (profiles != null) {
            showProfileList(profiles);
        }
    }

    /**
     * Builds a new adapter for each list. The description uses StepTaskDelay when offset is 1,
     * else StepTaskSteps: offset 2, length 4 gives "2 <StepTaskSteps> - 4 <StepSelectedNFC>".
     */
    private void showProfileList(List<Record> profileList) {
        List<ListItem> items = new ArrayList<>();
        for (Record profile : profileList) {
            String msgText;
            if (profile.offset == 1) {
                msgText = profile.offset + " " + getString(StringRes.StepTaskDelay)
                        + " - " + profile.length + " " + getString(StringRes.StepSelectedNFC);
            } else {
                msgText = profile.offset + " " + getString(StringRes.StepTaskSteps)
                        + " - " + profile.length + " " + getString(StringRes.StepSelectedNFC);
            }

            ListItem item = new ListItem();
            // The name is the reference later passed to rename, export and delete; the title is
            // for display and sorting only.
            item.setReference(profile.name);
            item.setLeftIcon(ResourceIds9.ICON_TASK_PROFILE);
            item.setRightIcon(ResourceIds9.ICON_LIST_ACTION);
            item.setTitle(profile.title);
            item.setDescription(msgText);
            items.add(item);
        }

        // Case-sensitive title order; a null title on either side compares as 0.
        Collections.sort(items, (o1, o2) -> {
            String name1 = o1.getTitle();
            String name2 = o2.getTitle();
            return (name1 == null || name2 == null) ? 0 : name1.compareTo(name2);
        });

        ItemAdapter itemAdapter = new ItemAdapter(items);
        itemAdapter.setItemClickListener(this);
        recyclerView.setAdapter(itemAdapter);
    }

    @Override
    public void onItemClick(ListItem item) {
        // An item without a reference does nothing.
        if (item.getReference() != null) {
            showManageDialog(item.getReference());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home icon takes the same path as system back.
        if (item.getItemId() == android.R.id.home) {
            onBackRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onRenameResult(ActivityResult result) {
        // The code 24 matches the check in handleResult, so only a rename returning RESULT_OK
        // reloads the list.
        handleResult(24, result.getResultCode());
    }

    private void observeActions() {
        viewModel.getNavigationEvents().observe(this, ObserverFactory.create(this::handleAction));
    }

    public void onBackRequested() {
        viewModel.requestClose();
    }

    /**
     * CANCEL_AND_CLOSE sets the result before finish. PROFILE_DELETED only dismisses the manage
     * dialog and shows a toast, leaving the activity open.
     */
    public final void handleAction(ProfileViewModel3.NavigationEvent action) {
        switch (action) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case PROFILE_DELETED:
                manageDialog.dismissExisting();
                ToastUtils.showToast(getString(StringRes.ProfileOkDeleted));
                break;
        }
    }

    private void observeErrors() {
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(this::handleError));
    }

    /**
     * None of these errors finishes the activity; only NO_PROFILE_FOUND uses a toast instead of a
     * dialog.
     */
    public final void handleError(ProfileViewModel3.ErrorEvent error) {
        switch (error) {
            case NO_PROFILE_FOUND:
                ToastUtils.showToast(getString(StringRes.ProfileKONoFileFound));
                break;
            case UNABLE_TO_DELETE:
                DialogHelper.showSimpleDialog(this, StringRes.Error, StringRes.ProfileKODelete,
                        StringRes.OK, ResourceIds9.ICON_ERROR);
                break;
            case UNABLE_TO_EXPORT:
                DialogHelper.showSimpleDialog(this, StringRes.Error, StringRes.ProfileKOExport,
                        StringRes.OK, ResourceIds9.ICON_ERROR);
                break;
        }
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // Long press and tap open the same dialog.
        onItemClick(item);
    }

    public void handleResult(int requestCode, int resultCode) {
        if (resultCode == RESULT_OK && requestCode == 24) {
            viewModel.loadProfiles();
        }
    }

    private void registerManageCallback() {
        manageDialog.setResultListener(this::handleManageResult);
    }

    private void registerConfirmCallback() {
        confirmDialog.setResultListener(this::handleConfirmResult);
    }

    /**
     * Each case dismisses the manage dialog first, then acts only on a non-null reference.
     * ON_DELETE just opens the confirm dialog with the task-profile texts; the actual delete waits
     * for handleConfirmResult.
     */
    private void handleManageResult(Bundle bundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        String reference = DialogLauncher.getItemReference(bundle);
        if (event == null) return;

        switch (event) {
            case ON_CANCEL:
            case ON_FINISHED:
                manageDialog.dismissExisting();
                break;
            case ON_RENAME:
                manageDialog.dismissExisting();
                if (reference != null) {
                    Intent intent = new Intent(this, RenameTaskProfileActivity.class);
                    // The rename screen gets the profile name under "kProfileFilename", and its
                    // result returns through renameLauncher to onRenameResult.
                    intent.putExtra("kProfileFilename", reference);
                    renameLauncher.launch(intent);
                    overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                }
                break;
            case ON_EXPORT:
                manageDialog.dismissExisting();
                if (reference != null) {
                    exportProfile(reference);
                }
                break;
            case ON_DELETE:
                manageDialog.dismissExisting();
                if (reference != null) {
                    // Arguments and reference are set before every show, so the confirm dialog
                    // always refers to the profile chosen last.
                    confirmDialog.setArguments(
                            InputDialogFragment.createArgsFromResIds(
                                    StringRes.TaskProfileAlertTitle, StringRes.TaskProfileQuestionDelete,
                                    StringRes.YesDelete, StringRes.No, ResourceIds9.ICON_ALERT));
                    confirmDialog.setItemReference(reference);
                    confirmDialog.show();
                }
                break;
        }
    }

    /**
     * Deletes only on ON_SELECT_YES with a non-empty reference; a no answer just dismisses the
     * dialog.
     */
    private void handleConfirmResult(Bundle bundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        String reference = DialogLauncher.getItemReference(bundle);
        if (event == null) return;

        switch (event) {
            case ON_SELECT_YES:
                confirmDialog.dismissExisting();
                if (reference != null && !reference.isEmpty()) {
                    viewModel.deleteProfile(reference);
                }
                break;
            case ON_SELECT_NO:
                confirmDialog.dismissExisting();
                break;
        }
    }

    private void showManageDialog(String profileName) {
        manageDialog.setLayout(LayoutRes.fragment_dialog_manage_profiles);
        manageDialog.setItemReference(profileName);
        manageDialog.show();
    }

    // Shares the exported profile file through the app's FileProvider.
    private void exportProfile(String profileName) {
        File exportFile = viewModel.getExportFile(profileName);
        // No export file means nothing is shared and no UI is shown.
        if (exportFile == null) return;

        Uri exportUri = Uri.fromFile(exportFile);
        Intent exportIntent = new Intent("android.intent.action.SEND");
        grantUriPermission(getPackageName(), exportUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority must match a FileProvider declared for this package whose paths cover the
        // file, or getUriForFile throws IllegalArgumentException.
        Uri fileUri = FileProvider.getUriForFile(getApplicationContext(),
                getPackageName() + ".FileProvider", exportFile);
        // The read grant lets the receiving app open the JSON file passed as EXTRA_STREAM.
        exportIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        exportIntent.setType("application/json");
        exportIntent.putExtra("android.intent.extra.STREAM", fileUri);
        Intent chooser = Intent.createChooser(exportIntent, getString(StringRes.TaskProfileTitleExport));
        // The chooser, titled with TaskProfileTitleExport, is launched as a new task.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);
    }
}
