/*
 * Shows a tag memory dump passed in the launching intent as a list of rows, switches how the rows
 * are rendered, exports the dump to files, and lets the user edit one block and write it back to
 * the tag. onCreate loads the bytes and tag metadata into CardDumpViewModel and observes its row
 * list, which flows through applyTagList, toListItems and showList into a RecyclerView. An edit
 * goes through a chain of dialogs: onDialogItem opens the action dialog, ON_OPEN calls
 * showEditDialog, a confirmed input calls writeBlock, and a confirmed write calls
 * showMessageDialog. onWriteRequest then runs a MemoryWriterTask in the background, and
 * onWriteResult reports the outcome. The pending write (index, bytes, name and authenticated flag)
 * lives in the ViewModel and is shared by all these steps, while selectionMode survives recreation
 * through the saved-state bundle.
 */
package com.zendeno.nfctools.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.libs.core.AppCore;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ActionDialogFragment;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.InputDialogFragment;
import unnamed.Animations;
import unnamed.BackgroundExecutor;
import unnamed.BaseActivity;
import unnamed.CardDumpViewModel;
import unnamed.FileUtils;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.DialogViewModel;
import unnamed.DialogCallback;
import unnamed.ListItem;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.Drawables;
import unnamed.HexUtils;
import unnamed.ItemAdapter;
import unnamed.LambdaAdapter;
import unnamed.Layouts;
import unnamed.LicenseManager;
import unnamed.MemoryListener;
import unnamed.MemoryListenerDefaults;
import unnamed.MemoryWriterTask;
import unnamed.Menus;
import unnamed.NfcEvent;
import unnamed.NfcForegroundDispatcher;
import unnamed.NfcTag;
import unnamed.NtagTagReader;
import unnamed.Strings;
import unnamed.PromptDialogFragment;
import unnamed.TagInfo;
import unnamed.ToastUtils;
import unnamed.ViewIds;

