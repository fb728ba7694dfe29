/*
 * Hosts the editor screen for a folder-copy task, with a source field, a destination field, an
 * extra-option spinner and buttons to validate, cancel or pick either folder. The view model owns
 * the task data and decisions: its LiveData fill the widgets, and validate writes the widgets back
 * before calling save. Picking a folder is requested through the view model, which answers with an
 * action event. handleActionEvent then starts an external folder picker through one of two
 * launchers, and the result comes back through handlePickerResult, tagged 1 for source or 2 for
 * destination. Back, toolbar home and cancel all call viewModel.cancel, and the screen closes only
 * when CANCEL_AND_CLOSE arrives.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskFolderCopyViewModel;

import unnamed.PermissionCheckActivity;

public class TaskFolderCopyActivity extends PermissionCheckActivity {

    /**
     * Checked through checkPermissions on every resume, including the resume after a folder picker
     * returns.
     */
    public static final int taskType = unnamed.TaskType.TASK_FOLDER_COPY.value;

    // Components
    public EditText sourceField;
    public EditText destinationField;
    public Spinner extraSpinner;

    // Activity result
    public final androidx.activity.result.ActivityResultLauncher sourcePickerLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onSourcePicked);

    /**
     * Both launchers are created in field initializers, because registerForActivityResult must run
     * before the activity is started. A missing result intent is replaced by an empty one, so
     * handlePickerResult can read extras without a null check; tag 1 marks the source picker.
     */
    private void onSourcePicked(ActivityResult result) {
        Intent intent = (result.getData() != null) ? result.getData() : new Intent();
        handlePickerResult(1, result.getResultCode(), intent);
    }

    public final androidx.activity.result.ActivityResultLauncher destinationPickerLauncher = registerForActivityResult(
            new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), this::onDestinationPicked);

    /**
     * Same as the source callback but tagged 2, so the chosen path lands in the destination field.
     */
    private void onDestinationPicked(ActivityResult result) {
        Intent intent = (result.getData() != null) ? result.getData() : new Intent();
        handlePickerResult(2, result.getResultCode(), intent);
    }

    // Utils
    private void setSourceText(String value) {
        unnamed.TextViewUtils.setEditTextValue(sourceField, value);
    }

    private void setDestinationText(String value) {
        unnamed.TextViewUtils.setEditTextValue(destinationField, value);
    }

    private void setExtraSpinnerValue(String value) {
        unnamed.TextViewUtils.setSpinnerValue(extraSpinner, value);
    }

    // Others
    public TaskFolderCopyViewModel viewModel;

    /**
     * Added to the back dispatcher in onCreate, so a back press goes to the view model instead of
     * finishing the activity.
     */
    public final unnamed.CancellableComponent backCallback = new unnamed.CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * Only asks the view model to cancel; the screen closes later, when the CANCEL_AND_CLOSE
     * action is observed.
     */
    public void onBackRequested() {
        viewModel.cancel();
    }

    // Identifier 1: source picker, 2: destination picker
    public void handlePickerResult(int identifier, int resultCode, Intent data) {
        // Both the result code and the tag must match, so a cancelled picker or an unknown tag
        // leaves both fields as they are. Example: tag 1, RESULT_OK and kIntentKeySelectedPath
        // "/sdcard/A" put "/sdcard/A" in the source field, while a null or empty path changes
        // nothing.
        if ((resultCode == RESULT_OK) && (identifier == 1)) {
            String result = data.getStringExtra("kIntentKeySelectedPath");
            if ((result != null) && (!result.isEmpty())) {
                // Writes the widget directly rather than the view model's LiveData; the view model
                // only gets the path when validate copies the field text back.
                unnamed.TextViewUtils.setEditTextValue(sourceField, result);
            }
        } else if ((resultCode == RESULT_OK) && (identifier == 2)) {
            String result = data.getStringExtra("kIntentKeySelectedPath");
            if ((result != null) && (!result.isEmpty())) {
                unnamed.TextViewUtils.setEditTextValue(destinationField, result);
            }
        }
    }

    /**
     * SAVE_AND_CLOSE and CANCEL_AND_CLOSE finish with the matching result code and the close
     * animation. The two picker cases build the same folder-picker intents and differ only in
     * which launcher receives the result.
     */
    public final void handleActionEvent(TaskFolderCopyViewModel.Action action) {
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
            case OPEN_FILE_PICKER_FOR_SOURCE:
                // Picker choice: if RateManager reports isDroidAutomation, the first picker action
                // is used. Otherwise the second action is used if its package is installed. If
                // neither applies, a default dialog is shown and nothing is launched.
                if (unnamed.RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        // Every picker branch sends the same two extras, a selection type and a
                        // localized title; handlePickerResult reads the chosen path back from
                        // kIntentKeySelectedPath.
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(unnamed.StringRes.folderPickerTitle));
                        sourcePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        unnamed.ToastUtils.showToastOnUiThread(this, getString(unnamed.StringRes.fileManagerError));
                    }
                } else if (unnamed.PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(unnamed.StringRes.folderPickerTitle));
                        sourcePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        // A failure in this branch shows a different message from the failure
                        // toast of the first picker branch.
                        unnamed.ToastUtils.showToastOnUiThread(this, getString(unnamed.StringRes.fileManagerMissing));
                    }
                } else {
                    unnamed.DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
            case OPEN_FILE_PICKER_FOR_DESTINATION:

                if (unnamed.RateManager.getInstance().isDroidAutomation()) {

                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(unnamed.StringRes.folderPickerTitle));
                        // Using destinationPickerLauncher sends the result to onDestinationPicked
                        // and so into the destination field.
                        destinationPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        unnamed.ToastUtils.showToastOnUiThread(this, getString(unnamed.StringRes.fileManagerError));
                    }

                } else if (unnamed.PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {

                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(unnamed.StringRes.folderPickerTitle));
                        destinationPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        unnamed.ToastUtils.showToastOnUiThread(this, getString(unnamed.StringRes.fileManagerMissing));
                    }

                } else {
                    unnamed.DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
        }
    }

    /**
     * An empty source or destination puts an inline error on the matching field; UNKNOWN shows a
     * toast instead.
     */
    public final void showFieldError(TaskFolderCopyViewModel.Error validationError) {
        switch (validationError) {
            case SOURCE_IS_EMPTY:
                sourceField.setError(getString(unnamed.StringRes.fieldEmpty));
                break;
            case DESTINATION_IS_EMPTY:
                destinationField.setError(getString(unnamed.StringRes.fieldEmpty));
                break;
            case UNKNOWN:
                unnamed.ToastUtils.showToastOnUiThread(this, getString(unnamed.StringRes.unknownError));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(unnamed.LayoutRes.taskFolderCopy);

        // Intercept back button
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(unnamed.ViewIds.toolbar);
        toolbar.setNavigationIcon(unnamed.DrawableRes.navigationIcon);
        setSupportActionBar(toolbar);

        unnamed.DialogHelper.applyWindowInsetsToActivity(this);

        sourceField = (EditText) findViewById(unnamed.ViewIds.sourceField);
        destinationField = (EditText) findViewById(unnamed.ViewIds.destinationField);
        extraSpinner = (Spinner) findViewById(unnamed.ViewIds.extraSpinner);

        Button validateButton = (Button) findViewById(unnamed.ViewIds.validateButton);
        Button cancelButton = (Button) findViewById(unnamed.ViewIds.cancelButton);
        Button selectSourceButton = (Button) findViewById(unnamed.ViewIds.selectSourceButton);
        Button selectDestinationButton = (Button) findViewById(unnamed.ViewIds.selectDestinationButton);

        // Bind controls
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectSourceButton.setOnClickListener(this::onSelectFolderSourceClick);
        selectDestinationButton.setOnClickListener(this::onSelectFolderDestinationClick);

        // The file-manager hint is hidden under the same isDroidAutomation condition that selects
        // the first picker action.
        if (unnamed.RateManager.getInstance().isDroidAutomation()) {
            TextView fileManagerHint = (TextView) findViewById(unnamed.ViewIds.fileManagerHint);
            fileManagerHint.setVisibility(View.GONE);
        }

        unnamed.BaseViewModel.Factory factory = new unnamed.BaseViewModel.Factory(
                unnamed.AppServices.getInstance().repository);

        // Fetched after all widgets are looked up, because the observers below write into those
        // widgets as soon as they are attached and active.
        viewModel = new ViewModelProvider(this, factory).get(TaskFolderCopyViewModel.class);

        // Bind to live data
        viewModel.getSourceInput().observe(this, value -> {
            setSourceText(value);
        });

        viewModel.getDestinationInput().observe(this, value -> {
            setDestinationText(value);
        });

        // Extra
        viewModel.getExtraInput().observe(this, value -> {
            setExtraSpinnerValue(value);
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
        // Called last, so the loaded item reaches the observers already attached; a missing
        // itemHash extra passes null.
        viewModel.setText(taskHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home does the same as back and the cancel button: it only asks the view model to
            // cancel.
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

        // Copies the current widget text into the view model before save, because typing and
        // picker results change only the widgets.
        viewModel.getSourceInput().setValue(sourceField.getText().toString());
        viewModel.getDestinationInput().setValue(destinationField.getText().toString());

        // Extra
        viewModel.getExtraInput().setValue(String.valueOf(extraSpinner.getSelectedItemPosition()));
        viewModel.setExtraInput(extraSpinner.getSelectedItem().toString());

        // Saving does not close here; closing waits for SAVE_AND_CLOSE, or the error events mark
        // the fields.
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    public void onSelectFolderSourceClick(View view) {
        // Does not open a picker itself; the view model replies with OPEN_FILE_PICKER_FOR_SOURCE,
        // which handleActionEvent launches.
        viewModel.pickSource();
    }

    public void onSelectFolderDestinationClick(View view) {
        viewModel.pickDestination();
    }
}
