/*
 * Edits a custom URI record with one URI field mirrored from RecordCustomUriViewModel, loaded from
 * the "itemHash" intent extra. Clicks, system back and the toolbar item forward to the view model,
 * and the activity acts on its events and errors. The variables button leads to OPEN_VAR_PICKER,
 * which starts ChooseTagVarsActivity with the field key "field1" and the current cursor position.
 * The chosen value comes back through varPickerLauncher and is inserted at that position, or
 * appended when there is none.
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

import com.zendeno.nfctools.views.models.records.RecordCustomUriViewModel;

import unnamed.AppServices;
import unnamed.BaseActivity;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.QueryViewModel;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class RecordCustomUriActivity extends BaseActivity {

    /**
     * Registered at field initialisation; every result is tagged with request code 2, the only
     * code handleVarResult accepts.
     */
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(
        new IntentPassthroughContract(),
        this::onVarPickerResult
    );
    /**
     * Registered in onCreate, so system back asks the view model to cancel rather than finishing
     * directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            closeScreen();
        }
    };
    public EditText uriInput;
    public RecordCustomUriViewModel viewModel;

    private void onVarPickerResult(ActivityResult result) {
        // A null result becomes an empty Intent, which handleVarResult then rejects because it
        // lacks the required extras.
        handleVarResult(
            2, result.getResultCode(),
            result.getData() != null ? result.getData() : new Intent()
        );
    }

    private void setUriText(String text) {
        TextViewUtils.setEditTextValue(uriInput, text);
    }

    public void closeScreen() {
        this.viewModel.onCancel();
    }

    /**
     * Text is inserted only for an OK result with code 2, a non-empty value and target "field1".
     * The position echoes the one sent at launch, and -1 means append. For example, field "ab",
     * value "X" and position 1 insert "X" at index 1; position -1 appends it after "b".
     */
    public void handleVarResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK && requestCode == 2 && intent.hasExtra("kTargetField") && intent.hasExtra("kResultValue")) {
            String resultValue = intent.getStringExtra("kResultValue");
            String targetField = intent.getStringExtra("kTargetField");
            int selectionPosition = intent.getIntExtra("kSelectionField", -1);
            if (resultValue != null && !resultValue.isEmpty() && targetField != null && !targetField.isEmpty() && "field1".equals(targetField)) {
                if (selectionPosition != -1) {
                    TextViewUtils.insertText(uriInput, resultValue, selectionPosition);
                } else {
                    TextViewUtils.appendText(uriInput, resultValue);
                }
            }
        }
    }

    public final void handleAction(RecordCustomUriViewModel.Event event) {
        switch (event) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case OPEN_VAR_PICKER:
                Intent intent = new Intent(this, ChooseTagVarsActivity.class);
                intent.putExtra("kTargetField", "field1");
                // getSelectionStart gives -1 when the field has no cursor, which handleVarResult
                // later turns into an append.
                intent.putExtra("kSelectionField", uriInput.getSelectionStart());
                varPickerLauncher.launch(intent);
                // The transition after launch picks the opening animation for the picker screen.
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        }
    }

    public final void showError(RecordCustomUriViewModel.ErrorType errorType) {
        // Only URI_IS_EMPTY is shown; any other error type is ignored.
        if (errorType == RecordCustomUriViewModel.ErrorType.URI_IS_EMPTY) {
            uriInput.setError(getString(ResourceIds8.fieldIsEmpty));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.recordCustomUri);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        // The view must be looked up before the view model observers below can push text into it.
        this.uriInput = findViewById(ViewIds.uriInput);

        // View model and events
        AppServices appServices = AppServices.getInstance();
        QueryViewModel.ViewModelFactory viewModelFactory =
            new QueryViewModel.ViewModelFactory(appServices.recordManager);
        viewModel = new ViewModelProvider(this, viewModelFactory)
            .get(RecordCustomUriViewModel.class);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick);

        // The observers are set before loadItem so the loaded URI and any early event or error are
        // shown; a missing "itemHash" passes null.
        viewModel.getUriInput().observe(this, this::setUriText);
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleAction));
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(this::showError));
        String itemHash = getIntent().getStringExtra("itemHash");

        viewModel.loadItem(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only this one item id cancels through the view model; every other item gets the default
        // handling.
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        viewModel.onCancel();
        return true;
    }

    public void onSelectVarsButtonClick(View view) {
        viewModel.onOpenVarPicker();
    }

    public void onValidateButtonClick(View view) {
        // The typed text is pushed into the view model before save, so save acts on what is on
        // screen.
        viewModel.getUriInput().setValue(uriInput.getText().toString());
        viewModel.save();
    }

}
