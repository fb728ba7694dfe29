/*
 * Shows a two-level list of raw tag commands, with the user's saved commands first and then fixed
 * built-in groups, and hands the chosen command string back to the calling screen as the activity
 * result. Saved records arrive from CommandListViewModel through LiveData and populateCommands
 * rebuilds the adapter from them. Tapping a built-in item returns its value at once; tapping a
 * saved one opens an action dialog whose select, edit or delete result comes back through a
 * DialogLauncher listener. The view model also emits one-off events and error codes, which
 * handleUiEvent and showFailureMessage turn into dialogs, toasts or closing the screen. Adding a
 * third saved command, importing and exporting all depend on RateManager's rated flag; when it is
 * false they request a pro-upgrade popup instead.
 */
package com.zendeno.nfctools.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.CommandListViewModel;
import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.CommandAdapter;
import unnamed.CommandEntry;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DrawableIds;
import unnamed.InputDialogFragment;
import unnamed.ItemActionDialog;
import unnamed.ItemClickListener;
import unnamed.ItemLayoutIds;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.OpenDocumentsContract;
import unnamed.RateManager;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class ChooseAdvancedCommandsActivity extends BaseActivity implements ItemClickListener {

    /**
     * Each of the three DialogLauncher instances is built in onCreate with one of these keys, and
     * the three strings are distinct.
     */
    public static final String DIALOG_COMMAND_OBJECT = "ChooseAdvancedCommandsActivity.DialogCommandFragment.dialogCommand";
    public static final String DIALOG_PRO_UPGRADE_OBJECT = "ChooseAdvancedCommandsActivity.DialogAlertFragment.dialogUpgradePro";
    public static final String DIALOG_IMPORT_SUMMARY_OBJECT = "ChooseAdvancedCommandsActivity.DialogAlertFragment.dialogImportSummary";

    public ExpandableListView commandList;
    public CommandListViewModel viewModel;
    public CommandAdapter commandAdapter;
    /**
     * Copied from the "kTargetField" extra in onCreate and sent back unchanged in returnResult, so
     * the caller can tell which field the value is for; it is null if the extra was absent.
     */
    public String targetField;
    /**
     * Read from the "kSelectionField" extra with -1 as the default, and echoed back in
     * returnResult like targetField.
     */
    public int selectionField;
    /**
     * Shows ItemActionDialog for a saved command. proDialog serves both pro popups, and
     * importSummaryDialog asks the user to confirm a pending import.
     */
    public DialogLauncher commandDialog;
    public DialogLauncher proDialog;
    public DialogLauncher importSummaryDialog;

    /**
     * Built by a field initializer, so it exists from construction, before onCreate runs. The
     * chosen document's Uri goes to importCommands, which ignores null.
     */
    public final ActivityResultLauncher<String[]> importLauncher = registerLauncher(
            new OpenDocumentsContract(),
            uri -> importCommands((Uri) uri)
    );

    /**
     * Launched from the options menu with a suggested file name. The created document's Uri goes
     * to exportCommands, which ignores null, as when no document is created.
     */
    public final ActivityResultLauncher<String> exportLauncher = registerLauncher(
            new ActivityResultContracts.CreateDocument("application/json"),
            uri -> exportCommands((Uri) uri)
    );

    /**
     * Registered with the back dispatcher in onCreate. System back therefore goes through
     * viewModel.cancelAndClose, the same path as the toolbar Up button, rather than finishing the
     * activity directly.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute()
        {
            onBackRequested();
        }
    };

    private void observeUiEvents()
    {
        // Each Event emitted by the view model is unwrapped by ResultConsumerAdapter and handled
        // by handleUiEvent.
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(eventName -> handleUiEvent((CommandListViewModel.Event) eventName)));
    }

    private void observeMessages()
    {
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(errorName -> showFailureMessage((CommandListViewModel.ErrorCode) errorName)));
    }

    /**
     * A null hash opens the editor for a new command, as from the add menu item. A non-null hash
     * is passed as the "itemHash" extra so the editor loads that record, as on ON_EDIT.
     */
    public void openSaveCommand(String itemHash) {
        Intent saveAdvIntent = new Intent(ChooseAdvancedCommandsActivity.this, SaveAdvancedCommandActivity.class);
        if (itemHash != null) {
            saveAdvIntent.putExtra("itemHash", itemHash);
        }
        startActivity(saveAdvIntent);
        overridePendingTransition(ThemeAttrs.ATTR_OPEN_ENTER, ThemeAttrs.ATTR_OPEN_EXIT);
    }

    public void onBackRequested()
    {
        viewModel.cancelAndClose();
    }

    /**
     * A null hash marks a built-in command, and onItemClick relies on that to return its value
     * directly instead of opening the action dialog.
     */
    public final ListItem newCommandItem(int itemId, String title, String value) {
        return buildCommandItem(itemId, null, title, value);
    }

    @Override
    public void onItemClick(ListItem selectedItem) {
        // Items without a value do nothing. Items with a hash are saved records and get the
        // select/edit/delete dialog; built-in items return their value immediately.
        if (selectedItem.getValue() != null) {
            if (selectedItem.getHash() != null) {
                showCommandDialog(selectedItem.getHash());
            } else {
                returnResult(selectedItem.getValue());
            }
        }
    }

    /**
     * The id is the running counter from populateCommands, so ids stay unique across all groups of
     * one rebuild.
     */
    public final ListItem buildCommandItem(int id, String hashValue, String name, String valueText) {
        ListItem item = new ListItem(id);
        item.setHash(hashValue);
        item.setIconRes(DrawableIds.commandIcon);
        item.setTitle(name);
        item.setValue(valueText);
        return item;
    }

    public final void exportCommands(Uri outputUri)
    {
        if (outputUri != null) {
           viewModel.startExport(outputUri);
        }
    }

    public final void importCommands(Uri inputUri)
    {
        if (inputUri != null) {
            viewModel.startImport(inputUri);
        }
    }

    /**
     * The screen finishes with RESULT_CANCELED only when CANCEL_AND_CLOSE arrives.
     * CLOSE_COMMAND_DIALOG is where the action dialog is actually dismissed after
     * onCommandDialogResult calls closeCommandDialog.
     */
    public final void handleUiEvent(CommandListViewModel.Event uiEvent)
    {
        switch (uiEvent) {
            case CANCEL_AND_CLOSE:
                ChooseAdvancedCommandsActivity.this.setResult(RESULT_CANCELED);
                ChooseAdvancedCommandsActivity.this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
                break;
            case CLOSE_COMMAND_DIALOG:
                commandDialog.dismissExisting();
                break;
            case SHOW_PRO_POPUP:
                // Both pro events reuse proDialog with the same title, buttons and icon; only the
                // message differs.
                proDialog.addArguments(InputDialogFragment.createArgsFromResIds(StringIds.proTitle, StringIds.proMessage, StringIds.proPositive, StringIds.proNegative, DrawableIds.proIcon));
                proDialog.show();
                break;
            case SHOW_PRO_POPUP_FOR_IMPORT_EXPORT:
                proDialog.addArguments(InputDialogFragment.createArgsFromResIds(StringIds.proTitle, StringIds.proImportExportMessage, StringIds.proPositive, StringIds.proNegative, DrawableIds.proIcon));
                proDialog.show();
                break;
            case SHOW_IMPORT_SUMMARY_DIALOG:
                showImportSummary();
                break;
            case IMPORT_FINISHED:
                ToastUtils.showToastOnUiThread(ChooseAdvancedCommandsActivity.this, getString(StringIds.importFinished));
                break;
            case EXPORT_FINISHED:
                ToastUtils.showToastOnUiThread(ChooseAdvancedCommandsActivity.this, getString(StringIds.exportFinished));
                break;
            default:
                break;
        }
    }

    /**
     * The hash read back is the item reference stored by showCommandDialog. A result without a
     * recognised event is ignored.
     */
    public final void onCommandDialogResult(Bundle result)
    {
        DialogLauncher.DialogEvent dialogEvent = DialogLauncher.getEvent(result);
        String itemHash = DialogLauncher.getItemReference(result);
        if (dialogEvent == null) {
            return;
        }
        switch (dialogEvent) {
            case ON_SELECT:
                // Every branch first asks the view model to close the dialog; the dismissal itself
                // happens in handleUiEvent.
                viewModel.closeCommandDialog();
                if (itemHash != null) {
                    // The value is looked up again by hash rather than taken from the list item.
                    // If the record is no longer found, nothing is returned and the screen stays
                    // open.
                    String itemTitle = viewModel.getCommandValue(itemHash);
                    if (itemTitle != null) {
                        returnResult(itemTitle);
                    }
                }
                break;
            case ON_EDIT:
                viewModel.closeCommandDialog();
                if (itemHash != null) {
                    openSaveCommand(itemHash);
                }
                break;
            case ON_DELETE:
                viewModel.closeCommandDialog();
                if (itemHash != null) {
                    // The list refreshes only if the repository change reaches getRecords. A
                    // failed delete reports UNABLE_TO_DELETE through getErrors.
                    viewModel.deleteRecord(itemHash);
                }
                break;
            case ON_CANCEL:
            case ON_FINISHED:
                viewModel.closeCommandDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Yes confirms the pending import and No discards it. Unlike the command dialog, this dialog
     * is dismissed directly here and not through a view-model event.
     */
    public final void onImportSummaryResult(Bundle result)
    {
        DialogLauncher.DialogEvent dialogEvent = DialogLauncher.getEvent(result);
        if (dialogEvent == null) {
            return;
        }
        switch (dialogEvent) {
            case ON_SELECT_YES:
                importSummaryDialog.dismissExisting();
                viewModel.confirmImport();
                break;
            case ON_SELECT_NO:
                importSummaryDialog.dismissExisting();
                viewModel.clearPendingImport();
                break;
            default:
                break;
        }
    }

    public final void onUpgradeDialogResult(Bundle result)
    {
        DialogLauncher.DialogEvent dialogEvent = DialogLauncher.getEvent(result);
        if (dialogEvent == null) {
            return;
        }
        switch (dialogEvent) {
            // Yes opens ProEditionActivity but leaves this screen open underneath.
            case ON_SELECT_YES:
                proDialog.dismissExisting();
                Intent openPro = new Intent(ChooseAdvancedCommandsActivity.this, ProEditionActivity.class);
                startActivity(openPro);
                overridePendingTransition(ThemeAttrs.ATTR_OPEN_ENTER, ThemeAttrs.ATTR_OPEN_EXIT);
                break;
            case ON_SELECT_NO:
                proDialog.dismissExisting();
                break;
            default:
                break;
        }
    }

    public final void showFailureMessage(CommandListViewModel.ErrorCode messageEvent)
    {
        // Every error code is shown as a toast; UNABLE_TO_DELETE uses the generic error text.
        switch (messageEvent) {
            case UNABLE_TO_DELETE:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.genericError));
                break;
            case IMPORT_FILE_NOT_FOUND:
                ToastUtils.showToastOnUiThread(ChooseAdvancedCommandsActivity.this, getString(StringIds.importFileNotFound));
                break;
            case IMPORT_INVALID_FILE:
                ToastUtils.showToastOnUiThread(ChooseAdvancedCommandsActivity.this, getString(StringIds.importInvalidFile));
                break;
            case IMPORT_NOTHING_NEW:
                ToastUtils.showToastOnUiThread(ChooseAdvancedCommandsActivity.this, getString(StringIds.importNothingNew));
                break;
            case IMPORT_FAILED:
                ToastUtils.showToastOnUiThread(ChooseAdvancedCommandsActivity.this, getString(StringIds.importFailed));
                break;
            case EXPORT_FAILED:
                ToastUtils.showToastOnUiThread(ChooseAdvancedCommandsActivity.this, getString(StringIds.exportFailed));
                break;
            default:
                break;
        }
    }

    public final void observeCommandDialog()
    {
        // The listeners set by the three observe methods are removed again in onDestroy.
        commandDialog.setResultListener(resultBundle -> {
            ChooseAdvancedCommandsActivity.this.onCommandDialogResult((Bundle) resultBundle);
        });
    }

    public final void observeImportSummaryDialog()
    {
        importSummaryDialog.setResultListener(resultBundle -> {
            ChooseAdvancedCommandsActivity.this.onImportSummaryResult((Bundle) resultBundle);
        });
    }

    public final void observeUpgradeDialog()
    {
        proDialog.setResultListener(resultBundle -> {
            ChooseAdvancedCommandsActivity.this.onUpgradeDialogResult((Bundle) resultBundle);
        });
    }

    public final void showCommandDialog(String commandHash)
    {
        // The layout and record hash are set before show, so the dialog's result carries the hash
        // back to onCommandDialogResult.
        commandDialog.setLayout(LayoutRes.commandDialogLayout);
        commandDialog.setItemReference(commandHash);
        commandDialog.show();
    }

    @Override
    public void onItemSelected(ListItem selectedItem)
    {
        // Selecting an item is treated exactly like clicking it.
        onItemClick(selectedItem);
    }


    /**
     * Rebuilds every group from scratch each time the records LiveData emits. The saved commands
     * come first, then the fixed Type 2, Type 5, NXP and EM Microelectronic groups, in that
     * insertion order, which the LinkedHashMap preserves.
     */
    public void populateCommands(List<CommandEntry> commands) {
        Map<String, List<ListItem>> itemsGrouped = new LinkedHashMap<>();
        List<ListItem> tagCommands = new ArrayList<>();
        List<ListItem> type2Commands = new ArrayList<>();
        List<ListItem> type5Commands = new ArrayList<>();
        List<ListItem> nxpCommands = new ArrayList<>();
        List<ListItem> emCommands = new ArrayList<>();

        int i = 0;
        if (commands != null) {
            // Sorts the caller's list in place, ignoring case. Every title must be non-null,
            // because toLowerCase is called on each one.
            Collections.sort(commands, (x, y) -> x.getTitle().toLowerCase().compareTo(y.getTitle().toLowerCase()));

            for (CommandEntry currentTagCmd : commands) {
                // Saved commands take ids 0 to n-1 and the built-ins continue from n. For example,
                // with 3 saved commands the first Type 2 entry gets id 3.
                tagCommands.add(buildCommandItem(i, currentTagCmd.getHash(), currentTagCmd.getTitle(), currentTagCmd.getValue()));
                i++;
            }
        }

        // This group is added even when the list is null or empty. It is therefore always group 0,
        // which is the group expandGroup opens below.
        itemsGrouped.put(getString(StringIds.myCommands), tagCommands);

        // Type 2 commands: ISO 14443-3A
        type2Commands.add(newCommandItem(i, "Read 16 bytes (eg: from block 0x04)", "30:04"));
        i++;
        type2Commands.add(newCommandItem(i, "Write 4 bytes (eg: FF:FF:FF:FF on block 0x04)", "A2:04:FF:FF:FF:FF"));
        i++;
        itemsGrouped.put("Tag Type 2 (ISO 14443-3A)", type2Commands);

        // Type 5 commands: ISO 15693
        type5Commands.add(newCommandItem(i, "Read single block (eg: block 0x00)", "02:20:00"));
        i++;
        type5Commands.add(newCommandItem(i, "Read multiple block (eg: 4 blocks from 0x00)", "02:23:00:04"));
        i++;
        type5Commands.add(newCommandItem(i, "Write single block (eg: FF:FF:FF:FF on block 0x00)", "02:21:00:FF:FF:FF:FF"));
        i++;
        type5Commands.add(newCommandItem(i, "Lock block (eg: block 00)", "02:22:00"));
        i++;
        type5Commands.add(newCommandItem(i, "Get info", "02:2B"));
        i++;
        itemsGrouped.put("Tag Type 5 (ISO 15693)", type5Commands);

        // NXP commands
        nxpCommands.add(newCommandItem(i, "NTAG21x: Read signature", "3C:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG21x: Read counter", "39:02"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG21x: Get product version", "60"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG21x: Read multiple pages (eg: 04 to 08)", "3A:04:08"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG213: NFC counter ON (ACCESS: 0x10)", "A2:2A:10:05:00:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG215: NFC counter ON (ACCESS: 0x10)", "A2:84:10:05:00:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG216: NFC counter ON (ACCESS: 0x10)", "A2:E4:10:05:00:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG213: NFC counter OFF (ACCESS: 0x00)", "A2:2A:00:05:00:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG215: NFC counter OFF (ACCESS: 0x00)", "A2:84:00:05:00:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG216: NFC counter OFF (ACCESS: 0x00)", "A2:E4:00:05:00:00"));
        i++;
        // Some values hold several comma-separated sequences. returnResult only rewrites "0x" and
        // spaces, so the commas reach the caller unchanged.
        nxpCommands.add(newCommandItem(i, "NTAG424 DNA: Read signature", "00:A4:04:00:07:D2:76:00:00:85:01:00,90:3C:00:00:01:00:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG213 TT: Tag Tamper ON (TT: 0x02)", "A2:29:00:02:00:FF"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG213 TT: Tag Tamper OFF (TT: 0x00)", "A2:29:00:00:00:FF"));
        i++;
        nxpCommands.add(newCommandItem(i, "NTAG213 TT: Tag Tamper STATUS", "A4:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "MIFARE Ultralight EV1 48b: Format NDEF", "A2:03:E1:10:06:00,A2:04:03:04:D8:00,A2:05:00:00:FE:00"));
        i++;
        nxpCommands.add(newCommandItem(i, "MIFARE Ultralight EV1 128b: Format NDEF", "A2:03:E1:10:10:00,A2:04:03:04:D8:00,A2:05:00:00:FE:00"));
        i++;
        itemsGrouped.put("NXP", nxpCommands);

        // EM Microelectronic commands
        emCommands.add(newCommandItem(i, "Read System Configuration (64bits)", "02:20:60:00:00:00:00:00:00:00:00"));
        i++;
        emCommands.add(newCommandItem(i, "Activate HF Crypto Mode", "02:21:60:00:00:00:00:01:00:00:00"));
        i++;
        emCommands.add(newCommandItem(i, "Read Tamper Alarm – V10 & V16", "02:20:C2"));
        i++;
        emCommands.add(newCommandItem(i, "Read Tamper Alarm – V11 & V12", "02:20:61"));
        i++;
        emCommands.add(newCommandItem(i, "V10 Personalization", "02:21:60:00:00:00:80:F0:27:04:71,02:21:2F:00:00:00:00:00:00:00:F8,02:21:00:E1:40:17:09:03:00:FE:00,02:21:61:00:00:00:00:88:00:00:00,02:21:60:00:00:00:80:F1:27:04:71"));
        i++;
        emCommands.add(newCommandItem(i, "V16 Personalization", "02:21:60:00:00:00:80:C0:07:01:61,02:21:61:01:80:00:00:80:00:00:01"));
        i++;
        // The counter is not advanced after the last item because no later item needs an id.
        emCommands.add(newCommandItem(i, "V11 Personalization", "02:21:60:00:00:00:78:F0:07:3F:20,02:21:61:01:80:00:00:00:00:00:00"));
        itemsGrouped.put("EM Microelectronic", emCommands);

        // Replaces the adapter's whole content with the new map. Only the saved-commands group is
        // expanded by this call.
        commandAdapter.setItems(itemsGrouped);
        commandList.expandGroup(0);
    }

    public void returnResult(String resultValue) {
        // Remove the "0x"
        resultValue = resultValue.replace("0x", "");
        // Spaces become colons, so typed input reaches the caller in the same colon form as the
        // built-ins. For example, "0x30 0x04" becomes "30 04" and then "30:04", while "02:20:00"
        // passes unchanged.
        resultValue = resultValue.replace(" ", ":");

        Intent resultValueIntent = new Intent();
        // The two request extras are echoed back next to the value, under the same keys they
        // arrived with.
        resultValueIntent.putExtra("kTargetField", targetField);
        resultValueIntent.putExtra("kSelectionField", selectionField);
        resultValueIntent.putExtra("kResultValue", resultValue);
        ChooseAdvancedCommandsActivity.this.setResult(RESULT_OK, resultValueIntent);
        ChooseAdvancedCommandsActivity.this.finish();
        overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
    }

    /* Create an alert for asking if the user wants to import the advanced commands */
    public final void showImportSummary()
    {
        // getPendingImport must not return null here, because size() is called on it directly.
        List<CommandEntry> pendingImports = viewModel.getPendingImport();
        StringBuilder importMessage = new StringBuilder();

        importMessage.append(getString(StringIds.importCount));
        importMessage.append(" ");
        importMessage.append(pendingImports.size());
        importMessage.append("\n");

        for (CommandEntry importItem : pendingImports) {
            importMessage.append("> ");
            importMessage.append(importItem.getTitle());
            importMessage.append("\n");
        }

        // With two pending titles A and B and one skipped duplicate, the message reads: count
        // text, " 2", then "> A" and "> B" on their own lines, a blank line, and the duplicates
        // text followed by " 1".
        importMessage.append("\n").append(getString(StringIds.importDuplicates)).append(" ").append(viewModel.getSkippedCount());
        importSummaryDialog.addArguments(InputDialogFragment.createArgs(getString(StringIds.importSummaryTitle), importMessage.toString(), getString(StringIds.importConfirm), getString(StringIds.cancel), DrawableIds.importIcon));
        importSummaryDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityLayout);
        // The back callback is tied to this activity's lifecycle through the owner argument.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        Toolbar toolbar = findViewById(ViewIds.toolbarId);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        commandList = (ExpandableListView) findViewById(ViewIds.commandListId);

        // Starts with an empty map and is filled later by populateCommands. The adapter and list
        // are set up before the records observer is attached, because populateCommands uses both.
        commandAdapter = new CommandAdapter(this, new LinkedHashMap<String, List<ListItem>>());
        commandAdapter.setItemClickListener(this);
        commandList.setAdapter(commandAdapter);

        Intent intent = ChooseAdvancedCommandsActivity.this.getIntent();
        // This early return leaves viewModel and the dialog launchers null. That is why onDestroy
        // and onPrepareOptionsMenu check them for null.
        if (intent == null) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.genericError));
            ChooseAdvancedCommandsActivity.this.finish();
            return;
        }

        targetField = intent.getStringExtra("kTargetField");
        selectionField = intent.getIntExtra("kSelectionField", -1);

        // The factory passes the shared recordRepository to the view model. ViewModelProvider
        // gives back the same instance while this activity's ViewModelStore lives, including
        // across configuration changes.
        viewModel = new ViewModelProvider(this, new CommandListViewModel.Factory(AppServices.getInstance().recordRepository))
                .get(CommandListViewModel.class);
        commandDialog = new DialogLauncher(this, ItemActionDialog.class, DIALOG_COMMAND_OBJECT);
        proDialog = new DialogLauncher(this, InputDialogFragment.class, DIALOG_PRO_UPGRADE_OBJECT);
        importSummaryDialog = new DialogLauncher(this, InputDialogFragment.class, DIALOG_IMPORT_SUMMARY_OBJECT);

        // Each time the records change, the whole list is rebuilt.
        viewModel.getRecords().observe(this, resultValue -> {
            ChooseAdvancedCommandsActivity.this.populateCommands((List<CommandEntry>) resultValue);
        });
        observeUiEvents();
        observeMessages();
        // The launchers created above must exist before these calls, since each one sets a result
        // listener on its launcher.
        observeCommandDialog();
        observeUpgradeDialog();
        observeImportSummaryDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A failed inflation is logged, and the method still returns true so a menu is shown.
        try {
            getMenuInflater().inflate(ItemLayoutIds.commandsMenu, menu);
        } catch (Exception e) {
            AppCore.logException(e);
        }
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Each launcher is checked for null because onCreate may have returned before creating it.
        if (commandDialog != null) {
            commandDialog.clearResultListener();
        }
        if (proDialog != null) {
            proDialog.clearResultListener();
        }
        if (importSummaryDialog != null) {
            importSummaryDialog.clearResultListener();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.addId) {
            // A rated user can always add. Otherwise adding is allowed only while fewer than two
            // records exist: with a count of 1 the editor opens, and with 2 the pro popup is
            // requested.
            if (RateManager.getInstance().isRated()) {
                openSaveCommand(null);
            } else {
                if (viewModel.getCount() >= 2) {
                    viewModel.showProPopup();
                } else {
                    openSaveCommand(null);
                }
            }
            return true;
        } else if (id == ViewIds.importId) {
            if (RateManager.getInstance().isRated()) {
                // The picker accepts JSON or any type, so files with a missing or odd MIME type
                // can still be chosen.
                importLauncher.launch(new String[]{"application/json", "*/*"});
            } else {
                viewModel.showProPopupForImportExport();
            }
            return true;
        } else if (id == ViewIds.exportId) {
            if (RateManager.getInstance().isRated()) {
                // This is the suggested file name for the new document, not a date.
                String date = "nfc-tools-commands.json";
                exportLauncher.launch(date);
            } else {
                viewModel.showProPopupForImportExport();
            }
            return true;
        } else if (id == android.R.id.home) {
            // Handle Up button
            viewModel.cancelAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem exportItem = menu.findItem(ViewIds.exportId);
        // Export is enabled only when at least one record exists, and this is checked only for
        // rated users with a view model. In every other case the item keeps the state it was
        // inflated with.
        if (exportItem != null && viewModel != null && RateManager.getInstance().isRated()) {
            exportItem.setEnabled(viewModel.getCount() > 0);
        }
        return super.onPrepareOptionsMenu(menu);
    }


}
