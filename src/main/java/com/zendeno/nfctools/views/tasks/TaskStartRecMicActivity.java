package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskStartRecMicViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.AppServices;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.IntentPassthroughContract;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PackageUtils;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.LayoutRes;
import unnamed.RateManager;
import unnamed.ViewIds;

/**
 * <h1>Task settings dialog
 * - Start mic recording</h1>
 * This class represent the settings activity of the task : Start mic recording
 *
 */
public class TaskStartRecMicActivity extends PermissionCheckActivity {

    /**
     * Type of the task managed by the activity
     */
    public static final int taskTypeId = TaskType.TASK_SOUND_START_MIC_RECORDING.id;

    /**
     * Reference to the ViewModel associated to the Activity
     */
    public TaskStartRecMicViewModel viewModel;

    /**
     * The inputs and pickers are bound in onCreate and stay null until then. The pickers always
     * hold the duration split into hours, minutes and seconds.
     */
    public EditText fileNameInput;
    public EditText filePathInput;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public NumberPicker secondPicker;

    /**
     * Activity Lifecycle events
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order below matters. Views are bound before the observers that write into them are
        // registered, and observers are registered before init, so the values init produces reach
        // the views.
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_start_rec_mic);
        // Back presses are routed to backCallback, which cancels through the view model like the
        // Cancel button does.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(Drawables.toolbar_navigation_icon);
        setSupportActionBar(toolbar);

        // Apply window insets automatically
        DialogHelper.applyWindowInsetsToActivity(this);

        // Views associations
        fileNameInput = (EditText) findViewById(ViewIds.file_name_input);
        filePathInput = (EditText) findViewById(ViewIds.file_path_input);
        hourPicker = (NumberPicker) findViewById(ViewIds.hour_picker);
        minutePicker = (NumberPicker) findViewById(ViewIds.minute_picker);
        secondPicker = (NumberPicker) findViewById(ViewIds.second_picker);

        Button saveTaskButton = (Button) findViewById(ViewIds.validate_button);
        Button cancelTaskButton = (Button) findViewById(ViewIds.cancel_button);
        Button openFileButton = (Button) findViewById(ViewIds.select_file_button);
        Button openVarLayoutButton = (Button) findViewById(ViewIds.select_vars_button);

        // Setup click listener
        saveTaskButton.setOnClickListener(this::onValidateButtonClick);
        cancelTaskButton.setOnClickListener(this::onCancelButtonClick);
        openFileButton.setOnClickListener(this::onSelectFileClick);
        openVarLayoutButton.setOnClickListener(this::onSelectVarsButtonClick1);

        // Setup ViewModel
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository))
                .get(TaskStartRecMicViewModel.class);

        // Setup 2 digit formatter for hour picker
        hourPicker.setFormatter(new TwoDigitFormatter());
        // Hours run from 00 to 23, and minutes and seconds (below) from 00 to 59, so the pickers
        // cannot hold an out-of-range time.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);

        // Setup 2 digit formatter for minutes picker
        minutePicker.setFormatter(new TwoDigitFormatter());
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);

        // Setup 2 digit formatter for seconds picker
        secondPicker.setFormatter(new TwoDigitFormatter());
        secondPicker.setMaxValue(59);
        secondPicker.setMinValue(0);

        // Setup observers
        viewModel.getFileName().observe(this, this::setFileName);
        viewModel.getFilePath().observe(this, this::setFilePath);
        viewModel.getHours().observe(this, this::setHourValue);
        viewModel.getMinutes().observe(this, this::setMinuteValue);
        viewModel.getSeconds().observe(this, this::setSecondValue);
        viewModel.getActionEvent().observe(this, ResultConsumerAdapter.create(this::handleNavigationEvent));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(this::showError));

        // Setup the model
        viewModel.init(getIntent().getStringExtra("itemHash"));

    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        // Copies the picker positions into the view model before the state is saved. The view
        // model outlives a recreation of the activity, and on recreation its observers push these
        // values back into the pickers.
        viewModel.getHours().setValue(String.valueOf(hourPicker.getValue()));
        viewModel.getMinutes().setValue(String.valueOf(minutePicker.getValue()));
        viewModel.getSeconds().setValue(String.valueOf(secondPicker.getValue()));
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Permissions are checked on every resume, not only on creation, so they are checked again
        // when the user comes back to this screen.
        super.onResume();

        // Check permission for that type of task
        checkPermissions(taskTypeId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Events Listeners
     */

