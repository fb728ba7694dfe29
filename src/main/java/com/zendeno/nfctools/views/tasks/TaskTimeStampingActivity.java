/*
 * Screen that edits a text value for a task, with a picker that inserts variables into that text.
 * Like the other task screens, it observes the view model: the value input fills the EditText,
 * commands close the screen or open ChooseVarsActivity, and errors mark the field. Validate,
 * cancel, back press and toolbar home reach the view model through save() or cancel(). The picker
 * receives the target field name and cursor position; its result comes back through
 * variablePickerLauncher to handleActivityResult, which inserts the chosen value at that position
 * or appends it.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskTimeStampingViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;

public class TaskTimeStampingActivity extends PermissionCheckActivity {

    /**
     * TaskType identifier for this screen, passed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_MISC_TIMESTAMPING.taskId;

    // Launchers
    public final ActivityResultLauncher variablePickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(),
                    this::onVariablePicked);

    /**
     * Back press is routed to cancelTask; finishing waits for a close command from the view model.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelTask();
        }
    };

    // MVVM
    public TaskTimeStampingViewModel viewModel;

    // Views
    public EditText textField;

    /**
     * Request code 2 is the only one handleActivityResult accepts. With no result intent, the
     * empty substitute lacks both extras, so nothing is inserted.
     */
    private void onVariablePicked(ActivityResult result) {
        handleActivityResult(2, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void fillTextField(String text) {
        TextViewUtils.setEditTextValue(textField, text);
    }

    public void cancelTask() {
        viewModel.cancel();
    }

    /**
     * Acts only on an OK result that carries both kTargetField and kResultValue, with a non-empty
     * value and the target "field1". Any other target name is ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
                String fieldContent = data.getStringExtra("kResultValue");
                String targetField  = data.getStringExtra("kTargetField");
                // -1 is the default when the extra is absent and selects appending below.
                int selectionField  = data.getIntExtra("kSelectionField", -1);

                EditText payload_field;

                if (fieldContent != null && !fieldContent.isEmpty()) {
                    if (targetField != null && !targetField.isEmpty()) {
                        if ("field1".equals(targetField)) {
                            payload_field = textField;

                            // Example: kSelectionField 4 with value V calls insertText(textField,
                            // V, 4); with -1 the value goes to appendText instead.
                            if (selectionField != -1) {
                                TextViewUtils.insertText(payload_field, fieldContent, selectionField);
                            } else {
                                TextViewUtils.appendText(payload_field, fieldContent);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Close commands set the caller's result, then finish. OPEN_VAR_PICKER launches the picker and
     * sets the open animation right after launch so it applies to that transition.
     */
    public final void handleCommand(TaskTimeStampingViewModel.Command command) {
        switch (command) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
            case OPEN_VAR_PICKER:
                Intent chooseVarsActIntent = new Intent(this, ChooseVarsActivity.class);
                // "field1" is the name handleActivityResult checks for when the result returns.
                chooseVarsActIntent.putExtra("kTargetField", "field1");
                // getSelectionStart gives -1 when the field has no cursor; if that value comes
                // back unchanged, handleActivityResult appends instead of inserting.
                chooseVarsActIntent.putExtra("kSelectionField", textField.getSelectionStart());
                variablePickerLauncher.launch(chooseVarsActIntent);
                overridePendingTransition(ThemeAttrs.openEnterAnim, ThemeAttrs.openExitAnim);
                break;
        }
    }

    /**
     * Only FIELD_IS_EMPTY is handled, shown inline on the text field.
     */
    public final void showValidationError(TaskTimeStampingViewModel.Error error) {
        if (error == TaskTimeStampingViewModel.Error.FIELD_IS_EMPTY) {
            textField.setError(getString(StringRes.fieldEmptyError));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * The layout is set before the view lookups, and the view model is created before its live
     * data is observed and setText receives the itemHash extra, which may be null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Init Activity
        setContentView(LayoutRes.activityTaskTimeStamping);

        // Handle back press
        getOnBackPressedDispatcher()
                .addCallback(this, backPressCallback);

        // Init Toolbar
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationIcon);
        setToolbar(toolbar);

        // Apply window insets
        DialogHelper.applyWindowInsetsToActivity(this);

        // Let's get our widgets
        textField = findViewById(IdRes.timeStampingField);

        // Let's get action buttons
        Button validateButton = findViewById(IdRes.validateButton);
        Button cancelButton   = findViewById(IdRes.cancelButton);
        Button selectVarsAction = findViewById(IdRes.selectVarsButton);

        // Let's assign some actions to buttons
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsAction.setOnClickListener(this::onSelectVarsButtonClick1);

        // MVVM wiring
        viewModel = new ViewModelProvider(this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().useCaseFactory))
                .get(TaskTimeStampingViewModel.class);

        viewModel.getValueInput().observe(this, text -> fillTextField((String) text));
        viewModel.getCommands().observe(this, ObserverFactory.create(cmd -> handleCommand((TaskTimeStampingViewModel.Command) cmd)));
        viewModel.getErrors().observe(this, ObserverFactory.create(err -> showValidationError((TaskTimeStampingViewModel.Error) err)));

        // Pre-fill from intent
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar home cancels like back press and is consumed; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the first after onCreate.
        checkPermissions(taskId);
    }

    public void onSelectVarsButtonClick1(View view) {
        // The view model answers with OPEN_VAR_PICKER, which handleCommand turns into the picker
        // launch.
        viewModel.openVarPicker();
    }

    public void onValidateButtonClick(View view) {
        // The typed text is written to the view model's input before save(), so save sees the
        // current field contents.
        String text = textField.getText().toString();
        viewModel.getValueInput().setValue(text);
        viewModel.save();
    }
}
