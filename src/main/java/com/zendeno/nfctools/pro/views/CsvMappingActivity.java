/*
 * Lets the user map the columns of a CSV source onto mapping rows, each pairing one source column
 * with a RecordType2, and set whether the source has a header. Every user action is forwarded to
 * CsvMappingViewModel: the header switch, add, remove, column pick, type pick, validate, cancel,
 * back and toolbar home. The screen is then rebuilt from each ChoiceList that the ViewModel
 * publishes through getRows. The activity closes only when an Action arrives on getActions, and a
 * NO_ROWS error from getErrors shows a dialog. The ViewModel must report isReady before any
 * observer is attached; otherwise the screen cancels at once.
 */
package com.zendeno.nfctools.pro.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.ColumnChoice;
import unnamed.ChoiceList;
import unnamed.RecordType2;
import unnamed.CsvMappingRepository;
import unnamed.CsvMappingViewModel;
import unnamed.DescribedSpinnerAdapter;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutRes;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class CsvMappingActivity extends BaseActivity {
    public CsvMappingViewModel viewModel;
    public TextView statusText;
    public SwitchCompat headerSwitch;
    public LinearLayout mappingContainer;
    public Button addMappingButton;

    /**
     * Registered as the back-press callback in onCreate. A back press only asks the ViewModel to
     * cancel; the window stays open until handleAction receives CANCEL_AND_CLOSE.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelAndClose();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityCsvMapping);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationBack);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        TextView titleText = findViewById(ViewIds.csvMappingTitle);
        statusText = findViewById(ViewIds.csvMappingStatus);
        headerSwitch = findViewById(ViewIds.csvMappingHeaderSwitch);
        mappingContainer = findViewById(ViewIds.csvMappingContainer);
        addMappingButton = findViewById(ViewIds.csvAddMappingButton);

        Button validateButton = findViewById(ViewIds.csvValidateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        addMappingButton.setOnClickListener(this::onAddMappingButtonClick);

        // Obtained through ViewModelProvider, so the same ViewModel instance and its mapping state
        // survive configuration changes of this activity.
        CsvMappingViewModel.Factory factory = new CsvMappingViewModel.Factory(CsvMappingRepository.getDefault());
        viewModel = new ViewModelProvider(this, factory).get(CsvMappingViewModel.class);

        // Returns before the title, the switch listener and the observers are set, so no render or
        // action callback runs against a ViewModel that is not ready. The caller receives
        // RESULT_CANCELED.
        if (!viewModel.isReady()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        titleText.setText(viewModel.getTitle());

        // CompoundButton notifies this listener only when the checked state really changes. A
        // render that flips the switch therefore echoes the value back to setHeaderEnabled, while
        // a render with the same value does not.
        headerSwitch.setOnCheckedChangeListener(this::onHeaderCheckedChanged);
        viewModel.getRows().observe(this, choiceList -> renderState((ChoiceList) choiceList));

        observeActions();
        observeErrors();
    }

    private void observeActions() {
        viewModel
                .getActions()
                .observe(
                        this,
                        ResultConsumerAdapter.create(
                                given0 -> handleAction((CsvMappingViewModel.Action) given0)));
    }

    private void observeErrors() {
        viewModel
                .getErrors()
                .observe(
                        this,
                        ResultConsumerAdapter.create(
                                given0 -> showErrorDialog((CsvMappingViewModel.Error) given0)));
    }

    public final void onHeaderCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        viewModel.setHeaderEnabled(isChecked);
    }

    public void onAddMappingButtonClick(View v) {
        viewModel.addRow();
    }

    public void onValidateButtonClick(View v) {
        viewModel.validate();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    /**
     * Shared by the back callback and the toolbar home item. Like the cancel button, it does not
     * finish the activity itself.
     */
    public void cancelAndClose() {
        viewModel.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            cancelAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole screen from one ChoiceList snapshot. A null snapshot is ignored and
     * leaves the previous views in place.
     */
    public final void renderState(ChoiceList state) {
        if (state == null) {
            return;
        }
        // countSelected and countFree fill the csvMappingStatus format in that argument order.
        statusText.setText(
                getString(
                        StringIds.csvMappingStatus,
                        state.countSelected(),
                        state.countFree()));

        headerSwitch.setChecked(state.isEnabled());
        addMappingButton.setEnabled(state.hasAvailable());
        // Dims the add button to 40% opacity while it is disabled and restores full opacity
        // otherwise.
        addMappingButton.setAlpha(state.hasAvailable() ? 1f : 0.4f);

        // Builds two lists with one entry per source column, so a spinner position equals a column
        // index. A column with an empty label gets the default name numbered from 1; for example,
        // index 2 is formatted with 3. A blank column shows the empty-column text as its short
        // label.
        int count = state.getSource().getColumnCount();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> shortLabels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String label = state.getLabel(i);
            if (label.isEmpty()) {
                label = getString(StringIds.csvColumnDefaultName, i + 1);
            }
            labels.add(label);
            String shortLabel =
                    state.isBlankAt(i) ? getString(StringIds.csvEmptyColumn) : state.getShortLabel(i);
            shortLabels.add(shortLabel);
        }

        // Every render discards all row views and inflates them again, so each listener and
        // captured row index matches the current snapshot.
        mappingContainer.removeAllViews();
        for (int i = 0; i < state.size(); i++) {
            addMappingRow(state, i, labels, shortLabels);
        }
    }

    /**
     * Inflates one mapping row holding a column spinner and a type spinner, then appends it to
     * mappingContainer. rowIndex and row are captured by the listeners and describe only the
     * snapshot that built this row.
     */
    public final void addMappingRow(
            ChoiceList state, int rowIndex, ArrayList<String> labels, ArrayList<String> shortLabels) {
        final ColumnChoice row = state.getChoice(rowIndex);
        View rowView =
                LayoutInflater.from(this)
                        .inflate(LayoutRes.csvMappingRow, mappingContainer, false);

        TextView rowTitle = rowView.findViewById(ViewIds.csvMappingRowTitle);
        Button removeButton = rowView.findViewById(ViewIds.csvMappingRowRemoveButton);
        Spinner sourceSpinner = rowView.findViewById(ViewIds.csvMappingRowSourceSpinner);
        Spinner typeSpinner = rowView.findViewById(ViewIds.csvMappingRowTypeSpinner);

        rowTitle.setText(getString(StringIds.csvMappingRowTitle, rowIndex + 1));
        // The remove button is shown only while state.hasMultiple() is true.
        removeButton.setVisibility(state.hasMultiple() ? View.VISIBLE : View.GONE);

        removeButton.setOnClickListener(v -> onRowActionClick(rowIndex, v));

        int count = labels.size();
        // One flag per column telling whether this row may take that column. The flags are passed
        // to the adapter at the same indexes as labels and shortLabels.
        final boolean[] assignable = new boolean[count];
        for (int i = 0; i < count; i++) {
            assignable[i] = state.isAssignable(rowIndex, i);
        }

        sourceSpinner.setAdapter(
                new DescribedSpinnerAdapter(this, labels, shortLabels, assignable));
        // Passing false to setSelection applies the preset column without animation.
        sourceSpinner.setSelection(row.getIndex(), false);
        sourceSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // A Spinner can report its preset selection to the listener after layout.
                        // Comparing with the row's current column means only a real change reaches
                        // setSourceColumn.
                        if (position != row.getIndex()) {
                            viewModel.setSourceColumn(rowIndex, position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });

        // Type labels are built in RecordType2.values() order, so a spinner position equals the
        // enum ordinal. That is why the selection is set by ordinal and typeValues[position] maps
        // a pick back to a type.
        final RecordType2[] typeValues = RecordType2.values();
        ArrayList<String> typeLabels = new ArrayList<>();
        for (RecordType2 type : typeValues) {
            typeLabels.add(getString(getTypeLabelRes(type)));
        }

        ArrayAdapter<String> typeAdapter =
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_spinner_item,
                        typeLabels);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setSelection(row.getType().ordinal(), false);
        typeSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // Same guard as the column spinner: the preset ordinal is never sent back
                        // as a change.
                        if (position != row.getType().ordinal()) {
                            viewModel.setType(rowIndex, typeValues[position]);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });

        mappingContainer.addView(rowView);
    }

    /**
     * anchorView is not used; only the row index reaches the ViewModel.
     */
    public final void onRowActionClick(int rowIndex, View anchorView) {
        viewModel.onRowAction(rowIndex);
    }

    /**
     * Any RecordType2 constant not listed here falls through to the plain text label.
     */
    public final int getTypeLabelRes(RecordType2 type) {
        switch (type) {
            case URI:
                return StringIds.typeUri;
            case CUSTOM_URI:
                return StringIds.typeCustomUri;
            case MAIL:
                return StringIds.typeMail;
            case TEL:
                return StringIds.typeTel;
            case SMS:
                return StringIds.typeSms;
            default:
                return StringIds.typeText;
        }
    }

    /**
     * Both branches close with the same transition and differ only in the result code. Any other
     * Action value leaves the activity open.
     */
    public final void handleAction(CsvMappingViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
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
     * Only NO_ROWS produces a dialog; other Error values are ignored.
     */
    public final void showErrorDialog(CsvMappingViewModel.Error error) {
        if (error == CsvMappingViewModel.Error.NO_ROWS) {
            DialogHelper.showSimpleDialog(
                    this,
                    StringIds.csvNoRowsTitle,
                    StringIds.csvNoRowsMessage,
                    StringIds.csvNoRowsButton,
                    DrawableIds.csvNoRowsIcon);
        }
    }
}
