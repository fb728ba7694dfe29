/*
 * Edits a task that zips a source folder into a destination using a zip name, which may contain
 * inserted variables. The view model holds the three inputs as LiveData. Observers copy them into
 * the EditTexts, and the validate button copies the EditText text back before calling saveZip. The
 * view model answers through navigation events, which close the screen or launch a picker, and
 * through error events, which flag an empty field. Each picker has its own launcher, and its
 * handler tags the result with a request code, so the launcher used decides which field
 * processPickerResult fills. Back, toolbar home and the cancel button all go through
 * viewModel.cancel, and the screen closes when the view model sends CANCEL_AND_CLOSE.
 */
package com.zendeno.nfctools.views.tasks;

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

import com.zendeno.nfctools.views.models.tasks.TaskFolderZipViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PackageChecker;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Task - Folder Zip
 */
public class TaskFolderZipActivity extends PermissionCheckActivity {

    /**
     * Task type id that onResume passes to checkPermissions each time the screen resumes.
     */
    public static final int TASK_ID = TaskType.TASK_FOLDER_ZIP.id;

    public EditText zipNameEditText;

    public EditText sourceEditText;

    public EditText destinationEditText;

    public TaskFolderZipViewModel viewModel;

    /**
     * The launchers are created as field initializers because registerForActivityResult must run
     * before the activity reaches STARTED. Registering later, for example in a click handler,
     * throws IllegalStateException.
     */
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), value -> handleVarPickerResult((ActivityResult) value));

    public final ActivityResultLauncher sourcePickerLauncher = registerForActivityResult(new IntentPassthroughContract(), value -> handleSourcePickerResult((ActivityResult) value));

    public final ActivityResultLauncher destinationPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), value -> handleDestinationPickerResult((ActivityResult) value));

    /**
     * Enabled from construction and registered in onCreate, so the system back gesture reaches the
     * view model's cancel instead of finishing the activity directly.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    private void handleVarPickerResult(ActivityResult result) {
        // A picker that returns without data gives a null Intent. An empty Intent is passed
        // instead, so processPickerResult can read extras without null checks and simply finds
        // nothing.
        processPickerResult(2, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void handleSourcePickerResult(ActivityResult result) {
        processPickerResult(3, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void handleDestinationPickerResult(ActivityResult result) {
        processPickerResult(4, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setZipNameText(String value) {
        TextViewUtils.setEditTextValue(zipNameEditText, value);
    }

    private void setSourceText(String value) {
        TextViewUtils.setEditTextValue(sourceEditText, value);
    }

    private void setDestinationText(String value) {
        TextViewUtils.setEditTextValue(destinationEditText, value);
    }

    public void onBackRequested() {
        viewModel.cancel();
    }

    // Request codes: 2 = variable picker, 3 = source folder picker, 4 = destination folder picker
    public void processPickerResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK falls through every branch and leaves the fields
        // untouched. A missing or empty path also keeps the current text rather than clearing it.
        if (resultCode == RESULT_OK && requestCode == 3) {
            String selectedFile = data.getStringExtra("kIntentKeySelectedPath");
            if (selectedFile != null && !selectedFile.isEmpty()) {
                TextViewUtils.setEditTextValue(sourceEditText, selectedFile);
            }
        } else if (resultCode == RESULT_OK && requestCode == 4) {
            String selectedFile = data.getStringExtra("kIntentKeySelectedPath");
            if (selectedFile != null && !selectedFile.isEmpty()) {
                TextViewUtils.setEditTextValue(destinationEditText, selectedFile);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            // Both extras must be present. The value is used only when the target tag is "field2",
            // the tag that OPEN_VAR_PICKER sends, so a variable always lands in the zip name
            // field.
            if (data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
                String contentToInsert = data.getStringExtra("kResultValue");
                String fieldId = data.getStringExtra("kTargetField");
                int cursorPosition = data.getIntExtra("kSelectionField", -1);
                if (contentToInsert != null && !contentToInsert.isEmpty() && fieldId != null && !fieldId.isEmpty() && "field2".equals(fieldId)) {
                    // The position comes back as it was sent at launch. With the cursor at 5, the
                    // variable is inserted at index 5. When getSelectionStart gave -1 (no cursor),
                    // or the extra is missing, the default -1 makes it append at the end.
                    if (cursorPosition != -1) {
                        TextViewUtils.insertText(zipNameEditText, contentToInsert, cursorPosition);
                    } else {
                        TextViewUtils.appendText(zipNameEditText, contentToInsert);
                    }
                }
            }
        }
    }

    /**
     * Reached only through the view model's navigation observer, so the view model decides which
     * event fires.
     */
    public final void handleAction(TaskFolderZipViewModel.NavigationEvent action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                // The result code tells the calling screen whether the task was saved. The
                // transition is overridden after finish so that the given animations replace the
                // default closing one.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case OPEN_FILE_PICKER_FOR_SOURCE:
                // The droidautomation build opens its own file manager. Otherwise the picker needs
                // the com.zendeno.nfctasks package, and a dialog is shown when it is missing.
                // Source and destination send the same extras and differ only in the launcher,
                // which decides where the path lands.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent chooseFileIntent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        // Both builds' file managers receive the same selection-type value and a
                        // localized title.
                        chooseFileIntent.putExtra("kIntentKeySelectionType", 2);
                        chooseFileIntent.putExtra("kIntentKeyFileManagerTitle", getString(StringRes.fileManagerTitle));
                        sourcePickerLauncher.launch(chooseFileIntent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringRes.droidAutomationLaunchError));
                    }
                } else {
                    if (PackageChecker.isPackageInstalled("com.zendeno.nfctasks")) {
                        try {
                            Intent chooseFileIntent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                            chooseFileIntent.putExtra("kIntentKeySelectionType", 2);
                            chooseFileIntent.putExtra("kIntentKeyFileManagerTitle", getString(StringRes.fileManagerTitle));
                            sourcePickerLauncher.launch(chooseFileIntent);
                        } catch (Exception e) {
                            ToastUtils.showToastOnUiThread(this, getString(StringRes.nfcTasksLaunchError));
                        }
                    } else {
                        DialogHelper.showDefaultSimpleDialog(this);
                    }
                }
                break;
            case OPEN_FILE_PICKER_FOR_DESTINATION:
                // The picked path comes back through handleDestinationPickerResult as request code
                // 4.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent chooseFileIntent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");
                        chooseFileIntent.putExtra("kIntentKeySelectionType", 2);
                        chooseFileIntent.putExtra("kIntentKeyFileManagerTitle", getString(StringRes.fileManagerTitle));
                        destinationPickerLauncher.launch(chooseFileIntent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringRes.droidAutomationLaunchError));
                    }
                } else {
                    if (PackageChecker.isPackageInstalled("com.zendeno.nfctasks")) {
                        try {
                            Intent chooseFileIntent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");
                            chooseFileIntent.putExtra("kIntentKeySelectionType", 2);
                            chooseFileIntent.putExtra("kIntentKeyFileManagerTitle", getString(StringRes.fileManagerTitle));
                            destinationPickerLauncher.launch(chooseFileIntent);
                        } catch (Exception e) {
                            ToastUtils.showToastOnUiThread(this, getString(StringRes.nfcTasksLaunchError));
                        }
                    } else {
                        DialogHelper.showDefaultSimpleDialog(this);
                    }
                }
                break;
            case OPEN_VAR_PICKER:
                // The target tag and the current cursor position travel to ChooseVarsActivity and
                // are read back in processPickerResult, so the variable is inserted where the
                // cursor was when the button was pressed.
                Intent intentVars = new Intent(TaskFolderZipActivity.this, ChooseVarsActivity.class);
                intentVars.putExtra("kTargetField", "field2");
                intentVars.putExtra("kSelectionField", zipNameEditText.getSelectionStart());
                varPickerLauncher.launch(intentVars);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    /**
     * Each error marks one field. setError shows the message on that EditText until a key event
     * changes its text.
     */
    public final void showValidationError(TaskFolderZipViewModel.ValidationError error) {
        switch (error) {
            case ZIP_NAME_IS_EMPTY:
                zipNameEditText.setError(getString(StringRes.fieldEmptyError));
                break;
            case SOURCE_IS_EMPTY:
                sourceEditText.setError(getString(StringRes.fieldEmptyError));
                break;
            case DESTINATION_IS_EMPTY:
                destinationEditText.setError(getString(StringRes.fieldEmptyError));
                break;
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.taskFolderZip);
        // Registering with this activity as lifecycle owner ties the callback to its lifecycle, so
        // the callback is removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        zipNameEditText = (EditText) findViewById(ViewIds.zipNameEditText);
        sourceEditText = (EditText) findViewById(ViewIds.sourceEditText);
        destinationEditText = (EditText) findViewById(ViewIds.destinationEditText);

        Button buttonValidate = (Button) findViewById(ViewIds.validateButton);
        Button buttonCancel = (Button) findViewById(ViewIds.cancelButton);
        Button buttonPickerVar = (Button) findViewById(ViewIds.selectVarsButton);
        Button buttonPickerSource = (Button) findViewById(ViewIds.selectFolderSourceButton);
        Button buttonPickerDestination = (Button) findViewById(ViewIds.selectFolderDestinationButton);

        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        buttonPickerVar.setOnClickListener(this::onSelectVarsButtonClick1);
        buttonPickerSource.setOnClickListener(this::onSelectFolderSourceClick);
        buttonPickerDestination.setOnClickListener(this::onSelectFolderDestinationClick);

        // The droidautomation build uses its own file manager, so the notice about the external
        // app is hidden there.
        if (RateManager.getInstance().isDroidAutomation()) {
            TextView tv1 = (TextView) findViewById(ViewIds.externalAppNotice);
            tv1.setVisibility(View.GONE);
        }

        // The provider is scoped to this activity, so the same view model and its inputs survive a
        // configuration change. The factory supplies the shared repository.
        viewModel = new ViewModelProvider(this, new BaseViewModel.Factory(AppServices.getInstance().repository)).get(TaskFolderZipViewModel.class);

        // These observers write into the EditTexts, so they are attached after the views are
        // found. After a recreation they push the retained values into the new views.
        viewModel.getZipNameInput().observe(this, value -> setZipNameText((String) value));
        viewModel.getSourcePathInput().observe(this, value -> setSourceText((String) value));
        viewModel.getDestinationPathInput().observe(this, value -> setDestinationText((String) value));
        viewModel.getNavigationEvents().observe(this, ObserverFactory.create(value -> handleAction((TaskFolderZipViewModel.NavigationEvent) value)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(value -> showValidationError((TaskFolderZipViewModel.ValidationError) value)));

        // Loads the task being edited from the "itemHash" extra. The inputs the view model fills
        // reach the fields through the observers above.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so permissions are checked again after returning from another
        // screen or from system settings.
        checkPermissions(TASK_ID);
    }

    public void onSelectFolderDestinationClick(View view) {
        viewModel.openDestinationPicker();
    }

    public void onSelectFolderSourceClick(View view) {
        viewModel.openSourcePicker();
    }

    public void onSelectVarsButtonClick1(View view) {
        viewModel.openVarPicker();
    }

    public void onValidateButtonClick(View view) {
        // Typed text is not observed back into the view model, so the three fields are copied in
        // here first and saveZip works on what is currently on screen.
        viewModel.getZipNameInput().setValue(zipNameEditText.getText().toString());
        viewModel.getSourcePathInput().setValue(sourceEditText.getText().toString());
        viewModel.getDestinationPathInput().setValue(destinationEditText.getText().toString());
        viewModel.saveZip();
    }
}
