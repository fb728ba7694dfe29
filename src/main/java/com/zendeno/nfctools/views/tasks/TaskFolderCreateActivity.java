/*
 * Hosts the editor screen for a create-folder task, with a folder-name field and a path field plus
 * buttons to validate, cancel, pick a folder or pick a variable. The view model fills the fields
 * through LiveData, gets them back on validate, and answers button requests with action events.
 * OPEN_FILE_PICKER starts an external folder picker, and the path it returns fills the path field.
 * OPEN_VAR_PICKER opens ChooseVarsActivity with the name field's cursor position, so the value it
 * returns can be inserted at that spot. Both launchers feed handlePickerResult, tagged 1 and 2.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskFolderCreateViewModel;

import unnamed.PermissionCheckActivity;

public class TaskFolderCreateActivity extends PermissionCheckActivity {

    /**
     * Checked through checkPermissions on every resume, including after either picker returns.
     */
    public static final int taskType = unnamed.TaskType.TASK_FOLDER_CREATE.value;

    // Components
    public EditText nameField;
    public EditText pathField;

    // Activity result
    public final androidx.activity.result.ActivityResultLauncher pathPickerLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onFilePickerResult);

    /**
     * Registered at construction, before the activity starts, as registerForActivityResult
     * requires. Tag 1 marks a folder-picker result, and a null result intent becomes an empty one
     * so extras can be read safely.
     */
    private void onFilePickerResult(ActivityResult result) {
        Intent intent = (result.getData() != null) ? result.getData() : new Intent();
        handlePickerResult(1, result.getResultCode(), intent);
    }

    public final androidx.activity.result.ActivityResultLauncher varPickerLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onVarPickerResult);

    /**
     * Tag 2 marks a variable-picker result, handled by the second branch of handlePickerResult.
     */
    private void onVarPickerResult(ActivityResult result) {
        Intent intent = (result.getData() != null) ? result.getData() : new Intent();
        handlePickerResult(2, result.getResultCode(), intent);
    }

    private void setNameText(String value) {
        unnamed.TextViewUtils.setEditTextValue(nameField, value);
    }

    private void setPathText(String value) {
        unnamed.TextViewUtils.setEditTextValue(pathField, value);
    }

    // Others
    public TaskFolderCreateViewModel viewModel;

    public final unnamed.CancellableComponent backCallback = new unnamed.CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * Only asks the view model to cancel; closing happens when CANCEL_AND_CLOSE is observed.
     */
    public void onBackRequested() {
        viewModel.cancel();
    }

    // Identifier 1: folder picker, 2: variable picker
    public void handlePickerResult(int identifier, int resultCode, Intent data) {
        // Tag 1 with RESULT_OK copies a non-empty kIntentKeySelectedPath into the path widget. A
        // cancelled picker, or a null or empty path, leaves the field unchanged.
        if ((resultCode == RESULT_OK) && (identifier == 1)) {
            String result = data.getStringExtra("kIntentKeySelectedPath");
            if ((result != null) && (!result.isEmpty())) {
                unnamed.TextViewUtils.setEditTextValue(pathField, result);
            }
        } else if ((resultCode == RESULT_OK) && (identifier == 2)
                && data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
            // This branch runs only when both kTargetField and kResultValue are present;
            // kSelectionField defaults to -1 when absent.
            String resultValue = data.getStringExtra("kResultValue");
            String targetField = data.getStringExtra("kTargetField");
            int selectionField = data.getIntExtra("kSelectionField", -1);

            if ((resultValue != null) && (!resultValue.isEmpty()) && (targetField != null) && (!targetField.isEmpty())) {
                // Only the "field1" target, which is what OPEN_VAR_PICKER sends, is handled, and
                // it maps to the name field; any other target is dropped.
                if ("field1".equals(targetField)) {
                    // Example: a returned value "X" with selection 3 is inserted at offset 3 of
                    // the name text. With -1, for instance when the name field had no cursor as
                    // the picker opened, the value is appended at the end.
                    if (selectionField != -1) {
                        unnamed.TextViewUtils.insertText(nameField, resultValue, selectionField);
                    } else {
                        unnamed.TextViewUtils.appendText(nameField, resultValue);
                    }
                }
            }
        }
    }

    /**
     * The close cases set the result before finishing and then apply the close animation; the two
     * picker cases launch screens whose results return through handlePickerResult.
     */
    public final void handleActionEvent(TaskFolderCreateViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(unnamed.AnimRes.closeEnter, unnamed.AnimRes.closeExit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(unnamed.AnimRes.closeEnter, unnamed.AnimRes.closeExit);
                break;
            case OPEN_FILE_PICKER:

                // Picker choice: if isDroidAutomation is reported, the first action is used;
                // otherwise the second action is used if its package is installed; otherwise a
                // default dialog is shown instead of launching anything.
                if (unnamed.RateManager.getInstance().isDroidAutomation()) {

                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(unnamed.StringRes.filePickerTitle));
                        // The result comes back through onFilePickerResult with tag 1 and fills
                        // the path field; if no activity matches, launch throws and a toast is
                        // shown instead.
                        pathPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        unnamed.ToastUtils.showToastOnUiThread(this, getString(unnamed.StringRes.fileManagerError));
                    }

                } else if (unnamed.PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {

                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(unnamed.StringRes.filePickerTitle));
                        pathPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        unnamed.ToastUtils.showToastOnUiThread(this, getString(unnamed.StringRes.fileManagerMissing));
                    }

                } else {
                    unnamed.DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
            case OPEN_VAR_PICKER:
                // Sends the target tag and the name field's current cursor start, which
                // handlePickerResult later reads from the result as kTargetField and
                // kSelectionField.
                Intent varsIntent = new Intent(this, ChooseVarsActivity.class);
                varsIntent.putExtra("kTargetField", "field1");
                varsIntent.putExtra("kSelectionField", nameField.getSelectionStart());

                varPickerLauncher.launch(varsIntent);
                // The opening transition is overridden right after launch, pairing with the close
                // animation used when this editor finishes.
                overridePendingTransition(unnamed.AnimRes.openEnter, unnamed.AnimRes.openExit);
                break;
        }
    }

    /**
     * Only the two empty-field errors are handled, each marking its own field; any other error
     * value shows nothing.
     */
    public final void showFieldError(TaskFolderCreateViewModel.Error validationError) {
        switch (validationError) {
            case FOLDER_NAME_IS_EMPTY:
                nameField.setError(getString(unnamed.StringRes.fieldEmpty));
                break;
            case FOLDER_PATH_IS_EMPTY:
                pathField.setError(getString(unnamed.StringRes.fieldEmpty));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(unnamed.LayoutRes.taskFolderCreate);

        // Intercept back button
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Top bar
        Toolbar toolbar = (Toolbar) findViewById(unnamed.ViewIds.toolbar);
        toolbar.setNavigationIcon(unnamed.DrawableRes.navigationIcon);
        setSupportActionBar(toolbar);

        unnamed.DialogHelper.applyWindowInsetsToActivity(this);

        // Controls
        nameField = (EditText) findViewById(unnamed.ViewIds.nameField);
        pathField = (EditText) findViewById(unnamed.ViewIds.pathField);

        Button validateButton = (Button) findViewById(unnamed.ViewIds.validateButton);
        Button cancelButton = (Button) findViewById(unnamed.ViewIds.cancelButton);
        Button selectVarsButton = (Button) findViewById(unnamed.ViewIds.selectVarsButton);
        Button selectFolderButton = (Button) findViewById(unnamed.ViewIds.selectFolderButton);

        // Bind controls
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick1);
        selectFolderButton.setOnClickListener(this::onSelectFolderClick);

        // Hides the file-manager hint under the same isDroidAutomation condition that selects the
        // first picker action.
        if (unnamed.RateManager.getInstance().isDroidAutomation()) {
            TextView fileManagerHint = (TextView) findViewById(unnamed.ViewIds.fileManagerHint);
            fileManagerHint.setVisibility(View.GONE);
        }

        unnamed.BaseViewModel.Factory factory = new unnamed.BaseViewModel.Factory(
                unnamed.AppServices.getInstance().repository);

        // Fetched after the fields are looked up, because the observers below write into them as
        // soon as they are attached and active.
        viewModel = new ViewModelProvider(this, factory).get(TaskFolderCreateViewModel.class);

        // Bind to live data
        viewModel.getNameInput().observe(this, value -> {
            setNameText(value);
        });

        viewModel.getPathInput().observe(this, value -> {
            setPathText(value);
        });

        // Subscribe to events
        viewModel.getActionEvents().observe(this, unnamed.ResultConsumerAdapter.create(action -> {
            handleActionEvent(action);
        }));

        viewModel.getErrorEvents().observe(this, unnamed.ResultConsumerAdapter.create(error -> {
            showFieldError(error);
        }));

        // Load the item to edit
        String taskHash = getIntent().getStringExtra("itemHash");
        // Called after the observers are attached, so the loaded item fills both fields; a missing
        // itemHash extra passes null.
        viewModel.setText(taskHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskType);
    }

    // Activity callbacks
    public void onValidateButtonClick(View view) {

        // Copies both fields into the view model before save, because typing and picker results
        // change only the widgets.
        viewModel.getNameInput().setValue(nameField.getText().toString());
        viewModel.getPathInput().setValue(pathField.getText().toString());

        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    public void onSelectVarsButtonClick1(View view) {
        // The view model replies with OPEN_VAR_PICKER, which handleActionEvent turns into the
        // ChooseVarsActivity launch.
        viewModel.pickVariable();
    }

    public void onSelectFolderClick(View view) {
        viewModel.pickFile();
    }
}
