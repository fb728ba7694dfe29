/*
 * Lists the stored tag profiles and loads the one the user picks. onCreate builds
 * ProfileLoadViewModel from the shared AppServices store and a new TagProfileStore, and sets up a
 * DialogLauncher for LoadTagProfileDialogFragment. It registers the observers and the dialog
 * result listener, and only then calls loadProfiles. Tapping or long-pressing a named item opens
 * the dialog for that file name, and the dialog's answer returns as a Bundle to
 * handleDialogResult. handleDialogResult calls loadProfile with true for ON_APPEND or false for
 * ON_NEW. PROFILE_LOADED closes the screen with RESULT_OK, while errors keep it open.
 */
package com.zendeno.nfctools.pro.views;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DrawableIds;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ListItem;
import unnamed.LoadTagProfileDialogFragment;
import unnamed.ProfileLoadViewModel;
import unnamed.Record;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TagProfileStore;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.LayoutRes;
import unnamed.ViewIds;

public class LoadTagProfileActivity extends BaseActivity implements ItemClickListener {
    public ProfileLoadViewModel viewModel;
    public RecyclerView profileList;
    public DialogLauncher dialogHelper;

    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityLoadTagProfile);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationBack);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        profileList = findViewById(ViewIds.profileList);
        profileList.setLayoutManager(new LinearLayoutManager(this));
        profileList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(profileList.getContext(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL));

        ProfileLoadViewModel.Factory factory = new ProfileLoadViewModel.Factory(AppServices.getInstance().store, new TagProfileStore());
        viewModel = new ViewModelProvider(this, factory).get(ProfileLoadViewModel.class);

        // Created once per activity instance. Its result listener is set in registerDialogListener
        // and removed again in onDestroy.
        dialogHelper = new DialogLauncher(
                this,
                LoadTagProfileDialogFragment.class,
                "LoadTagProfileActivity.DialogLoadTagProfileFragment"
        );

        viewModel.getProfiles().observe(this, profiles -> onProfilesLoaded((List) profiles));
        observeResults();
        observeErrors();
        registerDialogListener();

        // Loading starts last, after every observer and the dialog listener are in place.
        viewModel.loadProfiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (dialogHelper != null) {
            // Removes the listener that refers to this activity's handleDialogResult, so the
            // launcher holds no callback into a destroyed activity.
            dialogHelper.clearResultListener();
        }
    }

    private void onProfilesLoaded(List profiles) {
        if (profiles == null) {
            return;
        }

        showProfiles((List<Record>) profiles);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toolbar home calls cancel directly, with the same effect as onBackRequested. The
            // activity closes only when CANCEL_AND_CLOSE reaches handleResult.
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onBackRequested() {
        viewModel.cancel();
    }

    private void showProfiles(List<Record> profiles) {
        ArrayList<ListItem> listItems = new ArrayList<>();
        for (Record profile : profiles) {
            // The subtitle prints profile.offset as the record count and profile.length with the
            // size unit. For example, offset 1 and length 128 give "1 <singular text> - 128
            // <unit>", while other offsets use the plural text.
            String profileDescription =
                    profile.offset == 1
                            ? profile.offset
                            + " "
                            + getString(StringIds.recordSingular)
                            + " - "
                            + profile.length
                            + " "
                            + getString(StringIds.sizeUnit)
                            : profile.offset
                            + " "
                            + getString(StringIds.recordPlural)
                            + " - "
                            + profile.length
                            + " "
                            + getString(StringIds.sizeUnit);

            ListItem listItem = new ListItem();
            listItem.setName(profile.name);
            listItem.setIconRes(DrawableIds.tagProfileIcon);
            // Unlike the import screens, each stored profile also carries a badge icon.
            listItem.setBadgeRes(DrawableIds.profileBadge);
            listItem.setTitle(profile.title);
            listItem.setSubtitle(profileDescription);
            listItems.add(listItem);
        }

        // Named items sort case-sensitively with String.compareTo. A null name compares equal to
        // anything and keeps its input position relative to equal items.
        Collections.sort(
                listItems,
                (lhs, rhs) -> {
                    String lhsName = lhs.getName();
                    String rhsName = rhs.getName();

                    if (lhsName == null || rhsName == null) {
                        return 0;
                    }

                    return lhsName.compareTo(rhsName);
                });

        ItemAdapter itemAdapter = new ItemAdapter(listItems);
        itemAdapter.setItemClickListener(this);
        profileList.setAdapter(itemAdapter);
    }

    private void observeResults() {
        viewModel.getEvents().observe(
                this,
                ResultConsumerAdapter.create(given0 -> handleResult((ProfileLoadViewModel.Event) given0))
        );
    }

    public final void registerDialogListener() {
        dialogHelper.setResultListener(this::handleDialogResult);
    }

    private void observeErrors() {
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(given0 -> {
            handleError((ProfileLoadViewModel.Error) given0);
        }));
    }

    /**
     * The file name is stored on the launcher before show. handleDialogResult reads it back from
     * the result Bundle with getItemReference.
     */
    public final void startLoading(String profileFilename) {
        dialogHelper.setLayout(LayoutRes.dialogLoadTagProfile);
        dialogHelper.setItemReference(profileFilename);
        dialogHelper.show();
    }

    @Override
    public void onItemClick(ListItem item) {
        // Items without a file name do nothing when tapped.
        if (item.getName() != null) {
            startLoading(item.getName());
        }
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // A long press behaves exactly like a tap.
        onItemClick(item);
    }

    /**
     * PROFILE_LOADED reports RESULT_OK after a toast, and CANCEL_AND_CLOSE reports
     * RESULT_CANCELED. Both use the close transition, and other event values are ignored.
     */
    public final void handleResult(ProfileLoadViewModel.Event event) {
        switch (event) {
            case PROFILE_LOADED:
                ToastUtils.showToast(getString(StringIds.profileLoaded));
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
                break;
        }
    }

    public final void handleDialogResult(Bundle bundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        String profileFilename = DialogLauncher.getItemReference(bundle);

        // A Bundle without a recognised event is ignored, and the dialog stays as it is.
        if (event == null) {
            return;
        }

        // Every branch dismisses the dialog first. ON_APPEND and ON_NEW then load the referenced
        // file, passing true and false respectively. A null file name only dismisses the dialog.
        switch (event) {
            case ON_CANCEL:
            case ON_FINISHED:
                dialogHelper.dismissExisting();
                break;
            case ON_APPEND:
                dialogHelper.dismissExisting();
                if (profileFilename != null) {
                    viewModel.loadProfile(profileFilename, true);
                }
                break;
            case ON_NEW:
                dialogHelper.dismissExisting();
                if (profileFilename != null) {
                    viewModel.loadProfile(profileFilename, false);
                }
                break;
        }
    }

    /**
     * Neither error closes or cancels the screen, so the user can pick another profile.
     * NO_PROFILE_FOUND gives a toast, and UNABLE_TO_LOAD gives a dialog.
     */
    public final void handleError(ProfileLoadViewModel.Error error) {
        switch (error) {
            case NO_PROFILE_FOUND:
                ToastUtils.showToast(getString(StringIds.noProfileFound));
                break;
            case UNABLE_TO_LOAD:
                DialogHelper.showSimpleDialog(
                        this,
                        StringIds.loadFailedTitle,
                        StringIds.loadFailedMessage,
                        StringIds.loadFailedButton,
                        DrawableIds.loadFailedIcon
                );
                break;
        }
    }
}
