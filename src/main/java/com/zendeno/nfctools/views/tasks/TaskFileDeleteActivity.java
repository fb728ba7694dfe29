/*
 * Hosts the form for a file-delete task: a single path field, filled by typing or by an external
 * file manager, with save and cancel handled by TaskFileDeleteViewModel. onCreate binds the views
 * and registers the back callback and the ViewModel observers. It then seeds the ViewModel from
 * the itemHash extra, so the path field mirrors the ViewModel's text. Button clicks, back presses
 * and the toolbar home item call into the ViewModel, which answers with Action events that
 * handleNavigation turns into closing the activity or launching a picker. A picked path returns
 * through filePickerLauncher and handleActivityResult and is written only to the field; it reaches
 * the ViewModel when validate copies the field into it.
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

import com.zendeno.nfctools.views.models.tasks.TaskFileDeleteViewModel;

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

public class TaskFileDeleteActivity extends PermissionCheckActivity {

    /**
     * Task code passed to checkPermissions on every resume.
     */
    public static final int TASK_ID = TaskType.TASK_FILE_DELETE.code;

    public TaskFileDeleteViewModel viewModel;
    /**
     * Holds the path being edited; picker results write here directly, and onValidateButtonClick
     * copies it into the ViewModel.
     */
    public EditText pathInput;

    // File picker launcher
    public final ActivityResultLauncher filePickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(),
            result -> onFilePickerResult(result));

    /**
     * Passes the launcher's ActivityResult to handleActivityResult with request code 1, the only
     * code this screen uses. A missing result Intent is replaced with an empty one, so
     * getStringExtra there returns null instead of throwing and the path is ignored.
     */
    private void onFilePickerResult(ActivityResult result) {
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleActivityResult(1, result.getResultCode(), data);
    }

    // Back press callback
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        // The callback is created enabled, so every system back press is consumed here and follows
        // the same cancel path as the cancel button and the toolbar home item.
        @Override
        public void execute() {
            handleBackPressed();
        }
    };

    /**
     * Observers are registered before setText receives the itemHash extra (null when absent).
     * Whatever the ViewModel publishes for that item is therefore mirrored into the field, or
     * turned into navigation or an error display.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskFileDeleteLayout);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        pathInput = findViewById(ViewIds.primaryInput);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectFileButton.setOnClickListener(this::onSelectFileClick);

        // The info text is hidden only when RateManager reports isDroidAutomation; otherwise it
        // stays as the layout defines it.
        if (RateManager.getInstance().isDroidAutomation()) {
            TextView infoText = findViewById(ViewIds.infoText);
            infoText.setVisibility(View.GONE);
        }

        // Initialize ViewModel
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskFileDeleteViewModel.class);

        // Observe data changes
        viewModel.getTextField().observe(this,
                value -> setPathText((String) value));

        // Observe navigation events
        viewModel.getNavigationEvents().observe(this,
                ObserverFactory.<TaskFileDeleteViewModel.Action>create(action -> handleNavigation(action)));

        // Observe error events
        viewModel.getErrorEvents().observe(this,
                ObserverFactory.<TaskFileDeleteViewModel.Error>create(error -> showFieldError(error)));

        // Initialize with intent data
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    // Setters for data display
    private void setPathText(String path) {
        // Called by the text observer; each value the ViewModel publishes replaces the field's
        // current content.
        TextViewUtils.setEditTextValue(pathInput, path);
    }

    // Navigation handling
    public final void handleNavigation(TaskFileDeleteViewModel.Action action) {
        // Both close cases set the result before finish, so the caller receives RESULT_OK or
        // RESULT_CANCELED. overridePendingTransition follows finish, so the closing animation
        // applies to this exit.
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

            // The picker falls through three tiers: the isDroidAutomation file manager first, then
            // the external file-manager action if that package is installed, and otherwise a
            // default dialog. Each launch sends selection type 1 and the delete title. A failure
            // to launch, such as no activity handling the action, is caught and reported as a
            // toast.
            case OPEN_FILE_PICKER:
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleDelete));
                        filePickerLauncher.launch(intent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.fileManagerOpenError));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                        intent.putExtra("kIntentKeySelectionType", 1);
                        intent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.fileManagerTitleDelete));
                        filePickerLauncher.launch(intent);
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
    public final void showFieldError(TaskFileDeleteViewModel.Error error) {
        // Only FIELD_IS_EMPTY is shown, as an inline error on the path field; any other Error
        // value leaves the screen unchanged.
        if (error == TaskFileDeleteViewModel.Error.FIELD_IS_EMPTY) {
            pathInput.setError(getString(StringIds.fieldEmptyError));
        }
    }

    // Activity result handling
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and other result codes are ignored, so the field keeps its previous
        // text. A null or empty selected path is also skipped, so a picker that returns OK without
        // a path does not clear the field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                String selectedPath = data.getStringExtra("kIntentKeySelectedPath");
                if (selectedPath != null && !selectedPath.isEmpty()) {
                    TextViewUtils.setEditTextValue(pathInput, selectedPath);
                }
            }
        }
    }

    // Back press handling
    public void handleBackPressed() {
        // Cancel goes through the ViewModel instead of finishing directly; the screen closes only
        // when the ViewModel emits CANCEL_AND_CLOSE.
        viewModel.onCancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the file picker, so permissions are
        // rechecked whenever the user comes back.
        checkPermissions(TASK_ID);
    }

    // Click handlers
    public void onValidateButtonClick(View v) {
        // setValue updates synchronously, so the typed text is in the ViewModel before onSave
        // runs. Validation results come back through the navigation and error observers.
        viewModel.getTextField().setValue(pathInput.getText().toString());
        viewModel.onSave();
    }

    public void onCancelButtonClick(View v) {
        viewModel.onCancel();
    }

    public void onSelectFileClick(View v) {
        viewModel.onOpenFilePicker();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        // The toolbar navigation icon arrives as android.R.id.home and is treated as cancel; all
        // other items go to the superclass.
        if (itemID == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