    /**
     * Close the screen without saving, as the back button does
     */
    public void requestClose() {
        viewModel.cancel();
    }

    /**
     * React to user pressing "Save" button
     *
     * @param v View that triggered the event
     */
    public void onValidateButtonClick(View v) {
        // All fields are handed to the view model before save() so it validates and stores what is
        // on screen. Picker values are sent as decimal strings, for example "7", not "07".
        viewModel.getFileName().setValue(fileNameInput.getText().toString());
        viewModel.getFilePath().setValue(filePathInput.getText().toString());
        viewModel.getHours().setValue(String.valueOf(hourPicker.getValue()));
        viewModel.getHours().setValue(String.valueOf(hourPicker.getValue()));
        viewModel.getMinutes().setValue(String.valueOf(minutePicker.getValue()));
        viewModel.getSeconds().setValue(String.valueOf(secondPicker.getValue()));
        viewModel.save();
    }

    /**
     * React to user pressing "Cancel" button
     *
     * @param v View that triggered the event
     */
    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    /**
     * React to user pressing "Select file" button
     *
     * @param v View that triggered the event
     */
    public void onSelectFileClick(View v) {
        viewModel.openFilePicker();
    }

    /**
     * React to the user pressing "Select vars" button
     *
     * @param v View that triggered the event
     */
    public void onSelectVarsButtonClick1(View v) {
        viewModel.openVarPicker();
    }

    /**
     * UI methods
     */

    /**
     * Change file path value
     *
     * @param value the new value
     */
    private void setFilePath(final String value) {
        TextViewUtils.setEditTextValue(filePathInput, value);
    }

    /**
     * Change file name value
     *
     * @param value the new value
     */
    private void setFileName(final String value) {
        TextViewUtils.setEditTextValue(fileNameInput, value);
    }

    /**
     * Change the value of the hour picker
     * @param value the new value
     */
    private void setHourValue(String value) {
        TextViewUtils.setNumberPickerValue(hourPicker, value);
    }

    /**
     * Change the value of the minutes picker
     * @param value the new value
     */
    private void setMinuteValue(String value) {
        TextViewUtils.setNumberPickerValue(minutePicker, value);
    }

    /**
     * Change the value of the seconds picker
     * @param value the new value
     */
    private  void setSecondValue(String value) {
        TextViewUtils.setNumberPickerValue(secondPicker, value);
    }

    /**
     * A missing file name or path is shown as an error on the matching field. An incorrect time
     * has no field of its own and is shown as a generic toast.
     */
    public final void showError(TaskStartRecMicViewModel.Error actionEvent) {
        switch (actionEvent) {
            case FILE_NAME_IS_EMPTY:
                fileNameInput.setError(getString(Strings.error_field_empty));
                break;
            case FILE_PATH_IS_EMPTY:
                filePathInput.setError(getString(Strings.error_field_empty));
                break;
            case TIME_IS_INCORRECT:
                ToastUtils.showToastOnUiThread(this, getString(Strings.error_generic));
        }
    }

