/*
 * Edits a file-copy task made of a source path, a destination path and a mode chosen from a
 * spinner, and returns the outcome to the caller as an activity result. Each path can be typed or
 * chosen in an external file manager. Two launchers keep the pickers apart: results return with
 * request code 1 for the source and 2 for the destination, and handleFileResult routes each to its
 * field. The view model exposes three field streams plus navigation and error streams. It decides
 * when a picker opens and when the activity closes; the activity only renders those decisions and
 * copies the fields back on validate.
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
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskFileCopyViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PackageUtils;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskFileCopyActivity extends PermissionCheckActivity {

    /**
     * Task type id, passed to setTaskType on every resume.
     */
    public static final int TASK_FILE_COPY_ID = TaskType.TASK_FILE_COPY.id;

    public EditText sourceField;
    public EditText destinationField;
    /**
     * Holds the copy mode; its selected position is stored as a string in the view model's extra
     * field.
     */
    public Spinner modeSpinner;
    public TaskFileCopyViewModel viewModel;

    /**
     * Both launchers are field initializers, so they exist before onCreate. The source launcher
     * tags its results with request code 1 and the destination launcher with 2, which lets
     * handleFileResult tell them apart.
     */
    public final ActivityResultLauncher sourcePickerLauncher =
            registerForResult(new IntentPassthroughContract(), result -> onSourcePicked((ActivityResult) result));
    public final ActivityResultLauncher destinationPickerLauncher =
            registerForResult(new IntentPassthroughContract(), result -> onDestinationPicked((ActivityResult) result));
    
    // Back pressed callback
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * A null result intent becomes an empty one so handleFileResult can call getStringExtra
     * safely, and the resulting null path is ignored.
     */
    private void onSourcePicked(ActivityResult result) {
        handleFileResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void onDestinationPicked(ActivityResult result) {
        handleFileResult(2, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setSourcePath(String path) {
        TextViewUtils.setEditTextValue(sourceField, path);
    }

    private void setDestinationPath(String path) {
        TextViewUtils.setEditTextValue(destinationField, path);
    }

    private void selectModeItem(String value) {
        TextViewUtils.setSpinnerValue(modeSpinner, value);
    }

    public void onBackRequested() {
        viewModel.onCancel();
    }

    /**
     * Request code 1 fills the source field and 2 fills the destination field. A non-OK result,
     * any other code, or a null or empty "kIntentKeySelectedPath" leaves both fields unchanged.
     * For example, a picker cancelled with code 2 does nothing.
     */
    public void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String selectedFilePath = data.getStringExtra("kIntentKeySelectedPath");
            if (selectedFilePath != null && !selectedFilePath.isEmpty()) {
                TextViewUtils.setEditTextValue(sourceField, selectedFilePath);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            String selectedFilePath = data.getStringExtra("kIntentKeySelectedPath");
            if (selectedFilePath != null && !selectedFilePath.isEmpty()) {
                TextViewUtils.setEditTextValue(destinationField, selectedFilePath);
            }
        }
    }

    public final void handleNavigationEvent(TaskFileCopyViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                // setResult precedes finish so the caller sees the result, and the transition
                // override follows finish so it applies to this exit.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.transition_enter, ThemeAttrs.transition_exit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.transition_enter, ThemeAttrs.transition_exit);
                break;
            // Tries one picker source only. If isDroidAutomation is true, its FILE_MANAGER action
            // is used. Otherwise the tasks package's action is used if that package is installed,
            // and if neither applies a default dialog is shown. A launch that throws shows a toast
            // and falls through to break without trying another source.
            case OPEN_FILE_PICKER_FOR_SOURCE:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        // The source picker sends selection type 1 with the source title and
                        // delivers its result to sourcePickerLauncher.
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.title_select_source));
                        sourcePickerLauncher.launch(intent);
                        return;
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_file_manager));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.title_select_source));
                        sourcePickerLauncher.launch(intent);
                        return;
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_task_app_file_manager));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
            // Same three-way choice as for the source, but it sends selection type 2 with the
            // destination title, and the result comes back through destinationPickerLauncher as
            // request code 2.
            case OPEN_FILE_PICKER_FOR_DESTINATION:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.title_select_destination));
                        destinationPickerLauncher.launch(intent);
                        return;
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_file_manager));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.title_select_destination));
                        destinationPickerLauncher.launch(intent);
                        return;
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_task_app_file_manager));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
        }
    }

    /**
     * Empty-path errors mark the matching field inline, while UNKNOWN shows a toast instead
     * because it belongs to no field.
     */
    public final void showFieldError(TaskFileCopyViewModel.Error error) {
        switch (error) {
            case SOURCE_IS_EMPTY:
                sourceField.setError(getString(ResourceIds8.error_field_empty));
                break;
            case DESTINATION_IS_EMPTY:
                destinationField.setError(getString(ResourceIds8.error_field_empty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_unknown));
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_file_copy);
        getBackDispatcher().addCallback(this, backPressedCallback);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigation_icon);
        setToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        // The source path uses the edit_text_path view and the button_select_file button; the
        // destination uses its own edit text and the button_select_folder button.
        sourceField = findViewById(ViewIds.edit_text_path);
        destinationField = findViewById(ViewIds.edit_text_destination);
        modeSpinner = findViewById(ViewIds.spinner_mode);
        Button buttonValidate = findViewById(ViewIds.button_validate);
        Button buttonCancel = findViewById(ViewIds.button_cancel);
        Button buttonSelectSource = findViewById(ViewIds.button_select_file);
        Button buttonSelectDestination = findViewById(ViewIds.button_select_folder);
        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        buttonSelectSource.setOnClickListener(this::onSelectFileClick);
        buttonSelectDestination.setOnClickListener(this::onSelectFolderClick);
        // When isDroidAutomation is true, the text_info view is hidden before the view model is
        // built.
        if (RateManager.getInstance().isDroidAutomation()) {
            ((TextView) findViewById(ViewIds.text_info)).setVisibility(android.view.View.GONE);
        }
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().repository
        )).get(TaskFileCopyViewModel.class);
        // Each stream updates one view: source and destination text go to the edit texts, and the
        // extra value picks the mode spinner entry.
        viewModel.getSourceField().observe(this, value -> setSourcePath((String) value));
        viewModel.getDestinationField().observe(this, value -> setDestinationPath((String) value));
        viewModel.getExtraField().observe(this, value -> selectModeItem((String) value));
        viewModel.getNavigationEvents().observe(this, ObserverFactory.create(value -> handleNavigationEvent((TaskFileCopyViewModel.Action) value)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(value -> showFieldError((TaskFileCopyViewModel.Error) value)));
        // Loading is started after every observer is registered; the extra is null when the intent
        // has none.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTaskType(TASK_FILE_COPY_ID);
    }

    /**
     * The view model answers with OPEN_FILE_PICKER_FOR_SOURCE, and handleNavigationEvent then
     * launches the picker.
     */
    public void onSelectFileClick(View view) {
        viewModel.onOpenSourcePicker();
    }

    public void onSelectFolderClick(View view) {
        viewModel.onOpenDestinationPicker();
    }

    /**
     * Pushes the current screen state into the view model before save. For example, with the
     * second mode chosen, the extra field becomes "1" and setExtra receives that entry's label.
     * Empty paths are not checked here; they show up only as SOURCE_IS_EMPTY or
     * DESTINATION_IS_EMPTY if the view model emits them.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getSourceField().setValue(sourceField.getText().toString());
        viewModel.getDestinationField().setValue(destinationField.getText().toString());
        viewModel.getExtraField().setValue(String.valueOf(modeSpinner.getSelectedItemPosition()));
        viewModel.setExtra(modeSpinner.getSelectedItem().toString());
        viewModel.save();
    }
}
