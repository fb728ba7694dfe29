/*
 * Hosts the form for a file-unzip task: a source field and a destination field, each mirrored from
 * one of TaskFileUnzipViewModel's two LiveData values. onCreate binds the views, registers the
 * back callback and the observers, then seeds the ViewModel from the itemHash extra. The file and
 * folder buttons ask the ViewModel to open the source or destination picker, and the resulting
 * action launches the matching launcher. Results are routed into the fields by request codes 1 and
 * 2. Validate copies both fields into the ViewModel and calls save, which answers with a close
 * action or an empty-field error.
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

import com.zendeno.nfctools.views.models.tasks.TaskFileUnzipViewModel;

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
import unnamed.StringIds;
import unnamed.DrawableIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class TaskFileUnzipActivity extends PermissionCheckActivity {

    /**
     * Task code passed to checkPermissions on every resume.
     */
    public static final int TASK_ID = TaskType.TASK_FILE_UNZIP.code;

    public TaskFileUnzipViewModel viewModel;
    public EditText sourceInput;
    /**
     * Receives paths from the destination picker; like the source field, its text reaches the
     * ViewModel only on validate.
     */
    public EditText destinationInput;

    // File picker launchers
    public final ActivityResultLauncher sourcePickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> onSourcePickerResult(result));

    /**
     * A second launcher lets destination results be tagged apart from source results.
     */
    public final ActivityResultLauncher destinationPickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> onDestinationPickerResult(result));

    /**
     * Request code 1 routes the result to the source field. A missing result Intent becomes an
     * empty one, so the extra lookup yields null instead of throwing.
     */
    private void onSourcePickerResult(ActivityResult result) {
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleActivityResult(1, result.getResultCode(), data);
    }

    /**
     * Request code 2 routes the result to the destination field, with the same empty-Intent
     * substitution.
     */
    private void onDestinationPickerResult(ActivityResult result) {
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleActivityResult(2, result.getResultCode(), data);
    }

    // Back press callback
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        // The callback is enabled from creation, so back presses go to the ViewModel's cancel
        // instead of closing the activity directly.
        @Override
        public void execute() {
            handleBackPressed();
        }
    };

    /**
     * Observers are attached before setText receives the itemHash extra (null when absent), so
     * both fields show whatever the ViewModel publishes for that item.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskFileUnzipLayout);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        sourceInput = findViewById(ViewIds.primaryInput);
        destinationInput = findViewById(ViewIds.secondaryInput);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);
        Button selectFolderButton = findViewById(ViewIds.selectFolderButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectFileButton.setOnClickListener(this::onSelectFileClick);
        selectFolderButton.setOnClickListener(this::onSelectFolderClick);

        // The info text is hidden only when RateManager reports isDroidAutomation.
        if (RateManager.getInstance().isDroidAutomation()) {
            TextView infoText = findViewById(ViewIds.infoText);
            infoText.setVisibility(View.GONE);
        }

        // Initialize ViewModel
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskFileUnzipViewModel.class);

        // Observe data changes
        viewModel.getSourceLink().observe(this,
                value -> setSourceText((String) value));

        viewModel.getDestinationLink().observe(this,
                value -> setDestinationText((String) value));

        // Observe navigation events
        viewModel.getActionEvents().observe(this,
                ObserverFactory.<TaskFileUnzipViewModel.UnzipViewAction>create(action -> handleNavigation(action)));

        // Observe error events
        viewModel.getErrorEvents().observe(this,
                ObserverFactory.<TaskFileUnzipViewModel.UnzipValidationError>create(error -> showFieldError(error)));

        // Initialize with intent data
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    // Setters for data display
    private void setSourceText(String text) {
        TextViewUtils.setEditTextValue(sourceInput, text);
    }

    private void setDestinationText(String text) {
        TextViewUtils.setEditTextValue(destinationInput, text);
    }

    // Navigation handling
    public final void handleNavigation(TaskFileUnzipViewModel.UnzipViewAction action) {
        // Close cases set the result before finish so the caller sees RESULT_OK or
        // RESULT_CANCELED. The transition is overridden right after finish, so it applies to this
        // exit.
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;

            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;

            // The source picker sends selection type 5, where the destination picker sends 2,
            // together with the unzip source title. The three tiers are the isDroidAutomation file
            // manager, then the external file-manager action if its package is installed, and
            // otherwise the default dialog. A launch failure becomes a toast.
            case OPEN_FILE_PICKER_FOR_SOURCE:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 5);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleUnzipSource));
                        sourcePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.fileManagerOpenError));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 5);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleUnzipSource));
                        sourcePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.fileManagerOpenErrorFallback));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;

            // The destination picker uses selection type 2 and destinationPickerLauncher, so its
            // result arrives with request code 2 and lands in the destination field.
            case OPEN_FILE_PICKER_FOR_DESTINATION:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleUnzipDestination));
                        destinationPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.fileManagerOpenError));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleUnzipDestination));
                        destinationPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.fileManagerOpenErrorFallback));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
        }
    }

    // Error display
    public final void showFieldError(TaskFileUnzipViewModel.UnzipValidationError error) {
        // Each empty-field error marks its own input inline; any other error value shows nothing.
        switch (error) {
            case SOURCE_IS_EMPTY:
                sourceInput.setError(getString(StringIds.fieldEmptyError));
                break;

            case DESTINATION_IS_EMPTY:
                destinationInput.setError(getString(StringIds.fieldEmptyError));
                break;
        }
    }

    // Activity result handling
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on. A null or empty path keeps the field's current text, and
        // request codes other than 1 and 2 are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String selectedPath = data.getStringExtra("kIntentKeySelectedPath");
                if (selectedPath != null && !selectedPath.isEmpty()) {
                    TextViewUtils.setEditTextValue(sourceInput, selectedPath);
                }
            } else if (requestCode == 2) {
                String selectedPath = data.getStringExtra("kIntentKeySelectedPath");
                if (selectedPath != null && !selectedPath.isEmpty()) {
                    TextViewUtils.setEditTextValue(destinationInput, selectedPath);
                }
            }
        }
    }

    // Back press handling
    public void handleBackPressed() {
        // The ViewModel decides whether to close; the activity finishes only when it receives a
        // CANCEL_AND_CLOSE action.
        viewModel.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are rechecked on every resume, including after returning from a picker.
        checkPermissions(TASK_ID);
    }

    // Click handlers
    public void onValidateButtonClick(View v) {
        // Both fields are copied into the ViewModel before save, since picked paths and edits have
        // lived only in the views until now. setValue is synchronous, so save sees the current
        // text.
        viewModel.getSourceLink().setValue(sourceInput.getText().toString());
        viewModel.getDestinationLink().setValue(destinationInput.getText().toString());
        viewModel.save();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    public void onSelectFileClick(View v) {
        viewModel.openSourcePicker();
    }

    public void onSelectFolderClick(View v) {
        viewModel.openDestinationPicker();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == android.R.id.home) {
            // Toolbar navigation arrives as android.R.id.home and cancels like the back button;
            // other items go to the superclass.
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
