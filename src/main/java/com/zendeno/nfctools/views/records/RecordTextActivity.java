/*
 * Edits a text record with one text field. The view model holds the text: it is loaded from the
 * "itemHash" extra and pushed into the EditText, and validating copies the text back and calls
 * save. Close events either finish the activity with a result or open ChooseTagVarsActivity,
 * passing the target field name and the cursor position. The chosen variable comes back through
 * the picker launcher and is inserted at the returned position, or appended when there is none.
 * Error events mark the field as empty.
 */
package com.zendeno.nfctools.views.records;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.records.RecordTextViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import unnamed.QueryViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class RecordTextActivity extends BaseActivity {

    public EditText textField;
    public RecordTextViewModel viewModel;

    /**
     * Registered at construction, as the Activity Result API requires; each result is forwarded
     * with request code 2.
     */
    public final ActivityResultLauncher pickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    result -> handleVarPickerResult((ActivityResult) result));

    /**
     * Back presses cancel through the view model rather than finishing directly.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    cancelEdit();
                }
            };

    /**
     * Recording a text record.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.recordTextLayout);
        // Bound to the activity lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);

        // Set the "Cancel" button icon in the action bar (instead of the "Back" arrow)
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        textField = findViewById(ViewIds.textInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick);

        viewModel = new ViewModelProvider(this,
                new QueryViewModel.ViewModelFactory(AppServices.getInstance().repositories)).get(RecordTextViewModel.class);

        // The view model's text is pushed into the field; typed text goes back only in
        // onValidateButtonClick.
        viewModel.getTextField().observe(this, v -> setText(v));
        viewModel.getCloseEvents().observe(this,
                ResultConsumerAdapter.create(a -> handleNavigation((RecordTextViewModel.TextAction) a)));
        viewModel.getErrorEvents().observe(this,
                ResultConsumerAdapter.create(err -> showEmptyError((RecordTextViewModel.TextError) err)));

        // The "itemHash" extra selects the record to load; if it is absent, null is passed.
        viewModel.setQuery(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar cancel icon behaves like the cancel button.
        if (item.getItemId() == android.R.id.home) /* back button */ {
            viewModel.cancel();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void handleVarPickerResult(ActivityResult result) {
        // The fixed code 2 passes the check in applyPickedVariable. A null data intent becomes an
        // empty Intent, so the hasExtra checks fail and nothing is inserted.
        applyPickedVariable(2, result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent());
    }

    private void setText(String text) {
        TextViewUtils.setEditTextValue(textField, text);
    }

    /**
     * User wants to cancel - Cancel the editing.
     * @param ignoredView The button
     */
    public void onCancelButtonClick(View ignoredView) {
        viewModel.cancel();
    }

    /**
     * User wants to validate - Validate the fields and save the record.
     * @param ignoredView The button
     */
    public void onValidateButtonClick(View ignoredView) {
        // The text is copied before save, because the view model sees the typed text only through
        // this call.
        viewModel.getTextField().setValue(textField.getText().toString());
        viewModel.save();
    }

    public void onSelectVarsButtonClick(View ignoredView) {
        // The chooser opens when the view model's OPEN_VAR_PICKER event reaches handleNavigation.
        viewModel.pickVariable();
    }

    public void cancelEdit() {
        viewModel.cancel();
    }

    /**
     * It received a result from the tag variables activity, fill the appropriate field with it.
     * @param requestCode Should be {@code 2} (the request code)
     * @param resultCode Should be {@code RESULT_OK}
     * @param data Returned from {@link ChooseTagVarsActivity}
     */
    public void applyPickedVariable(int requestCode, int resultCode, Intent data) {
        // Every guard returns silently, leaving the field unchanged: a wrong result or code, a
        // missing extra, or an empty value or target.
        if (resultCode !=  RESULT_OK || requestCode != 2) return;
        if (!data.hasExtra("kTargetField") || !data.hasExtra("kResultValue")) return;

        String varResult = data.getStringExtra("kResultValue");
        String targetField = data.getStringExtra("kTargetField");
        // A value of -1 means no position came back. A returned 5, for example, is passed to
        // insertText as the position; with -1 the variable is appended.
        int cursorPos = data.getIntExtra("kSelectionField", -1);
        if (varResult == null || varResult.isEmpty()) return;
        if (targetField == null || targetField.isEmpty()) return;

        // Only "field1" is acted on, matching the target name set when the chooser is launched.
        if ("field1".equals(targetField)) {
            if (cursorPos != -1) {
                TextViewUtils.insertText(textField, varResult, cursorPos);
            } else {
                TextViewUtils.appendText(textField, varResult);
            }
        }
    }

    public final void handleNavigation(RecordTextViewModel.TextAction a) {
        switch (a) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case OPEN_VAR_PICKER:
                Intent varActivity = new Intent(this, ChooseTagVarsActivity.class);
                varActivity.putExtra("kTargetField", "field1");
                // getSelectionStart returns the cursor offset, or -1 with no cursor, which
                // applyPickedVariable treats as append.
                varActivity.putExtra("kSelectionField", textField.getSelectionStart());
                pickerLauncher.launch(varActivity);
                // The open animation plays right after the launch, while the close cases animate
                // after finish.
                overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                break;
        }
    }

    public final void showEmptyError(RecordTextViewModel.TextError e) {
        // Only TEXT_IS_EMPTY is handled; any other error value is ignored.
        if (e == RecordTextViewModel.TextError.TEXT_IS_EMPTY) {
            textField.setError(getString(ResourceIds8.fieldEmptyError));
        }
    }
}
