/*
 * Shows the task profiles found in a file given as a Uri, and imports them when the user confirms.
 * onCreate builds TaskImportViewModel over a new TaskProfileManager and observes its loaded list,
 * close events and error events. It then hands the Uri from the "kImportUri" extra to
 * importFromUri. The import button calls importAsync, and the screen closes only when handleResult
 * receives IMPORT_FINISHED or CANCEL_AND_CLOSE. Back, toolbar home, the cancel button and
 * UNABLE_TO_IMPORT errors all route to viewModel.cancel.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskImportViewModel;
import unnamed.TaskProfileManager;
import unnamed.Record;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class ImportTaskProfilesActivity extends BaseActivity implements ItemClickListener {
    public TaskImportViewModel viewModel;
    public RecyclerView profileList;

    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityImportTaskProfiles);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationBack);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        Button validateButton = findViewById(ViewIds.importButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        profileList = findViewById(ViewIds.importList);
        profileList.setLayoutManager(new LinearLayoutManager(this));
        profileList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(profileList.getContext(), androidx.recyclerview.widget.LinearLayoutManager.VERTICAL));

        TaskImportViewModel.Factory factory = new TaskImportViewModel.Factory(new TaskProfileManager());
        viewModel = new ViewModelProvider(this, factory).get(TaskImportViewModel.class);

        // Registered before importFromUri runs, so the first list emitted by the load is rendered.
        viewModel.getImportedFiles().observe(this, profiles -> onProfilesLoaded((List) profiles));

        observeResults();
        observeErrors();

        Intent intent = getIntent();
        Uri uri = null;
        // The extra is optional. With no intent or no extra, importFromUri is still called, with
        // null.
        if (intent != null && intent.hasExtra("kImportUri")) {
            uri = (Uri) intent.getParcelableExtra("kImportUri");
        }
        viewModel.importFromUri(uri);
    }

    private void observeResults() {
        viewModel.getCloseEvents().observe(
                this,
                ResultConsumerAdapter.create(given0 -> handleResult((TaskImportViewModel.ImportEvent) given0))
        );
    }

    /**
     * Receives error signals from the ViewModel.
     */
    private void observeErrors() {
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(given0 -> {
            handleError((TaskImportViewModel.ImportError) given0);
        }));
    }

    private void onProfilesLoaded(List profiles) {
        // Only null is skipped here. An empty list still reaches showProfiles and replaces any
        // shown list with an empty adapter.
        if (profiles == null) {
            return;
        }

        showProfiles((List<Record>) profiles);
    }

    public void onValidateButtonClick(View v) {
        viewModel.importAsync();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    public void onBackRequested() {
        viewModel.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackRequested();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProfiles(List<Record> profiles) {
        ArrayList<ListItem> listItems = new ArrayList<>();
        for (Record profile : profiles) {
            // profile.offset is printed as the task count and profile.length with the size unit.
            // For example, offset 1 and length 300 give "1 <singular task text> - 300 <unit>",
            // while any other offset uses the plural text.
            String profileDescription =
                    profile.offset == 1
                            ? profile.offset
                            + " "
                            + getString(StringIds.taskSingular)
                            + " - "
                            + profile.length
                            + " "
                            + getString(StringIds.sizeUnit)
                            : profile.offset
                            + " "
                            + getString(StringIds.taskPlural)
                            + " - "
                            + profile.length
                            + " "
                            + getString(StringIds.sizeUnit);

            ListItem listItem = new ListItem();
            listItem.setName(profile.name);
            listItem.setIconRes(DrawableIds.taskProfileIcon);
            listItem.setTitle(profile.title);
            listItem.setSubtitle(profileDescription);
            listItems.add(listItem);
        }

        // Named items sort by String.compareTo, which is case-sensitive. A null name compares
        // equal to anything, and Collections.sort leaves equal items in input order.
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

        // Each emitted list gets a fresh adapter rather than an update to the old one.
        ItemAdapter itemAdapter = new ItemAdapter(listItems);
        itemAdapter.setItemClickListener(this);
        profileList.setAdapter(itemAdapter);
    }

    /**
     * IMPORT_FINISHED finishes without setting a result code, while CANCEL_AND_CLOSE sets
     * RESULT_CANCELED. Other event values leave the screen open.
     */
    public final void handleResult(TaskImportViewModel.ImportEvent event) {
        switch (event) {
            case IMPORT_FINISHED:
                ToastUtils.showToast(getString(StringIds.importFinished));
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

    public final void handleError(TaskImportViewModel.ImportError error) {
        // After the failure toast, cancel is requested, so the screen closes along the same path
        // as the cancel button rather than here.
        if (error == TaskImportViewModel.ImportError.UNABLE_TO_IMPORT) {
            ToastUtils.showToast(getString(StringIds.importFailed));
            viewModel.cancel();
        }
    }

    /**
     * Items are shown for review only; taps and long presses do nothing.
     */
    @Override
    public void onItemClick(ListItem item) {
    }

    @Override
    public void onItemLongClick(ListItem item) {
    }
}
