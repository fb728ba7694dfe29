/*
 * Hosts the edit form for a folder-delete task, where the user types or picks a folder path and a
 * TaskFolderDeleteViewModel holds the input and decides what happens next. Button clicks, the
 * toolbar home item and back presses only forward to the view model through save, cancel and
 * pickFile. The view model answers through LiveData that the activity observes: name input fills
 * the text field, action events open a picker or close the screen, and error events mark the
 * field. The observers are registered before loadItem is called with the intent's itemHash extra.
 * A picked path comes back through pickerLauncher and is written only into the field; validate
 * then copies it to the view model.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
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

import com.zendeno.nfctools.views.models.tasks.TaskFolderDeleteViewModel;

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
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.TaskType;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskFolderDeleteActivity extends PermissionCheckActivity {

    public EditText pathEditText;
    public TaskFolderDeleteViewModel viewModel;

    /**
     * Passed to checkPermissions on each resume and taken from the task type's id.
     */
    public static final int DELETE_REQUEST_CODE = TaskType.TASK_FOLDER_DELETE.id;

    /**
     * Created in a field initializer so that the launcher is registered before the activity
     * starts, which registerForActivityResult requires. Every result goes to onFilePickerResult.
     */
    public final ActivityResultLauncher pickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(), this::onFilePickerResult);

    /**
     * Sends back presses to handleBackPress, so the view model decides how the screen closes
     * instead of the default finish.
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

        setContentView(LayoutRes.taskFolderDelete);

        // Registering with this activity as lifecycle owner ties the callback to the activity's
        // lifecycle, so the dispatcher drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        pathEditText = findViewById(ViewIds.folderPathInput);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectFileButton.setOnClickListener(this::onSelectFileClick);

        if (RateManager.getInstance().isDroidAutomation()) {
            TextView descriptionLabel = findViewById(ViewIds.descriptionLabel);
            descriptionLabel.setVisibility(View.GONE);
        }

        AppServices appServices = AppServices.getInstance();
        BaseViewModel.ViewModelFactory viewModelFactory =
                    new BaseViewModel.ViewModelFactory(appServices.repository);

        // ViewModelProvider returns the same instance across configuration changes, so loaded and
        // typed state survives rotation. The factory hands the view model the shared repository.
        viewModel = new ViewModelProvider(this, viewModelFactory).get(TaskFolderDeleteViewModel.class);

        // Each published name value replaces the field text, including the path that loadItem
        // loads.
        viewModel.getNameInput().observe(this, given -> setPathText((String) given));

        // The casts assume that action events carry Action values and error events carry Error
        // values.
        viewModel.getActionEvents().observe(this, ResultConsumerAdapter.create(given -> handleViewAction((TaskFolderDeleteViewModel.Action) given)));
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(given -> showValidationError((TaskFolderDeleteViewModel.Error) given)));

        // getStringExtra returns null when the itemHash extra is missing, so loadItem can receive
        // null.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home. It cancels like the back press
        // and the cancel button, and returns true to consume the event.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the picker or from elsewhere triggers another
        // permission check.
        checkPermissions(DELETE_REQUEST_CODE);
    }

    private void onFilePickerResult(ActivityResult activityResult) {
        // The launcher contract carries no request code, so the fixed 1 is supplied to pass the
        // check in handleFilePickerResult.
        int receivedRequestCode = 1;
        int receivedResultCode = activityResult.getResultCode();
        Intent data = activityResult.getData();
        // A null result intent is replaced by an empty one, so handleFilePickerResult can call
        // getStringExtra without a null check.
        Intent actualData = data != null ? data : new Intent();
        handleFilePickerResult(receivedRequestCode, receivedResultCode, actualData);
    }

    /**
     * The field changes only for RESULT_OK, request code 1 and a non-empty kIntentKeySelectedPath
     * extra. Canceled results and null or empty paths leave the current text as it is.
     */
    public void handleFilePickerResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String selectedPath = data.getStringExtra("kIntentKeySelectedPath");
            if (selectedPath != null && !selectedPath.isEmpty()) {
                setPathText(selectedPath);
            }
        }
    }

    public void handleBackPress() {
        viewModel.cancel();
    }

    private void setPathText(String path) {
        TextViewUtils.setEditTextValue(pathEditText, path);
    }

    public final void handleViewAction(TaskFolderDeleteViewModel.Action index) {
        switch (index) {
            case OPEN_FILE_PICKER: {
                // When isDroidAutomation() is true, the first picker action is launched without
                // any package check. Otherwise the companion package is checked first, and a
                // default dialog is shown if it is not installed. A failure to launch, such as no
                // activity handling the action, is caught and shown as a toast instead of
                // crashing.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.folderDeletePickerTitle));
                        pickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.droidAutomationPickerError));
                    }
                } else {
                    boolean isAppInstalled = PackageUtils.isPackageInstalled("com.zendeno.nfctasks");
                    if (isAppInstalled) {
                        try {
                            Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                            intent.putExtra("kIntentKeySelectionType", 2);
                            intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.folderDeletePickerTitle));
                            pickerLauncher.launch(intent);
                        } catch (Exception e) {
                            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.nfcTasksPickerError));
                        }
                    } else {
                        DialogHelper.showDefaultSimpleDialog(this);
                    }
                }
            } break;
            case SAVE_AND_CLOSE: {
                // RESULT_OK tells the caller that the task was saved. The transition override is
                // called right after finish, so the closing animation uses the given attributes.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            } break;
            case CANCEL_AND_CLOSE: {
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            } break;
        }
    }

    public final void showValidationError(TaskFolderDeleteViewModel.Error index) {
        // Only FIELD_IS_EMPTY is handled, and any other Error value is ignored.
        if (index == TaskFolderDeleteViewModel.Error.FIELD_IS_EMPTY) {
            pathEditText.setError(getString(ResourceIds8.fieldEmptyError));
        }
    }

    public void onValidateButtonClick(View view) {
        // The field text is pushed into the view model before save, so validation sees the current
        // text, including a path that the picker only wrote to the field.
        String pathText = pathEditText.getText().toString();
        viewModel.getNameInput().setValue(pathText);
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    public void onSelectFileClick(View view) {
        viewModel.pickFile();
    }
}
