/*
 * Drives a screen that loads a tag memory dump from a file and writes chosen pages of it back to a
 * physical NFC tag. The flow runs through four panels: idle (import a dump), select (pick pages),
 * progress (write running) and result (per-page outcome). The current panel index and the busy,
 * verified and complete flags live in TagDumpViewModel, so they survive recreation and decide what
 * a tag tap does in onTagDiscovered. Results reach the UI through three view model observers: page
 * rows, write results and progress.
 */
package com.zendeno.nfctools.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.libs.core.AppCore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.BaseActivity;
import unnamed.CallbackDispatcher;
import unnamed.CancellableComponent;
import unnamed.TagMemoryMaps;
import unnamed.CardResponse;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.DialogViewModel;
import unnamed.DrawableIds;
import unnamed.DumpWriteTask;
import unnamed.ItemLayoutIds;
import unnamed.LayoutRes;
import unnamed.MainThreadHolder;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.NfcForegroundDispatcher;
import unnamed.NfcTag;
import unnamed.OpenDocumentsContract;
import unnamed.PromptDialogFragment;
import unnamed.RowAdapter;
import unnamed.StringIds;
import unnamed.StructureCallback;
import unnamed.TagDumpViewModel;
import unnamed.TagData2;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * The activity is also the NFC dispatcher's listener, so each tag and reader event arrives through
 * the StructureCallback methods below.
 */
public class WriteDumpActivity extends BaseActivity implements StructureCallback {

    /**
     * Panel indexes stored in the view model; showPanel makes exactly one panel visible for the
     * current index.
     */
    private static final int PANEL_IDLE   = 0;
    private static final int PANEL_SELECT = 1;
    private static final int PANEL_PROG   = 2;
    private static final int PANEL_RESULT = 3;

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * AndroidX requires; the chosen Uri is passed to readDumpFile.
     */
    public final ActivityResultLauncher filePickerLauncher =
            registerForActivityResult(new OpenDocumentsContract(), this::readDumpFile);

    public NfcForegroundDispatcher nfcManager;
    public TagDumpViewModel viewModel;

    public Toolbar toolbar;
    public View idlePanel;
    public Button importButton;
    public TextView dumpSizeText;
    public TextView tagTypesText;
    public Button saveButton;
    public View selectPanel;
    public RecyclerView selectList;
    public RowAdapter selectAdapter;
    public Button writeButton;
    public View progressPanel;
    public TextView progressTitle;
    public TextView progressCount;
    public View resultPanel;
    public RecyclerView resultList;
    public RowAdapter resultAdapter;
    public TextView summaryText;
    public Button closeButton;
    public Button startButton;
    public Button resetButton;

    public DialogLauncher dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before bindListeners, observeViewModel and restoreState run, because
        // all three touch them.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityWriteDump);

        viewModel = new ViewModelProvider(this, new TagDumpViewModel.Factory())
                .get(TagDumpViewModel.class);

        toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.backIcon);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        getOnBackPressedDispatcher().addCallback(this, new CancellableComponent(true) {
            @Override
            public void execute() { onBackAction(); }
        });
        toolbar.setTitle(getString(StringIds.writeDumpTitle));
        DialogHelper.applyWindowInsetsToActivity(this);

        idlePanel = findViewById(ViewIds.idleLayout);
        importButton = findViewById(ViewIds.importButton);
        dumpSizeText = findViewById(ViewIds.dumpSizeText);
        tagTypesText = findViewById(ViewIds.tagTypesText);
        saveButton = findViewById(ViewIds.saveButton);

        selectPanel = findViewById(ViewIds.selectLayout);
        selectList = findViewById(ViewIds.selectList);
        selectList.setLayoutManager(new LinearLayoutManager(this));
        selectList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        writeButton = findViewById(ViewIds.writeButton);

        progressPanel = findViewById(ViewIds.progressLayout);
        progressTitle = findViewById(ViewIds.progressTitle);
        progressCount = findViewById(ViewIds.progressCount);

        resultPanel = findViewById(ViewIds.resultLayout);
        resultList = findViewById(ViewIds.resultList);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        summaryText = findViewById(ViewIds.summaryText);
        closeButton = findViewById(ViewIds.closeButton);
        startButton = findViewById(ViewIds.startButton);
        resetButton = findViewById(ViewIds.resetButton);

        // The dispatcher starts stopped with no filter and autoRead off, so no tag is read until
        // startTagRead, startWriteDump or saveDumpToFile opens the waiting dialog.
        nfcManager = new NfcForegroundDispatcher(this);
        nfcManager.setListener(this);
        nfcManager.setTagFilter(null);
        nfcManager.stopReading();
        nfcManager.autoRead = false;

        dialogHelper = new DialogLauncher(this, PromptDialogFragment.class, "WriteDumpActivity.DialogTag");
        // The prompt dialog is shared by every wait-for-tag flow; its results go to
        // onDialogResult.
        dialogHelper.setResultListener(this::onDialogResult);

        bindListeners();
        observeViewModel();
        restoreState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with pauseReader in onPause so tag dispatch is only active while the screen is in
        // the foreground.
        nfcManager.resumeReader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        nfcManager.pauseReader();
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the intent to the dispatcher, whose listener is this activity.
        nfcManager.handleIntent(intent);
    }

    @Override
    public void onTagDiscovered(NfcTag tag) {
        int tagId = tag.getTypeCode();
        // The panel index together with the view model flags picks one of three actions for this
        // tap; the first match returns.
        int index = viewModel.getSelectedIndex();

        // Writing must happen on the same tag the layout was read from
        if (index == PANEL_SELECT && viewModel.isVerified() &&
                !viewModel.isComplete()) {
            // A null saved signature skips the UID comparison, so any tag is accepted then.
            byte[] saved = viewModel.getLayoutSignature();
            byte[] uid = tag.getUid();
            if (saved != null && !Arrays.equals(saved, uid)) {
                ToastUtils.showToastOnUiThread(this, getString(StringIds.differentTag));
                return;
            }
            // The flag is cleared before writing so another tap while the write runs no longer
            // matches this branch.
            viewModel.setVerified(false);
            writeAllPages(tag);
            return;
        }

        // Rewrite path armed by startTagRead from the result panel; complete is cleared before
        // writing for the same reason as verified above.
        if (index == PANEL_RESULT && viewModel.isComplete()) {
            byte[] saved = viewModel.getLayoutSignature();
            byte[] uid = tag.getUid();
            if (saved != null && !Arrays.equals(saved, uid)) {
                ToastUtils.showToastOnUiThread(this, getString(StringIds.differentTag));
                return;
            }
            viewModel.setComplete(false);
            writeSelectedPages(tag);
            return;
        }

        // Only the idle read path gets past here; both write branches return before this
        // compatibility check.
        if (!viewModel.isValidPage(tagId)) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.incompatibleTag));
            return;
        }

        // Reads only when saveDumpToFile has set busy and a dump file is loaded; the answer
        // arrives in onResponse.
        if (index == PANEL_IDLE && viewModel.isBusy() && viewModel.getData() != null) {
            nfcManager.readTag(tag);
        }
    }

    @Override
    public void onTagLost(NfcTag tag) {}

    @Override
    public void onTagTouched(NfcTag tag) {}

    @Override
    public void onResponse(CardResponse response) {
        // Handles the reply to the idle read: it must carry data and a supported type before the
        // layout is taken.
        if (response == null || response.data == null) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.readError));
            return;
        }
        if (!viewModel.isValidPage(response.sequence)) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.incompatibleTag));
            return;
        }
        // A dump bigger than the tag layout needs confirmation; cancelling leaves the waiting
        // dialog and state as they were.
        if (viewModel.isDataLargerThanLayout(response)) {
            new AlertDialog.Builder(this)
                    .setTitle(StringIds.layoutMismatchTitle)
                    .setMessage(StringIds.layoutMismatchMessage)
                    .setPositiveButton(StringIds.confirm, (d, w) -> onLoadConfirm(response, d, w))
                    .setNegativeButton(StringIds.cancel, null)
                    .show();
        } else {
            loadDump(response);
        }
    }

    @Override
    public void onTagData(TagData2 payload) {
        CallbackDispatcher.notifyData(this, payload);
    }

    @Override
    public void onPageChanged(int page) {}

    @Override
    public void onProgress(int percent) {}

    @Override
    public void onIdle() {}

    @Override
    public void onReadError(int error) {
        ToastUtils.showToastOnUiThread(this, getString(StringIds.readError));
    }

    @Override
    public void onFinished() {}

    @Override
    public void onErrorCode(int code) {
        CallbackDispatcher.notifyError(this, code);
    }

    @Override
    public void onCancel(int code) {
        ToastUtils.showToastOnUiThread(this, getString(StringIds.readError));
    }

    @Override
    public void onStateChanged(int state) {}

    @Override
    public void onSelectionChanged(int selection) {}

    /**
     * Arms the rewrite path in onTagDiscovered: complete is set and the dispatcher stopped, and
     * the dialog waits for the next tap.
     */
    public final void startTagRead() {
        viewModel.setComplete(true);
        nfcManager.stopReading();
        nfcManager.autoRead = false;
        dialogHelper.setLayout(LayoutRes.dialogWaitTag);
        dialogHelper.setData(DialogViewModel.createAnimatedArgs(
                DrawableIds.tagIcon, getString(StringIds.rewriteTitle), getString(StringIds.approachTag), true));
        dialogHelper.show();
    }

    /**
     * Arms the write path: verified plus the select index let the next tap on the matching tag
     * call writeAllPages.
     */
    public final void startWriteDump() {
        viewModel.setVerified(true);
        nfcManager.stopReading();
        nfcManager.autoRead = false;
        dialogHelper.setLayout(LayoutRes.dialogWaitTag);
        dialogHelper.setData(DialogViewModel.createAnimatedArgs(
                DrawableIds.tagIcon, getString(StringIds.writeDumpTitle), getString(StringIds.approachTag), true));
        dialogHelper.show();
        viewModel.setSelectedIndex(PANEL_SELECT);
    }

    // Maps a tag type code to its display name
    public static String getTagTypeName(int type) {
        switch (type) {
            case 2:   return "NTAG210";
            case 3:   return "NTAG212";
            case 4:   return "NTAG213";
            case 5:   return "NTAG215";
            case 6:   return "NTAG216";
            case 31:  return "NTAG213TT";
            case 32:  return "Mifare Ultralight EV1 (48b)";
            case 33:  return "Mifare Ultralight EV1 (128b)";
            case 34:  return "NTAG210u";
            case 48:  return "ST25TV02K";
            case 49:  return "ST25TV512";
            case 57:  return "ST25TV512-C";
            case 58:  return "ST25TV02K-C";
            case 60:  return "STLRI2K";
            case 61:  return "ICODE SLI";
            case 62:  return "ICODE SLIX";
            case 63:  return "ICODE SLIX2";
            case 64:  return "ICODE SLI-S";
            case 65:  return "ICODE SLIX-S";
            case 66:  return "ICODE DNA";
            case 67:  return "ICODE SLIX-L";
            case 85:  return "EM4035";
            case 86:  return "EM4237";
            case 87:  return "EM4237 SLIX";
            case 88:  return "EM4237 SLIC";
            case 109: return "ICODE SLI-L";
            case 110: return "ICODE 3";
            default:  return "Unknown";
        }
    }

    public final void bindListeners() {
        importButton.setOnClickListener(this::openFilePicker);
        saveButton.setOnClickListener(this::onSaveClick);
        try {
            // A failure while inflating the menu is logged, and the remaining listeners are still
            // bound.
            toolbar.inflateMenu(ItemLayoutIds.writeDumpMenu);
        } catch (Exception e) {
            AppCore.logException(e);
        }
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        writeButton.setOnClickListener(this::onWriteClick);
        closeButton.setOnClickListener(this::onCloseClick);
        startButton.setOnClickListener(this::onReadClick);
        resetButton.setOnClickListener(this::onResetClick);
    }

    private void onNavigationClick(View v) {
        onBackAction();
    }

    /**
     * From the select panel back returns to idle; from every other panel, progress included, it
     * closes the activity.
     */
    public final void onBackAction() {
        if (viewModel.getSelectedIndex() == PANEL_SELECT) {
            showPanel(PANEL_IDLE);
        } else {
            finish();
        }
    }

    /**
     * Does not write a file; it opens the waiting dialog with busy set, so the next compatible tag
     * tap reads the tag through the idle path.
     */
    public final void onSaveClick(View v) {
        saveDumpToFile(getString(StringIds.writeDumpTitle));
    }

    public final boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Each menu action refreshes the whole list and recomputes the write button, since rows
        // change in place.
        if (id == ViewIds.menuResetSelection) {
            viewModel.resetSelection();
            if (selectAdapter != null) selectAdapter.notifyDataSetChanged();
            updateWriteButton();
            return true;
        }
        if (id == ViewIds.menuSelectAll) {
            selectAllPages(true);
            return true;
        }
        if (id == ViewIds.menuSelectNone) {
            selectAllPages(false);
            return true;
        }
        return false;
    }

    public final void onWriteClick(View v) {
        startWriteDump();
    }

    public final void onReadClick(View v) {
        startTagRead();
    }

    public final void onCloseClick(View v) {
        // View model state is reset before finishing so a later instance sharing it does not come
        // back on an old panel.
        resetState();
        finish();
    }

    public final void openFilePicker(View v) {
        // Octet-stream is listed first, with a wildcard as fallback so dump files with other MIME
        // types can still be picked.
        filePickerLauncher.launch(new String[]{"application/octet-stream", "*/*"});
    }

    public final void readDumpFile(Uri uri) {
        // The picker may return no Uri; nothing changes then.
        if (uri == null) return;
        // Reads the whole stream in 4 KB chunks into memory, so a 540-byte dump takes one read and
        // then reaching end of stream ends the loop.
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            if (is == null) throw new Exception("Cannot open stream");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int resultValue;
            while ((resultValue = is.read(buf)) != -1) {
                bos.write(buf, 0, resultValue);
            }
            byte[] data = bos.toByteArray();
            // A rejected dump hides the type list and the save button so no read can start against
            // it.
            if (!viewModel.setData(data)) {
                dumpSizeText.setText(getString(StringIds.invalidDumpFile));
                dumpSizeText.setVisibility(View.VISIBLE);
                tagTypesText.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                return;
            }
            updateTagTypes();
        } catch (Exception e) {
            AppCore.logException(e);
            dumpSizeText.setText(getString(StringIds.invalidDumpFile));
            dumpSizeText.setVisibility(View.VISIBLE);
        }
    }

    public final void updateTagTypes() {
        byte[] tmp = viewModel.getData();
        if (tmp == null) return;
        // Example: a 540-byte dump whose valid pages are codes 4 and 5 shows the size 540 and the
        // compatible-tags label followed by "NTAG213, NTAG215".
        dumpSizeText.setText(getString(StringIds.dumpSize, tmp.length));
        dumpSizeText.setVisibility(View.VISIBLE);
        List<Integer> detected = viewModel.getValidPages();
        StringBuilder sb = new StringBuilder(getString(StringIds.compatibleTags));
        sb.append(" ");
        for (int i = 0; i < detected.size(); i++) {
            sb.append(getTagTypeName(detected.get(i)));
            if (i < detected.size() - 1) sb.append(", ");
        }
        tagTypesText.setText(sb.toString());
        tagTypesText.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
    }

    public final void saveDumpToFile(String subFolder) {
        nfcManager.stopReading();
        nfcManager.autoRead = false;
        viewModel.setBusy(true);
        viewModel.setComplete(false);
        dialogHelper.setLayout(LayoutRes.dialogWaitTag);
        dialogHelper.setData(DialogViewModel.createAnimatedArgs(
                DrawableIds.tagIcon, subFolder, getString(StringIds.approachTag), true));
        dialogHelper.show();
    }

    public final void loadDump(CardResponse response) {
        // Busy is cleared first so later taps on the idle panel do not start another read.
        viewModel.setBusy(false);
        dismissDialog();
        viewModel.setLayout(response);
        // The row layout comes from the memory map for the tag type the reply reported; the rows
        // then reach the list through the page-rows observer.
        HashMap layout = TagMemoryMaps.forType(response.sequence);
        viewModel.buildRows(layout);
        showPanel(PANEL_SELECT);
    }

    public final void showSelectionList(List<TagDumpViewModel.PageRow> rows) {
        // An empty or null row list leaves the previous adapter and button state untouched.
        if (rows == null || rows.isEmpty()) return;
        selectAdapter = new RowAdapter(rows, this::togglePageSelection);
        selectList.setAdapter(selectAdapter);
        updateWriteButton();
    }

    public final void togglePageSelection(TagDumpViewModel.PageRow row, boolean isChecked) {
        // Selecting a row whose content is not default needs confirmation; cancelling sets the row
        // back to unselected.
        if (isChecked && !row.isDefault) {
            new AlertDialog.Builder(this)
                    .setTitle(StringIds.warningTitle)
                    .setMessage(getString(StringIds.overwritePageWarning, row.customText))
                    .setPositiveButton(StringIds.confirm, (d, w) -> onPageSelectConfirm(row, d, w))
                    .setNegativeButton(StringIds.cancel, (d, w) -> onPageDeselectConfirm(row, d, w))
                    .show();
        } else {
            row.selected = isChecked;
            updateWriteButton();
        }
    }

    public final void writeSelectedPages(NfcTag tag) {
        // Only rows the view model reports as needing a write are sent; with none, the complete
        // flag is cleared and the waiting dialog stays open.
        List<TagDumpViewModel.PageRow> selected = viewModel.getRowsToWrite();
        if (selected.isEmpty()) {
            viewModel.setComplete(false);
            return;
        }
        dismissDialog();
        showPanel(PANEL_PROG);
        progressTitle.setText(StringIds.writingPages);
        progressCount.setText(getString(StringIds.writeProgress, 0, selected.size()));

        // The listener only updates the view model; the progress and result observers turn those
        // updates into panel changes.
        DumpWriteTask task = new DumpWriteTask(tag, selected, new DumpWriteTask.DumpListener() {
            @Override
            public void onProgress(int current, int total) {
                viewModel.setProgress(current, total);
            }

            @Override
            public void onComplete(List success, long writeTime, byte[] tagUid) {
                // Clearing complete here keeps a later tap on the result panel from starting
                // another rewrite until startTagRead arms it again.
                viewModel.setComplete(false);
                viewModel.updateRows(success, writeTime);
            }
        });
        // The task runs through the shared MainThreadHolder instance rather than on this method's
        // stack.
        MainThreadHolder.getInstance().submit(task);
    }

    public final void showResults(List<TagDumpViewModel.PageResult> rows) {
        // Ignored when there are no results, so the progress panel stays visible in that case.
        if (rows == null || rows.isEmpty()) return;
        resultAdapter = new RowAdapter(rows);
        resultList.setAdapter(resultAdapter);
        updateSummary();
        showPanel(PANEL_RESULT);
    }

    public final void updateSummary() {
        int ok = viewModel.countOkRows();
        long time = viewModel.getTimestamp();
        byte[] uid = viewModel.getLayoutSignature();
        String uidHex = viewModel.toHex(uid);
        summaryText.setText(getString(StringIds.writeSummary, ok, time, uidHex));
        boolean hasNok = viewModel.hasErrors();
        // The start button is shown only when some page failed, letting the user retry the failed
        // pages through startTagRead.
        startButton.setVisibility(hasNok ? View.VISIBLE : View.GONE);
    }

    public final void selectAllPages(boolean state) {
        List<TagDumpViewModel.PageRow> rows = viewModel.getPageRowsLiveData().getValue();
        if (rows == null) return;
        // Selecting all prompts only when at least one row holds non-default content; with two
        // such rows the warning shows 2 and selection waits for confirmation.
        if (state) {
            int changed = 0;
            for (TagDumpViewModel.PageRow r : rows) if (!r.isDefault) changed++;
            if (changed > 0) {
                new AlertDialog.Builder(this)
                        .setTitle(StringIds.warningTitle)
                        .setMessage(getString(StringIds.selectAllWarning, changed))
                        .setPositiveButton(StringIds.confirm, (d, w) -> onSelectAllConfirm(d, w))
                        .setNegativeButton(StringIds.cancel, null)
                        .show();
                return;
            }
        }
        // Reached for deselect-all or when every row is default, so it applies with no prompt.
        viewModel.setAllSelected(state);
        if (selectAdapter != null) selectAdapter.notifyDataSetChanged();
        updateWriteButton();
    }

    public final void updateWriteButton() {
        // Three states: nothing differs from the tag (disabled), nothing selected (disabled with
        // 0), or a count such as 3 selected giving an enabled button labelled with 3.
        if (viewModel.allRowsMatch()) {
            writeButton.setText(getString(StringIds.nothingToWrite));
            writeButton.setEnabled(false);
        } else {
            int count = viewModel.countSelected();
            if (count == 0) {
                writeButton.setText(getString(StringIds.writePagesButton, 0));
                writeButton.setEnabled(false);
            } else {
                writeButton.setText(getString(StringIds.writePagesButton, count));
                writeButton.setEnabled(true);
            }
        }
    }

    public final void writeAllPages(NfcTag tag) {
        // Sends every selected row, unlike writeSelectedPages, which uses the view model's
        // rows-to-write list; with none selected it returns and the dialog stays open.
        List<TagDumpViewModel.PageRow> all = viewModel.getSelectedRows();
        if (all.isEmpty()) return;
        dismissDialog();
        showPanel(PANEL_PROG);
        progressTitle.setText(StringIds.writingPages);
        progressCount.setText(getString(StringIds.writeProgress, 0, all.size()));

        DumpWriteTask task = new DumpWriteTask(tag, all, new DumpWriteTask.DumpListener() {
            @Override
            public void onProgress(int current, int total) {
                viewModel.setProgress(current, total);
            }

            @Override
            public void onComplete(List success, long writeTime, byte[] tagUid) {
                viewModel.updateRows(success, writeTime);
            }
        });
        MainThreadHolder.getInstance().submit(task);
    }

    public final void updateProgress(int[] state) {
        // Expects the pair current and total; any other shape is ignored, so [3, 10] shows
        // progress 3 of 10.
        if (state == null || state.length != 2) return;
        progressCount.setText(getString(StringIds.writeProgress, state[0], state[1]));
    }

    public final void onResetClick(View v) {
        // Clears the layout and rows but keeps the loaded dump, so updateTagTypes can show its
        // size and types again.
        viewModel.setBusy(false);
        viewModel.setLayout(null);
        viewModel.clearRows();
        showPanel(PANEL_IDLE);
        updateTagTypes();
    }

    public final void showPanel(int index) {
        // The index is stored first because onTagDiscovered, onBackAction and restoreState all
        // read it from the view model.
        viewModel.setSelectedIndex(index);
        idlePanel.setVisibility(index == PANEL_IDLE ? View.VISIBLE : View.GONE);
        selectPanel.setVisibility(index == PANEL_SELECT ? View.VISIBLE : View.GONE);
        progressPanel.setVisibility(index == PANEL_PROG ? View.VISIBLE : View.GONE);
        resultPanel.setVisibility(index == PANEL_RESULT ? View.VISIBLE : View.GONE);
        if (index == PANEL_SELECT) {
            toolbar.setTitle(getString(StringIds.selectPagesTitle));
        } else if (index == PANEL_RESULT) {
            toolbar.setTitle(getString(StringIds.resultTitle));
        } else {
            toolbar.setTitle(getString(StringIds.writeDumpTitle));
        }
        try {
            Menu menu = toolbar.getMenu();
            if (menu == null) return;
            // Menu items apply only to page selection, so they are hidden on every other panel;
            // menu errors are swallowed.
            boolean visible = index == PANEL_SELECT;
            for (int i = 0; i < menu.size(); i++) menu.getItem(i).setVisible(visible);
        } catch (Exception ignored) {}
    }

    public final void dismissDialog() {
        dialogHelper.dismissExisting();
    }

    public final void onDialogResult(Bundle data) {
        DialogLauncher.DialogEvent ev = DialogLauncher.getEvent(data);
        // Any cancel or finish event from the prompt dialog resets the view model; other events
        // are ignored.
        if (ev == DialogLauncher.DialogEvent.ON_CANCEL || ev == DialogLauncher.DialogEvent.ON_FINISHED) {
            viewModel.reset();
        }
    }

    public final void observeViewModel() {
        // Each observer is bound to this activity's lifecycle, so updates stop when it is
        // destroyed.
        viewModel.getPageRowsLiveData().observe(this, rows -> showSelectionList(rows));
        viewModel.getRowResults().observe(this, rows -> showResults(rows));
        viewModel.getProgress().observe(this, st -> updateProgress(st));
    }

    public final void restoreState() {
        // The view model outlives recreation, so the panel and dump info come back from it.
        int index = viewModel.getSelectedIndex();
        showPanel(index);
        if (viewModel.getData() != null) {
            updateTagTypes();
        }
        // A write in progress has no count to show until the next progress update arrives, so the
        // count is blanked.
        if (index == PANEL_PROG) {
            progressTitle.setText(StringIds.writingPages);
            progressCount.setText("");
        }
    }

    public final void resetState() {
        // The idle index is set before the general reset, so the next restoreState opens on the
        // import panel.
        viewModel.setSelectedIndex(PANEL_IDLE);
        viewModel.reset();
    }

    public final void onLoadConfirm(CardResponse response, DialogInterface d, int w) {
        loadDump(response);
    }

    public final void onPageSelectConfirm(TagDumpViewModel.PageRow row, DialogInterface d, int w) {
        row.selected = true;
        if (selectAdapter != null) selectAdapter.notifyDataSetChanged();
        updateWriteButton();
    }

    /**
     * Refreshing the adapter makes the checkbox the user ticked show as unchecked again.
     */
    public final void onPageDeselectConfirm(TagDumpViewModel.PageRow row, DialogInterface d, int w) {
        row.selected = false;
        if (selectAdapter != null) selectAdapter.notifyDataSetChanged();
    }

    public final void onSelectAllConfirm(DialogInterface d, int w) {
        // Reached only after the warning in selectAllPages is confirmed.
        viewModel.setAllSelected(true);
        if (selectAdapter != null) selectAdapter.notifyDataSetChanged();
        updateWriteButton();
    }
}
