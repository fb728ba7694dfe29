/*
 * Shows a list of actions on the current tag list and turns each tap into a view-model event, a
 * confirmation dialog or an error. The actions are clearing the list, saving, loading, managing,
 * sharing and importing profiles, importing from a tag or a CSV file, and emulating a tag.
 * handleItemClick checks the preconditions and posts navigation or error events to TagIoViewModel.
 * The observers registered in onCreate route those events back into handleNavigation and
 * showErrorMessage, which launch activities, open file pickers or show dialogs. Dialog answers
 * arrive through DialogLauncher result listeners, and screen results pass through the launchers
 * into handleActivityResult. The NFC callbacks that detect a tag, report a failed read or save a
 * tag act only while the view model position is 6 (import from tag), and cleanUpNfc undoes that
 * position and the emulation mode.
 */
package com.zendeno.nfctools.pro.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.CardResponse;
import unnamed.CsvError;
import unnamed.CsvImporterFactory;
import unnamed.DeviceCompat;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DialogViewModel;
import unnamed.InputDialogFragment;
import unnamed.IntentPassthroughContract;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.NfcCallback;
import unnamed.NfcCallbackDefaults;
import unnamed.NfcForegroundDispatcher;
import unnamed.NfcTag;
import unnamed.OpenDocumentsContract;
import unnamed.PromptDialogFragment;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TagData2;
import unnamed.TagIoViewModel;
import unnamed.TagProfileStore;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.BaseActivity;
import unnamed.AppServices;
import unnamed.FileUtils;

public class ChooseWriteOptionActivity extends BaseActivity implements ItemClickListener, NfcCallback {

    /**
     * Handed to the NFC dispatcher through setFragmentTag during onCreate.
     */
    public static final String fragmentTag = null;
    /**
     * Passed as the type filter to csvFilePickerLauncher when OPEN_FILE_PICKER_TO_IMPORT_CSV is
     * handled, so the document picker offers CSV, TSV, plain text and spreadsheet types.
     */
    public static final String[] csvMimeTypes = new String[] {
            "text/csv",
            "text/comma-separated-values",
            "text/tab-separated-values",
            "text/plain",
            "application/vnd.ms-excel"
    };
    public static final String[] anyMimeTypes = new String[] { "*/*" };

    /**
     * Filled by populateOptions with one row per action; row clicks come back through onItemClick.
     */
    public RecyclerView recyclerView;

    /**
     * A single prompt dialog shared by showDialog for import-from-tag, emulation and the NFC error
     * messages. Its cancel or finish result runs cleanUpNfc, so closing any of those dialogs
     * resets the NFC state.
     */
    public DialogLauncher tagDialog;

    /**
     * Asks whether to clear the list; onClearListResult handles the answer.
     */
    public DialogLauncher clearListDialog;

    /**
     * Asks whether a CSV import may replace the tags already in the list; onCsvReplaceResult
     * handles the answer.
     */
    public DialogLauncher csvReplaceDialog;

    /**
     * Shows CSV load errors built by showCsvError; no result listener is attached to it.
     */
    public DialogLauncher csvErrorDialog;

    /**
     * Asks whether to leave an active CSV import for another action; the pending action id is
     * stored in the view model before it is shown.
     */
    public DialogLauncher csvExitDialog;

    /**
     * Progress dialog shown while a CSV file loads; cancelling it cancels the load through
     * onCsvLoadingResult.
     */
    public DialogLauncher csvLoadingDialog;

    /**
     * Assigned at the end of onCreate. onPause, onResume and onNewIntent forward the lifecycle and
     * intents to it.
     */
    @NonNull
    public NfcForegroundDispatcher nfcHelper;

    /**
     * Holds the state the activity reads back: the active NFC position, the CSV loading and
     * importer state, and the action id waiting on the exit dialog.
     */
    @NonNull
    public TagIoViewModel viewModel;

    /**
     * Each launcher below feeds its result to a handler that tags it with a RequestCode and calls
     * handleActivityResult.
     */
    public final ActivityResultLauncher pickupImportLauncher = registerForResult(
            new IntentPassthroughContract(),
            result -> onPickupImportResult((ActivityResult) result)
    );

    public final ActivityResultLauncher saveProfileLauncher = registerForResult(
            new IntentPassthroughContract(),
            result -> onSaveProfileResult((ActivityResult) result)
    );

    public final ActivityResultLauncher loadProfileLauncher = registerForResult(
            new IntentPassthroughContract(),
            result -> onLoadProfileResult((ActivityResult) result)
    );

    public final ActivityResultLauncher manageProfilesLauncher = registerForResult(
            new IntentPassthroughContract(),
            result -> onManageProfileResult((ActivityResult) result)
    );

    public final ActivityResultLauncher importProfileLauncher = registerForResult(
            new IntentPassthroughContract(),
            result -> onImportProfileResult((ActivityResult) result)
    );

