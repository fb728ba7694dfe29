/*
 * Edits a condition task that compares a variable against a value, using an operator spinner and a
 * second option spinner; each text can be typed or picked through ChooseVarsActivity. onCreate
 * binds two text fields and two spinners to the four field values of TaskCondVarRangeViewModel and
 * loads the item named by the "itemHash" extra. User actions only call the view model. Its events,
 * dispatched by ordinal in handleNavigation, close the screen or open the picker, and its errors
 * mark a field or show a toast. Picked variables return through varPickerLauncher to
 * handleVarPickResult, which inserts at the saved cursor or appends.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondVarRangeViewModel;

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

public class TaskCondVarRangeActivity
extends PermissionCheckActivity {
    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int conditionId = TaskType.TASK_COND_IS_VAR_RANGE.id;
    public TaskCondVarRangeViewModel viewModel;
    public EditText value1Field;
    public EditText value2Field;
    public Spinner firstSpinner;
    public Spinner secondSpinner;
    /**
     * Registered in a field initializer, so registration happens before the activity starts. One
     * launcher serves both inputs; the target tag in each result says which field it belongs to.
     */
    public final ActivityResultLauncher varPickerLauncher = this.registerForActivityResult(new IntentPassthroughContract(), result -> this.onVarPickerResult((ActivityResult)result));
    /**
     * A back press only asks the view model to cancel. Finishing happens only when
     * handleNavigation receives the cancel event.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true){

        @Override
        public void execute() {
            TaskCondVarRangeActivity.this.onBackRequested();
        }
    };

    private void onVarPickerResult(ActivityResult result) {
        // Request code 1 always matches the check in handleVarPickResult. A null result intent
        // becomes an empty one, so the lookups there find no extras instead of failing.
        this.handleVarPickResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setValue1Text(String value) {
        TextViewUtils.setEditTextValue(this.value1Field, value);
    }

    private void setValue2Text(String value) {
        TextViewUtils.setEditTextValue(this.value2Field, value);
    }

    private void setFirstSpinnerSelection(String value) {
        TextViewUtils.setSpinnerValue(this.firstSpinner, value);
    }

    private void setSecondSpinnerSelection(String value) {
        TextViewUtils.setSpinnerValue(this.secondSpinner, value);
    }

    public void onBackRequested() {
        this.viewModel.cancel();
    }

    // Puts the variable chosen in ChooseVarsActivity into the target field, at the cursor position if one was passed.
    public void handleVarPickResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or a result without a target field, is ignored.
        if (resultCode == RESULT_OK && requestCode == 1 && data.hasExtra("kTargetField")) {
            if (!data.hasExtra("kResultValue")) return;
            String resultValue = data.getStringExtra("kResultValue");
            String targetField = data.getStringExtra("kTargetField");
            // -1 is used when no cursor position came back, and it selects appending over
            // inserting.
            int selectionPosition = data.getIntExtra("kSelectionField", -1);
            boolean hasValue = resultValue != null && !resultValue.isEmpty();
            // A null or empty value or target leaves both fields unchanged.
            if (!hasValue || targetField == null || targetField.isEmpty()) return;
            if ("field1".equals(targetField)) {
                EditText editText = this.value1Field;
                if (selectionPosition != -1) {
                    TextViewUtils.insertText(editText, resultValue, selectionPosition);
                } else {
                    TextViewUtils.appendText(editText, resultValue);
                }
            }
            // Also reached after the field1 branch. Any target other than field2 stops here, so an
            // unknown tag edits nothing.
            if (!"field2".equals(targetField)) return;
            EditText editText = this.value2Field;
            if (selectionPosition != -1) {
                TextViewUtils.insertText(editText, resultValue, selectionPosition);
                return;
            }
            TextViewUtils.appendText(editText, resultValue);
        }
    }

    /**
     * Dispatches on the ordinal, so it depends on the declaration order of ViewAction. 0 saves and
     * closes with RESULT_OK, 1 closes with RESULT_CANCELED, and 2 and 3 open the picker for the
     * variable field or the value field. Reordering the constants would change what each event
     * does.
     */
    public final void handleNavigation(TaskCondVarRangeViewModel.ViewAction action) {
        int n = action.ordinal();
        switch (n) {
            case 0: {
                this.setResult(RESULT_OK);
                this.finish();
                this.overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                return;
            }
            case 1: {
                this.setResult(RESULT_CANCELED);
                this.finish();
                this.overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                return;
            }
            case 2: {
                Intent intent = new Intent(this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field1");
                // The cursor start is sent with the "field1" tag, so the picked variable can go
                // back to the same place in the same field.
                intent.putExtra("kSelectionField", this.value1Field.getSelectionStart());
                this.varPickerLauncher.launch(intent);
                this.overridePendingTransition(ThemeAttrs.openEnterAnim, ThemeAttrs.openExitAnim);
                return;
            }
            case 3: {
                Intent intent = new Intent(this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field2");
                intent.putExtra("kSelectionField", this.value2Field.getSelectionStart());
                this.varPickerLauncher.launch(intent);
                this.overridePendingTransition(ThemeAttrs.openEnterAnim, ThemeAttrs.openExitAnim);
            }
        }
    }

    public final void showValidationError(TaskCondVarRangeViewModel.ValidationError error) {
        // Errors map to inputs: VARIABLE_IS_EMPTY marks the first text field and VALUE_IS_EMPTY
        // the second. UNKNOWN has no field, so it is shown as a toast.
        switch (error) {
            case VARIABLE_IS_EMPTY: {
                this.value1Field.setError(this.getString(ResourceIds8.errorFieldEmpty));
                return;
            }
            case VALUE_IS_EMPTY: {
                this.value2Field.setError(this.getString(ResourceIds8.errorFieldEmpty));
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
        this.setContentView(LayoutRes.taskCondVarRange);
        // Tied to this activity's lifecycle, so the callback is active only while the activity is
        // at least started.
        this.getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
        Toolbar toolbar = (Toolbar)this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.toolbarNavigationIcon);
        this.setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        this.value1Field = (EditText)this.findViewById(ViewIds.firstValueInput);
        this.value2Field = (EditText)this.findViewById(ViewIds.secondValueInput);
        // firstSpinner is bound to the view with id operatorSpinner and secondSpinner to the one
        // with id optionSpinner. setOperator in onValidateButtonClick reads from the first.
        this.firstSpinner = (Spinner)this.findViewById(ViewIds.operatorSpinner);
        this.secondSpinner = (Spinner)this.findViewById(ViewIds.optionSpinner);
        Button validateButton = (Button)this.findViewById(ViewIds.validateButton);
        Button cancelButton = (Button)this.findViewById(ViewIds.cancelButton);
        Button selectVarsButton1 = (Button)this.findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = (Button)this.findViewById(ViewIds.selectVarsButton2);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton1.setOnClickListener(this::onSelectVarsButtonClick1);
        selectVarsButton2.setOnClickListener(this::onSelectVarsButtonClick2);
        // Only the second spinner gets a default of 1. The first keeps its own initial selection
        // until the field3 observer sets it.
        this.secondSpinner.setSelection(1);
        // The factory supplies the shared repository. ViewModelProvider keeps the same instance
        // for this activity across configuration changes.
        this.viewModel = (TaskCondVarRangeViewModel)new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondVarRangeViewModel.class);
        this.viewModel.getField1Observer().observe(this, this::setValue1Text);
        this.viewModel.getField2Observer().observe(this, this::setValue2Text);
        this.viewModel.getField3Observer().observe(this, this::setFirstSpinnerSelection);
        this.viewModel.getField4Observer().observe(this, this::setSecondSpinnerSelection);
        this.viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleNavigation));
        this.viewModel.getErrors().observe(this, ResultConsumerAdapter.create(this::showValidationError));
        // Null when the launching intent has no itemHash; it is handed to loadItem unchanged.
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
        this.viewModel.openVarPickerForVariable();
    }

    public void onSelectVarsButtonClick2(View view) {
        this.viewModel.openVarPickerForValue();
    }

    /**
     * Copies all four inputs into the view model before save(), so the save sees what is on
     * screen. Spinner positions are stored as decimal text; for example, the first entry becomes
     * "0".
     */
    public void onValidateButtonClick(View view) {
        this.viewModel.getField1Observer().setValue(this.value1Field.getText().toString());
        this.viewModel.getField2Observer().setValue(this.value2Field.getText().toString());
        this.viewModel.getField3Observer().setValue(String.valueOf(this.firstSpinner.getSelectedItemPosition()));
        // The first spinner is recorded twice, once as its position in field3 and once as its
        // displayed entry text through setOperator. Both values are set before save() runs.
        this.viewModel.setOperator(this.firstSpinner.getSelectedItem().toString());
        this.viewModel.getField4Observer().setValue(String.valueOf(this.secondSpinner.getSelectedItemPosition()));
        this.viewModel.save();
    }

}
