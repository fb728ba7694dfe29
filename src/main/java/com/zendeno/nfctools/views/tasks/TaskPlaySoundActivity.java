/*
 * Edits the file path for a play-sound task. onCreate binds the path field and three buttons,
 * builds a TaskPlaySoundViewModel with the repository, observes its field value, close event and
 * error event, then seeds it with the "itemHash" extra. The select-file button only notifies the
 * ViewModel; when the ViewModel sends OPEN_FILE_PICKER, handleCloseAction launches a file-manager
 * intent through filePickerLauncher or shows a dialog. The picked path comes back through
 * dispatchFilePickerResult into handleFilePickerResult, which writes it into the field. The path
 * reaches the ViewModel only when validate copies the field text before onSave.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskPlaySoundViewModel;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutIds;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PackageUtils;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskPlaySoundActivity extends PermissionCheckActivity {

    /**
     * Task code handed to checkPermissions on every resume.
     */
    public static final int taskType = TaskType.TASK_SOUND_PLAY_FILE.code;

    public EditText pathField;
    public TaskPlaySoundViewModel viewModel;

    /**
     * Registered in a field initializer, so registration happens during construction; the Activity
     * Result API requires registration before the activity is started.
     */
    public final ActivityResultLauncher filePickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            (ActivityResult result) -> this.dispatchFilePickerResult(result)
    );

    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    /**
     * A null result Intent is replaced by an empty one so that handleFilePickerResult can call
     * getStringExtra without a null check. The caller tag 1 marks this launcher.
     */
    private void dispatchFilePickerResult(ActivityResult result) {
        this.handleFilePickerResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setPathText(String value) {
        TextViewUtils.setEditTextValue(this.pathField, value);
    }

    public void handleBack() {
        this.viewModel.onCancel();
    }

    /**
     * Acts only on RESULT_OK from caller 1. A cancelled picker (RESULT_CANCELED), or a null or
     * empty "kIntentKeySelectedPath", leaves the field unchanged. The new path goes into the view
     * only; the ViewModel is not updated until validate.
     */
    public void handleFilePickerResult(int caller, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && caller == 1) {
            String path = data.getStringExtra("kIntentKeySelectedPath");
            if (path != null && !path.isEmpty()) {
                TextViewUtils.setEditTextValue(this.pathField, path);
            }
        }
    }

    public final void handleCloseAction(TaskPlaySoundViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE -> {
                this.setResult(Activity.RESULT_OK);
                this.finish();
                this.overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
            }
            case CANCEL_AND_CLOSE -> {
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
                this.overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
            }
            // The choice of file manager follows a fixed order: the droidautomation one when
            // RateManager reports isDroidAutomation, else the nfctasks one if that package is
            // installed, else a dialog.
            case OPEN_FILE_PICKER -> {
                if (RateManager.getInstance().isDroidAutomation()) {
                    // launch throws if no activity can handle the intent action (for example
                    // ActivityNotFoundException). The catch turns that into a toast instead of a
                    // crash.
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 4);
                        intent.putExtra("kIntentKeyFileManagerTitle", this.getString(StringIds.filePickerTitle));
                        this.filePickerLauncher.launch(intent);
                    } catch (Exception error) {
                        ToastUtils.showToastOnUiThread(this, this.getString(StringIds.openFilePickerError));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    // Builds the same extras as the first branch but uses the nfctasks action, and
                    // on failure shows its own error string.
                    try {
                        Intent intent2 = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent2.putExtra("kIntentKeySelectionType", 4);
                        intent2.putExtra("kIntentKeyFileManagerTitle", this.getString(StringIds.filePickerTitle));
                        this.filePickerLauncher.launch(intent2);
                    } catch (Exception error) {
                        ToastUtils.showToastOnUiThread(this, this.getString(StringIds.nfcTasksFilePickerError));
                    }
                } else {
                    // Reached when neither file manager is available, so no picker is launched.
                    DialogHelper.showDefaultSimpleDialog(this);
                }
            }
        }
    }

    /**
     * Only FIELD_IS_EMPTY marks the path field; other problems are ignored.
     */
    public final void showValidationError(TaskPlaySoundViewModel.Problem error) {
        if (error == TaskPlaySoundViewModel.Problem.FIELD_IS_EMPTY) {
            this.pathField.setError(this.getString(StringIds.fieldEmptyError));
        }
    }

    public void onCancelButtonClick(View v) {
        this.viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.taskPlaySoundLayout);
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        this.setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        this.pathField = this.findViewById(ViewIds.pathField);
        Button validateButton = this.findViewById(ViewIds.validateButton);
        Button cancelButton = this.findViewById(ViewIds.cancelButton);
        Button selectFileButton = this.findViewById(ViewIds.selectFileButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectFileButton.setOnClickListener(this::onSelectFileClick);
        BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository);
        this.viewModel = new ViewModelProvider(this, factory).get(TaskPlaySoundViewModel.class);
        // The observers are attached before setText so that the values set while seeding reach the
        // views.
        this.viewModel.getFieldValue().observe(this, (String text) -> this.setPathText(text));
        this.viewModel.getCloseEvent().observe(this, ObserverFactory.create((TaskPlaySoundViewModel.Action action) -> this.handleCloseAction(action)));
        this.viewModel.getErrorEvent().observe(this, ObserverFactory.create((TaskPlaySoundViewModel.Problem error) -> this.showValidationError(error)));
        // A missing "itemHash" extra passes null to the ViewModel.
        this.viewModel.setText(this.getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the permission check repeats after the picker or settings
        // return.
        this.checkPermissions(taskType);
    }

    /**
     * The picker opens only if the ViewModel answers with OPEN_FILE_PICKER on its close event.
     */
    public void onSelectFileClick(View v) {
        this.viewModel.onSelectFile();
    }

    public void onValidateButtonClick(View v) {
        // The field text, which may have come from the picker, is copied into the ViewModel before
        // onSave.
        this.viewModel.getFieldValue().setValue(this.pathField.getText().toString());
        this.viewModel.onSave();
    }
}
