/*
 * Edits the file path for a task that opens a file, using a text field, a picker button and a
 * TaskOpenFileViewModel built in onCreate. The view model's field value fills the text field, and
 * its error event flags an empty field. Its close event either finishes the screen with OK or
 * CANCELED, or asks for a file picker. The picker runs through filePickerLauncher, and a chosen
 * path comes back through onFilePicked and handleActivityResult straight into the text field. The
 * view model receives the text only when the validate button pushes it before onSave.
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

import com.zendeno.nfctools.views.models.tasks.TaskOpenFileViewModel;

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
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskOpenFileActivity extends PermissionCheckActivity {
    /**
     * Screen code passed to checkPermissions on every resume.
     */
    public static final int screenId = TaskType.TASK_MISC_OPEN_FILE.code;

    public TaskOpenFileViewModel viewModel;
    public EditText pathField;

    /* ================= FILE PICKER ================= */

    public final ActivityResultLauncher filePickerLauncher =
            registerForActivityResult(new IntentPassthroughContract(), result -> {
                // Registered as a field initializer so the launcher exists before the activity
                // starts, as the activity result API requires. Every result is forwarded to
                // onFilePicked.
                onFilePicked((ActivityResult) result);
            });

    /**
     * Replays the result through handleActivityResult with request code 1, which that method
     * requires. A missing data Intent is replaced with an empty one, so the extra lookup there
     * never reads from null.
     */
    private void onFilePicked(ActivityResult result) {
        handleActivityResult(1, result.getResultCode(),
                result.getData() != null ? result.getData() : new Intent());
    }

    /* ================= PATH FIELD ================= */

    private void setPathText(String path) {
        // Observer for the view model's field value. It also runs when onValidateButtonClick sets
        // that value.
        TextViewUtils.setEditTextValue(pathField, path);
    }

    /* ================= BACK PRESS ================= */

    public final CancellableComponent backPressedCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    // Back is routed to the view model's onCancel; closing happens only through
                    // handleCloseEvent.
                    handleBackPressed();
                }
            };

    public void handleBackPressed() {
        viewModel.onCancel();
    }

    /* ================= FILE PICKER RESULT ================= */

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1 is used, and a null or empty selected path leaves
        // the current text unchanged. The path goes straight into pathField rather than the view
        // model, so it is saved only after validation pushes the text.
        if (resultCode == RESULT_OK && requestCode == 1) {

            String filePath =
                    data.getStringExtra("kIntentKeySelectedPath");

            if (filePath != null && !filePath.isEmpty()) {
                TextViewUtils.setEditTextValue(pathField, filePath);
            }
        }
    }

    /* ================= NAVIGATION ================= */

    public final void handleCloseEvent(TaskOpenFileViewModel.OpenFileAction action) {

        switch (action) {

            // setResult comes before finish so the caller gets the code, and the transition
            // override after finish applies the exit animation; the cancel case follows the same
            // order.
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(
                        ThemeAttrs.ATTR_THIRD,
                        ThemeAttrs.ATTR_FOURTH
                );
                break;

            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(
                        ThemeAttrs.ATTR_THIRD,
                        ThemeAttrs.ATTR_FOURTH
                );
                break;

            // Sources are tried in order. When RateManager's check is true, the first external
            // file-manager action is used. Otherwise, if the companion package is installed, that
            // package's file-manager action is used. If neither applies, a default dialog is
            // shown. Both intents request selection type 1 and carry a localized title.
            case OPEN_FILE_PICKER:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra(
                                "kIntentKeyFileManagerTitle",
                                getString(StringRes.FILE_MANAGER_TITLE)
                        );
                        filePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        // If the launch fails, for example because no activity handles the action,
                        // the user sees a toast instead of a crash.
                        ToastUtils.showToastOnUiThread(
                                this,
                                getString(StringRes.ERROR_LAUNCH_DROIDAUTOMATION)
                        );
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra(
                                "kIntentKeyFileManagerTitle",
                                getString(StringRes.FILE_MANAGER_TITLE)
                        );
                        filePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        // Same fallback for the second source, with its own error message.
                        ToastUtils.showToastOnUiThread(
                                this,
                                getString(StringRes.ERROR_LAUNCH_NFCTASKS)
                        );
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
        }
    }

    /* ================= ERROR HANDLER ================= */

    public final void showFieldError(TaskOpenFileViewModel.OpenFileError error) {
        // Only FIELD_IS_EMPTY marks the path field with an error message; any other value is
        // ignored here.
        if (error == TaskOpenFileViewModel.OpenFileError.FIELD_IS_EMPTY) {
            pathField.setError(getString(StringRes.ERROR_FIELD_EMPTY));
        }
    }

    /* ================= CLICKS ================= */

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    /* ================= LIFECYCLE ================= */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.TASK_OPEN_FILE);

        /* ================= BACK DISPATCHER ================= */

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        /* ================= TOOLBAR ================= */

        final Toolbar toolbar = findViewById(ViewIds.TOOLBAR);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        /* ================= UI ================= */

        pathField = findViewById(ViewIds.PATH_FIELD);
        final Button validateButton = findViewById(ViewIds.VALIDATE_BUTTON);
        final Button cancelButton = findViewById(ViewIds.CANCEL_BUTTON);
        final Button selectFileButton = findViewById(ViewIds.SELECT_FILE_BUTTON);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectFileButton.setOnClickListener(this::onSelectFileClick);

        /* ================= VIEWMODEL ================= */

        viewModel = new ViewModelProvider(
                this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)
        ).get(TaskOpenFileViewModel.class);

        /* ================= OBSERVERS ================= */

        viewModel.getFieldValue().observe(this, this::setPathText);

        // The close and error observers are attached before setText receives the itemHash extra
        // (null when missing), so events the view model publishes for that item are handled.
        viewModel.getCloseEvent().observe(this,
                ObserverFactory.create(this::handleCloseEvent));

        viewModel.getErrorEvent().observe(this,
                ObserverFactory.create(this::showFieldError));

        /* ================= INPUTS ================= */

        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    /* ================= TOOLBAR ================= */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home and cancels like back.
        // Returning true consumes it; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* ================= PERMISSIONS ================= */

    @Override
    public void onResume() {
        super.onResume();
        // Runs the permission check on every resume, including after returning from the file
        // picker.
        checkPermissions(screenId);
    }

    /* ================= SAVE ================= */

    public void onValidateButtonClick(View view) {
        // Copies the current text into the view model, which may be a path the picker placed in
        // the field. setValue also runs setPathText with the same string before onSave.
        viewModel.getFieldValue().setValue(pathField.getText().toString());
        viewModel.onSave();
    }

    /* ================= FILE PICKER BUTTON ================= */

    public void onSelectFileClick(View view) {
        // Nothing is launched here; the picker opens only when the close event delivers
        // OPEN_FILE_PICKER to handleCloseEvent.
        viewModel.onOpenFilePicker();
    }
}
