/*
 * Edits a URI record on one screen: a scheme spinner plus a text field for the rest of the URI,
 * both filled from the view model's live data once load receives the itemHash extra. Button, back
 * and toolbar actions go to the view model's save, cancel and pickVariable. The view model answers
 * through one-off close and error events, which handleNavigation and showError turn into
 * finishing, opening the variable picker, or marking errors. The picker's reply comes back through
 * varPickerLauncher into insertPickedValue, which places the chosen value in the URI field at the
 * cursor position captured when the picker was opened.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordUriViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.QueryViewModel;
import unnamed.StringRes;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class RecordUriActivity extends BaseActivity {
    public EditText uriEditText;
    public Spinner schemeSpinner;
    public RecordUriViewModel viewModel;
    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * activity result API requires. Results are forwarded with request code 2, the only code
     * insertPickedValue accepts.
     */
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), this::onVarPickerResult);

    /**
     * A null result intent is replaced by an empty Intent so insertPickedValue can call hasExtra
     * without a null check. An empty intent then fails the extra checks, and nothing is inserted.
     */
    private void onVarPickerResult(final ActivityResult activityResult) {
        insertPickedValue(
                2,
                activityResult.getResultCode(),
                activityResult.getData() != null ? activityResult.getData() : new Intent()
        );
    }
    private void setUriText(final String value) {
        TextViewUtils.setEditTextValue(uriEditText, value);
    }
    private void setSchemeText(final String value) {
        TextViewUtils.setSpinnerValue(schemeSpinner, value);
    }
    /**
     * Enabled from construction and added to the back dispatcher in onCreate, so a system back
     * press calls onBackRequested rather than the default back handling.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };
    public void onBackRequested() {
        viewModel.cancel();
    }
    /**
     * Inserts only when every check passes: an OK result, request code 2, both target and value
     * extras present, a non-empty value, and a target equal to "field1", the tag handleNavigation
     * sends. A selection index of -1, also the default when kSelectionField is absent, appends to
     * the end. Any other index is passed to insertText as the position.
     */
    public void insertPickedValue(int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2 && data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
            final String selectedValue = data.getStringExtra("kResultValue");
            final String selectedField = data.getStringExtra("kTargetField");
            final int selectionIndex = data.getIntExtra("kSelectionField", -1);
            if (selectedValue != null && !selectedValue.isEmpty() && selectedField != null && !selectedField.isEmpty() && "field1".equals(selectedField)) {
                final EditText editText = uriEditText;
                if (selectionIndex != -1) {
                    TextViewUtils.insertText(editText, selectedValue, selectionIndex);
                } else {
                    TextViewUtils.appendText(editText, selectedValue);
                }
            }
        }
    }
    /**
     * The two close actions differ only in the result code returned to the caller. OPEN_VAR_PICKER
     * sends the URI field's cursor start as kSelectionField, which insertPickedValue later reads
     * back from the result.
     */
    public final void handleNavigation(final RecordUriViewModel.UriAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case OPEN_VAR_PICKER: {
                final Intent intent = new Intent(this, ChooseTagVarsActivity.class);
                intent.putExtra("kTargetField", "field1");
                intent.putExtra("kSelectionField", uriEditText.getSelectionStart());
                varPickerLauncher.launch(intent);
                // Applied right after launching, so the picker opens with the first transition
                // pair rather than the pair used when closing.
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            }
        }
    }
    /**
     * Unknown failures become a toast, while an empty URI marks the input field itself with an
     * error.
     */
    public final void showError(final RecordUriViewModel.UriError error) {
        switch (error) {
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringRes.errorUnknown));
                break;
            case URI_IS_EMPTY:
                uriEditText.setError(getString(StringRes.errorFieldEmpty));
                break;
        }
    }
    public void onCancelButtonClick(final View view) {
        viewModel.cancel();
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityRecordUri);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        uriEditText = findViewById(ViewIds.recordUriInput);
        schemeSpinner = findViewById(ViewIds.recordUriSchemeSpinner);
        // Entry 1 is the default scheme; values from load can replace it through setSchemeText.
        schemeSpinner.setSelection(1);
        final Button confirmButton = findViewById(ViewIds.validateButton);
        final Button cancelButton = findViewById(ViewIds.cancelButton);
        final Button varButton = findViewById(ViewIds.selectVarsButton);
        confirmButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        varButton.setOnClickListener(this::onSelectVarsButtonClick);
        // The factory supplies the shared record manager. ViewModelProvider hands back the same
        // view model instance when the activity is recreated.
        viewModel = new ViewModelProvider(
                this,
                new QueryViewModel.ViewModelFactory(
                        AppServices.getInstance().recordManager
                )
        ).get(RecordUriViewModel.class);
        viewModel.getUriInput().observe(this, this::setUriText);
        viewModel.getLabelInput().observe(this, this::setSchemeText);
        viewModel.getCloseEvent().observe(this, ObserverFactory.create(this::handleNavigation));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(this::showError));
        // getStringExtra yields null when the intent has no itemHash extra, and load receives that
        // null.
        viewModel.load(getIntent().getStringExtra("itemHash"));
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's up button cancels the same way back does.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void onSelectVarsButtonClick(final View view) {
        viewModel.pickVariable();
    }
    public void onValidateButtonClick(final View view) {
        String uri = uriEditText.getText().toString();
        int schemePosition = schemeSpinner.getSelectedItemPosition();
        String selectedScheme = schemeSpinner.getSelectedItem().toString();
        // If the typed URI already starts with a known scheme, strip it and select that scheme
        for (int i = 0; i < schemeSpinner.getCount(); i++) {
            final String scheme = schemeSpinner.getItemAtPosition(i).toString();
            if (uri.startsWith(scheme)) {
                uri = uri.replaceFirst(scheme, "");
                schemePosition = i;
                selectedScheme = scheme;
                break;
            }
        }
        // The label input carries the spinner position as a string, while setPrefix receives the
        // scheme text itself. All three are set before save is called.
        viewModel.getUriInput().setValue(uri);
        viewModel.getLabelInput().setValue(String.valueOf(schemePosition));
        viewModel.setPrefix(selectedScheme);
        viewModel.save();
    }
}
