/*
 * Edits a task's command text. An EditText mirrors the view model's text field, and Save, Cancel,
 * back and the toolbar close icon only notify the view model, which answers with navigation and
 * error events. The variable-picker action launches ChooseVarsActivity with the target name
 * "field1" and the caret position. Its result comes back through activityLauncher into
 * applyCommandResult, which inserts the chosen value at that position or appends it. Typed text is
 * not forwarded while editing; the view model receives the command only when Save copies it over.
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

import com.zendeno.nfctools.views.models.tasks.TaskExeCmdViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.IntentPassthroughContract;
import unnamed.Layouts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class TaskExeCmdActivity extends PermissionCheckActivity {
    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_EXE_CMD.id;

    // ======================================================
    // OBJETS ET VARIABLES
    // ======================================================

    public EditText commandInput;
    public TaskExeCmdViewModel viewModel;

    /**
     * Registered during construction, before the activity starts, as the result API requires.
     * Every picker result, whatever its code, goes to handleActivityResult.
     */
    public final ActivityResultLauncher activityLauncher =
            registerForActivityResult(
                new IntentPassthroughContract(),
                value -> handleActivityResult((ActivityResult) value));

    /**
     * Added enabled to the back dispatcher in onCreate, so back presses go to handleBack. The
     * activity closes only on a close action from the view model.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    handleBack();
                }
            };

    // ======================================================
    // METHODES
    // ======================================================

    private void handleActivityResult(ActivityResult result) {
        // A result without data is replaced by an empty Intent. That Intent fails the extras check
        // in applyCommandResult, so nothing changes.
        applyCommandResult(
                2,
                result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent());
    }

    private void setCommandText(String command) {
        TextViewUtils.setEditTextValue(commandInput, command);
    }

    public void handleBack() {
        this.viewModel.onCancel();
    }

    /** méthode appelée lorsque l'activité de choix de variables appelle setResult() */
    public void applyCommandResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is applied. The requestCode argument is not checked, so any result that
        // reaches this method is treated as a variable pick.
        if (resultCode == RESULT_OK) {
            // check if there is data
            if (!data.hasExtra("kTargetField")
                    || !data.hasExtra("kResultValue")) {
                return;
            }
            // get result data
            String resultValue = data.getStringExtra("kResultValue");
            String resultTarget = data.getStringExtra("kTargetField");
            // kSelectionField is optional and reads as -1 when absent. Example: with command "echo
            // " and selectionField 5, the value is inserted at index 5. With no index, the value
            // is appended to the end.
            int selectionField = data.getIntExtra("kSelectionField", -1);
            // Empty strings are rejected as well as nulls, so an empty pick never touches the
            // field.
            if (resultValue == null
                    || resultValue.isEmpty()
                    || resultTarget == null
                    || resultTarget.isEmpty()) {
                return;
            }
            // update target field
            if ("field1".equals(resultTarget)) {
                // getSelectionStart returns -1 when the input has no cursor. If the picker echoes
                // that value back, the pick falls through to an append here.
                if (selectionField != -1) {
                    TextViewUtils.insertText(commandInput, resultValue, selectionField);
                } else {
                    TextViewUtils.appendText(commandInput, resultValue);
                }
            }
        }
    }

    /**
     * Handles each navigation event. setResult precedes finish so the caller receives the code,
     * and overridePendingTransition chooses the closing or opening animation for the case.
     */
    public final void handleNavigation(TaskExeCmdViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(
                        ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(
                        ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case OPEN_VAR_PICKER:
                // ouvrir le sélecteur de variable
                Intent varPickerIntent = new Intent(this, ChooseVarsActivity.class);
                // Tags the request with the target name that applyCommandResult checks on return.
                varPickerIntent.putExtra("kTargetField", "field1");
                // Caret position at launch time, so the chosen value can go where the user was
                // typing instead of at the end.
                varPickerIntent.putExtra(
                        "kSelectionField",
                        commandInput.getSelectionStart());
                activityLauncher.launch(varPickerIntent);
                overridePendingTransition(
                        ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
            default:
                break;
        }
    }

    public final void showFieldError(TaskExeCmdViewModel.Error error) {
        // Only the empty-field error is shown; other error values leave the input unchanged.
        if (error == TaskExeCmdViewModel.Error.FIELD_IS_EMPTY) {
            commandInput.setError(getString(Strings.error_field_empty));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // setup
        setContentView(Layouts.task_exe_cmd); // main layout
        // Bound to this activity's lifecycle, so the callback is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, this.backCallback); // back button handling

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(Drawables.ic_close); // closing icon
        setSupportActionBar(toolbar);

        // Apply window insets
        DialogHelper.applyWindowInsetsToActivity(this);

        // buttons and input field
        commandInput = findViewById(ViewIds.command_field);
        Button validateBtn = findViewById(ViewIds.validate_button);
        Button cancelBtn = findViewById(ViewIds.cancel_button);
        Button varsChooseBtn = findViewById(ViewIds.select_vars_button);
        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        varsChooseBtn.setOnClickListener(this::onSelectVarsButtonClick1);


        // view model
        viewModel =
                new ViewModelProvider(
                            this,
                            new BaseViewModel.ViewModelFactory(
                                    AppServices.getInstance().repository))
                        .get(TaskExeCmdViewModel.class);
        // observer des champs
        viewModel
                .getTextField()
                .observe(
                        this,
                        command -> {
                            // Each text-field value from the view model replaces the input's
                            // content, including the current value once the observer becomes
                            // active.
                            setCommandText((String) command);
                        });

        // observer des events
        viewModel.getNavigationEvents()
                .observe(
                        this,
                        ResultConsumerAdapter.create(
                                value -> handleNavigation((TaskExeCmdViewModel.Action) value)));
        viewModel.getErrorEvents()
                .observe(
                        this,
                        ResultConsumerAdapter.create(
                                value -> showFieldError((TaskExeCmdViewModel.Error) value)));

        // set le hash de la tâche
        viewModel.setText(getIntent().getStringExtra("itemHash"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home button
        if (item.getItemId() == android.R.id.home) {
            // The toolbar close icon arrives as android.R.id.home and cancels like the Cancel
            // button.
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ======================================================
    // ECOUTEURS DE EVENEMENTS
    // ======================================================

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume, including the return from the variable picker.
        checkPermissions(taskId);
    }

    public void onSelectVarsButtonClick1(View view) {
        viewModel.onOpenVarPicker();
    }

    public void onValidateButtonClick(View view) {
        // Copies the command shown on screen into the view model before onSave. Typed text is not
        // forwarded from the input any other way, so this is the point where edits reach the view
        // model.
        viewModel.getTextField().setValue(commandInput.getText().toString());
        viewModel.onSave();
    }
}
