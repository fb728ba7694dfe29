/*
 * Edits a condition task that compares two values, each typed by the user or pulled in as a
 * variable, with a comparison option picked from a spinner. onCreate wires the views and buttons
 * to TaskCondVarEqualViewModel, observes its three field values to fill the form, and loads the
 * item named by the "itemHash" extra. Clicks and back presses only call into the view model. It
 * answers through event and error streams, which handleNavigation and showValidationError turn
 * into closing the screen, launching ChooseVarsActivity or marking a field. A picked variable
 * comes back through varPickerLauncher into handleVarPickResult, which edits the field named in
 * the result.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondVarEqualViewModel;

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

public class TaskCondVarEqualActivity
extends PermissionCheckActivity {
    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int conditionId = TaskType.TASK_COND_IS_VAR_EQUAL.id;
    public TaskCondVarEqualViewModel viewModel;
    public EditText value1Field;
    public EditText value2Field;
    public Spinner operatorSpinner;
    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the activity result API requires. Every picker result goes to onVarPickerResult, whichever
     * field started the picker; the target tag inside the result tells the fields apart.
     */
    public final ActivityResultLauncher varPickerLauncher = this.registerForActivityResult(new IntentPassthroughContract(), result -> this.onVarPickerResult((ActivityResult)result));
    /**
     * Bound to the back dispatcher in onCreate. A back press only asks the view model to cancel
     * and does not finish the activity itself, so closing waits for the event that
     * handleNavigation receives.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true){

        @Override
        public void execute() {
            TaskCondVarEqualActivity.this.onBackRequested();
        }
    };

    /**
     * Always passes request code 1, so the request check in handleVarPickResult passes. A missing
     * result intent is replaced by an empty one, so the extra lookups there find nothing instead
     * of failing on null.
     */
    private void onVarPickerResult(ActivityResult result) {
        this.handleVarPickResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setValue1Text(String value) {
        TextViewUtils.setEditTextValue(this.value1Field, value);
    }

    private void setValue2Text(String value) {
        TextViewUtils.setEditTextValue(this.value2Field, value);
    }

    private void setOperatorSelection(String value) {
        TextViewUtils.setSpinnerValue(this.operatorSpinner, value);
    }

    public void onBackRequested() {
        this.viewModel.cancel();
    }

    // Puts the variable chosen in ChooseVarsActivity into the target field, at the cursor position if one was passed.
    public void handleVarPickResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker, or a result without a target field, is ignored. Missing or empty
        // values and targets are dropped below, so a field is never edited with nothing.
        if (resultCode == RESULT_OK && requestCode == 1 && data.hasExtra("kTargetField")) {
            if (!data.hasExtra("kResultValue")) return;
            String resultValue = data.getStringExtra("kResultValue");
            String targetField = data.getStringExtra("kTargetField");
            // -1 means no cursor position came back; the value is then appended to the end of the
            // field instead of inserted.
            int selectionPosition = data.getIntExtra("kSelectionField", -1);
            if (resultValue == null) return;
            if (resultValue.isEmpty()) return;
            if (targetField == null) return;
            if (targetField.isEmpty()) return;
            if ("field1".equals(targetField)) {
                EditText editText = this.value1Field;
                if (selectionPosition != -1) {
                    TextViewUtils.insertText(editText, resultValue, selectionPosition);
                } else {
                    TextViewUtils.appendText(editText, resultValue);
                }
            }
            // Also reached after the field1 branch. Any target other than field2 ends here, so an
            // unknown target changes neither field.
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
     * closes with RESULT_OK, 1 closes with RESULT_CANCELED, and 2 and 3 open the variable picker
     * for the first or second field. Reordering the enum constants would change what each event
     * does.
     */
    public final void handleNavigation(TaskCondVarEqualViewModel.ViewAction action) {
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
                // Sends the current cursor start so the picked variable can be inserted there. The
                // "field1" tag tells handleVarPickResult which field to edit when the result
                // returns.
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

    /**
     * Empty-value errors are shown inline on the matching field. UNKNOWN has no field to attach
     * to, so it becomes a toast instead.
     */
    public final void showValidationError(TaskCondVarEqualViewModel.ValidationError error) {
        switch (error) {
            case VALUE_1_IS_EMPTY: {
                this.value1Field.setError(this.getString(ResourceIds8.errorFieldEmpty));
                return;
            }
            case VALUE_2_IS_EMPTY: {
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
        this.setContentView(LayoutRes.taskCondVarEqual);
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is at least started.
        this.getOnBackPressedDispatcher().addCallback(this, this.backPressedCallback);
        Toolbar toolbar = (Toolbar)this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.toolbarNavigationIcon);
        this.setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        this.value1Field = (EditText)this.findViewById(ViewIds.firstValueInput);
        this.value2Field = (EditText)this.findViewById(ViewIds.secondValueInput);
        this.operatorSpinner = (Spinner)this.findViewById(ViewIds.optionSpinner);
        Button validateButton = (Button)this.findViewById(ViewIds.validateButton);
        Button cancelButton = (Button)this.findViewById(ViewIds.cancelButton);
        Button selectVarsButton1 = (Button)this.findViewById(ViewIds.selectVarsButton1);
        Button selectVarsButton2 = (Button)this.findViewById(ViewIds.selectVarsButton2);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton1.setOnClickListener(this::onSelectVarsButtonClick1);
        selectVarsButton2.setOnClickListener(this::onSelectVarsButtonClick2);
        // Default option for a new item. When the view model publishes a stored option, the field3
        // observer below overrides it.
        this.operatorSpinner.setSelection(1);
        // The factory hands the shared repository to the view model. ViewModelProvider keeps one
        // instance per activity scope, so the same view model outlives configuration changes.
        this.viewModel = (TaskCondVarEqualViewModel)new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondVarEqualViewModel.class);
        this.viewModel.getField1Observer().observe(this, this::setValue1Text);
        this.viewModel.getField2Observer().observe(this, this::setValue2Text);
        this.viewModel.getField3Observer().observe(this, this::setOperatorSelection);
        this.viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::handleNavigation));
        this.viewModel.getErrors().observe(this, ResultConsumerAdapter.create(this::showValidationError));
        // getStringExtra returns null when the launching intent has no itemHash; the value is
        // passed to loadItem unchanged.
        String itemHash = this.getIntent().getStringExtra("itemHash");
        this.viewModel.loadItem(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar navigation item is handled here, and it cancels just as back and the
        // cancel button do. Every other menu item goes to the superclass.
        if (item.getItemId() != 16908332) return super.onOptionsItemSelected(item);
        this.viewModel.cancel();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the permissions for this task type are checked again after the
        // screen returns from the background.
        this.checkPermissions(conditionId);
    }

    public void onSelectVarsButtonClick1(View view) {
        this.viewModel.openVarPickerForValue1();
    }

    public void onSelectVarsButtonClick2(View view) {
        this.viewModel.openVarPickerForValue2();
    }

    /**
     * Copies the form into the view model's fields before save(), so the save works on what is on
     * screen. The spinner is stored as its position in decimal text; for example, the third entry
     * becomes "2".
     */
    public void onValidateButtonClick(View view) {
        this.viewModel.getField1Observer().setValue(this.value1Field.getText().toString());
        this.viewModel.getField2Observer().setValue(this.value2Field.getText().toString());
        this.viewModel.getField3Observer().setValue(String.valueOf(this.operatorSpinner.getSelectedItemPosition()));
        this.viewModel.save();
    }

}
