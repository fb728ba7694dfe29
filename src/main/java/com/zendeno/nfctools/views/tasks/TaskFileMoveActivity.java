/*
 * Hosts the form for a file-move task: a source field, a destination field and a mode spinner,
 * each mirrored from one of TaskFileMoveViewModel's three LiveData values. onCreate binds the
 * views, registers the back callback and the observers, then seeds the ViewModel from the itemHash
 * extra. The two picker buttons ask the ViewModel to open a picker, and the resulting action event
 * launches sourcePickerLauncher or destinationPickerLauncher. Their results are told apart by
 * request codes 1 and 2 and written into the matching field. Nothing reaches the ViewModel until
 * validate copies all three inputs into it and calls save, which answers with a close action or a
 * validation error.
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

import com.zendeno.nfctools.views.models.tasks.TaskFileMoveViewModel;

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

public class TaskFileMoveActivity extends PermissionCheckActivity {

    /**
     * Task code passed to checkPermissions on every resume.
     */
    public static final int TASK_ID = TaskType.TASK_FILE_MOVE.code;

    public TaskFileMoveViewModel viewModel;
    public EditText sourceInput;
    public EditText destinationInput;
    /**
     * Its selected position is stored in the extra value as a decimal string, and its selected
     * item's text is passed to setWorkDirectory.
     */
    public Spinner modeSpinner;

    // File picker launchers
    public final ActivityResultLauncher sourcePickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> onSourcePickerResult(result));

    /**
     * A second launcher lets destination results be tagged apart from source results, since the
     * callback receives only an ActivityResult.
     */
    public final ActivityResultLauncher destinationPickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> onDestinationPickerResult(result));

    /**
     * Tags source results with request code 1. A missing Intent becomes an empty one, so
     * handleActivityResult can read extras without a null check.
     */
    private void onSourcePickerResult(ActivityResult result) {
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleActivityResult(1, result.getResultCode(), data);
    }

    /**
     * Same as the source adapter, but request code 2 routes the path to the destination field.
     */
    private void onDestinationPickerResult(ActivityResult result) {
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleActivityResult(2, result.getResultCode(), data);
    }

    // Back press callback
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        // The callback is enabled from creation, so system back presses go to the ViewModel's
        // cancel instead of closing the activity directly.
        @Override
        public void execute() {
            handleBackPressed();
        }
    };

    /**
     * Observers are attached before setText receives the itemHash extra (null when absent), so the
     * values the ViewModel publishes for that item fill both fields and the spinner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskFileMoveLayout);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        sourceInput = findViewById(ViewIds.primaryInput);
        destinationInput = findViewById(ViewIds.secondaryInput);
        modeSpinner = findViewById(ViewIds.modeSpinner);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);
        // Drives the destination picker through onSelectFolderClick, while the file button drives
        // the source picker.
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
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskFileMoveViewModel.class);

        // Observe data changes
        viewModel.getSourceLink().observe(this,
                value -> setSourceText((String) value));

        viewModel.getDestinationLink().observe(this,
                value -> setDestinationText((String) value));

        // The extra value is applied to the spinner through TextViewUtils. onValidateButtonClick
        // writes it back as the selected position, for example "2" for the third entry.
        viewModel.getExtraLink().observe(this,
                value -> setSpinnerValue((String) value));

        // Observe navigation events
        viewModel.getActionEvents().observe(this,
                ObserverFactory.<TaskFileMoveViewModel.MoveViewAction>create(action -> handleNavigation(action)));

        // Observe error events
        viewModel.getErrorEvents().observe(this,
                ObserverFactory.<TaskFileMoveViewModel.MoveValidationError>create(error -> showFieldError(error)));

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

    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(modeSpinner, value);
    }

    // Navigation handling
    public final void handleNavigation(TaskFileMoveViewModel.MoveViewAction action) {
        // Close cases set the result before finish, so the caller sees RESULT_OK or
        // RESULT_CANCELED. The transition override comes right after finish, so it applies to this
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

            // The source picker tries the isDroidAutomation file manager first, then the external
            // file-manager action if its package is installed, and otherwise shows the default
            // dialog. It sends selection type 1 and the source title, and any launch failure
            // becomes a toast.
            case OPEN_FILE_PICKER_FOR_SOURCE:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleSource));
                        sourcePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.fileManagerOpenError));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleSource));
                        sourcePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.fileManagerOpenErrorFallback));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;

            // The destination picker follows the same three tiers but sends selection type 2 and
            // the destination title. It uses destinationPickerLauncher, so its result arrives with
            // request code 2.
            case OPEN_FILE_PICKER_FOR_DESTINATION:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleDestination));
                        destinationPickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.fileManagerOpenError));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 2);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleDestination));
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
    public final void showFieldError(TaskFileMoveViewModel.MoveValidationError error) {
        // Empty-field errors mark the field concerned inline. UNKNOWN has no field to attach to,
        // so it is shown as a toast.
        switch (error) {
            case SOURCE_IS_EMPTY:
                sourceInput.setError(getString(StringIds.fieldEmptyError));
                break;

            case DESTINATION_IS_EMPTY:
                destinationInput.setError(getString(StringIds.fieldEmptyError));
                break;

            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.unknownError));
                break;
        }
    }

    // Activity result handling
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Request code 1 fills the source field and code
        // 2 the destination field. A null or empty path leaves the field as it was, and any other
        // code does nothing.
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
        // All inputs are pushed into the ViewModel before save, because picked paths and edits
        // have lived only in the views until now. setValue is synchronous, so save sees these
        // values.
        viewModel.getSourceLink().setValue(sourceInput.getText().toString());
        viewModel.getDestinationLink().setValue(destinationInput.getText().toString());
        // The position is stored as a string; for example, the first entry becomes "0".
        viewModel.getExtraLink().setValue(String.valueOf(modeSpinner.getSelectedItemPosition()));
        // setWorkDirectory receives the selected item's text, not its position.
        viewModel.setWorkDirectory(modeSpinner.getSelectedItem().toString());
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
        // Toolbar navigation arrives as android.R.id.home and cancels like the back button; other
        // items go to the superclass.
        if (itemID == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
