/*
 * Shows the list of records queued for writing to a tag and lets the user reorder, edit, duplicate
 * or delete them, and step through the rows of a loaded CSV table. onCreateView builds the views
 * and gets a RecordListViewModel scoped to the host activity, then observes its items, table
 * cursor and item count, which refresh the list, the CSV header and the write button. Three
 * DialogLauncher instances carry the item action menu, the row picker and the CSV exit
 * confirmation, and each hands its result bundle to a handler that calls the view model. Add,
 * write and more-options clicks go to the host activity through SectionActions. Editing maps the
 * record's type to an editor activity and passes the record key as "itemHash".
 */
package com.zendeno.nfctools.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeno.nfctools.views.records.RecordAddressActivity;
import com.zendeno.nfctools.views.records.RecordApplicationActivity;
import com.zendeno.nfctools.views.records.RecordBluetoothActivity;
import com.zendeno.nfctools.views.records.RecordContactActivity;
import com.zendeno.nfctools.views.records.RecordCustomActivity;
import com.zendeno.nfctools.views.records.RecordCustomGeoCodeActivity;
import com.zendeno.nfctools.views.records.RecordCustomUriActivity;
import com.zendeno.nfctools.views.records.RecordDestinationActivity;
import com.zendeno.nfctools.views.records.RecordEmergencyActivity;
import com.zendeno.nfctools.views.records.RecordFileActivity;
import com.zendeno.nfctools.views.records.RecordGeocodeActivity;
import com.zendeno.nfctools.views.records.RecordMailActivity;
import com.zendeno.nfctools.views.records.RecordPaymentLinkActivity;
import com.zendeno.nfctools.views.records.RecordPrinter3dActivity;
import com.zendeno.nfctools.views.records.RecordProximitySearchActivity;
import com.zendeno.nfctools.views.records.RecordSearchActivity;
import com.zendeno.nfctools.views.records.RecordSmsActivity;
import com.zendeno.nfctools.views.records.RecordSocialActivity;
import com.zendeno.nfctools.views.records.RecordStreetViewActivity;
import com.zendeno.nfctools.views.records.RecordTelActivity;
import com.zendeno.nfctools.views.records.RecordTextActivity;
import com.zendeno.nfctools.views.records.RecordUnitLinkActivity;
import com.zendeno.nfctools.views.records.RecordUriActivity;
import com.zendeno.nfctools.views.records.RecordVideoActivity;
import com.zendeno.nfctools.views.records.RecordWifiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppServices;
import unnamed.CsvRecordListener;
import unnamed.DialogLauncher;
import unnamed.DrawableIds;
import unnamed.ResultConsumerAdapter;
import unnamed.InputDialogFragment;
import unnamed.ItemActionDialog;
import unnamed.ItemAdapter;
import unnamed.ItemClickListener;
import unnamed.ItemDragCallback;
import unnamed.ItemRecord;
import unnamed.LayoutRes;
import unnamed.ListItem;
import unnamed.ListItemFactory;
import unnamed.RecordListViewModel;
import unnamed.RecordType;
import unnamed.SectionActions;
import unnamed.ServiceProvider;
import unnamed.StringIds;
import unnamed.TableCursor;
import unnamed.ViewIds;

/**
 * Gets callbacks from three places: the record adapter (clicks, drag start, moves), CSV record
 * requests, and the CSV header's prev, next, page and skip buttons, which this fragment registers
 * itself for in onCreateView.
 */
