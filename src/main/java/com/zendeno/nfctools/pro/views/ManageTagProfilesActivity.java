/*
 * Lists stored tag profiles and lets the user rename, export or delete one through two chained
 * dialogs. onCreate builds a view model over a TagProfileStore, observes its list, navigation
 * events and error events, and registers a listener on each dialog launcher before loading the
 * profiles. Tapping an item opens the manage dialog with the profile name. Its result launches
 * RenameTagProfileActivity, shares the export file, or opens a confirm dialog whose yes answer
 * calls deleteProfile. A rename returning RESULT_OK reloads the list.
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
import unnamed.ManageTagProfilesViewModel;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.Record;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TagProfileStore;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;

public class ManageTagProfilesActivity extends BaseActivity implements ItemClickListener {

    public ManageTagProfilesViewModel viewModel;
    /**
     * manageDialog offers the per-profile actions and confirmDialog asks before a delete; each has
     * its own tag and result listener.
     */
    public DialogLauncher manageDialog;
    public DialogLauncher confirmDialog;
    public RecyclerView recyclerView;
    /**
     * Registered in a field initializer, which runs at construction before the activity starts, as
     * the Activity Result API requires; results go to onRenameResult.
     */
    public final ActivityResultLauncher renameLauncher =
            registerForResult(
                    new IntentPassthroughContract(),
                    result -> onRenameResult((ActivityResult) result));

    /**
     * Added to the back dispatcher in onCreate so system back goes through onBackRequested.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    onBackRequested();
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_manage_tag_profiles);

        getBackDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar_main);
        toolbar.setNavigationIcon(ResourceIds9.ICON_BACK);
        setActionBarToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        // The view model survives configuration changes, so a new TagProfileStore is only used
        // when this activity has no instance yet.
        viewModel = new ViewModelProvider(this, new ManageTagProfilesViewModel.ProfileViewModelFactory(new TagProfileStore())).get(ManageTagProfilesViewModel.class);

        manageDialog = new DialogLauncher(
                this, ItemDialogFragment.class,
                "ManageTagProfilesActivity.DialogManageProfilesFragment");
        confirmDialog = new DialogLauncher(
                this, InputDialogFragment.class,
                "ManageTagProfilesActivity.DialogAlertFragment.dialogConfirmDeleteProfile");

        // A null list is ignored by onProfilesLoaded, leaving the current adapter in place.
        viewModel.getProfiles().observe(this, profiles -> onProfilesLoaded((List<Record>) profiles));

        observeActions();
        observeErrors();
        registerManageCallback();
        registerConfirmCallback();

        // Called after both dialog listeners and all observers are attached, so everything this
        // load emits has a handler.
        viewModel.loadProfiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover an onCreate that stopped before the launchers were assigned; each
        // launcher's listener is cleared separately.
        if (manageDialog != null) {
            manageDialog.clearResultListener();
        }
        if (confirmDialog != null) {
            confirmDialog.clearResultListener();
        }
    }

    public final void onProfilesLoaded(List<Record> profiles) {
        if (profiles != null) {
            showProfileList(profiles);
        }
    }

    /**
     * Builds a new adapter for each list. The description uses RepeatCount only when offset is
     * exactly 1, else RepeatTimeBetween: offset 1, length 5 gives "1 <RepeatCount> - 5
     * <StepSelectedNFC>", offset 3, length 5 gives "3 <RepeatTimeBetween> - 5 <StepSelectedNFC>".
     */
    private void showProfileList(List<Record> profileList) {
        List<ListItem> items = new ArrayList<>();

        for (Record profile : profileList) {
            String msgText;

            if (profile.offset == 1) {
                msgText =
                        String.valueOf(profile.offset)
                                + " "
                                + getString(StringRes.RepeatCount)
                                + " - "
                                + String.valueOf(profile.length)
                                + " "
                                + getString(StringRes.StepSelectedNFC);
            } else {
                msgText =
                        String.valueOf(profile.offset)
                                + " "
                                + getString(StringRes.RepeatTimeBetween)
                                + " - "
                                + String.valueOf(profile.length)
                                + " "
                                + getString(StringRes.StepSelectedNFC);
            }

            ListItem item = new ListItem();
            // The name becomes the item reference used by rename, export and delete; the title is
            // only displayed and sorted on.
            item.setReference(profile.name);
            item.setLeftIcon(ResourceIds9.ICON_TAG_PROFILE);
            item.setRightIcon(ResourceIds9.ICON_LIST_ACTION);
            item.setTitle(profile.title);
            item.setDescription(msgText);
            items.add(item);
        }

        // Case-sensitive title order; a null title on either side returns 0, so that pair is not
        // ordered.
        Collections.sort(items,
                (o1, o2) -> {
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
        // Items without a reference do not open the manage dialog.
        if (item.getReference() != null) {
            showManageDialog(item.getReference());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon follows the same path as system back.
        if (item.getItemId() == android.R.id.home) {
            onBackRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onRenameResult(ActivityResult result) {
        // The fixed code 24 is the only value handleResult accepts, so a rename that returns
        // RESULT_OK reloads the list and any other result changes nothing.
        handleResult(24, result.getResultCode());
    }

    private void observeActions() {
        viewModel.getNavigationEvents().observe(this, ObserverFactory.create(this::handleAction));
    }

    public void onBackRequested() {
        viewModel.requestClose();
    }

    /**
     * CANCEL_AND_CLOSE sets RESULT_CANCELED before finish so the caller receives it.
     * PROFILE_DELETED keeps the activity open, dismisses the manage dialog again and shows a
     * toast.
     */
    public final void handleAction(ManageTagProfilesViewModel.NavigationEvent action) {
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
     * No error closes the activity: a missing profile gives a toast, while failed delete or export
     * shows an error dialog with a single OK button.
     */
    public final void handleError(ManageTagProfilesViewModel.ErrorEvent error) {
        switch (error) {
            case NO_PROFILE_FOUND:
                ToastUtils.showToast(getString(StringRes.ProfileKONoFileFound));
                break;
            case UNABLE_TO_DELETE:
                DialogHelper.showSimpleDialog(
                        this,
                        StringRes.Error,
                        StringRes.ProfileKODelete,
                        StringRes.OK,
                        ResourceIds9.ICON_ERROR);
                break;
            case UNABLE_TO_EXPORT:
                DialogHelper.showSimpleDialog(
                        this,
                        StringRes.Error,
                        StringRes.ProfileKOExport,
                        StringRes.OK,
                        ResourceIds9.ICON_ERROR);
                break;
        }
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // A long press opens the same manage dialog as a tap.
        onItemClick(item);
    }

    public void handleResult(int requestCode, int resultCode) {
        // Both conditions must hold; a canceled rename or any other request code leaves the list
        // as it is.
        if ((resultCode == RESULT_OK) && (requestCode == 24)) {
            viewModel.loadProfiles();
        }
    }

    public final void registerManageCallback() {
        manageDialog.setResultListener(bundle -> this.handleManageResult(bundle));
    }

    public final void registerConfirmCallback() {
        confirmDialog.setResultListener(bundle -> this.handleConfirmResult(bundle));
    }

    /**
     * Every case dismisses the manage dialog first. ON_DELETE does not delete yet: it configures
     * the confirm dialog and hands it the same reference, and deletion happens only in
     * handleConfirmResult. Actions with a null reference stop after the dismiss, and a null event
     * does nothing.
     */
    public final void handleManageResult(Bundle bundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        String reference = DialogLauncher.getItemReference(bundle);

        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                    manageDialog.dismissExisting();
                    break;
                case ON_RENAME:
                    manageDialog.dismissExisting();
                    if (reference != null) {
                        Intent intent = new Intent(this, RenameTagProfileActivity.class);
                        // The rename screen receives the profile name under the key
                        // "kProfileFilename" and is started for a result, which comes back through
                        // renameLauncher.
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
                        // The title, question, buttons and icon are set on every delete request
                        // before show, and the reference travels with the confirm dialog so a yes
                        // answer knows which profile to delete.
                        confirmDialog.setArguments(
                                InputDialogFragment.createArgsFromResIds(
                                        StringRes.DialogAlertTitle,
                                        StringRes.ProfileQuestionDelete,
                                        StringRes.YesDelete,
                                        StringRes.No,
                                        ResourceIds9.ICON_ALERT));
                        confirmDialog.setItemReference(reference);
                        confirmDialog.show();
                    }
                    break;
            }
        }
    }

    /**
     * Only ON_SELECT_YES with a non-null, non-empty reference reaches deleteProfile. A no answer
     * only dismisses, and a null event does nothing.
     */
    public final void handleConfirmResult(Bundle bundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        String reference = DialogLauncher.getItemReference(bundle);

        if (event != null) {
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
    }

    public final void showManageDialog(String profileName) {
        manageDialog.setLayout(LayoutRes.fragment_dialog_manage_profiles);
        manageDialog.setItemReference(profileName);
        manageDialog.show();
    }

    // Shares the exported profile file through the app's FileProvider.
    public final void exportProfile(String profileName) {
        // A null file from the view model means there is nothing to share, so the method returns
        // without any UI.
        File exportFile = viewModel.getExportFile(profileName);

        if (exportFile != null) {
            Uri exportUri = Uri.fromFile(exportFile);

            Intent exportIntent = new Intent("android.intent.action.SEND");
            grantUriPermission(this.getPackageName(), exportUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The authority is the package name plus ".FileProvider"; it must match a FileProvider
            // declared for this app with a path covering the file, or getUriForFile throws
            // IllegalArgumentException.
            Uri fileUri = FileProvider.getUriForFile(
                    this.getApplicationContext(),
                    this.getPackageName() + ".FileProvider",
                    exportFile);

            // Read permission on the content URI lets the app chosen by the user open the JSON
            // file attached as EXTRA_STREAM.
            exportIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            exportIntent.setType("application/json");
            exportIntent.putExtra("android.intent.extra.STREAM", fileUri);

            Intent chooser = Intent.createChooser(exportIntent, getString(StringRes.ProfileTitleExport));
            // The chooser, titled with ProfileTitleExport, is started in a new task.
            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooser);
        }
    }
}
