/*
 * Shows the raw bytes of one file from the current session's tag data as a list of dump lines,
 * rendered as hex, UTF-8 or US-ASCII, with three export formats. onCreate finds the file from the
 * "app_index" and "file_index" intent extras and hands its bytes to NfcDumpViewModel with a block
 * size of 8. It then observes the view model's lines, and each emission becomes ListItems in a
 * fresh adapter. Menu choices set selectionMode and the view model's mode together, and
 * selectionMode survives recreation through the saved instance state. Tapping a line opens an info
 * dialog whose copy action puts that line's value on the clipboard.
 */
package com.zendeno.nfctools.views;

import android.net.Uri;
import android.os.Bundle;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.BaseActivity;
import unnamed.ByteFormatter;
import androidx.activity.result.contract.ActivityResultContracts;
import unnamed.DialogHelper;
import unnamed.DialogLauncher;
import unnamed.FileUtils;
import unnamed.ActionDialogFragment;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ItemLayoutIds;
import unnamed.LayoutRes;
import unnamed.ListItem;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.NfcDumpViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.SessionRegistry;
import unnamed.TagData2;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Displays a single Type 4 file's raw bytes as a dump,
 *           shown as HEX, UTF8 or US-ASCII.
 */
public class DisplayType4FileActivity extends BaseActivity implements ItemClickListener {

    /**
     * Holds the dump bytes and produces the display lines and the Intel HEX text; it is configured
     * once in onCreate and read by the writers and menu handlers.
     */
    public NfcDumpViewModel viewModel;
    public Toolbar toolbar;

    public RecyclerView recyclerView;
    public ItemAdapter adapter;

    /**
     * Empty until a mode is chosen or restored; applySelectionTitle treats empty, like any value
     * other than the UTF8 and ASCII keys, as HEX.
     */
    public String selectionMode = "";
    /**
     * Set in onCreate before any title is applied; every mode title is this text plus a " : MODE"
     * suffix.
     */
    public String baseTitle = "";

    // Save launchers: Text = list text, Binary = raw dump, Hex = hex text
    public final ActivityResultLauncher saveTextLauncher = registerForResult(
            new ActivityResultContracts.CreateDocument("text/plain"), uri -> {
                // These callbacks run when the document picker returns; a cancelled picker gives a
                // null Uri, which each writer ignores.
                writeListFile(uri);
            });

    /**
     * Writes the unformatted dump, independent of the display mode currently selected.
     */
    public final ActivityResultLauncher saveBinaryLauncher = registerForResult(
            new ActivityResultContracts.CreateDocument("application/octet-stream"), uri -> {
                writeBinaryFile(uri);
            });

    /**
     * Writes the view model's Intel HEX text, not the rows shown on screen.
     */
    public final ActivityResultLauncher saveHexLauncher = registerForResult(
            new ActivityResultContracts.CreateDocument("application/octet-stream"), uri -> {
                writeTextFile(uri);
            });

