/*
 * Lists the saved tag profiles so the user can overwrite one or save under a new profile. A row
 * tap loads the profile name and title into a yes/no dialog. A yes result passes both to
 * viewModel.overwriteProfile, and the PROFILE_SAVED action then finishes the screen with
 * RESULT_OK. The new-profile button opens SaveTagProfileActivity for a result; only a RESULT_OK
 * from it finishes this screen, and that activity's data intent is forwarded. Back and the up
 * arrow only call viewModel.cancel(); the screen closes when CANCEL_AND_CLOSE arrives on the
 * actions stream.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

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
import unnamed.Record;
import unnamed.ResultConsumerAdapter;
import unnamed.SaveListToTagViewModel;
import unnamed.StringIds;
import unnamed.TagProfileStore;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class SaveListToTagProfileActivity extends BaseActivity implements ItemClickListener {

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started; each result goes to handleSaveResult.
     */
    public final ActivityResultLauncher activityLauncher = registerForActivityResult(new IntentPassthroughContract(), this::handleSaveResult);
    /**
     * Assigned in onCreate; it shows the overwrite confirmation and returns the row's name and
     * title in its result bundle.
     */
    public DialogLauncher dialogHelper;
    public SaveListToTagViewModel viewModel;
    public RecyclerView profileList;

    private void handleSaveResult(ActivityResult result) {
        // Passes the fixed request code 42 that finishWithResult checks, and uses an empty Intent
        // when the child returned no data.
        finishWithResult(42, result.getResultCode(), result.getData() != null ? result.getData() : (new Intent()));
    }

    /**
     * A null list is ignored and the current rows remain.
     */
    private void onProfilesLoaded(List<Record> profiles) {
        if (profiles == null) {
            return;
        }
        populateList(profiles);
    }

    private void observeActions() {
        viewModel.getActions().observe(this, ResultConsumerAdapter.create(result -> {
            handleAction((SaveListToTagViewModel.CloseEvent) result);
        }));
    }

    private void observeErrors() {
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(result -> {
            handleError((SaveListToTagViewModel.ErrorEvent) result);
        }));
    }

    /**
     * Each Record becomes one row keyed by its name. Offset 1 with length 64 gives "1
     * <common_record> - 64 <common_bytes>", and any other offset uses the common_offset label
     * instead.
     */
    private void populateList(List<Record> profiles) {
        List<ListItem> items = new ArrayList<>();
        for (Record profile : profiles) {
            String infos;
            if (profile.offset == 1) {
                infos = profile.offset + " " + getString(StringIds.common_record) + " - " + profile.length + " " + getString(StringIds.common_bytes);
            } else {
                infos = profile.offset + " " + getString(StringIds.common_offset) + " - " + profile.length + " " + getString(StringIds.common_bytes);
            }

            ListItem item = new ListItem();
            item.setName(profile.name);
            item.setIcon(DrawableIds.ic_mfclassic_lettero);
            item.setIconColor(DrawableIds.colorIcoPrimary);
            item.setTitle(profile.title);
            item.setSubtitle(infos);

            items.add(item);
        }

        // Rows are sorted by title, case-sensitively; a pair in which either title is null
        // compares as equal.
        Collections.sort(items, (o1, o2) -> {
            String title1 = o1.getTitle();
            String title2 = o2.getTitle();
            if (title1 == null || title2 == null) return 0;
            return title1.compareTo(title2);
        });


        // Every load installs a fresh adapter, so the whole list is rebuilt.
        ItemAdapter adapter = new ItemAdapter(items);

        adapter.setOnItemClickListener(this);
        profileList.setAdapter(adapter);
    }

    /**
     * The callback is enabled at creation, so back presses go to closeScreen and the activity does
     * not finish directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            closeScreen();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_save_list_to_tag_profiles);
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        androidx.appcompat.widget.Toolbar mToolbar = findViewById(ViewIds.mainToolbar);
        mToolbar.setNavigationIcon(DrawableIds.home_as_up_indicator);
        setSupportActionBar(mToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // The new-profile button starts SaveTagProfileActivity through activityLauncher.
        findViewById(ViewIds.activity_save_list_tag_profiles_button_new).setOnClickListener(this::saveNewButton);


        profileList = findViewById(ViewIds.activity_profiles_saved_list_list);
        profileList.setLayoutManager(new LinearLayoutManager(this));
        profileList.addItemDecoration(new DividerItemDecoration(profileList.getContext(), DividerItemDecoration.VERTICAL));

        // The factory takes the shared profileStore from AppServices and a new TagProfileStore;
        // ViewModelProvider calls it only when no view model exists yet for this activity.
        SaveListToTagViewModel.Factory factory = new SaveListToTagViewModel.Factory(AppServices.getInstance().profileStore, new TagProfileStore());

        viewModel = new ViewModelProvider(this, factory).get(SaveListToTagViewModel.class);

        // This must be assigned before registerResultListener runs below, because that method sets
        // the listener on this object.
        dialogHelper = new DialogLauncher(this, InputDialogFragment.class, "SaveListToTagProfileActivity.DialogAlertFragment.dialogConfirmOverwriteProfile");

        viewModel.getProfiles().observe(this, profiles -> {
            onProfilesLoaded(profiles);
        });

        // The listener and both observers are in place before loadProfiles, so the first results
        // and errors are handled.
        registerResultListener();
        observeActions();
        observeErrors();

        viewModel.loadProfiles();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is set only in onCreate, so it is checked before the listener is cleared.
        if (dialogHelper != null) {
            dialogHelper.clearResultListener();
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                closeScreen();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    // Ask for overwrite confirmation on click
    @Override
    public void onItemClick(final ListItem item) {
        String profileName = item.getName();
        String profileTitle = item.getTitle();

        // overwriteProfile needs both the name and the title, so a row where either is null or
        // empty opens no dialog.
        if (profileName == null || profileTitle == null) return;
        if (profileName.isEmpty() || profileTitle.isEmpty()) return;

        // The dialog texts and icon are given as resource ids and turned into arguments for
        // InputDialogFragment.
        dialogHelper.addArguments(InputDialogFragment.createArgsFromResIds(
                StringIds.title_overwrite_profile,
                StringIds.common_confirm_overwrite_profile,
                StringIds.common_yes,
                StringIds.common_no,
                DrawableIds.ic_alert
        ));
        // The name goes out as the item reference and the title as additional data;
        // handleDialogResult reads them back in the same pairing.
        dialogHelper.setItemReference(profileName);
        dialogHelper.setAdditionalData(profileTitle);
        dialogHelper.show();
    }

    @Override
    public void onItemSelected(final ListItem item) {
        // Same action as a click on the item
        onItemClick(item);
    }

    public final void registerResultListener() {
        dialogHelper.setResultListener(result -> {
            handleDialogResult(result);
        });
    }

    /**
     * A bundle with no event is ignored. ON_SELECT_YES dismisses the dialog first and then calls
     * overwriteProfile, title before name, only if both came back non-empty. ON_SELECT_NO only
     * dismisses, and any other event does nothing.
     */
    public final void handleDialogResult(Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        if (event == null) {
            return;
        }
        switch (event) {
            case ON_SELECT_YES:
                dialogHelper.dismissExisting();
                String itemToWorkWith = DialogLauncher.getItemReference(result);
                String titleToWorkWith = DialogLauncher.getAdditionalData(result);
                if (itemToWorkWith != null && titleToWorkWith != null) {
                    if (!itemToWorkWith.isEmpty() && !titleToWorkWith.isEmpty()) {
                        viewModel.overwriteProfile(titleToWorkWith, itemToWorkWith);
                    }
                }
                break;
            case ON_SELECT_NO:
                dialogHelper.dismissExisting();
                break;
        }
    }

    // Save To New Profile Button
    public void saveNewButton(View v) {
        Intent intent = new Intent(SaveListToTagProfileActivity.this, SaveTagProfileActivity.class);
        activityLauncher.launch(intent);
        // The slide-from-left transition is applied as the new-profile screen opens.
        overridePendingTransition(AnimIds.slide_from_left, AnimIds.slide_out_to_left);
    }

    // Close Screen
    public void closeScreen() {
        viewModel.cancel();
    }

    /**
     * handleSaveResult always passes 42, so the result code decides the outcome. RESULT_OK
     * finishes with the child's intent; a cancelled child leaves this list on screen.
     */
    public void finishWithResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && requestCode == 42) {
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(AnimIds.slide_from_right, AnimIds.slide_out_to_right);
        }
    }

    /**
     * PROFILE_SAVED shows a toast and returns RESULT_OK with no data intent. CANCEL_AND_CLOSE
     * returns RESULT_CANCELED. Both slide out to the right.
     */
    public final void handleAction(SaveListToTagViewModel.CloseEvent action) {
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

    /**
     * NO_PROFILE_FOUND only shows a toast and keeps the screen open; UNABLE_TO_SAVE shows an error
     * dialog with a single OK button.
     */
    public final void handleError(SaveListToTagViewModel.ErrorEvent error) {
        switch (error) {
            case NO_PROFILE_FOUND:
                ToastUtils.showToast(getString(StringIds.tag_dump_no_output));
                break;
            case UNABLE_TO_SAVE:
                DialogHelper.showSimpleDialog(this, StringIds.common_error, StringIds.profile_unable_to_save, StringIds.common_ok, DrawableIds.ic_alert);
                break;
        }
    }
}