    /**
     * Collection of navigation events defined by this intent screen
     */
    public final void handleNavigationEvent(TaskStartRecMicViewModel.Action action) {
        switch (action) {
            case OPEN_FILE_PICKER:
                // The file manager is opened through a different app action depending on
                // isDroidAutomation. A launch failure, such as no activity handling the action,
                // shows a toast instead of crashing.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent fileActivityIntent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        fileActivityIntent.putExtra("kIntentKeySelectionType", 2);
                        fileActivityIntent.putExtra("kIntentKeyFileManagerTitle", getString(Strings.file_manager_title));
                        filePickerLauncher.launch(fileActivityIntent);
                    } catch (Exception ex) {
                        ToastUtils.showToastOnUiThread(this, getString(Strings.error_file_manager_launch));
                    }

                } else {
                    // Outside that mode, the file manager is only launched if the
                    // "com.zendeno.nfctasks" package is installed. Otherwise a dialog is shown.
                    if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                        try {
                            Intent fileActivityIntent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                            fileActivityIntent.putExtra("kIntentKeySelectionType", 2);
                            fileActivityIntent.putExtra("kIntentKeyFileManagerTitle", getString(Strings.file_manager_title));
                            filePickerLauncher.launch(fileActivityIntent);
                        } catch (Exception ex) {
                            ToastUtils.showToastOnUiThread(this, getString(Strings.error_nfc_tasks_launch));
                        }
                    } else {
                        DialogHelper.showDefaultSimpleDialog(this);
                    }
                }
                break;
            case OPEN_VAR_PICKER:
                Intent varActivityIntent = new Intent(this, ChooseVarsActivity.class);
                // "field2" tags the file name input. handleActivityResult only inserts results
                // that come back with this same tag.
                varActivityIntent.putExtra("kTargetField", "field2");
                // getSelectionStart returns -1 when the field has no cursor, and the result
                // handler then appends instead of inserting.
                varActivityIntent.putExtra("kSelectionField", fileNameInput.getSelectionStart());
                varPickerLauncher.launch(varActivityIntent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST,ThemeAttrs.ATTR_SECOND);
                break;
            case CANCEL_AND_CLOSE:
                // The result code is set before finish so the calling screen receives it.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD,ThemeAttrs.ATTR_FOURTH);
                break;
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD,ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }


    /*
     * ActivityResult launchers for the file and variable pickers
     */

    public final ActivityResultLauncher filePickerLauncher = registerLauncher(new IntentPassthroughContract(), this::onFilePickerResult);
    public final ActivityResultLauncher varPickerLauncher = registerLauncher(new IntentPassthroughContract(), this::onVarPickerResult);

    private void onFilePickerResult(final ActivityResult result) {
        // getData is null when the picker returns nothing, for example when it is cancelled. An
        // empty Intent lets handleActivityResult read extras without null checks.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleActivityResult(1, result.getResultCode(), data);
    }

    private void onVarPickerResult(final ActivityResult result) {
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleActivityResult(2, result.getResultCode(), data);
    }

    /**
     * Picker activity result management
     *
     * @param requestCode requestCode passed to the activity
     * @param resultCode  result code of the activity
     * @param data        returned data by the activity
     */
    public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 comes from the file picker and 2 from the variable picker. Any result
        // other than RESULT_OK leaves the fields unchanged.
        if ((resultCode == RESULT_OK) && (requestCode == 1)) {
            String selectedFilePath = data.getStringExtra("kIntentKeySelectedPath");
            // A null or empty path keeps the text already in the path field.
            if ((selectedFilePath != null) && (!selectedFilePath.isEmpty())) {
                TextViewUtils.setEditTextValue(filePathInput, selectedFilePath);
            }

        } else if ((resultCode == RESULT_OK) && (requestCode == 2)) {
            if ((data.hasExtra("kTargetField")) && (data.hasExtra("kResultValue"))) {
                String resultValue = data.getStringExtra("kResultValue");
                String targetField = data.getStringExtra("kTargetField");
                int targetCursor = data.getIntExtra("kSelectionField", -1);

                // Results with a missing or empty value or tag are dropped. So is any tag other
                // than "field2".
                if ((resultValue != null) && (!resultValue.isEmpty()) && (targetField != null) && (!targetField.isEmpty())) {
                    if ("field2".equals(targetField)) {
                        // Inserts at the cursor position saved when the picker was opened. For
                        // example, inserting "{VAR}" at 4 into "rec_2024" gives "rec_{VAR}2024".
                        // Without a saved position the value is appended.
                        if (targetCursor != -1) {
                            TextViewUtils.insertText(fileNameInput, resultValue, targetCursor);
                        } else {
                            TextViewUtils.appendText(fileNameInput, resultValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Pads picker labels to two digits, for example 5 shows as "05" and 12 as "12".
     */
    public class TwoDigitFormatter implements NumberPicker.Formatter{


        @Override
        public String format(int i) {
            return String.format("%02d", i);
        }
    }

    /**
     * Plug the back button to the cancel button
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            // Back closes the screen without saving, through the same path as the toolbar home
            // button and the Cancel button.
            requestClose();
        }
    };
}
