/*
 * Lists stored task profiles and lets the user load one, returning RESULT_OK to the caller once
 * the view model reports PROFILE_LOADED. onCreate builds a view model from the app's task manager
 * and a new TaskProfileManager. It observes the view model's profile list, navigation events and
 * error events, registers the dialog listener, and only then asks for the profiles. Each profile
 * becomes a list item whose reference is the profile name. Tapping or long-pressing an item opens
 * a dialog carrying that name, and an ON_NEW result passes the name to viewModel.loadProfile.
 */
package com.zendeno.nfctools.pro.views;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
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
import unnamed.IdRes;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.LoadTaskProfileDialogFragment;
import unnamed.LoadTaskProfileViewModel;
import unnamed.ObserverFactory;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.Record;
import unnamed.TaskProfileManager;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;

public class LoadTaskProfileActivity extends BaseActivity implements ItemClickListener {

    public LoadTaskProfileViewModel viewModel;
    public DialogLauncher dialogManager;
    public RecyclerView recyclerView;

    /**
     * Registered with the back dispatcher in onCreate, so system back is routed to onBackRequested
     * instead of finishing the activity directly.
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
        setContentView(LayoutRes.activity_load_task_profile);

        getBackDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar_main);
        toolbar.setNavigationIcon(ResourceIds9.ICON_BACK);
        setActionBarToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));

        // ViewModelProvider keeps the view model across configuration changes, so the factory and
        // its two managers are only used when this activity has no instance yet.
        viewModel =
                new ViewModelProvider(this, new LoadTaskProfileViewModel.Factory(AppServices.getInstance().taskManager, new TaskProfileManager()))
                        .get(LoadTaskProfileViewModel.class);

        dialogManager = new DialogLauncher(this, LoadTaskProfileDialogFragment.class,
                "LoadTaskProfileActivity.DialogLoadTaskProfileFragment");

        // The list is observed with this activity as lifecycle owner, so updates stop when it is
        // destroyed; a null list is ignored by onProfilesLoaded and the current adapter stays in
        // place.
        viewModel.getProfiles().observe(this, profiles -> onProfilesLoaded((List<Record>) profiles));

        observeActions();
        observeErrors();
        registerDialogCallback();

        // Runs last, after every observer and the dialog listener are attached, so the list,
        // events and errors this load produces already have handlers.
        viewModel.loadProfiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that stopped before the launcher was assigned;
        // clearing detaches handleDialogResult from the launcher.
        if (dialogManager != null) {
            dialogManager.clearResultListener();
        }
    }

    private void onProfilesLoaded(List<Record> profiles) {
        if (profiles != null) {
            showProfiles(profiles);
        }
    }

    /**
     * Builds a fresh adapter for each emitted list. The description uses StepTaskDelay only when
     * offset is exactly 1, else StepTaskSteps: offset 1, length 3 gives "1 <StepTaskDelay> - 3
     * <StepSelectedNFC>", while offset 4, length 2 gives "4 <StepTaskSteps> - 2
     * <StepSelectedNFC>".
     */
    private void showProfiles(List<Record> profileList) {
        List<ListItem> items = new ArrayList<>();

        for (Record profile : profileList) {
            String msgText;

            if (profile.offset == 1) {
                msgText =
                        String.valueOf(profile.offset)
                                + " "
                                + getString(StringRes.StepTaskDelay)
                                + " - "
                                + String.valueOf(profile.length)
                                + " "
                                + getString(StringRes.StepSelectedNFC);
            } else {
                msgText =
                        String.valueOf(profile.offset)
                                + " "
                                + getString(StringRes.StepTaskSteps)
                                + " - "
                                + String.valueOf(profile.length)
                                + " "
                                + getString(StringRes.StepSelectedNFC);
            }

            ListItem item = new ListItem();
            // The profile name is the reference that later identifies the profile to the dialog
            // and to loadProfile; the title is only shown and used for sorting.
            item.setReference(profile.name);
            item.setLeftIcon(ResourceIds9.ICON_TASK_PROFILE);
            item.setRightIcon(ResourceIds9.ICON_LIST_ACTION);
            item.setTitle(profile.title);
            item.setDescription(msgText);
            items.add(item);
        }

        // Sorts by title with String.compareTo, which is case-sensitive, so "Zeta" comes before
        // "alpha"; a null title on either side returns 0, leaving that pair unordered.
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
        // An item without a reference opens nothing.
        if (item.getReference() != null) {
            showProfileDialog(item.getReference());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar navigation icon; it takes the same view-model path as
        // system back.
        if (item.getItemId() == android.R.id.home) {
            onBackRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void observeActions() {
        viewModel.getNavigationEvents().observe(this, ObserverFactory.create(this::handleAction));
    }

    public void onBackRequested() {
        viewModel.requestClose();
    }

    /**
     * In both cases the result is set before finish so the caller receives it, and the same exit
     * transition is applied right after finish.
     */
    public final void handleAction(LoadTaskProfileViewModel.NavigationEvent action) {
        switch (action) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case PROFILE_LOADED:
                ToastUtils.showToast(getString(StringRes.ProfileOkAfterLoad));
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    private void observeErrors() {
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(this::handleError));
    }

    /**
     * Neither error finishes the activity, so the list stays usable: NO_PROFILE_FOUND only shows a
     * toast, UNABLE_TO_LOAD shows an error dialog with a single OK button.
     */
    public final void handleError(LoadTaskProfileViewModel.ErrorEvent error) {
        switch (error) {
            case NO_PROFILE_FOUND:
                ToastUtils.showToast(getString(StringRes.ProfileKONoFileFound));
                break;
            case UNABLE_TO_LOAD:
                DialogHelper.showSimpleDialog(
                        this,
                        StringRes.Error,
                        StringRes.ProfileKONoFileImportFound,
                        StringRes.OK,
                        ResourceIds9.ICON_ERROR);
                break;
        }
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // A long press behaves exactly like a tap.
        onItemClick(item);
    }

    public final void registerDialogCallback() {
        dialogManager.setResultListener(bundle -> this.handleDialogResult(bundle));
    }

    /**
     * Every handled event dismisses the dialog first. Only ON_NEW with a non-null reference starts
     * a load, and the activity closes later only when PROFILE_LOADED arrives in handleAction. A
     * null event does nothing.
     */
    public final void handleDialogResult(Bundle bundle) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        String reference = DialogLauncher.getItemReference(bundle);

        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                    dialogManager.dismissExisting();
                    break;
                case ON_NEW:
                    dialogManager.dismissExisting();
                    if (reference != null) {
                        viewModel.loadProfile(reference);
                    }
                    break;
            }
        }
    }

    /**
     * Layout and reference are set before show on every call, so each opening carries the tapped
     * profile's name rather than a previous one.
     */
    public final void showProfileDialog(String profileName) {
        dialogManager.setLayout(LayoutRes.fragment_dialog_load_task_profile);
        dialogManager.setItemReference(profileName);
        dialogManager.show();
    }
}
