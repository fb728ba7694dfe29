/*
 * Edits a condition that compares the clipboard content with entered text, chosen through a text
 * field and an operator spinner. onCreate binds the views and observes the view model, pushing
 * field1 into the text field and field2 into the spinner. The select-variables button only asks
 * the view model to open the picker. The picker is launched when the view model answers with
 * OPEN_VAR_PICKER, and it receives the target field name and the current cursor position. Its
 * result comes back through chooseVarsLauncher to handleActivityResult, which inserts the picked
 * value at that cursor position or appends it to the field. Validate sends the text and the
 * operator position to the view model and calls save.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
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

import com.zendeno.nfctools.views.models.tasks.TaskCondClipboardViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondClipboardActivity extends PermissionCheckActivity {
    public static final int TASK_TYPE_ID = TaskType.TASK_COND_CLIPBOARD.id;
    public EditText clipboardField;
    public Spinner operatorSpinner;
    public TaskCondClipboardViewModel viewModel;
    /**
     * Routes back presses to requestCancel, so closing goes through the view model as it does for
     * the cancel button.
     */
    public final CancellableComponent cancelCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            TaskCondClipboardActivity.this.requestCancel();
        }
    };
    /**
     * Registered in the constructor, because registerForActivityResult must be called before the
     * activity reaches the started state.
     */
    public final ActivityResultLauncher chooseVarsLauncher;

    public TaskCondClipboardActivity() {
        this.chooseVarsLauncher = registerForActivityResult(new IntentPassthroughContract(), e -> handlePickResult((ActivityResult) e));
    }

    private void handlePickResult(ActivityResult result) {
        // Request code 2 is fixed so that the check in handleActivityResult passes. Missing result
        // data is replaced with an empty Intent, so the hasExtra checks return false instead of
        // failing on null.
        handleActivityResult(2, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskCondClipboard);
        getOnBackPressedDispatcher().addCallback(this, cancelCallback);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        clipboardField = findViewById(ViewIds.clipboardField);
        operatorSpinner = findViewById(ViewIds.operatorSpinner);
        Button buttonValidate = findViewById(ViewIds.validateButton);
        Button buttonCancel = findViewById(ViewIds.cancelButton);
        Button buttonSelectVars = findViewById(ViewIds.selectVarsButton);
        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        buttonSelectVars.setOnClickListener(this::onSelectVarsButtonClick1);
        operatorSpinner.setSelection(1);
        BaseViewModel.ViewModelFactory viewModelFactory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().actionHandler);
        this.viewModel = (TaskCondClipboardViewModel) new ViewModelProvider(this, viewModelFactory).get(TaskCondClipboardViewModel.class);
        viewModel.getField1Input().observe(this, value -> setEditTextValue((String) value));
        viewModel.getField2Input().observe(this, value -> setSpinnerValue((String) value));
        viewModel.getActionEvent().observe(this, ObserverFactory.create(value -> handleCloseAction((TaskCondClipboardViewModel.Action) value)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(value -> showValidationError((TaskCondClipboardViewModel.ValidationError) value)));
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(TASK_TYPE_ID);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent resultData) {
        // These keys must match the extras put on the picker intent in handleCloseAction and the
        // extras the picker returns.
        String KEY_TARGET_FIELD = "kTargetField";
        String KEY_RESULT_VALUE = "kResultValue";
        String KEY_SELECTION_FIELD = "kSelectionField";
        String FIELD_1 = "field1";
        // A canceled picker, or any other request code, leaves the field unchanged.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 2)) {
            // check input datas
            if (resultData.hasExtra(KEY_TARGET_FIELD)
                    && (resultData.hasExtra(KEY_RESULT_VALUE))) {
                // get values
                String resultValue = resultData.getStringExtra(KEY_RESULT_VALUE);
                String targetField = resultData.getStringExtra(KEY_TARGET_FIELD);
                // -1 means no cursor position came back, which selects append below.
                int cursorPosition = resultData.getIntExtra(KEY_SELECTION_FIELD, -1);
                // validate datas
                if (resultValue != null && !resultValue.isEmpty()
                        && targetField != null && !targetField.isEmpty()) {
                    // Only the "field1" target is handled; results for other field names are
                    // dropped.
                    if (FIELD_1.equals(targetField)) {
                        // insert at position
                        if (cursorPosition != -1) {
                            // The value is inserted at the offset recorded when the picker was
                            // opened, so text typed in between is not taken into account.
                            TextViewUtils.insertText(clipboardField, resultValue, cursorPosition);
                        }
                        // append to field
                        else {
                            TextViewUtils.appendText(clipboardField, resultValue);
                        }
                    }
                }
            }
        }
    }

    public final void handleCloseAction(TaskCondClipboardViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            // The picker opens only in response to this view model event, not directly from the
            // button.
            case OPEN_VAR_PICKER:
                // start picker activity
                Intent chooseVarsIntent = new Intent(this, ChooseVarsActivity.class);
                chooseVarsIntent.putExtra("kTargetField", "field1");
                // getSelectionStart returns -1 when the field has no cursor, so the returned
                // position falls back to appending.
                chooseVarsIntent.putExtra("kSelectionField", clipboardField.getSelectionStart());
                chooseVarsLauncher.launch(chooseVarsIntent);
                // Uses the enter transition, while the close cases use the exit transition.
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            default:
                break;
        }
    }

    private void setEditTextValue(String s) {
        TextViewUtils.setEditTextValue(clipboardField, s);
    }

    private void setSpinnerValue(String s) {
        TextViewUtils.setSpinnerValue(operatorSpinner, s);
    }

    /**
     * An empty field is flagged inline on the EditText, and an unknown error is shown as a toast.
     */
    public final void showValidationError(TaskCondClipboardViewModel.ValidationError error) {
        switch (error) {
            case FIELD_IS_EMPTY:
                clipboardField.setError(getString(ResourceIds8.errorFieldIsEmpty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
                break;
            default:
                break;
        }
    }

    public void onValidateButtonClick(View v) {
        // The raw text is stored unchanged, and the operator is stored as the decimal index of its
        // spinner position.
        viewModel.getField1Input().setValue(clipboardField.getText().toString());
        viewModel.getField2Input().setValue(String.valueOf(operatorSpinner.getSelectedItemPosition()));
        viewModel.save();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar navigation arrow cancels in the same way as the cancel button.
            case android.R.id.home:
                viewModel.cancel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the view model to open the picker; handleCloseAction reacts to the resulting
     * OPEN_VAR_PICKER action.
     */
    public void onSelectVarsButtonClick1(View v) {
        viewModel.openVarPicker();
    }

    /**
     * Target of the back-press callback.
     */
    public void requestCancel() {
        viewModel.cancel();
    }

}