    public final ActivityResultLauncher csvMappingLauncher = registerForResult(
            new IntentPassthroughContract(),
            result -> onCsvMappingResult((ActivityResult) result)
    );

    /**
     * Delivers the picked document's Uri to onFilePicked, which ignores a null Uri.
     */
    public final ActivityResultLauncher csvFilePickerLauncher = registerForResult(
            new OpenDocumentsContract(),
            given0 -> onFilePicked((Uri) given0)
    );

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_choose_write_option);
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.ic_navigation);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // The factory supplies the view model with the shared record manager, a new
        // TagProfileStore and a CSV importer.
        final TagIoViewModel.ViewModelFactory factory = new TagIoViewModel.ViewModelFactory(
                AppServices.getInstance().recordManager,
                new TagProfileStore(),
                CsvImporterFactory.create()
        );
        // ViewModelProvider returns the same instance for this activity across configuration
        // changes, so loading and position state outlive a rotation.
        viewModel = new ViewModelProvider(this, factory).get(TagIoViewModel.class);

        // Each launcher gets its own fixed tag, so the six dialogs are kept apart from one
        // another.
        tagDialog = new DialogLauncher(this, PromptDialogFragment.class, "ChooseWriteOptionActivity.DialogTagFragment");
        clearListDialog = new DialogLauncher(this, InputDialogFragment.class, "ChooseWriteOptionActivity.DialogAlertFragment.dialogConfirmClearList");
        csvReplaceDialog = new DialogLauncher(this, InputDialogFragment.class, "ChooseWriteOptionActivity.DialogAlertFragment.dialogConfirmCsvReplace");
        csvErrorDialog = new DialogLauncher(this, InputDialogFragment.class, "ChooseWriteOptionActivity.DialogAlertFragment.dialogCsvError");
        csvExitDialog = new DialogLauncher(this, InputDialogFragment.class, "ChooseWriteOptionActivity.DialogAlertFragment.dialogConfirmCsvExit");
        csvLoadingDialog = new DialogLauncher(this, PromptDialogFragment.class, "ChooseWriteOptionActivity.DialogTagFragment.dialogCsvLoading");

        // When the activity is recreated, an exit dialog still showing is dismissed if no CSV
        // importer remains. Likewise, the loading dialog is dismissed if no load is running.
        if (!viewModel.hasCsvImporter()) {
            csvExitDialog.dismissExisting();
        }

        if (!viewModel.isLoading()) {
            csvLoadingDialog.dismissExisting();
        }

        // The layout manager must be set before populateOptions attaches the adapter.
        recyclerView = findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), RecyclerView.VERTICAL));

        // The observe methods must run after the launchers are created, because they call
        // setResultListener on those fields, which are null until the lines above run.
        populateOptions();
        observeActions();
        observeMessages();
        observeTagDialog();
        observeOptionsDialog();
        observeCsvReplace();
        observeExitDialog();
        observeCsvLoading();

        // The callback is registered before init and prepare so that dispatcher events reach this
        // activity's NfcCallback methods.
        nfcHelper = new NfcForegroundDispatcher(this);
        nfcHelper.setCallback(this);
        nfcHelper.setFragmentTag(fragmentTag);
        nfcHelper.init();
        nfcHelper.prepare();
        nfcHelper.autoRead = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each listener is detached so that no launcher calls back into a destroyed activity. The
        // null checks cover launchers that were never created.
        if (tagDialog != null) {
            tagDialog.clearResultListener();
        }
        if (clearListDialog != null) {
            clearListDialog.clearResultListener();
        }
        if (csvReplaceDialog != null) {
            csvReplaceDialog.clearResultListener();
        }
        if (csvErrorDialog != null) {
            csvErrorDialog.clearResultListener();
        }
        if (csvExitDialog != null) {
            csvExitDialog.clearResultListener();
        }
        if (csvLoadingDialog != null) {
            csvLoadingDialog.clearResultListener();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Each new intent goes to the NFC dispatcher before the superclass handles it.
        nfcHelper.handleIntent(intent);

        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // Up navigation closes the view through the view model, like the other exit paths,
            // instead of finishing directly.
            viewModel.closeView();

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        nfcHelper.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        nfcHelper.resume();
    }

    @Override
    public void onNfcAdapterError(int error) {

        // Both cases post an error event, and showErrorMessage shows it in the shared tag dialog.
        // Any code other than -3 maps to NFC_ADAPTER_UNKNOWN.
        switch (error) {
            // -3: the NFC adapter is turned off
            case -3:
                viewModel.postError(TagIoViewModel.ErrorEvent.NFC_ADAPTER_DISABLED);
                break;
            default:
                viewModel.postError(TagIoViewModel.ErrorEvent.NFC_ADAPTER_UNKNOWN);
                break;
        }
    }

    @Override
    public void onSessionStart(int stage) {
        NfcCallbackDefaults.onSessionStart(this, stage);
    }

    @Override
    public void onSessionEnd(int status) {
    }

    @Override
    public void onSessionStop() {
    }

    @Override
    public void onScanCancelled() {
    }

    @Override
    public void onSessionError(int stage) {
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onTagDetected(NfcTag nfcTag) {

        // Position 6 is set only when import-from-tag is chosen in handleItemClick. Tags seen at
        // other times, null tags and tags without an id are ignored.
        if (viewModel.getPosition() == 6 && nfcTag != null && nfcTag.getTagId() != null) {
            nfcHelper.processTag(nfcTag);
        }
    }

    @Override
    public void onReadFailed(int error) {
        // A failed read matters only during import. The order is fixed: the tag dialog is
        // dismissed first because the error event reopens the same tagDialog, then the NFC state
        // is reset, then the error is posted.
        if (viewModel.getPosition() == 6) {
            tagDialog.dismissExisting();

            cleanUpNfc();

            viewModel.postError(TagIoViewModel.ErrorEvent.NFC_UNABLE_TO_READ);
        }
    }

    @Override
    public void onTagInfo(TagData2 tagData) {
    }

    @Override
    public void onTagWritten(NfcTag nfcTag) {
    }

    @Override
    public void onTagSaved(NfcTag nfcTag) {
        if (viewModel.getPosition() == 6) {

            // saveItems reports whether the tag's contents were stored. On failure only a toast is
            // shown and the position stays 6, so another tag can be presented.
            if (viewModel.saveItems(nfcTag)) {
                ToastUtils.showToast(getString(ResourceIds8.import_from_tag_success));

                // After a successful import the reader is reset before the view closes.
                nfcHelper.resetTagReader();
                viewModel.closeView();
            } else {
                ToastUtils.showToast(getString(ResourceIds8.import_from_tag_failed));
            }
        }
    }

    @Override
    public void onCardResponse(CardResponse response) {
        NfcCallbackDefaults.onCardResponse(this, response);
    }

    @Override
    public void onCsvLoadFailed(int error) {
    }

    private void showDialog(HashMap<String, ?> newArguments) {

        // The arguments are copied into a new map, so the caller's map is never changed when a
        // default title is added. A null argument map gives a map holding just the default title.
        HashMap<String, Object> args = newArguments != null ? new HashMap<>(newArguments) : new HashMap<>();

        // A title is filled in only when the caller gave none. For example, createButtonArgs
        // results already carry the error title.
        if (args.get("kDialogTitle") == null) {
            args.put("kDialogTitle", getString(ResourceIds8.default_dialog_title));
        }

        // The layout is set on every call because tagDialog is shared by all prompts routed
        // through here.
        tagDialog.setLayout(LayoutRes.dialog_tag);
        tagDialog.setData(args);
        tagDialog.show();
    }

    public final void showConfirmClearList() {

        // The title, message, confirm and cancel labels and the icon are all resource ids;
        // onClearListResult reacts to the choice.
        Bundle args = InputDialogFragment.createArgsFromResIds(
                ResourceIds8.clear_list_title,
                ResourceIds8.clear_list_confirm_message,
                ResourceIds8.clear_list_confirm_button,
                ResourceIds8.clear_list_cancel_button,
                ResourceIds9.ic_clear_list
        );

        clearListDialog.addArguments(args);
        clearListDialog.show();
    }

    public final void showConfirmCsvReplace() {
        // The YES answer reposts the CSV picker event in onCsvReplaceResult, so the file picker
        // opens only after confirmation.
        Bundle args = InputDialogFragment.createArgsFromResIds(
                ResourceIds8.csv_dialog_title,
                ResourceIds8.csv_replace_message,
                ResourceIds8.csv_continue_button,
                ResourceIds8.csv_cancel_button,
                ResourceIds9.ic_csv
        );
        csvReplaceDialog.addArguments(args);
        csvReplaceDialog.show();
    }

    public final void showConfirmCsvExit(int pendingPosition) {
        // 17 is the clear-list action id and selects the clearing wording. For example,
        // pendingPosition 17 gives csv_exit_clear_message and csv_exit_clear_button, while 6 gives
        // csv_exit_message and csv_continue_button.
        int pendingClearList = pendingPosition == 17 ? 1 : 0;

        // The pending id is stored through setItemCount, and onExitCsvResult reads it back with
        // getItemCount to resume the chosen action.
        viewModel.setItemCount(pendingPosition);

        Bundle args = InputDialogFragment.createArgsFromResIds(
                ResourceIds8.csv_dialog_title,
                pendingClearList != 0 ? ResourceIds8.csv_exit_clear_message : ResourceIds8.csv_exit_message,
                pendingClearList != 0 ? ResourceIds8.csv_exit_clear_button : ResourceIds8.csv_continue_button,
                ResourceIds8.csv_cancel_button,
                ResourceIds9.ic_csv
        );
        csvExitDialog.addArguments(args);
        csvExitDialog.show();
    }

    public final void showCsvError() {
        CsvError errorType = viewModel.getLoadError();
        // A null error, or one not matched below, keeps the generic unknown-error message.
        int messageId = ResourceIds8.csv_error_unknown;
        if (errorType != null) {
            switch (errorType) {
                case FILE_TOO_BIG:
                    messageId = ResourceIds8.csv_error_file_too_big;
                    break;
                case UNSUPPORTED_TYPE:
                    messageId = ResourceIds8.csv_error_unsupported_type;
                    break;
                case UNSUPPORTED_ENCODING:
                    messageId = ResourceIds8.csv_error_unsupported_encoding;
                    break;
                case NO_DATA:
                    messageId = ResourceIds8.csv_error_no_data;
                    break;
                case TOO_MANY_ROWS:
                    messageId = ResourceIds8.csv_error_too_many_rows;
                    break;
                case TOO_MANY_COLUMNS:
                    messageId = ResourceIds8.csv_error_too_many_columns;
                    break;
                case INVALID_FORMAT:
                    messageId = ResourceIds8.csv_error_invalid_format;
                    break;
                default:
                    break;
            }
        }
        Bundle args = InputDialogFragment.createYesOnlyArgs(
                ResourceIds8.csv_dialog_title,
                messageId,
                ResourceIds8.ok_button,
                ResourceIds9.ic_csv
        );
        // For INVALID_FORMAT the message string is formatted with the view model's error code and
        // replaces the message set from the resource id. Every other error keeps the unformatted
        // message.
        if (errorType == CsvError.INVALID_FORMAT) {
            args.putString("kDialogMessage", getString(messageId, viewModel.getErrorCode()));
        }
        csvErrorDialog.addArguments(args);
        csvErrorDialog.show();
    }

    public final void showCsvLoading() {
        // The dialog shows only while a load is running. An OPEN_DIALOG_CSV_LOADING event that
        // arrives after the load has ended shows nothing.
        if (viewModel.isLoading()) {
            csvLoadingDialog.setLayout(LayoutRes.dialog_csv_loading);
            csvLoadingDialog.setData(
                    DialogViewModel.createBasicArgs(
                            0,
                            getString(ResourceIds8.csv_dialog_title),
                            getString(ResourceIds8.csv_loading_message)
                    )
            );
            csvLoadingDialog.show();
        }
    }

    // Item ids: 17 clear list, 1 save, 2 load, 3 manage, 8 share, 5 import profile,
    // 6 import from tag, 24 import from CSV, 22 tag emulation
    private void populateOptions() {
        // Rows for ids 1, 2, 3, 5 and 24 carry the item badge. Id 22 is always added, but when the
        // emulator is unavailable it gets the unavailable subtitle and badge, and handleItemClick
        // then ignores taps on it.
        ArrayList<ListItem> items = new ArrayList<>();

        items.add(createItem(17, ResourceIds9.ic_clear_list, ResourceIds8.clear_list_title, ResourceIds8.clear_list_description));

        items.add(createItemWithSubtitle(1, ResourceIds9.ic_save_profile, ResourceIds8.save_profile_title, ResourceIds8.save_profile_description, ResourceIds9.ic_item_badge));
        items.add(createItemWithSubtitle(2, ResourceIds9.ic_load_profile, ResourceIds8.load_profile_title, ResourceIds8.load_profile_description, ResourceIds9.ic_item_badge));
        items.add(createItemWithSubtitle(3, ResourceIds9.ic_manage_profiles, ResourceIds8.manage_profiles_title, ResourceIds8.manage_profiles_description, ResourceIds9.ic_item_badge));

        items.add(createItem(8, ResourceIds9.ic_share_profile, ResourceIds8.share_profile_title, ResourceIds8.share_profile_description));

        items.add(createItemWithSubtitle(5, ResourceIds9.ic_import_profile, ResourceIds8.import_profile_title, ResourceIds8.import_profile_description, ResourceIds9.ic_item_badge));

        items.add(createItem(6, ResourceIds9.ic_import_from_tag, ResourceIds8.import_from_tag_title, ResourceIds8.import_from_tag_description));
        items.add(createItemWithSubtitle(24, ResourceIds9.ic_csv, ResourceIds8.csv_item_title, ResourceIds8.csv_item_description, ResourceIds9.ic_item_badge));

        if (DeviceCompat.isEmulatorAvailable()) {
            items.add(createItem(22, ResourceIds9.ic_emulate, ResourceIds8.emulate_title, ResourceIds8.emulate_description));
        } else {
            items.add(createItemWithSubtitle(22, ResourceIds9.ic_emulate, ResourceIds8.emulate_title, ResourceIds8.emulate_unavailable_description, ResourceIds9.ic_unavailable_badge));
        }

        // The activity is the click listener, so row taps arrive in onItemClick.
        ItemAdapter adapter = new ItemAdapter(items);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(ListItem item) {
        // Clicks are forwarded to handleItemClick, which onExitCsvResult also calls directly to
        // resume an action.
        handleItemClick(item);
    }

    public void handleItemClick(@NonNull ListItem item) {
        // A second tap on the CSV row while a file is loading is ignored.
        if (item.getId() == 24 && viewModel.isLoading()) {
            return;
        }

        // While a CSV importer exists, actions for which requiresNfc is true first ask for
        // confirmation. For example, tapping load profile (2) with saved profiles shows the exit
        // dialog, while with no profiles it falls through to the NO_PROFILE_FOUND error.
        if (viewModel.hasCsvImporter() && requiresNfc(item.getId())) {
            showConfirmCsvExit(item.getId());
            return;
        }

        int id = item.getId();

        if (id == 17) {
            showConfirmClearList();
        } else if (id == 8) {

            // Sharing needs at least one saved profile, or the error dialog is shown instead.
            if (viewModel.hasProfiles()) {
                shareProfileFile();
            } else {
                viewModel.postError(TagIoViewModel.ErrorEvent.NO_PROFILE_FOUND);
            }

        } else if (id == 2) {

            if (viewModel.hasProfiles()) {
                viewModel.postNavigation(TagIoViewModel.NavEvent.OPEN_LOAD_PROFILE);
            } else {
                viewModel.postError(TagIoViewModel.ErrorEvent.NO_PROFILE_FOUND);
            }

        } else if (id == 1) {
            // Saving a profile needs a non-empty tag list.
            if (viewModel.hasTags()) {
                viewModel.postNavigation(TagIoViewModel.NavEvent.OPEN_SAVE_PROFILE);
            } else {
                viewModel.postError(TagIoViewModel.ErrorEvent.CANNOT_SAVE_EMPTY_LIST);
            }
        } else if (id == 3) {

            if (viewModel.hasProfiles()) {
                viewModel.postNavigation(TagIoViewModel.NavEvent.OPEN_MANAGE_PROFILES);
            } else {
                viewModel.postError(TagIoViewModel.ErrorEvent.NO_PROFILE_FOUND);
            }

        } else if (id == 5) {

            viewModel.postNavigation(TagIoViewModel.NavEvent.OPEN_FILE_PICKER_TO_IMPORT_PROFILE);

        } else if (id == 22) {

            // When emulation is unavailable the tap does nothing. Otherwise the checks run in
            // order: the list must not be empty, then it must not be full.
            if (DeviceCompat.isEmulatorAvailable()) {

                if (!viewModel.hasTags()) {
                    viewModel.postError(TagIoViewModel.ErrorEvent.CANNOT_EMULATE_EMPTY_LIST);
                } else if (viewModel.isFull()) {
                    viewModel.postError(TagIoViewModel.ErrorEvent.CANNOT_EMULATE_SIZE_EXCEED);
                } else {
                    // The position is set before the emulation dialog opens; cleanUpNfc resets it
                    // when that dialog closes.
                    viewModel.setPosition(22);
                    viewModel.postNavigation(TagIoViewModel.NavEvent.OPEN_DIALOG_EMULATE_TAG);
                }
            }
        } else if (id == 24) {
            // With tags already in the list, the CSV import asks before replacing them. With an
            // empty list the picker opens directly.
            if (viewModel.hasTags()) {
                showConfirmCsvReplace();
            } else {
                viewModel.postNavigation(TagIoViewModel.NavEvent.OPEN_FILE_PICKER_TO_IMPORT_CSV);
            }
        } else if (id == 6) {
            // Setting position 6 enables the NFC callbacks that check for it, before the reading
            // dialog is shown.
            viewModel.setPosition(6);
            viewModel.postNavigation(TagIoViewModel.NavEvent.OPEN_DIALOG_IMPORT_FROM_TAG);
        }
    }

    public final void handleNavigation(@NonNull TagIoViewModel.NavEvent event) {
        switch (event) {
            case OPEN_FILE_PICKER_TO_IMPORT_PROFILE:
                // Launching can throw ActivityNotFoundException when no app handles the intent; a
                // toast is shown instead.
                try {
                    Intent pickupIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickupIntent.setType("application/json");
                    pickupImportLauncher.launch(pickupIntent);
                } catch (Exception e) {
                    ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error));
                }
                break;
            case OPEN_FILE_PICKER_TO_IMPORT_CSV:
                try {
                    csvFilePickerLauncher.launch(csvMimeTypes);
                } catch (Exception e) {
                    ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error));
                }
                break;
            case OPEN_DIALOG_CSV_LOADING:
                showCsvLoading();
                break;
            case OPEN_CSV_MAPPING:
                // The loading dialog is closed before the mapping screen opens, so it does not
                // remain behind it.
                csvLoadingDialog.dismissExisting();
                csvMappingLauncher.launch(new Intent(this, CsvMappingActivity.class));
                // Each launched screen uses the transition pair from ThemeAttrs.
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            case OPEN_DIALOG_IMPORT_FROM_TAG:
                showDialog(DialogViewModel.createAnimatedArgs(
                        ResourceIds9.anim_read_tag,
                        getString(ResourceIds8.import_from_tag_title),
                        getString(ResourceIds8.import_from_tag_message),
                        true
                ));
                break;
            case OPEN_DIALOG_EMULATE_TAG:
                // Emulation sets the rate-modal flag and turns emulation mode on; cleanUpNfc turns
                // both back off when the dialog closes.
                RateManager.getInstance().setRateModalShown(true);
                nfcHelper.setEmulationMode(true);
                showDialog(DialogViewModel.createAnimatedArgs(
                        ResourceIds9.anim_emulate_tag,
                        getString(ResourceIds8.emulate_title),
                        getString(ResourceIds8.emulate_message),
                        true
                ));
                break;
            case OPEN_SAVE_PROFILE:
                saveProfileLauncher.launch(new Intent(this, SaveListToTagProfileActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            case OPEN_LOAD_PROFILE:
                loadProfileLauncher.launch(new Intent(this, LoadTagProfileActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            case OPEN_MANAGE_PROFILES:
                manageProfilesLauncher.launch(new Intent(this, ManageTagProfilesActivity.class));
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            case CLOSE_VIEW:
                // A CLOSE_VIEW event finishes the activity here.
                finish();
                break;
            default:
                break;
        }
    }

    private ListItem createItem(int id, int iconId, int titleId, int subtitleId) {
        // A badge id of 0 means no badge, so createItemWithSubtitle skips setBadge.
        return createItemWithSubtitle(id, iconId, titleId, subtitleId, 0);
    }

    private ListItem createItemWithSubtitle(
            int id,
            int iconId,
            int titleId,
            int subtitleId,
            int badgeId) {
        ListItem item = new ListItem();
        item.setId(id);
        item.setIcon(iconId);
        if (badgeId != 0) {
            item.setBadge(badgeId);
        }
        // The title and subtitle are resolved to strings immediately, using the current resources.
        item.setTitle(getString(titleId));
        item.setSubtitle(getString(subtitleId));

        return item;
    }

    private void observeActions() {
        // Events are observed with this activity as the lifecycle owner, so delivery follows the
        // activity's lifecycle. Each event is then passed on as a NavEvent.
        viewModel.getNavigationEvents()
                .observe(this, ResultConsumerAdapter.create(given0 -> handleNavigation((TagIoViewModel.NavEvent) given0)));
    }

    private void observeOptionsDialog() {
        // The answer to the clear-list prompt is routed to onClearListResult.
        clearListDialog.setResultListener(this::onClearListResult);
    }

    public final void observeExitDialog() {
        csvExitDialog.setResultListener(this::onExitCsvResult);
    }

    public final void observeCsvLoading() {
        csvLoadingDialog.setResultListener(this::onCsvLoadingResult);
    }

    public final void observeCsvReplace() {
        csvReplaceDialog.setResultListener(this::onCsvReplaceResult);
    }

    private void observeMessages() {
        // Each error event is shown through showErrorMessage.
        viewModel.getErrorEvents()
                .observe(this, ResultConsumerAdapter.create(given0 -> showErrorMessage((TagIoViewModel.ErrorEvent) given0)));
    }

    private void observeTagDialog() {
        // Cancel or finish on any tagDialog prompt is routed to onTagDialogResult.
        tagDialog.setResultListener(this::onTagDialogResult);
    }

    public final void cleanUpNfc() {
        // This undoes everything set up for tag import or emulation: the position, the rate-modal
        // flag and the emulation mode. It runs when the tag dialog closes and when a read fails.
        viewModel.resetPosition();
        RateManager.getInstance().setRateModalShown(false);
        nfcHelper.setEmulationMode(false);
    }

    public final void showErrorMessage(@NonNull TagIoViewModel.ErrorEvent event) {
        // The three NFC errors go through showDialog and so reuse tagDialog; closing them
        // therefore also runs cleanUpNfc. The other cases use simple dialogs. CSV_IMPORT_ERROR
        // closes the loading dialog before showing the error.
        switch (event) {
            case CANNOT_SAVE_EMPTY_LIST:
                DialogHelper.showSimpleDialog(this, ResourceIds8.save_profile_title, ResourceIds8.save_empty_list_message, ResourceIds8.ok_button, ResourceIds9.ic_save_profile);
                break;
            case CANNOT_EMULATE_EMPTY_LIST:
                DialogHelper.showSimpleDialog(this, ResourceIds8.emulate_title, ResourceIds8.emulate_empty_list_message, ResourceIds8.ok_button, ResourceIds9.ic_emulate);
                break;
            case CANNOT_EMULATE_SIZE_EXCEED:
                DialogHelper.showSimpleDialog(this, ResourceIds8.emulate_title, ResourceIds8.emulate_size_exceeded_message, ResourceIds8.ok_button, ResourceIds9.ic_emulate);
                break;
            case NFC_ADAPTER_DISABLED:
                showDialog(DialogViewModel.createButtonArgs(
                        ResourceIds9.ic_nfc_error,
                        getString(ResourceIds8.error),
                        getString(ResourceIds8.nfc_disabled_message),
                        getString(ResourceIds8.nfc_error_button)
                ));
                break;
            case NFC_ADAPTER_UNKNOWN:
                showDialog(DialogViewModel.createButtonArgs(
                        ResourceIds9.ic_nfc_error,
                        getString(ResourceIds8.error),
                        getString(ResourceIds8.nfc_unknown_error_message),
                        getString(ResourceIds8.nfc_error_button)
                ));
                break;
            case NFC_UNABLE_TO_READ:
                showDialog(DialogViewModel.createButtonArgs(
                        ResourceIds9.ic_nfc_error,
                        getString(ResourceIds8.error),
                        getString(ResourceIds8.nfc_read_error_message),
                        getString(ResourceIds8.nfc_error_button)
                ));
                break;
            case NO_PROFILE_FOUND:
                DialogHelper.showSimpleDialog(this, ResourceIds8.profile_error_title, ResourceIds8.no_profile_found_message, ResourceIds8.profile_error_button, ResourceIds9.ic_profile_error);
                break;
            case EXPORT_UNKNOWN_ERROR:
                DialogHelper.showSimpleDialog(this, ResourceIds8.profile_error_title, ResourceIds8.export_error_message, ResourceIds8.profile_error_button, ResourceIds9.ic_profile_error);
                break;
            case IMPORT_FILE_NOT_FOUND:
                DialogHelper.showSimpleDialog(this, ResourceIds8.profile_error_title, ResourceIds8.import_file_not_found_message, ResourceIds8.profile_error_button, ResourceIds9.ic_profile_error);
                break;
            case CSV_IMPORT_ERROR:
                csvLoadingDialog.dismissExisting();
                showCsvError();
                break;
            default:
                break;
        }
    }

    public final void onTagDialogResult(@androidx.annotation.Nullable Bundle result) {
        // A result with no recognised event is ignored.
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                    // Cancel and finish are treated alike: the dialog closes and the NFC state is
                    // reset.
                    tagDialog.dismissExisting();
                    cleanUpNfc();
                    break;
                default:
                    break;
            }
        }
    }

    public final void onClearListResult(@androidx.annotation.Nullable Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    // The dialog is dismissed and the toast shown before the tags are cleared and
                    // the view is closed.
                    clearListDialog.dismissExisting();
                    ToastUtils.showToast(getString(ResourceIds8.list_cleared));
                    viewModel.clearTags();
                    viewModel.closeView();
                    break;
                case ON_SELECT_NO:
                    clearListDialog.dismissExisting();
                    break;
                default:
                    break;
            }
        }
    }

    public final void onCsvLoadingResult(@androidx.annotation.Nullable Bundle result) {
        // Only cancel and finish react here; other events leave the loading dialog open.
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_CANCEL:
                case ON_FINISHED:
                    csvLoadingDialog.dismissExisting();
                    // Closing the loading dialog also cancels the running load, so a load does not
                    // continue with no dialog shown.
                    viewModel.cancelLoad();
                    break;
                default:
                    break;
            }
        }
    }

    public final void onCsvReplaceResult(@androidx.annotation.Nullable Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    csvReplaceDialog.dismissExisting();
                    // The confirmed replacement reposts the picker event, which handleNavigation
                    // then acts on.
                    viewModel.postNavigation(TagIoViewModel.NavEvent.OPEN_FILE_PICKER_TO_IMPORT_CSV);
                    break;
                case ON_SELECT_NO:
                    csvReplaceDialog.dismissExisting();
                    break;
                default:
                    break;
            }
        }
    }

    public final void onExitCsvResult(@androidx.annotation.Nullable Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        if (event != null) {
            switch (event) {
                case ON_SELECT_YES:
                    csvExitDialog.dismissExisting();
                    // The CSV import is cancelled before the stored action runs. For example, with
                    // 17 stored, the list-cleared toast is shown and the view closes. With 6
                    // stored, handleItemClick is called again with a ListItem whose id is 6.
                    viewModel.cancelImport();
                    if (viewModel.getItemCount() == 17) {
                        ToastUtils.showToast(getString(ResourceIds8.list_cleared));
                        viewModel.closeView();
                    } else {
                        handleItemClick(new ListItem(viewModel.getItemCount()));
                    }
                    break;
                case ON_SELECT_NO:
                    csvExitDialog.dismissExisting();
                    break;
                default:
                    break;
            }
        }
    }

    public final boolean requiresNfc(int pendingPosition) {
        // Returns whether an action needs the exit confirmation while a CSV importer is active.
        // Ids 6, 17 and 24 always do. Id 2 does only when profiles exist, and any other id (1, 3,
        // 5, 8, 22) does not.
        switch (pendingPosition) {
            case 2:
                return viewModel.hasProfiles();
            case 6:
            case 17:
            case 24:
                return true;
            default:
                return false;
        }
    }

    private void shareProfileFile() {
        // When the view model returns no exported file, nothing is shared.
        File exportFile = viewModel.exportProfileFile();
        if (exportFile == null) {
            return;
        }

        Uri uri = Uri.fromFile(exportFile);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // FileProvider needs an authority matching a provider declared in the app manifest; this
        // one is the package name plus ".FileProvider".
        Uri uriToFile = FileProvider.getUriForFile(
                getApplicationContext(), getPackageName() + ".FileProvider", exportFile);

        // The read-permission flag lets the app picked in the chooser open the content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("application/json");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToFile);
        Intent chooser = Intent.createChooser(shareIntent, getString(ResourceIds8.share_chooser_title));
        // The chooser is started with FLAG_ACTIVITY_NEW_TASK.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);
    }

    private void onPickupImportResult(@NonNull ActivityResult result) {
        // A null result intent is replaced with an empty Intent, so handleActivityResult always
        // receives non-null data.
        handleActivityResult(
                RequestCode.REQUEST_CODE_PICKUP_IMPORT_PROFILE.requestCode,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent()
        );
    }

    public final void onFilePicked(@androidx.annotation.Nullable Uri uri) {
        // A null Uri, as from a cancelled picker, starts no load.
        if (uri != null) {
            // The load is started with false as its second argument.
            viewModel.startCsvLoad(uri, false);
        }
    }

    private void onSaveProfileResult(@NonNull ActivityResult result) {
        handleActivityResult(
                RequestCode.REQUEST_CODE_SAVE_PROFILE.requestCode,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent()
        );
    }

    private void onLoadProfileResult(@NonNull ActivityResult result) {
        handleActivityResult(
                RequestCode.REQUEST_CODE_LOAD_PROFILE.requestCode,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent()
        );
    }

    private void onManageProfileResult(@NonNull ActivityResult result) {
        handleActivityResult(
                RequestCode.REQUEST_CODE_MANAGE_PROFILE.requestCode,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent()
        );
    }

    private void onImportProfileResult(@NonNull ActivityResult result) {
        handleActivityResult(
                RequestCode.REQUEST_CODE_IMPORT_PROFILE.requestCode,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent()
        );
    }

    private void onCsvMappingResult(@NonNull ActivityResult result) {
        handleActivityResult(
                RequestCode.REQUEST_CODE_CSV_MAPPING.requestCode,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent()
        );
    }

    public void handleActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Results other than RESULT_OK are ignored. For a picked profile file, the chosen Uri is
        // passed on to the import screen. For example, a successful save, load, manage, import or
        // mapping result closes this view.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.REQUEST_CODE_PICKUP_IMPORT_PROFILE.requestCode) {
                openImportActivity(data.getData());
            } else {
                viewModel.closeView();
            }
        }
    }

    private void openImportActivity(Uri uri) {

        // A missing or unreadable Uri is reported as IMPORT_FILE_NOT_FOUND instead of opening the
        // import screen.
        if (uri == null || !FileUtils.isUriReadable(uri)) {
            viewModel.postError(TagIoViewModel.ErrorEvent.IMPORT_FILE_NOT_FOUND);
            return;
        }

        Intent importIntent = new Intent(this, ImportTagProfilesActivity.class);
        // The import screen receives the file Uri under the key "kImportUri".
        importIntent.putExtra("kImportUri", uri);
        importProfileLauncher.launch(importIntent);
        overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
    }

    /**
     * The numbers 10 to 15 tell the launchers apart inside handleActivityResult.
     */
    public enum RequestCode {
        REQUEST_CODE_PICKUP_IMPORT_PROFILE(10),
        REQUEST_CODE_SAVE_PROFILE(11),
        REQUEST_CODE_LOAD_PROFILE(12),
        REQUEST_CODE_MANAGE_PROFILE(13),
        REQUEST_CODE_IMPORT_PROFILE(14),
        REQUEST_CODE_CSV_MAPPING(15);

        public int requestCode;

        RequestCode(int code) {
            requestCode = code;
        }

        /**
         * Returns a new array of the six codes in declaration order on each call.
         */
        public static RequestCode[] all() {
            return new RequestCode[]{
                    REQUEST_CODE_PICKUP_IMPORT_PROFILE,
                    REQUEST_CODE_SAVE_PROFILE,
                    REQUEST_CODE_LOAD_PROFILE,
                    REQUEST_CODE_MANAGE_PROFILE,
                    REQUEST_CODE_IMPORT_PROFILE,
                    REQUEST_CODE_CSV_MAPPING
            };
        }
    }
}
