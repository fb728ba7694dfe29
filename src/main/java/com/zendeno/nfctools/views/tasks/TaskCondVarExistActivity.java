/*
 * Edits a condition task that tests a single variable, typed or chosen through ChooseVarsActivity,
 * with an option picked from a spinner. onCreate binds the form to the two field values of
 * TaskCondVarExistViewModel and loads the item named by the "itemHash" extra. Buttons and back
 * presses only call the view model. Its events close the screen or open the picker in
 * handleNavigation, and its errors are shown by showValidationError. A picked variable returns
 * through varPickerLauncher, and handleVarPickResult replaces the field's text with it.
 */
package com.zendeno.nfctools.views.tasks;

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

import com.zendeno.nfctools.views.models.tasks.TaskCondVarExistViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondVarExistActivity
extends PermissionCheckActivity {
    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int conditionId = TaskType.TASK_COND_IS_VAR_EXIST.id;
    public TaskCondVarExistViewModel viewModel;
    public EditText valueField;
    public Spinner operatorSpinner;
    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the activity result API requires. Its results are routed to handleVarPickResult.
     */
    public final ActivityResultLauncher varPickerLauncher = this.registerForActivityResult(new IntentPassthroughContract(), result -> this.onVarPickerResult((ActivityResult)result));
    /**
     * A back press only asks the view model to cancel. The activity finishes only when
     * handleNavigation gets the matching event.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true){

        @Override
        public void execute() {
            TaskCondVarExistActivity.this.onBackRequested();
        }
    };

    private void onVarPickerResult(ActivityResult result) {
        // Request code 1 always matches the check in handleVarPickResult. An empty Intent replaces
        // a null result, so the extra lookups there find nothing instead of failing.
        this.handleVarPickResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setValueText(String value) {
        TextViewUtils.setEditTextValue(this.valueField, value);
    }

    private void setOperatorSelection(String value) {
        TextViewUtils.setSpinnerValue(this.operatorSpinner, value);
    }

    public void onBackRequested() {
        this.viewModel.cancel();
    }

    // Replaces the variable field with the variable chosen in ChooseVarsActivity.
    public void handleVarPickResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or a result without a target field, is ignored. A null or empty
        // value or target also leaves the field untouched.
        if (resultCode == RESULT_OK && requestCode == 1 && data.hasExtra("kTargetField")) {
            if (!data.hasExtra("kResultValue")) return;
            String resultValue = data.getStringExtra("kResultValue");
            String targetField = data.getStringExtra("kTargetField");
            if (resultValue == null) return;
            if (resultValue.isEmpty()) return;
            if (targetField == null) return;
            if (targetField.isEmpty()) return;
            // Only field1 is accepted, since this screen has one input. The cursor position is not
            // read back here, so the whole text is replaced; for example, "abc" becomes exactly
            // the picked value.
            if (!"field1".equals(targetField)) return;
            TextViewUtils.setEditTextValue(this.valueField, resultValue);
        }
    }

    public final void handleNavigation(TaskCondVarExistViewModel.ViewAction action) {
        // Switches on the enum constants by name, so reordering ViewAction does not change what
        // each case does. Saving reports RESULT_OK to the caller, and cancelling reports
        // RESULT_CANCELED.
        switch (action) {
            case SAVE_AND_CLOSE: {
                this.setResult(RESULT_OK);
                this.finish();
                this.overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                return;
            }
            case CANCEL_AND_CLOSE: {
                this.setResult(RESULT_CANCELED);
                this.finish();
                this.overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                return;
            }
            case OPEN_VAR_PICKER: {
                Intent intent = new Intent(this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field1");
                // The cursor start and the "field1" tag go to the picker. When the result returns,
                // handleVarPickResult uses only the tag.
                intent.putExtra("kSelectionField", this.valueField.getSelectionStart());
                this.varPickerLauncher.launch(intent);
                this.overridePendingTransition(ThemeAttrs.openEnterAnim, ThemeAttrs.openExitAnim);
            }
        }
    }

    public final void showValidationError(TaskCondVarExistViewModel.ValidationError error) {
        // The empty-variable error is shown inline on the input. UNKNOWN has no field, so it
        // appears as a toast.
        switch (error) {
            case VARIABLE_IS_EMPTY: {
                this.valueField.setError(this.getString(ResourceIds8.errorFieldEmpty));
                return;
            }
            case UNKNOWN: {
                ToastUtils.showToastOnUiThread(this, this.getString(ResourceIds8.errorGeneric));
            }
        }
    }

    public void onCancelButtonClick(View view) {
        this.viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.taskCondVarExist);
        // Tied to this activity's lifecycle, so the callback is active only while the activity is
        // at least started.
        this.getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
        Toolbar toolbar = (Toolbar)this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.toolbarNavigationIcon);
        this.setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        this.valueField = (EditText)this.findViewById(ViewIds.variableInput);
        this.operatorSpinner = (Spinner)this.findViewById(ViewIds.optionSpinner);
        Button validateButton = (Button)this.findViewById(ViewIds.validateButton);
        Button cancelButton = (Button)this.findViewById(ViewIds.cancelButton);
        Button selectVarsButton = (Button)this.findViewById(ViewIds.selectVarsButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick1);
        // Default option for a new item. When the view model publishes a stored option, the field2
        // observer below overrides it.
        this.operatorSpinner.setSelection(1);
        // The factory supplies the shared repository. ViewModelProvider returns the same instance
        // for this activity across configuration changes.
        this.viewModel = (TaskCondVarExistViewModel)new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondVarExistViewModel.class);
        this.viewModel.getField1Observer().observe(this, this::setValueText);
        this.viewModel.getField2Observer().observe(this, this::setOperatorSelection);
        this.viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleNavigation));
        this.viewModel.getErrors().observe(this, ResultConsumerAdapter.create(this::showValidationError));
        // Null when the launching intent has no itemHash; it is passed to loadItem unchanged.
        String itemHash = this.getIntent().getStringExtra("itemHash");
        this.viewModel.loadItem(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar navigation item is handled here, and it cancels like back. Other items
        // go to the superclass.
        if (item.getItemId() != 16908332) return super.onOptionsItemSelected(item);
        this.viewModel.cancel();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume, so the permissions for this task type are checked again each
        // time the screen returns.
        this.checkPermissions(conditionId);
    }

    public void onSelectVarsButtonClick1(View view) {
        this.viewModel.openVarPicker();
    }

    /**
     * Pushes the on-screen text and the spinner position into the view model before save(), so the
     * save sees the current input. The position is stored as text; for example, the second entry
     * becomes "1".
     */
    public void onValidateButtonClick(View view) {
        this.viewModel.getField1Observer().setValue(this.valueField.getText().toString());
        this.viewModel.getField2Observer().setValue(String.valueOf(this.operatorSpinner.getSelectedItemPosition()));
        this.viewModel.save();
    }

}