public class WriteNfcSectionFragment extends Fragment implements
        CsvRecordListener,
        ItemClickListener,
        CsvNavigationHeaderView.NavigationListener {

    // --- VIEW MODELS ---
    public RecordListViewModel viewModel;

    // --- ADAPTERS & HELPERS ---
    public ItemAdapter recordAdapter;
    /**
     * Drags begin only when the adapter calls onStartDrag with a holder, so this helper must be
     * attached to the list first, which onCreateView does.
     */
    public ItemTouchHelper touchHelper;

    // --- UI ELEMENTS ---
    public CsvNavigationHeaderView csvHeaderView;
    /**
     * Kept hidden while the list is empty; updateRecordCount sets its label and visibility
     * together with the separator.
     */
    public Button writeButton;
    public Button moreOptionsButton;
    public View separatorView;

    // --- DIALOGS ---
    public DialogLauncher itemDialog;           // Edit/Duplicate/Delete record
    public DialogLauncher chooseRowDialog;      // Select specific row
    public DialogLauncher exitDialog;           // Confirm exit CSV mode

    /**
     * The order of steps matters: the view model must exist before the table cursor check and the
     * observers, and the dialogs must be created before the observe* calls set their result
     * listeners.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // 1. Inflate Layout
        int layoutId = LayoutRes.writeSection;
        // In landscape, updateButtonLayout casts the button layout params to
        // LinearLayout.LayoutParams, so the landscape layout must place both buttons in a
        // LinearLayout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutId = LayoutRes.writeSectionLand;
        }
        View v = inflater.inflate(layoutId, container, false);

        // 2. Setup UI Elements
        writeButton = v.findViewById(ViewIds.writeButton);
        moreOptionsButton = v.findViewById(ViewIds.moreOptionsButton);
        separatorView = v.findViewById(ViewIds.separator);
        csvHeaderView = v.findViewById(ViewIds.csvHeader);
        // Header clicks come back to onPrevClicked, onNextClicked, onPageClicked and onSkipClicked
        // below.
        csvHeaderView.setListener(this);

        Button addButton = v.findViewById(ViewIds.addButton);
        // The host must implement SectionActions or this cast throws ClassCastException. If the
        // fragment has no activity, the cast gives null and the three buttons get no click
        // listeners.
        SectionActions contract = (SectionActions) getActivity();

        // Bind Listeners
        if (contract != null) {
            addButton.setOnClickListener(contract::addRecord);
            moreOptionsButton.setOnClickListener(contract::moreWriteOptions);
            writeButton.setOnClickListener(contract::writeRecords);
        }

        // 3. Setup List & Adapter
        RecyclerView recyclerView = v.findViewById(ViewIds.recordList);
        recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext()));
        // The value 1 is the vertical orientation constant, so a divider is drawn between stacked
        // rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 1));

        // Starts empty. It is filled by showCsvRecords each time the items LiveData emits.
        recordAdapter = new ItemAdapter(new ArrayList<>());
        recordAdapter.setClickListener(this);
        recordAdapter.setItemActionListener(this);

        // ItemDragCallback takes the adapter so that drag gestures on the list reach it. The moves
        // then come back through onItemMoved.
        touchHelper = new ItemTouchHelper(new ItemDragCallback(recordAdapter));
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(recordAdapter);

        // 4. Initialize ViewModel (Inject dependencies)
        AppServices services = AppServices.getInstance();
        // Scoping to the activity means the same view model instance is shared with the activity
        // and kept when this fragment's view is recreated, for example on rotation. The factory
        // and its store and repository are used only when no instance exists yet.
        viewModel = new ViewModelProvider(requireActivity(),
                new RecordListViewModel.RecordListFactory(
                        services.recordStore,
                        ServiceProvider.getRepository()
                )
        ).get(RecordListViewModel.class);

        // 5. Initialize Dialogs
        itemDialog = new DialogLauncher(this, ItemActionDialog.class, "SectionWriteNFC.DialogItemFragment");
        chooseRowDialog = new DialogLauncher(this, InputDialogFragment.class, "SectionWriteNFC.DialogAlertFragment.dialogCsvChooseRow");
        exitDialog = new DialogLauncher(this, InputDialogFragment.class, "SectionWriteNFC.DialogAlertFragment.dialogCsvExit");

        // No CSV table loaded: close any CSV dialogs left open
        if (viewModel.getTableCursor().getValue() == null) {
            chooseRowDialog.dismiss();
            exitDialog.dismiss();
        }

        // 6. Observe ViewModel LiveData
        viewModel.getItems().observe(
                getViewLifecycleOwner(),
                items -> showCsvRecords((List<ListItem>) items)
        );

        viewModel.getTableCursor().observe(
                getViewLifecycleOwner(),
                tc -> updateCsvHeader((TableCursor) tc)
        );

        // The count alone decides whether the write button shows. The list content comes
        // separately through getItems.
        viewModel.getItemCount().observe(
                getViewLifecycleOwner(),
                count -> updateRecordCount((Integer) count)
        );

        // These must run after the dialogs are created, because three of them set result listeners
        // on the launchers.
        observeActions();
        observeDialogState();
        observeItemDialogResult();
        observeDialogResults();

        return v;
    }

    @Override
    public void onCsvRecordRequested(ListItem item) {
        // A CSV record request opens the same item dialog as a plain click on the row.
        showCsvRecordDialog(item);
    }

    @Override
    public void onDestroyView() {
        // The launchers are released with the view and recreated in the next onCreateView. The
        // null checks cover a view that was destroyed before they were assigned.
        super.onDestroyView();
        if (itemDialog != null) itemDialog.release();
        if (chooseRowDialog != null) chooseRowDialog.release();
        if (exitDialog != null) exitDialog.release();
    }

    /**
     * Updates the write button text from the record count and shows or hides
     * the write buttons.
     */
    public final void updateRecordCount(Integer count) {
        // The count is unboxed here, so a null value throws NullPointerException. Zero or a
        // negative count hides the write button and separator.
        if (count > 0) {
            // 1. Get min size from VM
            int minSize = viewModel.getMinSize();

            // 2. Check encryption flag from VM
            boolean isEncrypted = viewModel.isEncrypted();

            // 3. Build the string
            String sizeString = getString(StringIds.writeLabel) + " / ";

            if (isEncrypted) {
                sizeString += "(" + minSize + " " + getString(StringIds.sizeUnit) + ")";
            } else {
                sizeString += minSize + " " + getString(StringIds.sizeUnit);
            }

            // 4. Update the button text
            writeButton.setText(sizeString);

            updateButtonLayout(true);
        } else {
            updateButtonLayout(false);
        }
    }

    /**
     * In landscape both buttons share one weighted row and their params are rewritten. In portrait
     * only visibility changes and the layout handles the spacing.
     */
    private void updateButtonLayout(boolean isShow) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isShow) {
                // With both weights at 1 and a width of 0, the weighted space splits evenly
                // between write and more-options, plus a start margin of 10 pixels before
                // more-options.
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) writeButton.getLayoutParams();
                params1.weight = 1;
                writeButton.setLayoutParams(params1);

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) moreOptionsButton.getLayoutParams();
                params2.weight = 1;
                params2.width = 0;
                params2.setMarginStart(10);
                moreOptionsButton.setLayoutParams(params2);

                writeButton.setVisibility(View.VISIBLE);
                this.separatorView.setVisibility(View.VISIBLE);
            } else {
                // When write is gone, more-options is the only weighted child and fills the row.
                // Its width is left as the show branch set it, and its margin is cleared so it
                // lines up with the edge.
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) moreOptionsButton.getLayoutParams();
                params2.weight = 2;
                params2.setMarginStart(0);
                moreOptionsButton.setLayoutParams(params2);

                writeButton.setVisibility(View.GONE);
                this.separatorView.setVisibility(View.GONE);
            }
        } else {
            if (isShow) {
                writeButton.setVisibility(View.VISIBLE);
                this.separatorView.setVisibility(View.VISIBLE);
            } else {
                writeButton.setVisibility(View.GONE);
                this.separatorView.setVisibility(View.GONE);
            }
        }
    }

    private void observeActions() {
        // Observe dialog actions
        viewModel.getDialogAction().observe(getViewLifecycleOwner(), ResultConsumerAdapter.create((RecordListViewModel.DialogAction state) -> {
            handleViewModelAction(state);
        }));
    }

    /**
     * Handles ViewModel actions
     */
    public final void handleViewModelAction(RecordListViewModel.DialogAction action) {
        // Any other action is ignored here.
        if (action == RecordListViewModel.DialogAction.CLOSE_RECORD_DIALOG) {
            itemDialog.dismiss();
        }
    }

    /**
     * Observes dialog state; nothing is done with it here
     */
    private void observeDialogState() {
        viewModel.getDialogState().observe(getViewLifecycleOwner(), ResultConsumerAdapter.create((RecordListViewModel.DialogState state) -> {
        }));
    }

    private void observeItemDialogResult() {
        // Listen for ItemActionDialog results
        itemDialog.setResultListener(this::handleItemDialogResult);
    }

    public final void observeDialogResults() {
        // chooseRow
        chooseRowDialog.setResultListener(this::handleRowSelectResult);

        // exit
        exitDialog.setResultListener(this::handleExitConfirmResult);
    }

    // ========== UI UPDATE METHODS ==========

    private void showCsvRecords(List<ListItem> listItem) {
        // Before the list goes to the adapter, each item whose key the view model reports as
        // coming from the CSV table gets a "CSV" tag.
        ArrayList<ListItem> newItems = ListItemFactory.toArrayList(listItem);

        // Update items
        for (ListItem item : newItems) {
            if (viewModel.isCsvRecord(item.getKey())) {
                item.addTag("CSV");
            }
        }
        recordAdapter.submitItems(newItems);
    }

    /**
     * A null key means no dialog opens. The two flags are passed as the strings "true" and ask the
     * dialog to hide its move up and move down options.
     */
    public final void showCsvRecordDialog(ListItem item) {
        String itemHash = item.getKey();

        if (itemHash != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("kDialogHideUp", String.valueOf(true));
            data.put("kDialogHideDown", String.valueOf(true));

            showItemDialog(data, itemHash);
        }
    }

    /**
     * Layout, data and item reference must be set before show(). The reference comes back in the
     * result bundle and is read by handleItemDialogResult through getItemReference.
     */
    public final void showItemDialog(HashMap<String, String> data, String itemHash) {
        itemDialog.setLayout(LayoutRes.itemDialog);
        itemDialog.setData(data);
        itemDialog.setItemReference(itemHash);
        itemDialog.show();
    }

    /**
     * A null cursor means no CSV table is loaded, so the header is hidden. Otherwise it is rebound
     * on every cursor change.
     */
    public final void updateCsvHeader(TableCursor tableCursor) {
        if (tableCursor != null) {
            csvHeaderView.bind(tableCursor);
            csvHeaderView.setVisibility(View.VISIBLE);
        } else {
            csvHeaderView.setVisibility(View.GONE);
        }
    }

    // ========== DIALOG RESULT HANDLING ==========

    private void handleItemDialogResult(Bundle result) {
        // A result bundle without an event is ignored, and the view model is not notified.
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);
        String itemHash = DialogLauncher.getItemReference(result);

        if (event == null) {
            return;
        }

        // Every event tells the view model the dialog closed before acting, so its dialog state is
        // reset even if a null key then skips the action.
        switch (event) {
            case ON_DUPLICATE -> {
                viewModel.onItemDialogClosed();
                if (itemHash != null) {
                    viewModel.duplicateRecord(itemHash);
                }
            }
            case ON_DELETE -> {
                viewModel.onItemDialogClosed();
                if (itemHash != null) {
                    viewModel.deleteRecord(itemHash);
                }
            }
            case ON_CANCEL, ON_FINISHED -> viewModel.onItemDialogClosed();
            case ON_EDIT -> {
                viewModel.onItemDialogClosed();
                if (itemHash != null) {
                    // getRecord can return null, for example if the key no longer matches a
                    // record. In that case no editor opens.
                    ItemRecord nfcRecord = viewModel.getRecord(itemHash);
                    if (nfcRecord != null) {
                        openRecordEditor(nfcRecord);
                    }
                }
            }
        }
    }

    /**
     * Events other than yes and no are ignored. The typed text goes to goToRow as a raw string,
     * and the fragment does not parse or check it.
     */
    public final void handleRowSelectResult(Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);

        if (event != null) {
            switch (event) {
                case ON_SELECT_YES -> {
                    chooseRowDialog.dismiss();

                    String inputStr = (String) DialogLauncher.getData(result, String.class);
                    viewModel.goToRow(inputStr);
                }
                case ON_SELECT_NO -> {
                    chooseRowDialog.dismiss();
                }
            }
        }
    }

    /**
     * Only a confirmed yes leaves CSV mode. No, or any other event, only closes the prompt or does
     * nothing.
     */
    public final void handleExitConfirmResult(Bundle result) {
        DialogLauncher.DialogEvent event = DialogLauncher.getEvent(result);

        if (event != null) {
            switch (event) {
                case ON_SELECT_YES -> {
                    exitDialog.dismiss();
                    viewModel.exitCsvMode();
                }
                case ON_SELECT_NO -> exitDialog.dismiss();
            }
        }
    }


    // --- INTERFACE IMPLEMENTATIONS ---

    @Override
    public void onStartDrag(ItemAdapter.ViewHolder viewHolder) {
        // The helper runs the drag. Each resulting move is reported through onItemMoved.
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // The positions go to the view model, which holds the record order. The list then catches
        // up through the items observer.
        viewModel.moveRecord(fromPosition, toPosition);
    }

    @Override
    public void onItemClick(ListItem itemRecord) {
        showCsvRecordDialog(itemRecord);
    }

    @Override
    public void onPrevClicked() {
        viewModel.previousRow();
    }

    @Override
    public void onNextClicked() {
        viewModel.nextRow();
    }

    @Override
    public void onPageClicked() {
        // With no table loaded, a click on the page indicator does nothing.
        TableCursor stateValue = (TableCursor) viewModel.getTableCursor().getValue();
        if (stateValue != null) {
            // Show centralized dialog
            int titleId = StringIds.csvChooseRowTitle;

            Bundle args = InputDialogFragment.createInputArgs(
                    titleId,
                    titleId,
                    StringIds.csvChooseRowConfirm,
                    StringIds.cancel,
                    DrawableIds.dialogIcon);

            args.putString("kDialogMessage", "");
            args.putBoolean("kDialogHasNumericInput", true);
            // The hint string is formatted with the cursor's row count. If the table has 25 rows,
            // 25 is passed as the format argument.
            args.putString("kDialogInputHint", getString(StringIds.csvChooseRowHint, stateValue.getCount()));

            chooseRowDialog.setArguments(args);
            chooseRowDialog.show();
        }
    }

    @Override
    public void onSkipClicked() {
        // The exit prompt's result goes to handleExitConfirmResult, where yes calls exitCsvMode.
        Bundle args = InputDialogFragment.createArgsFromResIds(
                StringIds.csvExitTitle,
                StringIds.csvExitMessage,
                StringIds.csvExitConfirm,
                StringIds.cancel,
                DrawableIds.dialogIcon);

        exitDialog.setArguments(args);
        exitDialog.show();
    }

    // ========== NAVIGATION ==========

    /**
     * Opens the appropriate record editor activity
     */
    public final void openRecordEditor(ItemRecord record) {
        Context thisContext = getContext();

        Intent recordIntent = null;
        // If fromValue returns null, or the type matches no case below, the intent stays null and
        // nothing is started.
        RecordType recordType = RecordType.fromValue(record.getType());

        if (recordType != null) {
            switch (recordType) {
                case RECORD_TEXT -> recordIntent = new Intent(thisContext, RecordTextActivity.class);
                case RECORD_URI -> recordIntent = new Intent(thisContext, RecordUriActivity.class);
                case RECORD_APP ->
                        recordIntent = new Intent(thisContext, RecordApplicationActivity.class);
                case RECORD_MAIL ->
                        recordIntent = new Intent(thisContext, RecordMailActivity.class);
                case RECORD_CONTACT ->
                        recordIntent = new Intent(thisContext, RecordContactActivity.class);
                case RECORD_TEL -> recordIntent = new Intent(thisContext, RecordTelActivity.class);
                case RECORD_SMS -> recordIntent = new Intent(thisContext, RecordSmsActivity.class);
                case RECORD_GEO ->
                        recordIntent = new Intent(thisContext, RecordGeocodeActivity.class);
                case RECORD_CUSTOM_GEO ->
                        recordIntent = new Intent(thisContext, RecordCustomGeoCodeActivity.class);
                case RECORD_ADDRESS ->
                        recordIntent = new Intent(thisContext, RecordAddressActivity.class);
                case RECORD_BLUETOOTH ->
                        recordIntent = new Intent(thisContext, RecordBluetoothActivity.class);
                case RECORD_CUSTOM ->
                        recordIntent = new Intent(thisContext, RecordCustomActivity.class);
                case RECORD_PRINTER3D ->
                        recordIntent = new Intent(thisContext, RecordPrinter3dActivity.class);
                case RECORD_CUSTOM_URI ->
                        recordIntent = new Intent(thisContext, RecordCustomUriActivity.class);
                case RECORD_WIFI -> recordIntent = new Intent(thisContext, RecordWifiActivity.class);

                // All social network types share one editor. The raw type value is passed as
                // SOCIAL_ID so the editor can tell which network applies.
                case RECORD_FACEBOOK, RECORD_TWITTER, RECORD_GOOGLEPLUS, RECORD_LINKEDIN,
                     RECORD_PINTEREST, RECORD_INSTAGRAM, RECORD_TUMBLR, RECORD_GITHUB,
                     RECORD_SKYPE, RECORD_DRIBBBLE, RECORD_FLICKR, RECORD_REDDIT,
                     RECORD_SLACK, RECORD_SNAPCHAT, RECORD_SOUNDCLOUD, RECORD_STEAM,
                     RECORD_TWITCH, RECORD_TIKTOK, RECORD_VK, RECORD_WECHAT, RECORD_WHATSAPP,
                     RECORD_DEVIANTART, RECORD_ICQ, RECORD_MEDIUM, RECORD_TELEGRAM, RECORD_LINE,
                     RECORD_SOCIAL_UNITLINK, RECORD_BLUESKY, RECORD_THREADS, RECORD_MASTODON,
                     RECORD_YOUTUBE_CHANNEL -> {
                    recordIntent = new Intent(thisContext, RecordSocialActivity.class);
                    recordIntent.putExtra("SOCIAL_ID", record.getType());
                }

                // The three video services share one editor, which tells them apart by the raw
                // type in VIDEO_ID.
                case RECORD_YOUTUBE, RECORD_VIMEO, RECORD_DAILYMOTION -> {
                    recordIntent = new Intent(thisContext, RecordVideoActivity.class);
                    recordIntent.putExtra("VIDEO_ID", record.getType());
                }

                case RECORD_FILE -> recordIntent = new Intent(thisContext, RecordFileActivity.class);
                case RECORD_SEARCH ->
                        recordIntent = new Intent(thisContext, RecordSearchActivity.class);
                case RECORD_PAYMENT_LINK ->
                        recordIntent = new Intent(thisContext, RecordPaymentLinkActivity.class);
                case RECORD_DESTINATION ->
                        recordIntent = new Intent(thisContext, RecordDestinationActivity.class);
                case RECORD_POI ->
                        recordIntent = new Intent(thisContext, RecordProximitySearchActivity.class);
                case RECORD_STREETVIEW ->
                        recordIntent = new Intent(thisContext, RecordStreetViewActivity.class);
                case RECORD_EMERGENCY ->
                        recordIntent = new Intent(thisContext, RecordEmergencyActivity.class);
                case RECORD_UNITLINK ->
                        recordIntent = new Intent(thisContext, RecordUnitLinkActivity.class);
            }
        }

        if (recordIntent != null) {
            // The record key goes along as "itemHash", the same key used for getRecord, so the
            // editor can find the record it is editing.
            recordIntent.putExtra("itemHash", record.getKey());
            startActivity(recordIntent);
        }
    }
}
