/*
 * Edits the file path for the file-to-speech task, either by typing it or by choosing it in an
 * external file manager, and returns the outcome to the caller as an activity result. The view
 * model drives the screen through three streams: the path text, navigation actions and field
 * errors. The select button asks the view model for a picker. The view model answers with
 * OPEN_FILE_PICKER, and handleNavigationEvent then launches a file-manager intent through
 * filePickerLauncher. The picked path returns through onFilePicked and handleFileResult into the
 * edit text. Validate copies that text into the view model and saves, and a SAVE_AND_CLOSE or
 * CANCEL_AND_CLOSE action finishes the activity.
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

import com.zendeno.nfctools.views.models.tasks.TaskFile2TtsViewModel;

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

public class TaskFile2TtsActivity extends PermissionCheckActivity {

    public static final int TASK_MISC_FILE2TTS_ID = TaskType.TASK_MISC_FILE2TTS.id;

    public EditText pathField;
    public TaskFile2TtsViewModel viewModel;

    /**
     * Created as a field initializer, so the launcher exists before onCreate runs; every result it
     * delivers goes to onFilePicked.
     */
    public final ActivityResultLauncher filePickerLauncher =
            registerForResult(new IntentPassthroughContract(), result -> onFilePicked((ActivityResult) result));
    
    // Back pressed callback
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * A missing result intent is replaced by an empty one so handleFileResult can read extras
     * without a null check. An empty intent yields a null path, which is then ignored. Request
     * code 1 is the only one this screen uses.
     */
    private void onFilePicked(ActivityResult result) {
        handleFileResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setPathText(String path) {
        TextViewUtils.setEditTextValue(pathField, path);
    }

    public void onBackRequested() {
        viewModel.onCancel();
    }

    /**
     * Changes the field only for RESULT_OK with request code 1. A cancelled picker, or a null or
     * empty "kIntentKeySelectedPath" extra, leaves the current text as it was.
     */
    public void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String selectedFilePath = data.getStringExtra("kIntentKeySelectedPath");
            if (selectedFilePath != null && !selectedFilePath.isEmpty()) {
                TextViewUtils.setEditTextValue(pathField, selectedFilePath);
            }
        }
    }

    public final void handleNavigationEvent(TaskFile2TtsViewModel.Action action) {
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
            // Exactly one picker source is tried. If isDroidAutomation is true, its FILE_MANAGER
            // action is used. Otherwise the tasks package's action is used if that package is
            // installed, and if neither applies a default dialog is shown. When a launch throws, a
            // toast is shown and no other source is tried.
            case OPEN_FILE_PICKER:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        // Both branches send selection type 1 and a localized title; the chosen
                        // path is read back from the "kIntentKeySelectedPath" extra.
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.title_select_file));
                        filePickerLauncher.launch(intent);
                        return;
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_file_manager));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(ResourceIds8.title_select_file));
                        filePickerLauncher.launch(intent);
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
     * Only FIELD_IS_EMPTY is shown, as an inline error on the path field; other error values are
     * ignored.
     */
    public final void showFieldError(TaskFile2TtsViewModel.Error error) {
        if (error == TaskFile2TtsViewModel.Error.FIELD_IS_EMPTY) {
            pathField.setError(getString(ResourceIds8.error_field_empty));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_file2tts);
        getBackDispatcher().addCallback(this, backPressedCallback);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigation_icon);
        setToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        pathField = findViewById(ViewIds.edit_text_path);
        Button buttonValidate = findViewById(ViewIds.button_validate);
        Button buttonCancel = findViewById(ViewIds.button_cancel);
        Button buttonSelect = findViewById(ViewIds.button_select_file);
        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        buttonSelect.setOnClickListener(this::onSelectFileClick);
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().repository
        )).get(TaskFile2TtsViewModel.class);
        // Text loaded or changed in the view model is written back into the path field.
        viewModel.getTextField().observe(this, value -> setPathText((String) value));
        viewModel.getNavigationEvents().observe(this, ObserverFactory.create(value -> handleNavigationEvent((TaskFile2TtsViewModel.Action) value)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(value -> showFieldError((TaskFile2TtsViewModel.Error) value)));
        // Called after all observers are registered; the extra is null when the intent has none.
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
        setTaskType(TASK_MISC_FILE2TTS_ID);
    }

    /**
     * Does not open a picker itself. A picker starts only if the view model answers with an
     * OPEN_FILE_PICKER navigation event.
     */
    public void onSelectFileClick(View view) {
        viewModel.onOpenFilePicker();
    }

    /**
     * Copies the raw text, which may be empty, with no check here. An empty path is flagged only
     * if the view model emits FIELD_IS_EMPTY on the error stream.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getTextField().setValue(pathField.getText().toString());
        viewModel.onSave();
    }
}