// =============================================================
//
// Display tag memory activity
//
// =============================================================
public class DisplayTagMemoryActivity extends BaseActivity implements
        MemoryListener,
        DialogCallback {

    /**
     * Handed to the NFC dispatcher through setTagKey in onCreate; it holds null here.
     */
    public static final String tagKey = null;

    // Toolbar
    public Toolbar toolbar;
    // ViewModel
    public CardDumpViewModel viewModel;
    // Selection mode
    public String selectionMode = "";
    // Layout views
    public RecyclerView recyclerView;
    // Dialogs
    public DialogLauncher actionDialog;
    /**
     * Input dialog for editing one block as hex; its result goes to onAlertDialogResult, which
     * passes the typed value to writeBlock.
     */
    public DialogLauncher alertDialog;
    /**
     * Yes/no dialog shown by writeBlock before a write; its result goes to onConfirmDialogResult.
     */
    public DialogLauncher confirmDialog;
    /**
     * Prompt dialog used by showTagDialog both for the approach-tag prompt and for every write
     * outcome and error message; cancelling or finishing it clears the pending write.
     */
    public DialogLauncher tagDialog;
    /**
     * Replaced on every list update by showList; writeListText reads its rows, so a text export
     * before the first list is shown fails inside the try block and ends in the export error
     * toast.
     */
    public ItemAdapter tagAdapter;
    // Dispatcher
    public NfcForegroundDispatcher nfcDispatcher;

    // Exports

    // Text file export
    public final ActivityResultLauncher exportTextLauncher = registerLauncher(
        new ActivityResultContracts.CreateDocument("text/plain"),
        uri -> writeListText((Uri) uri)
    );

    // Bin file export
    public final ActivityResultLauncher exportBinLauncher = registerLauncher(
        new ActivityResultContracts.CreateDocument("application/octet-stream"),
        uri -> writeMemoryBytes((Uri) uri)
    );

    // Hex file export
    public final ActivityResultLauncher exportHexLauncher = registerLauncher(
        new ActivityResultContracts.CreateDocument("application/octet-stream"),
        uri -> writeHexText((Uri) uri)
    );

    // Nfc file export
    public final ActivityResultLauncher exportNfcLauncher = registerLauncher(
        new ActivityResultContracts.CreateDocument("application/octet-stream"),
        uri -> writeDumpText((Uri) uri)
    );


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(Layouts.activity_save_list);

        // Create ViewModel
        viewModel = new ViewModelProvider(
            this,
            new CardDumpViewModel.Factory()
        ).get(CardDumpViewModel.class);

        // Configure main toolbar
        toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(Drawables.ic_back);
        // The back arrow goes through onNavigateUp to the back-pressed dispatcher, so it behaves
        // like the system back action.
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        // Inflate with menu
        try {
            // If inflation fails, the error is logged and the toolbar stays without a menu; the
            // findItem lookup further down has its own guard.
            toolbar.inflateMenu(Menus.menu_main);
        } catch (Exception e) {
            AppCore.logException(e);
        }

        // Menu clicks change the render mode or start an export; see onMenuItemSelected.
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);

        // Applied before the list is configured so the activity content honours window insets.
        DialogHelper.applyWindowInsetsToActivity(this);

        // Configure RecyclerView
        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider line between memory rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(
            recyclerView.getContext(),
            DividerItemDecoration.VERTICAL
        ));

        // Must be computed before the restore and intent steps below fill the ViewModel. It is
        // true when the activity is recreated from saved state but the ViewModel came back without
        // data, so dialogs restored by the system would refer to write state the ViewModel no
        // longer holds.
        boolean invalidated = (
            savedInstanceState != null &&
            viewModel.getData() == null
        );

        // Intent / Args
        Intent intent = getIntent();

        // Restore instance state
        if (savedInstanceState != null && !viewModel.isModified()) {
            // Saved bytes exist only when onSaveInstanceState saw edits, so this branch brings
            // back edited memory after the ViewModel was lost. A ViewModel that survived with its
            // own edits keeps them and skips this.
            byte[] memoryBytes =
                savedInstanceState.getByteArray("kMemorySaveState");
            if (memoryBytes != null) {
                viewModel.loadData(memoryBytes);
            }
        }

        // When the ViewModel reports no edits, the dump is reset from the memory_bytes extra. This
        // also runs after the restore branch, so restored bytes are kept only if loadData leaves
        // the ViewModel marked modified.
        if (!viewModel.isModified()) {
            viewModel.setData(
                intent.getByteArrayExtra("memory_bytes")
            );
        }

        // Metadata is read from the intent on every create. Missing extras give a block size of 4,
        // a block count of 0, a card type of -1, a SAK of 0 and null for the string and byte-array
        // values. It is set before the export-menu and size checks below, which query the
        // ViewModel.
        viewModel.setBlockSize(
            intent.getIntExtra("sector_size", 4)
        );
        viewModel.setBlockCount(
            intent.getIntExtra("block_size", 0)
        );
        viewModel.setCardType(
            intent.getIntExtra("tag_tech", -1)
        );
        viewModel.setLabel(
            intent.getStringExtra("tag_iso")
        );
        viewModel.setUid(
            intent.getByteArrayExtra("tag_uid")
        );
        viewModel.setAuthKey(
            intent.getByteArrayExtra("tag_atqa")
        );
        viewModel.setSak(
            intent.getShortExtra("tag_sak", (short) 0)
        );
        viewModel.setSignature(
            intent.getByteArrayExtra("tag_sig")
        );

        // The NFC export item is only ever made visible here, never hidden, so for unsupported
        // types it keeps whatever visibility the menu resource gives it.
        try {

            // Show the nfc export menu item
            // when the tag type is supported
            MenuItem menuNfcExport =
                toolbar.getMenu().findItem(ViewIds.menu_export_nfc);

            if (menuNfcExport != null) {
                if (viewModel.isSupportedType()) {
                    menuNfcExport.setVisible(true);
                }
            }

        } catch (Exception e) {
            AppCore.logException(e);
        }

        // Warning size
        if (!viewModel.isSizeValid()) {
            // The warning is informational: the activity continues and shows the list even when
            // the size check fails.
            DialogHelper.showSimpleDialog(
                this,
                Strings.size_warning_title,
                Strings.size_warning_message,
                Strings.size_warning_button,
                Drawables.ic_warning
            );
        }

        // Each emission of the row list is converted into ListItems and replaces the adapter; the
        // cast is needed because the LiveData is used untyped.
        viewModel.getBlocksLive().observe(this, list -> applyTagList((List) list));

        // Action dialog handling
        actionDialog = new DialogLauncher(
            this,
            ActionDialogFragment.class,
            "DisplayTagMemoryActivity.DialogActionFragment"
        );

        // Each launcher gets its own tag string so the four dialogs are kept apart when the
        // fragments are looked up again.
        alertDialog = new DialogLauncher(
            this,
            InputDialogFragment.class,
            "DisplayTagMemoryActivity.DialogAlertFragment"
        );
        confirmDialog = new DialogLauncher(
            this,
            InputDialogFragment.class,
            "DisplayTagMemoryActivity.DialogConfirmFragment"
        );
        tagDialog = new DialogLauncher(
            this,
            PromptDialogFragment.class,
            "DisplayTagMemoryActivity.DialogTagFragment"
        );

        // Result listeners are attached only after all four launchers exist, because each handler
        // dismisses or opens other dialogs.
        observeActionDialog();
        observeAlertDialog();
        observeConfirmDialog();
        observeTagDialog();
        // Connects the ViewModel's write-result stream to onWriteResult.
        observeMemoryState();

        // Drops restored confirm and tag dialogs when the ViewModel was lost (see invalidated), so
        // a confirmation cannot start a write with no staged data.
        if (invalidated) {
            confirmDialog.dismiss();
            tagDialog.dismiss();
        }

        // NFC foreground dispatch
        nfcDispatcher = new NfcForegroundDispatcher(this);
        // The activity is the dispatcher's listener, which routes write requests into
        // onWriteRequest.
        nfcDispatcher.setListener(this);
        nfcDispatcher.setTagKey(tagKey);
        nfcDispatcher.start();
        // Automatic reading is switched off after start(), so this screen only acts on tags
        // through the write path.
        nfcDispatcher.autoRead = false;

        // On a first create selectionMode is still empty, so this picks the HEX title and default
        // view; after recreation onRestoreInstanceState runs later and reapplies the saved mode.
        updateTitleForSelection();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each launcher is released only if it was created.
        if (actionDialog != null) {
            actionDialog.release();
        }

        if (alertDialog != null) {
            alertDialog.release();
        }
        if (confirmDialog != null) {
            confirmDialog.release();
        }
        if (tagDialog != null) {
            tagDialog.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // NFC intents delivered to the running activity are handed to the dispatcher, which turns
        // them into the listener callbacks below.
        nfcDispatcher.handleIntent(intent);
    }

    @Override
    public void onPause() {
        // The dispatcher is paused before the activity pauses and resumed after it resumes, so it
        // is only active while the activity is in the foreground.
        nfcDispatcher.pause();
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // A missing key gives "", which equals the initial mode and changes nothing. For example,
        // a saved "kSelectionAscii" differs from "", so the title becomes "... : US-ASCII" and the
        // ViewModel switches to ASCII.
        String type = savedInstanceState.getString("kSelectionSaveState", "");
        if (type.equals(selectionMode) == false) {
            selectionMode = type;
            updateTitleForSelection();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        nfcDispatcher.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onRestoreInstanceState above.
        outState.putString("kSelectionSaveState", selectionMode);

        // Bytes are saved only when edited; unedited data is rebuilt from the intent in onCreate,
        // which keeps the bundle small.
        if (viewModel.isModified()) {
            outState.putByteArray("kMemorySaveState", viewModel.getData());
        }
    }

    /**
     * Observe memory state changes
     */
    public final void observeMemoryState() {
        // Every WriteResult posted by the ViewModel ends up in onWriteResult while this activity
        // is at least started.
        viewModel.getWriteLive().observe(
            this, LambdaAdapter.wrap(
                result -> this.onWriteResult(
                        (MemoryWriterTask.WriteResult) result
                    )
            )
        );
    }

    /**
     * Convert and show the memory rows
     *
     * @param list Rows
     */
    private void applyTagList(List list) {
        // A null row list becomes an empty ArrayList here, which showList reports as an error.
        showList(toListItems(list));
    }

    /**
     * Show list
     *
     * @param list List
     */
    public void showList(ArrayList list) {
        // On an empty or null list the user sees an error and the previous adapter, if any, stays
        // on screen.
        if (list == null || list.isEmpty()) {
            ToastUtils.showError(this, "Error when retrieving the list!");
            return;
        }

        // Record state restore
        Parcelable recyclerViewState = null;
        RecyclerView.LayoutManager layoutManager =
            recyclerView.getLayoutManager();

        // consumeDataChanged is evaluated before the layout manager check, so the flag is consumed
        // even without a layout manager. The scroll position is captured only when the ViewModel
        // reports a data change.
        if (viewModel.consumeDataChanged() && layoutManager != null) {
            recyclerViewState = layoutManager.onSaveInstanceState();
        }

        // A fresh adapter is built for every update; this activity is its click listener, and
        // onDialogItemClick forwards clicks to onDialogItem.
        tagAdapter = new ItemAdapter(list);

        tagAdapter.setOnItemClickListener(this);

        // Set the adapter
        recyclerView.setAdapter(tagAdapter);

        if (recyclerViewState != null) {
            // Restored after setAdapter so the new rows keep the previous scroll position.
            layoutManager.onRestoreInstanceState(recyclerViewState);
        }
    }

    @Override
    public void onTagUpdated(NfcTag tag) {
        // Unused
    }

    /**
     * Show main action handler dialog
     */
    public final void showActionDialog(HashMap bundle) {
        // Works on a copy so the caller's map is not changed; a null bundle gives a dialog with
        // only the default title.
        HashMap args = new HashMap<>();

        if (bundle != null) {
            args.putAll(bundle);
        }

        // A title is always present, falling back to the generic details caption.
        if (args.get("kDialogTitle") == null) {
            args.put("kDialogTitle", getString(Strings.dialog_details));
        }

        actionDialog.setLayout(Layouts.dialog_items);
        actionDialog.setData(args);
        actionDialog.show();
    }

    /**
     * Show tag information dialog
     *
     * @param resId    Resource id
     * @param bundle   Data
     */
    public final void showTagDialog(int resId, HashMap bundle) {
        // Layout and data are set before show(), and the launcher reuses them for the tag dialog.
        tagDialog.setLayout(resId);
        tagDialog.setData(bundle);
        tagDialog.show();
    }

    @Override
    public void onAttachTag(int tech) {
        MemoryListenerDefaults.onAttachTag(this, tech);
    }

    @Override
    public void onDialogItemClick(ListItem dialogData) {
        onDialogItem(dialogData);
    }

    /**
     * Show confirm dialog
     *
     * @param resId     Resource id
     * @param iconResId Icon drawable res id
     * @param title     Caption
     * @param message   Message
     */
    public final void showConfirmDialog(
        int resId, int iconResId, String title, String message
    ) {
        // Builds single-button arguments with an OK label; the result still comes back through
        // onTagDialogResult, which clears the pending write.
        HashMap parameters = DialogViewModel.createButtonArgs(
            iconResId,
            title,
            message,
            getString(Strings.dialog_ok)
        );

        showTagDialog(resId, parameters);
    }

    /**
     * Show message dialog
     *
     * @param title Caption
     */
    public final void showMessageDialog(String title) {
        // Called before the approach-tag prompt is shown, because onWriteRequest acts only while
        // viewModel.isAuthenticated() returns true.
        viewModel.refreshAuthenticated();

        HashMap parameters = DialogViewModel.createAnimatedArgs(
            Drawables.ic_alert,
            title,
            getString(Strings.approach_tag),
            true
        );

        // The prompt stays until cancelled or finished; either event clears the pending write in
        // onTagDialogResult.
        showTagDialog(Layouts.alert, parameters);
    }

    /**
     * Write new data to block
     *
     * @param blockIndex Index of the block as string
     * @param name       Caption
     * @param value      Hex string
     */
    public final void writeBlock(String blockIndex, String name, String value) {
        // Validates the typed hex, stages it in the ViewModel and then either asks for
        // confirmation or goes straight to the approach-tag prompt.
        int index;
        int type;

        // A non-numeric or out-of-range index yields null, and the edit is dropped without a
        // message.
        byte[] old = readBlockData(blockIndex);
        if (old == null) {
            return;
        }

        // The input must hold exactly two hex digits per existing byte. For example, a 4-byte
        // block needs 8 characters (4 << 1); "0a1B2c3D" passes, while "0A1B2C" or "0G1B2C3D"
        // return without staging anything.
        if (value == null ||
            value.length() != (old.length << 1) ||
            !value.matches("[0-9A-Fa-f]+")) {
            return;
        }

        // Cannot throw here because readBlockData already parsed the same string successfully.
        index = Integer.parseInt(blockIndex);

        byte[] newData = HexUtils.fromHex(value);

        // The data is staged before any confirmation; the cancel paths of the confirm and tag
        // dialogs undo it through clearAuth.
        viewModel.setAuthData(index, newData, name);

        type = viewModel.getBlockType(index);

        // Block type 0 skips the confirmation dialog and goes straight to the approach-tag prompt.
        if (type == 0) {
            showMessageDialog(name);
            return;
        }

        // Unknown types give an empty description, so the message then starts with the value
        // lines.
        StringBuilder builder = new StringBuilder(
            getStateDescription(type)
        );

        // When true, the name moves into the message body, a warning text is appended, and the
        // title and icon below switch to their warning variants.
        boolean warning =
            NtagTagReader.isValidForCode(
                viewModel.getCardType(),
                type
            );

        if (warning) {
            builder.insert(0, name + "\n\n");
            builder.append("\n\n");
            builder.append(getString(Strings.write_block_warning));
        }

        builder.append("\n\n");

        // The current value is left out for auth-code block types, matching describeBlock, which
        // hides such values.
        if (!NtagTagReader.isAuthCode(type)) {
            builder.append(getString(Strings.block_current_value, formatHex(old)));
            builder.append("\n");
        }

        builder.append(getString(Strings.block_new_value, formatHex(newData)));

        // Choosing yes leads to onConfirmDialogResult, which shows the approach-tag prompt if data
        // is still staged.
        confirmDialog.setArguments(
            InputDialogFragment.createArgs(
                warning ?
                getString(Strings.write_block_warning_title) :
                name,
                builder.toString(),
                getString(Strings.dialog_yes),
                getString(Strings.dialog_no),
                warning ?
                Drawables.ic_warn :
                Drawables.ic_caution
            )
        );
        // The staged data stays in the ViewModel while this dialog is open.
        confirmDialog.show();
    }

    /**
     * Show editor dialog for the given block
     *
     * @param blockIndex Block index
     * @param name       Caption
     */
    public final void showEditDialog(String blockIndex, String name) {

        // Users without the pro edition are sent to the upgrade screen with a custom transition,
        // and no edit dialog opens.
        if (!LicenseManager.getInstance().isProEdition()) {
            startActivity(
                new Intent(this, ProEditionActivity.class)
            );
            overridePendingTransition(
                Animations.anim_enter,
                Animations.anim_exit
            );
            return;
        }

        // Also covers a null index, which comes from ON_OPEN when the row was not a valid block:
        // parsing fails, is logged, and the method returns.
        byte[] block = readBlockData(blockIndex);
        if (block == null) {
            return;
        }

        int idx = Integer.parseInt(blockIndex);
        String hex = HexUtils.toHex(block);

        // Blocks the ViewModel flags are not editable; the user gets a locked notice through the
        // tag dialog instead of the input field.
        if (viewModel.checkBlock(idx)) {
            showConfirmDialog(
                Layouts.alert_error,
                Drawables.ic_locked,
                name,
                getString(Strings.block_not_editable)
            );
            return;
        }

        // The input is pre-filled with the block's current hex, and the required length is two
        // characters per byte, for example 8 for a 4-byte block, which writeBlock checks again.
        Bundle args = new Bundle();
        args.putString("kDialogTitle", name);
        args.putString(
            "kDialogMessage",
            describeBlock(idx, block) +
            "\n" + getString(Strings.hex_length_info, hex.length())
        );

        args.putString("kDialogYesButton", getString(Strings.dialog_yes));
        args.putString("kDialogNoButton", getString(Strings.dialog_no));

        args.putInt("kDialogIcon", Drawables.ic_dialog);
        args.putBoolean("kDialogHasInputField", true);
        args.putString("kDialogInputPreFilledValue", hex);
        args.putInt("kDialogInputHexLength", hex.length());

        alertDialog.setArguments(args);
        // The block index and name travel with the dialog and come back through getIdAction and
        // getTitle in onAlertDialogResult.
        alertDialog.setIdAction(blockIndex);
        alertDialog.setTitle(name);
        alertDialog.show();
    }

    /**
     * Format and return a hexadecimal string
     *
     * @param data Bytes data
     * @return Formatted hexadecimal string
     */
    public final String formatHex(final byte[] data) {
        // Null or empty data gives an empty string instead of calling into HexUtils.
        if (data == null || data.length == 0) {
            return "";
        }
        return HexUtils.withSeparator(
            HexUtils.toHex(data),
            ":",
            2,
            false
        );
    }

    /**
     * Describe block content for alert message.
     *
     * @param idx   Block index
     * @param block Block bytes
     * @return Text description of block
     */
    public final String describeBlock(int idx, byte[] block) {
        // Values of auth-code block types are replaced by a placeholder text, so they are not
        // shown in the edit dialog.
        if (NtagTagReader.isAuthCode(viewModel.getBlockType(idx))) {
            return getString(Strings.block_value_hidden);
        }
        return getString(Strings.block_current_value, formatHex(block));
    }

    /**
     * Read block bytes from a block index.
     *
     * @param value Index of the block as string
     * @return Block bytes or null if index is invalid
     */
    public final byte[] readBlockData(String value) {
        // A parse failure is logged and gives null; an index the ViewModel rejects gives null
        // without logging.
        try {
            int i = Integer.parseInt(value);
            if (viewModel.isValidBlock(i)) {
                return viewModel.getBlock(i);
            }
            return null;
        } catch (Exception e) {
            AppCore.logException(e);
            return null;
        }
    }

    /**
     * Convert list array
     *
     * @return List
     */
    public final ArrayList toListItems(List list) {
        // The result is never null; a null or empty input gives an empty list.
        ArrayList out = new ArrayList();

        if (list != null && !list.isEmpty()) {
            for (CardDumpViewModel.DumpRow row :
                    (List<CardDumpViewModel.DumpRow>) list) {
                ListItem data = new ListItem();

                // Id and offset both hold the row index; onDialogItem later uses the offset as the
                // block index for editing.
                data.setId(row.index);
                data.setTitle(row.title);
                data.setIcon(Drawables.ic_default);
                data.setDescription(row.value);
                data.setOffset(row.index);

                out.add(data);
            }
        }

        return out;
    }

    /**
     * Get error message based on error index
     *
     * @param errorIdx Index
     * @return Error description
     */
    public final String getErrorMessage(int errorIdx) {
        // Error codes are explained in detail only for card types that pass isSecondCode; every
        // other type gets one generic text.
        if (!NtagTagReader.isSecondCode(viewModel.getCardType())) {
            return getString(Strings.write_error_generic);
        }

        // Codes -1, 15 and 18 share a text; any other code is shown as two or more uppercase hex
        // digits, for example 33 gives "21" and 5 gives "05".
        switch (errorIdx) {
            case -1:
            case 15:
            case 18:
                return getString(Strings.write_error_default);

            case 16:
                return getString(Strings.write_error_16);

            case 19:
                return getString(Strings.write_error_19);

            default:
                return getString(Strings.write_error_code, String.format("%02X", errorIdx));
        }
    }

    /**
     * Get state description
     *
     * @param state State index
     * @return Description of the block state
     */
    public final String getStateDescription(int state) {
        // The card type matters only for states 4 and 5, which gain an extra sentence when the
        // type is 8 or 31 respectively.
        int cardType = viewModel.getCardType();

        switch (state) {
            case 1:
                return getString(Strings.block_type_1);

            case 2:
                return getString(Strings.block_type_2);

            case 3:
                return getString(Strings.block_type_3);

            case 4:
                return getString(Strings.block_type_4) +
                (cardType == 8 ?
                    " " + getString(Strings.block_type_4_extra) :
                    "");

            case 5:
                return getString(Strings.block_type_5) +
                (cardType == 31 ?
                    " " + getString(Strings.block_type_5_extra) : "");

            case 6:
                return getString(Strings.block_type_6);

            case 7:
                return getString(Strings.block_type_7);

            case 8:
                return getString(Strings.block_type_8);

            case 9:
                return getString(Strings.block_type_9);

            case 10:
                return getString(Strings.block_type_10);

            case 11:
                return getString(Strings.block_type_11);

            case 12:
                return getString(Strings.block_type_12);

            case 13:
                return getString(Strings.block_type_13);

            case 14:
                return getString(Strings.block_type_14);

            // States outside 1 to 14, including 0, give an empty string.
            default:
                return "";
        }
    }

    // -----------------------------------------------------------------
    // Dialog events
    // -----------------------------------------------------------------

    /**
     * Tag dialog result
     *
     * @param bundle Data
     */
    public final void onTagDialogResult(final Bundle bundle) {
        // Closing the approach-tag prompt or a result message abandons any staged write, so a
        // later tag presented to the reader is not written.
        final DialogLauncher.DialogEvent event = DialogLauncher.getEvent(bundle);
        if (event == DialogLauncher.DialogEvent.ON_CANCEL ||
            event == DialogLauncher.DialogEvent.ON_FINISHED) {
            viewModel.clearAuth();
        }
    }

    /**
     * Action dialog result
     *
     * @param bundle Data
     */
    public final void onActionDialogResult(final Bundle bundle) {
        final DialogLauncher.DialogEvent action = DialogLauncher.getEvent(bundle);
        // The extra holds the map that showActionDialog passed in, including the block index and
        // the row text.
        HashMap data = (HashMap) DialogLauncher.getExtra(bundle, HashMap.class);

        if (action == null) {
            return;
        }

        switch (action) {
            // The edit dialog opens only after the action dialog is dismissed; the index is absent
            // for rows that are not valid blocks and showEditDialog then returns early.
            case ON_OPEN:
                actionDialog.dismiss();
                if (data != null) {
                    showEditDialog(
                        (String) data.get("kDialogIdAction"),
                        (String) data.get("kDialogTitle")
                    );
                }
                break;

            // Copies the row's displayed value text, not the raw block bytes.
            case ON_COPY_TO_CLIPBOARD:
                actionDialog.dismiss();
                if (data != null) {
                    String value = (String) data.get("kDialogDescription");
                    if (value != null) {
                        FileUtils.copyToClipboard(value);
                        ToastUtils.showMessage(
                            getString(Strings.copied_to_clipboard)
                        );
                    }
                }
                break;

            case ON_FINISHED:
            case ON_CANCEL:
                actionDialog.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Confirm dialog result
     *
     * @param bundle Data
     */
    public final void onConfirmDialogResult(final Bundle bundle) {
        final DialogLauncher.DialogEvent action = DialogLauncher.getEvent(bundle);

        if (action == null) {
            return;
        }

        switch (action) {
            case ON_CANCEL:
            case ON_SELECT_NO:
            case ON_FINISHED:
                confirmDialog.dismiss();
                // The staged write is dropped only when the ViewModel is not already
                // authenticated, so declining a second confirmation does not cancel a write that
                // is waiting for the tag.
                if (!viewModel.isAuthenticated()) {
                    viewModel.clearAuth();
                }
                break;

            case ON_SELECT_YES:
                confirmDialog.dismiss();

                // Prompt for the tag only when data is ready to be written
                if (viewModel.getAuthData() != null) {
                    showMessageDialog(viewModel.getAuthName());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handle the alert dialog result
     *
     * @param bundle Data
     */
    public final void onAlertDialogResult(final Bundle bundle) {
        final DialogLauncher.DialogEvent action = DialogLauncher.getEvent(bundle);

        if (action == null) {
            return;
        }

        switch (action) {
            case ON_CANCEL:
            case ON_SELECT_NO:
            case ON_FINISHED:
                alertDialog.dismiss();
                break;

            case ON_SELECT_YES:
                alertDialog.dismiss();

                // The extra String is the text typed into the hex input field.
                writeBlock(
                    DialogLauncher.getIdAction(bundle),
                    DialogLauncher.getTitle(bundle),
                    (String) DialogLauncher.getExtra(bundle, String.class)
                );
                break;

            default:
                break;
        }
    }

    /**
     * Observe tag dialog events
     */
    private void observeTagDialog() {
        // Each observe method routes one launcher's events to its result handler; onCreate calls
        // them once after creating the launchers.
        tagDialog.setResultListener(
            this::onTagDialogResult
        );
    }

    /**
     * Observe action dialog events
     */
    public final void observeActionDialog() {
        actionDialog.setResultListener(
            this::onActionDialogResult
        );
    }

    /**
     * Observe confirmation dialog events
     */
    public final void observeConfirmDialog() {
        confirmDialog.setResultListener(
            this::onConfirmDialogResult
        );
    }

    /**
     * Observe alert dialog events
     */
    public final void observeAlertDialog() {
        alertDialog.setResultListener(
            this::onAlertDialogResult
        );
    }

    /**
     * Write memory bytes to export file
     *
     * @param uri File uri
     */
    public void writeMemoryBytes(Uri uri) {
        // CreateDocument yields a null Uri when the user cancels the picker, and then nothing is
        // written.
        if (uri == null) {
            return;
        }

        try (OutputStream out =
                 getContentResolver().openOutputStream(uri)) {

            // Writes the full memory as raw bytes. A null stream or null data fails inside the try
            // block and ends in the export error toast; the stream is closed by
            // try-with-resources.
            byte[] data = viewModel.getData();

            if (out == null) {
                throw new Exception();
            }

            out.write(data);

        } catch (Exception e) {
            AppCore.logException(e);
            ToastUtils.showError(this, "Error while exporting!");
        }
    }

    /**
     * Write hex text to export file
     *
     * @param uri File uri
     */
    public void writeHexText(Uri uri) {
        if (uri == null) {
            return;
        }

        try (OutputStream out =
             getContentResolver().openOutputStream(uri)) {

            // A null Intel HEX conversion is treated like a failed stream and reported with the
            // same toast.
            String hexData = viewModel.toIntelHex();

            if (out == null || hexData == null) {
                throw new Exception();
            }

            out.write(hexData.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            AppCore.logException(e);
            ToastUtils.showError(this, "Error while exporting!");
        }
    }

    /**
     * Write nfc dump text to export file
     *
     * @param uri File uri
     */
    public void writeDumpText(Uri uri) {
        if (uri == null) {
            return;
        }

        try (OutputStream out =
             getContentResolver().openOutputStream(uri)) {

            // Checked again here because the export fails for unsupported tag types even if the
            // menu item is reachable.
            if (!viewModel.isSupportedType()) {
                throw new Exception();
            }

            String nf = viewModel.toFlipperFormat();

            if (out == null || nf == null) {
                throw new Exception();
            }

            // Write file
            out.write(nf.getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            AppCore.logException(e);
            ToastUtils.showError(this, "Error while exporting!");
        }
    }

    /**
     * Write list to text file
     *
     * @param uri File uri
     */
    public void writeListText(Uri uri) {
        if (uri == null) {
            return;
        }

        try (OutputStream out =
                 getContentResolver().openOutputStream(uri)) {

            StringBuilder builder =
                new StringBuilder();

            // Each visible row becomes one line "[ description ] title", so the export follows the
            // current render mode; null items are skipped.
            for (int i = 0; i < tagAdapter.getItemCount(); i++) {
                ListItem data =
                    tagAdapter.getItem(i);
                if (data != null) {
                    builder.append("[ ")
                        .append(data.getDescription())
                        .append(" ] ")
                        .append(data.getTitle())
                        .append("\n");
                }
            }

            // The stream is checked after the text is built; if it is null, nothing is written and
            // the error toast appears.
            if (out == null) {
                throw new Exception();
            }

            out.write(builder.toString().getBytes(StandardCharsets.UTF_8));

        } catch (Exception e) {
            AppCore.logException(e);
            ToastUtils.showError(this, "Error while exporting!");
        }
    }

    // -----------------------------------------------------------------
    // Others
    // -----------------------------------------------------------------

    public final boolean onMenuItemSelected(MenuItem item) {
        int menuId = item.getItemId();

        // The mapping from mode to title and ViewModel call must stay identical to
        // updateTitleForSelection, which replays it after recreation.
        if (menuId == ViewIds.menu_hex) {
            selectionMode = "kSelectionHex";
            toolbar.setTitle(getString(Strings.tag_memory) + " : HEX");
            viewModel.showDefaultView();
            return true;
        }

        if (menuId == ViewIds.menu_utf8) {
            selectionMode = "kSelectionUtf8";
            toolbar.setTitle(getString(Strings.tag_memory) + " : UTF8");
            viewModel.showHex();
            return true;
        }

        if (menuId == ViewIds.menu_ascii) {
            selectionMode = "kSelectionAscii";
            toolbar.setTitle(getString(Strings.tag_memory) + " : US-ASCII");
            viewModel.showAscii();
            return true;
        }

        if (menuId == ViewIds.menu_access) {
            selectionMode = "kSelectionAccess";
            toolbar.setTitle(getString(Strings.tag_memory) + " : ACCESS");
            viewModel.showDecodedValues();
            return true;
        }

        // Each export opens the system document picker with a suggested file name; the chosen Uri
        // reaches the matching write method through the launcher registered above.
        if (menuId == ViewIds.menu_export_text) {
            exportTextLauncher.launch(
                "export.txt"
            );
            return true;
        }

        if (menuId == ViewIds.menu_export_bin) {
            exportBinLauncher.launch(
                "export.bin"
            );
            return true;
        }

        if (menuId == ViewIds.menu_export_hex) {
            exportHexLauncher.launch(
                "export.hex"
            );
            return true;
        }

        if (menuId == ViewIds.menu_export_nfc) {
            exportNfcLauncher.launch(
                "export.nfc"
            );
            return true;
        }

        // Unknown items are left to other handlers.
        return false;
    }

    public final void onNavigateUp(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * An empty or unknown mode falls through to the HEX title and the default view.
     */
    public final void updateTitleForSelection() {
        if ("kSelectionUtf8".equals(selectionMode)) {
            toolbar.setTitle(getString(Strings.tag_memory) + " : UTF8");
            viewModel.showHex();
            return;
        }

        if ("kSelectionAscii".equals(selectionMode)) {
            toolbar.setTitle(getString(Strings.tag_memory) + " : US-ASCII");
            viewModel.showAscii();
            return;
        }

        if ("kSelectionAccess".equals(selectionMode)) {
            toolbar.setTitle(getString(Strings.tag_memory) + " : ACCESS");
            viewModel.showDecodedValues();
            return;
        }

        toolbar.setTitle(getString(Strings.tag_memory) + " : HEX");
        viewModel.showDefaultView();
    }

    /**
     * The caption is read before clearAuth, which also clears the staged name; without a name the
     * screen title is used.
     */
    public final void onWriteResult(MemoryWriterTask.WriteResult result) {
        // Dialog title
        String restore = viewModel.getAuthName();

        if (restore == null) {
            restore = getString(Strings.tag_memory);
        }

        viewModel.clearAuth();

        // Status 7 has no case and gets the generic text like any unlisted status. Status 1 picks
        // a warning icon when the failed page's block type passes isSpecialCode and shows the
        // result data. Status 6 turns result.extra into a text through getErrorMessage.
        switch (result.status) {
            case 0:
                showConfirmDialog(
                    Layouts.alert,
                    Drawables.ic_done,
                    restore,
                    getString(Strings.write_success)
                );
                break;

            case 1:
                showConfirmDialog(
                    Layouts.alert_error,
                    NtagTagReader.isSpecialCode(
                        viewModel.getBlockType(result.page)
                    ) ?
                        Drawables.ic_warning :
                        Drawables.ic_notice,
                    restore,
                    getString(Strings.write_failed_block, formatHex(result.data))
                );
                break;

            case 2:
                showConfirmDialog(
                    Layouts.alert_error,
                    Drawables.ic_notice,
                    restore,
                    getString(Strings.write_result_2)
                );
                break;

            case 3:
                showConfirmDialog(
                    Layouts.alert_error,
                    Drawables.ic_notice,
                    restore,
                    getString(Strings.write_wrong_tag)
                );
                break;

            case 4:
                showConfirmDialog(
                    Layouts.alert_error,
                    Drawables.ic_notice,
                    restore,
                    getString(Strings.write_result_4)
                );
                break;

            case 5:
                showConfirmDialog(
                    Layouts.alert_error,
                    Drawables.ic_notice,
                    restore,
                    getString(Strings.write_result_5)
                );
                break;

            case 6:
                showConfirmDialog(
                    Layouts.alert_error,
                    Drawables.ic_notice,
                    restore,
                    getErrorMessage(result.extra)
                );
                break;

            case 8:
                showConfirmDialog(
                    Layouts.alert_error,
                    Drawables.ic_done,
                    restore,
                    getString(Strings.write_result_8)
                );
                break;

            case 9:
                showConfirmDialog(
                    Layouts.alert_error,
                    Drawables.ic_notice,
                    restore,
                    getString(Strings.write_result_9)
                );
                break;

            default:
                showConfirmDialog(
                    Layouts.alert_error,
                    Drawables.ic_notice,
                    restore,
                    getString(Strings.write_result_other)
                );
                break;
        }
    }

    // -----------------------------------------------------------------
    // Callbacks
    // -----------------------------------------------------------------

    @Override
    public void onNfcEvent(NfcEvent event) {
        // Unused
    }

    @Override
    public void onBlockSelected(int index) {
        // Unused
    }

    @Override
    public void onDetachTag() {
        // Unused
    }

    @Override
    public void onWriteRequest(NfcTag tag) {
        // Requests that arrive outside a staged, prompted write are ignored.
        if (!viewModel.isAuthenticated()) {
            return;
        }

        // A tag whose UID differs from the dump's UID is refused with a toast, and the
        // authenticated flag stays set so the right tag can still be presented.
        if (!Arrays.equals(
                viewModel.getUid(),
                tag.getUid()
        )) {
            ToastUtils.showError(this, getString(Strings.write_wrong_tag));
            return;
        }

        // Only one time
        viewModel.clearAuthenticated();

        // The authenticated flag is cleared before the task is queued, so a repeated request for
        // the same tag does not start a second write. The task gets the staged index and bytes,
        // and viewModel::writeBlock as its callback.
        BackgroundExecutor.getInstance().execute(
            new MemoryWriterTask(
                tag,
                viewModel.getCardType(),
                viewModel.getUid(),
                viewModel.getAuthIndex(),
                viewModel.getAuthData(),
                viewModel::writeBlock
            )
        );
    }

    @Override
    public void onTagInfo(TagInfo info) {
        // Delegates to the shared MemoryListener default handling.
        MemoryListenerDefaults.onTagInfo(this, info);
    }

    @Override
    public void onProgressChanged(int state) {
        // Unused
    }

    @Override
    public void onTagChanged(NfcTag tag) {
        // Unused
    }

    @Override
    public void onPageScrolled(int position) {
        // Unused
    }

    @Override
    public void onPreviewClosed() {
        // Unused
    }

    @Override
    public void onPageSelected(int position) {
        // Unused
    }

    @Override
    public void onMemoryAction(int action) {
        // Unused
    }

    @Override
    public void onDialogButton(int resId) {
        // Unused
    }

    /**
     * Builds the action dialog's data from the tapped row. Edit options are added only when the
     * row offset is a valid block; for non-pro users an extra open icon value is also set.
     */
    @Override
    public void onDialogItem(ListItem dialogData) {
        // View content
        HashMap bundle = new HashMap<>();

        // Display data
        bundle.put("kDialogTitle", dialogData.getTitle());
        bundle.put("kDialogDescription", dialogData.getDescription());

        if (viewModel.isValidBlock(dialogData.getOffset())) {
            bundle.put("kDialogIdAction", String.valueOf(dialogData.getOffset()));
            // The id and reference both carry the block index as a string; ON_OPEN reads the id
            // back to open the editor.
            bundle.put("kDialogRefAction", String.valueOf(dialogData.getOffset()));
            bundle.put("kDialogTitleOpen", getString(Strings.dialog_edit));

            // Non Pro users
            if (!LicenseManager.getInstance().isProEdition()) {
                bundle.put("kDialogIconOpen", String.valueOf(Drawables.ic_open));
            }
        }

        showActionDialog(bundle);
    }

}
