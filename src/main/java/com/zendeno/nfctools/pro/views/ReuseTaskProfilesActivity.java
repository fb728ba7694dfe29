/*
 * Lists saved task profiles with their task count and tag link, and lets the user link an NFC tag
 * to a profile or unlink it. onCreate builds the list, the NfcAssociationViewModel, two dialog
 * launchers and the NFC reader, registers the observers, then calls loadProfiles, whose result
 * reaches populateList. A row tap opens the reuse dialog; its associate choice selects the profile
 * and posts SHOW_ASSOCIATE_DIALOG, which returns through the action observer and opens the tag
 * prompt. A tag discovered while the view model is associating is passed to associateTag. Adapter
 * and read failures become view-model errors shown in that same prompt.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DialogViewModel;
import unnamed.ExternalLinks;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutIds;
import unnamed.ListItem;
import unnamed.NfcAssociationViewModel;
import unnamed.NfcForegroundDispatcher;
import unnamed.NfcTag;
import unnamed.PackageUtils;
import unnamed.Record;
import unnamed.PromptDialogFragment;
import unnamed.ReaderHelper;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.StructureCallback;
import unnamed.TagData2;
import unnamed.TaskProfileManager;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.CardResponse;
import unnamed.ReuseTaskProfileDialogFragment;

public class ReuseTaskProfilesActivity extends BaseActivity
        implements StructureCallback, ItemClickListener {

    // No tag filter is applied to the reader
    public static final String tagFilter = null;

    public RecyclerView mProfileList;
    /**
     * Shared by the scan prompt and the NFC error dialogs; showDialog sets its layout and data on
     * each use.
     */
    public DialogLauncher mTagDialog;
    public DialogLauncher mReuseDialog;
    public NfcForegroundDispatcher mNfcReader;
    public NfcAssociationViewModel mViewModel;

    /**
     * Registered with the back dispatcher in onCreate; execute calls onBackNavigation, which asks
     * the view model to close.
     */
    public final CancellableComponent mBackCallback = new CancellableComponent(
            true
    ) {
        @Override
        public void execute() {
            onBackNavigation();
        }
    };

    /**
     * A null list is skipped, so the adapter from the last non-null list stays in place.
     */
    private void showProfiles(List<Record> profiles) {
        if (profiles != null) {
            populateList(profiles);
        }
    }

    private void observeActions() {
        mViewModel.getActions().observe(
                this,
                ResultConsumerAdapter.create(action -> handleAction((NfcAssociationViewModel.ActionType) action))
        );
    }

    private void observeTagDialogResult() {
        mTagDialog.setResultListener(result -> handleTagDialogResult(result));
    }

    private void observeErrors() {
        mViewModel.getErrors().observe(
                this,
                ResultConsumerAdapter.create(error -> handleError((NfcAssociationViewModel.ErrorType) error))
        );
    }

    /**
     * Builds one row per record and installs a fresh adapter on every call, replacing the previous
     * one. The record's offset is shown as the task count: 1 gives "1 " plus the singular label,
     * while 0 or 3 use the plural label. getProfileForTag is looked up by the record's name; a
     * non-null result follows the associated-tag label, so offset 3 reads "3 <plural> -
     * <associated label> <result>", otherwise the no-tag label follows the dash.
     */
    private void populateList(List<Record> profiles) {
        ArrayList<ListItem> items = new ArrayList<>();

        for (Record profile : profiles) {
            int count = profile.offset;

            String entry;
            if (count == 1) {
                entry = count + " " + getString(ResourceIds8.taskSingular);
            } else {
                entry = count + " " + getString(ResourceIds8.taskPlural);
            }

            String name = mViewModel.getProfileForTag(profile.name);
            if (name != null) {
                entry = entry + " - " + getString(ResourceIds8.associatedTag) + " " + name;
            } else {
                entry = entry + " - " + getString(ResourceIds8.noAssociatedTag);
            }

            ListItem item = new ListItem();
            // The record's name travels as the row reference through the reuse dialog and back to
            // setSelectedProfile or disassociate.
            item.setReference(profile.name);
            item.setIcon(ResourceIds9.profileIcon);
            item.setActionIcon(ResourceIds9.itemActionIcon);
            item.setTitle(profile.title);
            item.setDescription(entry);

            items.add(item);
        }

        // Sorts by title; when either title is null the pair compares equal.
        Collections.sort(items, (a, b) -> {
            String aTitle = a.getTitle();
            String bTitle = b.getTitle();

            if (aTitle != null && bTitle != null) {
                return aTitle.compareTo(bTitle);
            }

            return 0;
        });

        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setOnItemClickListener(this);
        mProfileList.setAdapter(adapter);
    }

    /**
     * Works on a copy, so the caller's map is never changed, and a null map still yields a dialog.
     * A missing or null "kDialogTitle" is filled with the default title before show.
     */
    private void showDialog(HashMap<String, String> data) {
        HashMap<String, String> finalData;
        if (data != null) {
            finalData = new HashMap<>(data);
        } else {
            finalData = new HashMap<>();
        }

        if (finalData.get("kDialogTitle") == null) {
            String title = getString(ResourceIds8.defaultDialogTitle);
            finalData.put("kDialogTitle", title);
        }

        mTagDialog.setLayout(LayoutIds.tagDialog);
        mTagDialog.setData(finalData);
        mTagDialog.show();
    }

    @Override
    public void onReaderMessage(int id) {
        ReaderHelper.onReaderMessage(this, id);
    }

    @Override
    public void onTagDiscovered(NfcTag nfcTag) {
        // Any discovered tag closes the prompt first. Only while the view model is associating and
        // the tag has an id is that id passed to associateTag; stopWaiting runs for every tag,
        // associated or not.
        mTagDialog.dismissExisting();

        if (mViewModel.isAssociating()) {
            String identifier = nfcTag.getTagId();
            if (identifier != null) {
                mViewModel.associateTag(identifier);
            }
        }

        mViewModel.stopWaiting();
    }

    /**
     * Left empty, like the tag-written, erase, lock, format, card-response, cancel and
     * reader-ready callbacks below; this screen handles only discovered tags, tag data, reader
     * messages, read failures and adapter errors.
     */
    @Override
    public void onWriteFailed(int id) {
    }

    public void onBackNavigation() {
        mViewModel.close();
    }

    @Override
    public void onTagWritten(NfcTag nfcTag) {
    }

    public final void handleAction(NfcAssociationViewModel.ActionType action) {
        switch (action) {
            case SHOW_ASSOCIATE_DIALOG:
                HashMap<String, String> data = DialogViewModel.createAnimatedArgs(
                        ResourceIds9.associateIcon,
                        getString(ResourceIds8.associateTagTitle),
                        getString(ResourceIds8.associateTagMessage),
                        true
                );
                showDialog(data);
                break;

            case TAG_ASSOCIATED:
                ToastUtils.showToast(getString(ResourceIds8.tagAssociated));
                break;

            case TAG_DISASSOCIATED:
                ToastUtils.showToast(getString(ResourceIds8.tagDisassociated));
                break;

            // This is the only place the activity finishes itself; back, toolbar home and
            // NO_PROFILE_FOUND go through the view model's close.
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    /**
     * Events without a type are ignored. Every handled event dismisses the dialog first; a null
     * item reference then stops associate and disassociate from doing anything more.
     */
    public final void handleReuseDialogResult(Bundle bundle) {
        DialogLauncher.DialogEvent result = DialogLauncher.getEvent(bundle);
        String item = DialogLauncher.getItemReference(bundle);

        if (result == null) {
            return;
        }

        switch (result) {
            case ON_CANCEL:
            case ON_FINISHED:
                mReuseDialog.dismissExisting();
                break;

            case ON_ASSOCIATE:
                mReuseDialog.dismissExisting();
                if (item != null) {
                    // The selection is set before SHOW_ASSOCIATE_DIALOG is posted, so the chosen
                    // profile is already set when the prompt opens and a tag is later passed to
                    // associateTag.
                    mViewModel.setSelectedProfile(item);
                    mViewModel.postAction(
                            NfcAssociationViewModel.ActionType.SHOW_ASSOCIATE_DIALOG
                    );
                }
                break;

            case ON_DISASSOCIATE:
                mReuseDialog.dismissExisting();
                if (item != null) {
                    mViewModel.disassociate(item);
                }
                break;
        }
    }

    /**
     * Cancelling or finishing the prompt ends the wait in the view model; other events from this
     * dialog are ignored.
     */
    public final void handleTagDialogResult(Bundle bundle) {
        DialogLauncher.DialogEvent result = DialogLauncher.getEvent(bundle);

        if (result == null) {
            return;
        }

        switch (result) {
            case ON_CANCEL:
            case ON_FINISHED:
                mTagDialog.dismissExisting();
                mViewModel.stopWaiting();
                break;
        }
    }

    /**
     * data is declared in the first case and reassigned in the next two, which compiles because a
     * switch block is one scope; moving or deleting the first case means moving the declaration
     * too. The three NFC cases differ only in the message string.
     */
    public final void handleError(NfcAssociationViewModel.ErrorType error) {
        switch (error) {
            case NFC_ADAPTER_DISABLED:
                HashMap<String, String> data = DialogViewModel.createButtonArgs(
                        ResourceIds9.nfcErrorIcon,
                        getString(ResourceIds8.nfcErrorTitle),
                        getString(ResourceIds8.nfcDisabledMessage),
                        getString(ResourceIds8.closeButton)
                );
                showDialog(data);
                break;

            case NFC_ADAPTER_UNKNOWN:
                data = DialogViewModel.createButtonArgs(
                        ResourceIds9.nfcErrorIcon,
                        getString(ResourceIds8.nfcErrorTitle),
                        getString(ResourceIds8.nfcUnknownMessage),
                        getString(ResourceIds8.closeButton)
                );
                showDialog(data);
                break;

            case NFC_UNABLE_TO_READ:
                data = DialogViewModel.createButtonArgs(
                        ResourceIds9.nfcErrorIcon,
                        getString(ResourceIds8.nfcErrorTitle),
                        getString(ResourceIds8.nfcReadErrorMessage),
                        getString(ResourceIds8.closeButton)
                );
                showDialog(data);
                break;

            case NO_PROFILE_FOUND:
                // After the toast the screen asks the view model to close rather than finishing
                // itself.
                ToastUtils.showToast(getString(ResourceIds8.noProfileFound));
                mViewModel.close();
                break;

        }
    }

    /**
     * Rows without a reference open nothing.
     */
    @Override
    public void onItemClick(ListItem item) {
        String reference = item.getReference();
        if (reference != null) {
            showReuseDialog(item);
        }
    }

    public final void observeReuseDialogResult() {
        mReuseDialog.setResultListener(result -> handleReuseDialogResult(result));
    }

    /**
     * The row reference is the dialog's item reference, which handleReuseDialogResult reads
     * back.
     */
    public final void showReuseDialog(ListItem item) {
        mReuseDialog.setLayout(LayoutIds.reuseTaskProfileDialog);
        mReuseDialog.setItemReference(item.getReference());
        mReuseDialog.show();
    }

    /**
     * Opens the French guide page when the locale language is "fr" and the English one otherwise;
     * its button is hidden in onCreate when the reuse plugin package is installed.
     */
    public void downloadReusePlugin(View view) {
        if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
            ExternalLinks.openUrl("https://www.nfc-apps.example/fr/base-de-connaissances/guides-pratiques/nfc-tools-android-comment-utiliser-le-plugin-nfc-tools-plugin-reuse-tag.html");
        } else {
            ExternalLinks.openUrl("https://www.nfc-apps.example/en/knowledge-base/how-to-guides/nfc-tools-android-how-to-use-nfc-tools-plugin-reuse-tag.html");
        }
    }

    @Override
    public void onEraseFailed(int id) {
    }

    @Override
    public void onCardResponse(CardResponse response) {
    }

    public void howToReusePlugin(View view) {
        if (getResources().getConfiguration().locale.getLanguage().equals("fr")) {
            ExternalLinks.openUrl("https://www.nfc-apps.example/fr/base-de-connaissances/guides-pratiques/nfc-tools-android-comment-utiliser-le-plugin-nfc-tools-plugin-reuse-tag.html");
        } else {
            ExternalLinks.openUrl("https://www.nfc-apps.example/en/knowledge-base/how-to-guides/nfc-tools-android-how-to-use-nfc-tools-plugin-reuse-tag.html");
        }
    }

    @Override
    public void onItemLongClick(ListItem item) {
        onItemClick(item);
    }

    @Override
    public void onLockFailed(int id) {
    }

    @Override
    public void onFormatFailed(int id) {
    }

    @Override
    public void onOperationCancelled() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.reuseTaskProfiles);
        getOnBackPressedDispatcher().addCallback(this, mBackCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        Button howToReuseButton = findViewById(ViewIds.downloadPluginButton);
        Button howToUseReuseButton = findViewById(ViewIds.howToPluginButton);

        howToReuseButton.setOnClickListener(this::downloadReusePlugin);
        howToUseReuseButton.setOnClickListener(this::howToReusePlugin);

        mProfileList = findViewById(ViewIds.profileList);
        mProfileList.setLayoutManager(new LinearLayoutManager(this));
        // Orientation 1 is DividerItemDecoration.VERTICAL, drawing a divider between stacked rows.
        mProfileList.addItemDecoration(
                new DividerItemDecoration(mProfileList.getContext(), 1)
        );

        if (PackageUtils.isPackageInstalled("com.zendeno.nfctools.plugin.reuse")) {
            howToReuseButton.setVisibility(View.GONE);
        }

        // ViewModelProvider reuses the existing view model across configuration changes; the
        // factory and its TaskProfileManager are used only when none exists yet.
        ViewModelProvider.Factory factory = new NfcAssociationViewModel.ViewModelFactory(
                new TaskProfileManager()
        );
        mViewModel = new ViewModelProvider(this, factory)
                .get(NfcAssociationViewModel.class);
        // Both launchers must exist before observeTagDialogResult and observeReuseDialogResult
        // attach listeners to them below.
        mTagDialog = new DialogLauncher(
                this,
                PromptDialogFragment.class,
                "ReuseTaskProfilesActivity.DialogTagFragment"
        );
        mReuseDialog = new DialogLauncher(
                this,
                ReuseTaskProfileDialogFragment.class,
                "ReuseTaskProfilesActivity.DialogReuseTaskProfileFragment"
        );
        mViewModel.getProfiles()
                .observe(this, profiles -> {
                    showProfiles((List<Record>) profiles);
                });

        observeActions();
        observeErrors();
        observeTagDialogResult();
        observeReuseDialogResult();

        // Listener and filter are set before initialize; the reader's callbacks land in the
        // StructureCallback methods of this activity.
        mNfcReader = new NfcForegroundDispatcher(this);
        mNfcReader.setListener(this);
        mNfcReader.setTagFilter(tagFilter);
        mNfcReader.initialize();

        // Loading comes last, after every observer and the reader are in place.
        mViewModel.loadProfiles();
    }

    @Override
    public void onDestroy() {
        // Result listeners are cleared on destroy; the null checks cover an onCreate that ended
        // before the launchers were built.
        super.onDestroy();
        if (mTagDialog != null) {
            mTagDialog.clearResultListener();
        }

        if (mReuseDialog != null) {
            mReuseDialog.clearResultListener();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Tag intents delivered to the running activity are handed to the reader before the base
        // handling.
        mNfcReader.handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mViewModel.close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The reader is paused before super.onPause and resumed after super.onResume, so it
        // listens only while this activity is in the foreground.
        mNfcReader.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mNfcReader.resume();
    }

    @Override
    public void onNfcAdapterError(int id) {
        // -3 signals a disabled NFC adapter
        if (id == -3) {
            // Any other code is reported as an unknown adapter error.
            mViewModel.postError(NfcAssociationViewModel.ErrorType.NFC_ADAPTER_DISABLED);
        } else {
            mViewModel.postError(NfcAssociationViewModel.ErrorType.NFC_ADAPTER_UNKNOWN);
        }
    }

    @Override
    public void onReaderReady() {
    }

    @Override
    public void onTagErased(NfcTag nfcTag) {
    }

    @Override
    public void onReadFailed(int id) {
        // Read failures are ignored unless a scan is expected; then the prompt closes, waiting
        // stops and NFC_UNABLE_TO_READ is posted, which handleError shows in the same mTagDialog.
        if (mViewModel.isAssociating() || mViewModel.isWaitingForTag()) {
            mTagDialog.dismissExisting();
            mViewModel.stopWaiting();
            mViewModel.postError(NfcAssociationViewModel.ErrorType.NFC_UNABLE_TO_READ);
        }
    }

    @Override
    public void onTagData(TagData2 data) {
        ReaderHelper.onTagData(this, data);
    }
}
