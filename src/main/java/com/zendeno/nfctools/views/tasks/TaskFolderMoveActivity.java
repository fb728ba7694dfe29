/*
 * Hosts the edit form for a folder-move task: a source path, a destination path and a spinner
 * option, all backed by a TaskFolderMoveViewModel. Clicks, the toolbar home item and back presses
 * only call view model methods such as saveTask, cancel, openSourcePicker and
 * openDestinationPicker. The view model replies through LiveData: three input streams fill the two
 * fields and the spinner, navigation events open one of the two pickers or close the screen, and
 * validation errors mark a field or show a toast. Each picker has its own launcher, and the
 * launcher's callback fixes which field a returned path fills. Picked paths go into the fields
 * only and reach the view model when validate copies them.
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

import com.zendeno.nfctools.views.models.tasks.TaskFolderMoveViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PackageUtils;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskFolderMoveActivity extends PermissionCheckActivity {

    public EditText sourceEditText;
    public Spinner optionSpinner;
    public EditText destinationEditText;
    public TaskFolderMoveViewModel viewModel;

    /**
     * Passed to checkPermissions on each resume and taken from the task type's id.
     */
    public static final int MOVE_REQUEST_CODE = TaskType.TASK_FOLDER_MOVE.id;

    /**
     * There are two launchers because the result contract carries no request code. Which launcher
     * started the picker decides whether the returned path fills the source or the destination
     * field.
     */
    public final ActivityResultLauncher sourcePickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(), this::onSourcePickerResult);

    /**
     * Like sourcePickerLauncher, this is registered in a field initializer so it exists before the
     * activity starts.
     */
    public final ActivityResultLauncher destinationPickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(), this::onDestinationPickerResult);

    /**
     * Sends back presses to handleBackPress, so the view model decides how the screen closes.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBackPress();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.taskFolderMove);

        // With this activity as lifecycle owner, the dispatcher drops the callback when the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        sourceEditText = findViewById(ViewIds.sourceFolderInput);
        destinationEditText = findViewById(ViewIds.destinationFolderInput);
        optionSpinner = findViewById(ViewIds.optionSpinner);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectFolderSourceButton = findViewById(ViewIds.selectSourceFolderButton);
        Button selectFolderDestinationButton = findViewById(ViewIds.selectDestinationFolderButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectFolderSourceButton.setOnClickListener(this::onSelectFolderSourceClick);
        selectFolderDestinationButton.setOnClickListener(this::onSelectFolderDestinationClick);

        if (RateManager.getInstance().isDroidAutomation()) {
            TextView descriptionLabel = findViewById(ViewIds.descriptionLabel);
            descriptionLabel.setVisibility(View.GONE);
        }

        AppServices appServices = AppServices.getInstance();
        BaseViewModel.ViewModelFactory viewModelFactory =
                    new BaseViewModel.ViewModelFactory(appServices.repository);

        // ViewModelProvider keeps this instance across configuration changes, and the factory
        // supplies the shared repository.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(TaskFolderMoveViewModel.class);

        viewModel.getSourcePathInput().observe(this, given -> setSourcePath((String) given));

        viewModel.getDestinationPathInput().observe(this, given -> setDestinationPath((String) given));

        // The observed target name is applied to the spinner through
        // TextViewUtils.setSpinnerValue, which receives the string as published.
        viewModel.getTargetNameInput().observe(this, given -> setSpinnerSelection((String) given));

        // The casts assume that navigation events carry NavigationEvent values and error events
        // carry ValidationError values.
        viewModel.getNavigationEvents().observe(this, ResultConsumerAdapter.create(given -> handleViewAction((TaskFolderMoveViewModel.NavigationEvent) given)));
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(given -> showValidationError((TaskFolderMoveViewModel.ValidationError) given)));

        // loadItem receives null when the itemHash extra is missing.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon cancels like the back press and the cancel button, and
        // returns true to consume the event.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including each return from a picker, so permissions are checked
        // again each time the screen comes back.
        checkPermissions(MOVE_REQUEST_CODE);
    }

    private void onSourcePickerResult(ActivityResult activityResult) {
        // Fixed at 1 so that handleFilePickerResult routes this launcher's result to the source
        // field.
        int receivedRequestCode = 1;
        int receivedResultCode = activityResult.getResultCode();
        Intent data = activityResult.getData();
        // A null result intent becomes an empty one, so getStringExtra later returns null instead
        // of the call failing.
        Intent actualData = data != null ? data : new Intent();
        handleFilePickerResult(receivedRequestCode, receivedResultCode, actualData);
    }

    private void onDestinationPickerResult(ActivityResult activityResult) {
        // Fixed at 2 so that handleFilePickerResult routes this launcher's result to the
        // destination field.
        int receivedRequestCode = 2;
        int receivedResultCode = activityResult.getResultCode();
        Intent data = activityResult.getData();
        Intent actualData = data != null ? data : new Intent();
        handleFilePickerResult(receivedRequestCode, receivedResultCode, actualData);
    }

    // Request code 1 is the source folder picker, 2 the destination folder picker.
    public void handleFilePickerResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK changes anything, and a null or empty kIntentKeySelectedPath keeps the
        // field's current text. For example, an OK result with path "/a" from the destination
        // launcher arrives as code 2 and fills only destinationEditText.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String selectedPath = data.getStringExtra("kIntentKeySelectedPath");
            if (selectedPath != null && !selectedPath.isEmpty()) {
                setSourcePath(selectedPath);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            String selectedPath = data.getStringExtra("kIntentKeySelectedPath");
            if (selectedPath != null && !selectedPath.isEmpty()) {
                setDestinationPath(selectedPath);
            }
        }
    }

    public void handleBackPress() {
        viewModel.cancel();
    }

    private void setSourcePath(String path) {
        TextViewUtils.setEditTextValue(sourceEditText, path);
    }

    private void setDestinationPath(String path) {
        TextViewUtils.setEditTextValue(destinationEditText, path);
    }

    /**
     * Spinner selection is done through TextViewUtils.setSpinnerValue using the string from the
     * target name input.
     */
    private void setSpinnerSelection(String loadedTitle) {
        TextViewUtils.setSpinnerValue(optionSpinner, loadedTitle);
    }

    public final void handleViewAction(TaskFolderMoveViewModel.NavigationEvent index) {
        switch (index) {
            case OPEN_FILE_PICKER_FOR_SOURCE: {
                // The source picker uses sourcePickerLauncher so that its result comes back with
                // request code 1. When isDroidAutomation() is true, the first action is launched
                // without a package check. Otherwise the companion package must be installed, or a
                // default dialog is shown. Launch failures are caught and shown as a toast.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.folderMovePickerTitle));
                        sourcePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.droidAutomationPickerError));
                    }
                } else {
                    boolean isAppInstalled = PackageUtils.isPackageInstalled("com.zendeno.nfctasks");
                    if (isAppInstalled) {
                        try {
                            Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                            intent.putExtra("kIntentKeySelectionType", 2);
                            intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.folderMovePickerTitle));
                            sourcePickerLauncher.launch(intent);
                        } catch (Exception e) {
                            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.nfcTasksPickerError));
                        }
                    } else {
                        DialogHelper.showDefaultSimpleDialog(this);
                    }
                }
            } break;
            case OPEN_FILE_PICKER_FOR_DESTINATION: {
                // This mirrors the source branch with the same title and selection extras. The
                // only difference is destinationPickerLauncher, so the result comes back with
                // request code 2 and fills the destination field.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.folderMovePickerTitle));
                        destinationPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.droidAutomationPickerError));
                    }
                } else {
                    boolean isAppInstalled = PackageUtils.isPackageInstalled("com.zendeno.nfctasks");
                    if (isAppInstalled) {
                        try {
                            Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                            intent.putExtra("kIntentKeySelectionType", 2);
                            intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.folderMovePickerTitle));
                            destinationPickerLauncher.launch(intent);
                        } catch (Exception e) {
                            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.nfcTasksPickerError));
                        }
                    } else {
                        DialogHelper.showDefaultSimpleDialog(this);
                    }
                }
            } break;
            case SAVE_AND_CLOSE: {
                // RESULT_OK tells the caller that the task was saved. The transition override
                // follows finish so the closing animation uses the given attributes.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            } break;
            case CANCEL_AND_CLOSE: {
                // RESULT_CANCELED tells the caller that nothing was saved.
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            } break;
        }
    }

    public final void showValidationError(TaskFolderMoveViewModel.ValidationError index) {
        // Empty-field errors mark the matching EditText. UNKNOWN shows a toast and then reaches
        // default, which does nothing, and any other value is ignored.
        switch (index) {
            case SOURCE_IS_EMPTY:
                sourceEditText.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case DESTINATION_IS_EMPTY:
                destinationEditText.setError(getString(ResourceIds8.fieldEmptyError));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
            default:
                break;
        }
    }

    public void onValidateButtonClick(View view) {
        // All three inputs are read and pushed into the view model before saveTask, so validation
        // sees what is on screen, including paths that the pickers only wrote to the fields.
        String sourceText = sourceEditText.getText().toString();
        String destinationText = destinationEditText.getText().toString();
        // The target name input stores the spinner's position as text, not its label. For example,
        // choosing the third item stores "2", while setSelectedFolder below receives that item's
        // displayed text.
        String selectedOption = String.valueOf(optionSpinner.getSelectedItemPosition());
        viewModel.getSourcePathInput().setValue(sourceText);
        viewModel.getDestinationPathInput().setValue(destinationText);
        viewModel.getTargetNameInput().setValue(selectedOption);
        viewModel.setSelectedFolder(optionSpinner.getSelectedItem().toString());
        viewModel.saveTask();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    public void onSelectFolderSourceClick(View view) {
        // The view model answers with an OPEN_FILE_PICKER_FOR_SOURCE navigation event, which
        // handleViewAction turns into a picker launch.
        viewModel.openSourcePicker();
    }

    public void onSelectFolderDestinationClick(View view) {
        // The view model answers with an OPEN_FILE_PICKER_FOR_DESTINATION navigation event, which
        // uses the destination launcher.
        viewModel.openDestinationPicker();
    }
}
