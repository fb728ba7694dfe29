/*
 * Edits a custom record made of two MIME type fields and a data field, each mirrored from a
 * RecordCustomViewModel input by an observer. Validate copies the three fields into the view model
 * and calls save, which answers with a close event or a per-field error. Pressing the vars button
 * asks the view model to emit OPEN_VAR_PICKER. handleAction then opens ChooseTagVarsActivity with
 * a target tag and the data field's cursor position. The picker's result comes back through
 * pickerLauncher, and handleResult inserts the chosen value into mimeDataField at that position.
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

import com.zendeno.nfctools.views.models.records.RecordCustomViewModel;
import com.zendeno.nfctools.views.models.records.RecordCustomViewModel.ErrorType;
import com.zendeno.nfctools.views.models.records.RecordCustomViewModel.Event;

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

public class RecordCustomActivity extends BaseActivity {

    public RecordCustomViewModel viewModel;
    public EditText mimeType1Field;
    public EditText mimeType2Field;
    public EditText mimeDataField;
    /**
     * Created during construction, so it exists before onCreate. Results go through
     * onPickerResult.
     */
    public final ActivityResultLauncher pickerLauncher =
            registerForResult(
                    new IntentPassthroughContract(), result -> onPickerResult((ActivityResult) result));

    /**
     * Request code 2 is the only code handleResult accepts. A missing data Intent is replaced by
     * an empty one, so the hasExtra checks simply fail and the method returns.
     */
    private void onPickerResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleResult(2, resultCode, data);
    }

    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    handleBack();
                }
            };

    /**
     * Only asks the view model to cancel. The activity finishes in handleAction when a close event
     * arrives.
     */
    public void handleBack() {
        this.viewModel.onCancel();
    }

    /**
     * Writes directly into the EditText, unlike the observers, so the data field's text and its
     * view-model input can differ until validate copies the field back.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // Both the target tag and the value must be present, or the result is dropped.
                if (!data.hasExtra("kTargetField")
                        || !data.hasExtra("kResultValue")) {
                    return;
                }

                String resultValue = data.getStringExtra("kResultValue");
                String targetField = data.getStringExtra("kTargetField");
                // Defaults to -1 when the extra is missing, and -1 means append. For example,
                // selectionStart 4 inserts the value at index 4 of the data field, while -1 adds
                // it at the end.
                int selectionStart = data.getIntExtra("kSelectionField", -1);

                // An empty or null value would add nothing, so nothing is done.
                if (resultValue == null || resultValue.isEmpty()) {
                    return;
                }

                if (targetField != null && !targetField.isEmpty()) {
                    // "field1" is the only tag recognized, matching the tag OPEN_VAR_PICKER puts
                    // into the picker intent. Any other tag is ignored.
                    if ("field1".equals(targetField)) {
                        if (selectionStart != -1) {
                            TextViewUtils.insertText(mimeDataField, resultValue, selectionStart);
                        } else {
                            TextViewUtils.appendText(mimeDataField, resultValue);
                        }
                    }
                }
            }
        }
    }

    private void setMimeType1Text(String text) {
        TextViewUtils.setEditTextValue(mimeType1Field, text);
    }

    private void setMimeType2Text(String text) {
        TextViewUtils.setEditTextValue(mimeType2Field, text);
    }

    private void setMimeDataText(String text) {
        TextViewUtils.setEditTextValue(mimeDataField, text);
    }

    private void observeActions() {
        this.viewModel
                .getEvents()
                .observe(this, ResultConsumerAdapter.create(r -> handleAction((Event) r)));
    }

    private void observeErrors() {
        this.viewModel
                .getErrors()
                .observe(this, ResultConsumerAdapter.create(r -> showError((ErrorType) r)));
    }

    /**
     * The two close cases differ only in the result code returned to the caller. OPEN_VAR_PICKER
     * keeps this activity open and starts the picker.
     */
    public final void handleAction(Event result) {
        switch (result) {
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

            case OPEN_VAR_PICKER:
                Intent pickerIntent = new Intent(RecordCustomActivity.this, ChooseTagVarsActivity.class);
                pickerIntent.putExtra("kTargetField", "field1");
                // Sends the cursor position of the data field, which the picker returns so
                // handleResult can insert at the same place. If the field has no cursor,
                // getSelectionStart returns -1, and the value is appended instead.
                pickerIntent.putExtra("kSelectionField", mimeDataField.getSelectionStart());
                this.pickerLauncher.launch(pickerIntent);
                // Called after launch to set the picker's opening animation. The close cases use a
                // different pair of attributes.
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    /**
     * Each error marks only its own field with setError, so several errors from one save can show
     * at once.
     */
    public final void showError(ErrorType type) {
        switch (type) {
            case MIME_TYPE_1_IS_EMPTY:
                this.mimeType1Field.setError(getString(ResourceIds8.fieldIsEmpty));
                break;

            case MIME_TYPE_2_IS_EMPTY:
                this.mimeType2Field.setError(getString(ResourceIds8.fieldIsEmpty));
                break;

            case MIME_DATA_IS_EMPTY:
                this.mimeDataField.setError(getString(ResourceIds8.fieldIsEmpty));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.recordCustom);

        // Bound to this activity's lifecycle, so the callback is removed on destruction.
        this.getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        // Toolbar
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        this.setupToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // View references
        this.mimeType1Field = this.findViewById(ViewIds.mimeType1Input);
        this.mimeType2Field = this.findViewById(ViewIds.mimeType2Input);
        this.mimeDataField = this.findViewById(ViewIds.mimeDataInput);
        Button validateButton = this.findViewById(ViewIds.validateButton);
        Button cancelButton = this.findViewById(ViewIds.cancelButton);
        Button selectVarsButton = this.findViewById(ViewIds.selectVarsButton);

        // Click listeners
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick);

        // ViewModel/Repository
        this.viewModel =
                new ViewModelProvider(
                        RecordCustomActivity.this,
                        new QueryViewModel.ViewModelFactory(AppServices.getInstance().appRepository))
                        .get(RecordCustomViewModel.class);

        // Observers
        this.viewModel
                .getMimeType1Input()
                .observe(
                        this,
                        s -> setMimeType1Text((String) s));
        this.viewModel
                .getMimeType2Input()
                .observe(
                        this,
                        s -> setMimeType2Text((String) s));
        this.viewModel
                .getMimeDataInput()
                .observe(
                        this,
                        s -> setMimeDataText((String) s));
        // Runs after viewModel is assigned. loadItem follows, so loaded values reach fields that
        // are already observed.
        this.observeActions();
        this.observeErrors();

        // Load item
        this.viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow is handled the same as cancel.
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCancelButtonClick(View v) {
        this.viewModel.onCancel();
    }

    /**
     * The fields reach the view model only here, so all three are copied in just before save. Each
     * setValue also echoes the text back into its field through the observers.
     */
    public void onValidateButtonClick(View v) {
        this.viewModel.getMimeType1Input().setValue(this.mimeType1Field.getText().toString());
        this.viewModel.getMimeType2Input().setValue(this.mimeType2Field.getText().toString());
        this.viewModel.getMimeDataInput().setValue(this.mimeDataField.getText().toString());
        this.viewModel.save();
    }

    /**
     * Only forwards the click. The picker is launched from handleAction when OPEN_VAR_PICKER
     * arrives.
     */
    public void onSelectVarsButtonClick(View v) {
        this.viewModel.onOpenVarPicker();
    }
}
