/*
 * Shows the tag profiles found in a file given as a Uri, and imports them when the user confirms.
 * onCreate builds FileImportViewModel over a new TagProfileStore and observes its imported-file
 * list, close events and error events. It then starts reading from the Uri in the "kImportUri"
 * extra. The list is display-only; the import button calls importAsync, and the activity closes
 * only in handleResult. Back, toolbar home, the cancel button and import errors all go through
 * viewModel.cancel.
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
import unnamed.FileImportViewModel;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.Record;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TagProfileStore;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class ImportTagProfilesActivity extends BaseActivity implements ItemClickListener {
    public FileImportViewModel viewModel;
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

        setContentView(LayoutRes.activityImportTagProfiles);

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

        FileImportViewModel.Factory factory = new FileImportViewModel.Factory(new TagProfileStore());
        viewModel = new ViewModelProvider(this, factory).get(FileImportViewModel.class);

        // Observers are registered before importFromUri is called, so the first loaded list and
        // any early event have a receiver.
        viewModel.getImportedFiles().observe(this, imported -> onProfilesLoaded((List) imported));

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
        viewModel
                .getCloseEvents()
                .observe(
                        this,
                        ResultConsumerAdapter.create(given0 -> handleResult((FileImportViewModel.ImportEvent) given0)));
    }

    private void observeErrors() {
        viewModel
                .getErrorEvents()
                .observe(
                        this,
                        ResultConsumerAdapter.create(given0 -> handleError((FileImportViewModel.ImportError) given0)));
    }

    private void onProfilesLoaded(List profiles) {
        // A null or empty list leaves whatever list is already shown untouched.
        if (profiles == null || profiles.isEmpty()) {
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
        // The subtitle prints profile.offset as the count, then profile.length followed by the
        // size unit. For example, offset 1 and length 512 give "1 <singular text> - 512 <unit>",
        // while offset 3 uses the plural text.
        for (Record profile : profiles) {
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
            listItem.setTitle(profile.title);
            listItem.setSubtitle(profileDescription);
            listItems.add(listItem);
        }

        // Named items sort by String.compareTo, which is case-sensitive and puts uppercase before
        // lowercase. An item with a null name compares equal to any other item, and
        // Collections.sort keeps equal items in their input order.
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

        // A new adapter is set on each load, replacing the previous list.
        ItemAdapter itemAdapter = new ItemAdapter(listItems);
        itemAdapter.setItemClickListener(this);
        profileList.setAdapter(itemAdapter);
    }

    /**
     * IMPORT_FINISHED shows a toast and finishes without calling setResult, whereas
     * CANCEL_AND_CLOSE sets RESULT_CANCELED. Both use the close transition, and any other event
     * value is ignored.
     */
    public final void handleResult(FileImportViewModel.ImportEvent event) {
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

    /**
     * Reacts to import errors.
     */
    public final void handleError(FileImportViewModel.ImportError error) {
        // Only UNABLE_TO_IMPORT is acted on. After the toast, closing is left to the ViewModel's
        // cancel path, the same one the cancel button uses.
        if (error == FileImportViewModel.ImportError.UNABLE_TO_IMPORT) {
            ToastUtils.showToast(getString(StringIds.importFailed));
            viewModel.cancel();
        }
    }

    /**
     * Item taps and long presses are ignored, because the list only previews what will be
     * imported.
     */
    @Override
    public void onItemClick(ListItem item) {
    }

    @Override
    public void onItemLongClick(ListItem item) {
    }

}