    /**
     * Created in onCreate and used for every info dialog; its result listener is removed again in
     * onDestroy.
     */
    public DialogLauncher dialogHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityDisplayType4File);

        // Because the provider is scoped to this activity, the same view model instance comes back
        // after a configuration change.
        viewModel = new ViewModelProvider(this,
                new NfcDumpViewModel.Factory()).get(NfcDumpViewModel.class);

        // Setup toolbar
        toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        // Navigation goes through the back dispatcher, so registered back callbacks run as for a
        // system back press.
        toolbar.setNavigationOnClickListener(this::onNavigateUp);

        // Inflate toolbar menu
        try {
            // If inflation fails the error is only logged, and the screen runs without the mode
            // and export items.
            toolbar.inflateMenu(ItemLayoutIds.displayFileMenu);
        } catch (Exception e) {
            AppCore.logException(e);
        }

        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);

        DialogHelper.applyWindowInsetsToActivity(this);

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL));

        // Read file data from session
        TagData2 tagData = SessionRegistry.getInstance()
                .getCurrentSession();
        // Both default to -1, so a missing extra fails the range checks below and closes the
        // screen.
        int appIndex = getIntent().getIntExtra("app_index", -1);
        int fileIndex = getIntent().getIntExtra("file_index", -1);

        // Each failed check finishes and returns at once, before the view model or dialog helper
        // is set up.
        if (tagData == null || appIndex < 0
                || appIndex >= tagData.sections.size()) {
            finish();
            return;
        }
        TagData2.TagSection app =
                (TagData2.TagSection) tagData.sections.get(appIndex);
        if (fileIndex < 0 || fileIndex >= app.entries.size()) {
            finish();
            return;
        }
        TagData2.TagBlock file = (TagData2.TagBlock) app.entries.get(
                fileIndex);
        // A file with no raw bytes has nothing to show, so the screen closes instead of showing an
        // empty dump.
        if (file.rawData == null) {
            finish();
            return;
        }

        baseTitle = getString(ResourceIds8.fileTitle)
                + " " + ByteFormatter.formatPage(file.startPage);

        // The block size of 8 must match the multiplier in buildItems, which turns a line's
        // blockIndex into a byte offset.
        viewModel.setDump(file.rawData);
        viewModel.setBlockSize(8);
        viewModel.setType(-1);

        // Each new list of lines rebuilds the rows and replaces the adapter; an empty list keeps
        // the previous adapter.
        viewModel.getLines().observe(this, lines -> {
            setItems((List) lines);
        });

        dialogHelper = new DialogLauncher(this,
                ActionDialogFragment.class,
                "DisplayType4FileActivity.DialogActionFragment");
        // Registered after dialogHelper exists; onDialogResult handles the cancel, finish and copy
        // events.
        registerDialogCallback();

        // Apply initial title with selection mode (HEX by default)
        applySelectionTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early on invalid input, hence the check.
        if (dialogHelper != null)
            dialogHelper.clearResultListener();
    }

    @Override
    public void onItemClick(ListItem item) {
        // The description holds the row's value, which the copy-to-clipboard action later reads
        // back from the dialog data.
        HashMap<String, String> dialogData =
                new HashMap<String, String>();
        dialogData.put("kDialogTitle", item.getLabel());
        dialogData.put("kDialogDescription",
                item.getValue());
        showDialog(dialogData);
    }

    @Override
    public void onItemLongClick(ListItem item) {
        // A long press behaves exactly like a tap.
        onItemClick(item);
    }

    // --- Save logic ---

    public void writeListFile(Uri uri) {
        // Writes each visible row as "[ value ] label" plus a newline, e.g. value "00 11" and
        // label "Offset 08 : DATA" give "[ 00 11 ] Offset 08 : DATA". With no adapter the file is
        // empty.
        if (uri == null) return;
        try {
            OutputStream output =
                    getContentResolver().openOutputStream(uri);
            try {
                StringBuilder builder = new StringBuilder();
                if (adapter != null) {
                    for (int i = 0;
                         i < adapter.getItemCount(); i++) {
                        ListItem listItem =
                                adapter.getItem(i);
                        if (listItem != null) {
                            builder.append("[ ");
                            builder.append(listItem.getValue());
                            builder.append(" ] ");
                            builder.append(
                                    listItem.getLabel());
                            builder.append("\n");
                        }
                    }
                }
                // A null stream from the resolver is turned into an exception so the outer handler
                // logs it and shows the error toast.
                if (output == null) throw new Exception();
                output.write(builder.toString().getBytes(
                        StandardCharsets.UTF_8));
            } catch (Throwable e) {
                // Closes the stream when writing fails and attaches any close error to the
                // original one as suppressed, then rethrows it to the outer handler.
                if (output != null) {
                    try { output.close(); }
                    catch (Throwable tmp)
                    { e.addSuppressed(tmp); }
                }
                throw e;
            }
            // On success the stream is closed here; a close failure still reaches the outer
            // handler and its toast.
            output.close();
        } catch (Exception e) {
            AppCore.logException(e);
            ToastUtils.showToastOnUiThread(this,
                    "Error while exporting!");
            return;
        }
    }

    /**
     * Writes exactly the bytes passed to setDump in onCreate, using the same close and error
     * pattern as writeListFile.
     */
    public void writeBinaryFile(Uri uri) {
        if (uri == null) return;
        try {
            OutputStream output =
                    getContentResolver().openOutputStream(uri);
            try {
                byte[] data = viewModel.getDump();
                if (output == null) throw new Exception();
                output.write(data);
            } catch (Throwable e) {
                if (output != null) {
                    try { output.close(); }
                    catch (Throwable tmp)
                    { e.addSuppressed(tmp); }
                }
                throw e;
            }
            output.close();
        } catch (Exception e) {
            AppCore.logException(e);
            ToastUtils.showToastOnUiThread(this,
                    "Error while exporting!");
            return;
        }
    }

    /**
     * Same pattern as the other writers, except that a null Intel HEX string also counts as a
     * failure and shows the error toast.
     */
    public void writeTextFile(Uri uri) {
        if (uri == null) return;
        try {
            OutputStream output =
                    getContentResolver().openOutputStream(uri);
            try {
                String data = viewModel.toIntelHex();
                if (output == null || data == null)
                    throw new Exception();
                output.write(data.getBytes(
                        StandardCharsets.UTF_8));
            } catch (Throwable e) {
                if (output != null) {
                    try { output.close(); }
                    catch (Throwable tmp)
                    { e.addSuppressed(tmp); }
                }
                throw e;
            }
            output.close();
        } catch (Exception e) {
            AppCore.logException(e);
            ToastUtils.showToastOnUiThread(this,
                    "Error while exporting!");
            return;
        }
    }

    // --- Display selection (HEX / UTF8 / ASCII) ---

    private boolean onMenuItemSelected(MenuItem item) {
        // The three display items keep selectionMode, the toolbar title and the view model mode in
        // step, matching applySelectionTitle. The export items only open the document picker with
        // a suggested name, and the write runs later in the launcher callback.
        int id = item.getItemId();
        if (id == ViewIds.menuHex) {
            selectionMode = "kSelectionHex";
            toolbar.setTitle(baseTitle + " : HEX");
            viewModel.setModeHex();
            return true;
        } else if (id == ViewIds.menuUtf8) {
            selectionMode = "kSelectionUtf8";
            toolbar.setTitle(baseTitle + " : UTF8");
            viewModel.setModeChars();
            return true;
        } else if (id == ViewIds.menuAscii) {
            selectionMode = "kSelectionAscii";
            toolbar.setTitle(baseTitle + " : US-ASCII");
            viewModel.setModeText();
            return true;
        } else if (id == ViewIds.menuExportText) {
            saveTextLauncher.launch("export.txt");
            return true;
        } else if (id == ViewIds.menuExportBinary) {
            saveBinaryLauncher.launch("export.bin");
            return true;
        } else if (id == ViewIds.menuExportHex) {
            saveHexLauncher.launch("export.hex");
            return true;
        }
        // Unhandled ids return false so the event is not consumed.
        return false;
    }

    /**
     * Called from onCreate and after restoring state to reapply both the title and the view model
     * mode for the current selectionMode.
     */
    private void applySelectionTitle() {
        if ("kSelectionUtf8".equals(selectionMode)) {
            toolbar.setTitle(
                    baseTitle + " : UTF8");
            viewModel.setModeChars();
        } else if ("kSelectionAscii".equals(selectionMode)) {
            toolbar.setTitle(
                    baseTitle + " : US-ASCII");
            viewModel.setModeText();
        } else {
            toolbar.setTitle(
                    baseTitle + " : HEX");
            viewModel.setModeHex();
        }
    }

    // --- Dialog ---

    private void registerDialogCallback() {
        // Forwards every dialog result bundle to onDialogResult.
        dialogHelper.setResultListener(bundle -> {
            onDialogResult(bundle);
        });
    }

    /**
     * Data is read before the event check; a bundle without an event is ignored.
     */
    private void onDialogResult(Bundle bundle) {
        DialogLauncher.DialogEvent event =
                DialogLauncher.getEvent(bundle);
        HashMap<String, String> data =
                (HashMap<String, String>)
                        DialogLauncher.getData(bundle,
                                HashMap.class);
        if (event == null) return;
        switch (event) {
            case ON_CANCEL:
            case ON_FINISHED:
                // Cancel and finish only close the dialog.
                dialogHelper.dismissExisting();
                break;
            case ON_COPY_TO_CLIPBOARD:
                // The dialog is dismissed first; the copied text is the row value stored under
                // "kDialogDescription" in onItemClick, and nothing is copied when it is absent.
                dialogHelper.dismissExisting();
                if (data != null) {
                    String text = data.get(
                            "kDialogDescription");
                    if (text != null) {
                        FileUtils.copyToClipboard(
                                text);
                        ToastUtils.showToastOnUiThread(
                                this,
                                getString(
                                        ResourceIds8.copiedToClipboard));
                    }
                }
                break;
        }
    }

    private void showDialog(
            HashMap<String, String> data) {
        // Works on a copy so the default title below never changes the caller's map, and null
        // input yields an empty map.
        HashMap<String, String> dialogData = (data != null)
                ? new HashMap<String, String>(data)
                : new HashMap<String, String>();
        // Rows built here always have a label, so the default title only fills in for a null
        // label.
        if (dialogData.get("kDialogTitle") == null) {
            dialogData.put("kDialogTitle",
                    getString(ResourceIds8.defaultDialogTitle));
        }
        // Layout and data are set before show so the dialog opens with this row's content.
        dialogHelper.setLayout(LayoutRes.dialogInfo);
        dialogHelper.setData(dialogData);
        dialogHelper.show();
    }

    // --- List rendering ---

    private void setItems(List items) {
        setupAdapter(buildItems(items));
    }

    private void setupAdapter(ArrayList items) {
        // An empty list leaves the previous adapter, and the adapter field, unchanged.
        if (items == null || items.isEmpty()) return;
        adapter = new ItemAdapter(items);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each DumpLine becomes one row labelled with its byte offset in hex. For example, blockIndex
     * 3 gives offset 24, shown as "18"; %02X pads to at least two digits, so offset 256 shows as
     * "100".
     */
    private ArrayList buildItems(List hexList) {
        ArrayList items = new ArrayList();
        if (hexList == null || hexList.isEmpty())
            return items;

        for (Object obj : hexList) {
            NfcDumpViewModel.DumpLine line =
                    (NfcDumpViewModel.DumpLine) obj;
            int offset = line.blockIndex * 8;
            String hexOffset = String.format(
                    Locale.US, "%02X", offset);

            ListItem item = new ListItem();
            // The numeric offset is kept on the item as well as in the label text.
            item.setOffset(offset);
            item.setStyle(line.style);
            item.setIconRes(ResourceIds9.dataLineIcon);
            item.setLabel(getString(
                    ResourceIds8.offsetLabel)
                    + " " + hexOffset + " : DATA");
            // The value is the line text in whatever mode the view model produced it.
            item.setValue(line.value);
            items.add(item);
        }
        return items;
    }

    // --- Toolbar navigation ---

    private void onNavigateUp(View view) {
        // Same back handling as the toolbar navigation click.
        getOnBackPressedDispatcher().onBackPressed();
    }

    // --- State save/restore ---

    @Override
    public void onRestoreInstanceState(
            Bundle savedInstanceState) {
        // This runs after onCreate has already applied HEX, so the title and mode are reapplied
        // only when the restored value differs. A missing key gives "", which equals the initial
        // field and changes nothing.
        super.onRestoreInstanceState(
                savedInstanceState);
        String restored =
                savedInstanceState.getString(
                        "kSelectionSaveState", "");
        if (!restored.equals(selectionMode)) {
            selectionMode = restored;
            applySelectionTitle();
        }
    }

    @Override
    public void onSaveInstanceState(
            Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the mode is saved; the dump itself is reloaded from the session in onCreate.
        outState.putString("kSelectionSaveState",
                selectionMode);
    }
}
