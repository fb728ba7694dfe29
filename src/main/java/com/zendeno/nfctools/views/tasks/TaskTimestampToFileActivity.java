/*
 * Edits a task that writes a timestamp to a file, using three text fields for name, path and
 * content backed by a TaskTimestampToFileViewModel. onCreate binds the views and builds the view
 * model through the shared factory. It then mirrors the view model's three values into the fields,
 * routes its close and error events to handleNavigation and showFieldError, and loads the item
 * named by the "itemHash" extra. Button clicks are forwarded to the view model, which answers with
 * commands that finish the screen, open the variable picker or open an external file manager.
 * Picker results return through handleResult and are written into the fields.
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

import com.zendeno.nfctools.views.models.tasks.TaskTimestampToFileViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.PackageUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskTimestampToFileActivity extends PermissionCheckActivity {

    /**
     * File-name field, the target of "field1" variable results and of FILE_NAME_IS_EMPTY errors.
     */
    public EditText nameField;
    public EditText pathField;
    public EditText contentField;
    public TaskTimestampToFileViewModel viewModel;

    /**
     * Passed to setCurrentTaskType on every resume.
     */
    public static final int TASK_TIMESTAMP_TYPE = TaskType.TASK_MISC_TIMESTAMPING_TO_FILE.id;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity reaches STARTED; results are routed to handleResult as request code 1.
     */
    public final ActivityResultLauncher fileManagerLauncher = registerForActivityResult(new IntentPassthroughContract(), result -> handleFileManagerResult((ActivityResult) result));
    /**
     * Results are routed to handleResult as request code 2.
     */
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), result -> handleVarPickerResult((ActivityResult) result));

    /**
     * Enabled from the start, so back presses go to closeScreen instead of finishing directly;
     * finish() is reached only through handleNavigation.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() { closeScreen(); }
    };

    private void handleFileManagerResult(ActivityResult result) {
        // A null data Intent becomes an empty one so handleResult can call hasExtra and
        // getStringExtra without null checks; an empty Intent changes no field.
        handleResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void handleVarPickerResult(ActivityResult result) {
        handleResult(2, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    /**
     * Writes into nameField; onCreate binds it as the observer of the view model's file name.
     */
    private void setContentText(String s) { TextViewUtils.setEditTextValue(nameField, s); }

    private void setPathText(String s) { TextViewUtils.setEditTextValue(pathField, s); }

    /**
     * Writes into contentField; onCreate binds it as the observer of the view model's content.
     */
    private void setNameText(String s) { TextViewUtils.setEditTextValue(contentField, s); }

    public void closeScreen() {
        viewModel.cancel();
    }

    // Request code 1: file manager result, request code 2: variable picker result
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results change a field, so a cancelled pick leaves the current text as it
        // was.
        if (resultCode == RESULT_OK && requestCode == 1) {
            String result = data.getStringExtra("kIntentKeySelectedPath");

            // A missing or empty path keeps the path already in the field.
            if (result != null && !result.isEmpty()) {
                TextViewUtils.setEditTextValue(pathField, result);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2
                && data.hasExtra("kTargetField")
                && data.hasExtra("kResultValue")) {
            String value = data.getStringExtra("kResultValue");
            String field = data.getStringExtra("kTargetField");
            // -1 means no cursor position was sent, and then the value is appended; a cursor at 4
            // is passed as 4 to insertText.
            int selectionField = data.getIntExtra("kSelectionField", -1);

            if (value != null && !value.isEmpty() && field != null && !field.isEmpty()) {
                // "field1" is the tag sent by OPEN_VAR_PICKER_FOR_NAME and "field3" the one sent
                // for content; the path field has no variable branch.
                if ("field1".equals(field)) {
                    EditText target = nameField;

                    if (selectionField != -1) {
                        TextViewUtils.insertText(target, value, selectionField);
                    } else {
                        TextViewUtils.appendText(target, value);
                    }
                }

                if ("field3".equals(field)) {
                    EditText target = contentField;

                    if (selectionField != -1) {
                        TextViewUtils.insertText(target, value, selectionField);
                    } else {
                        TextViewUtils.appendText(target, value);
                    }
                }
            }
        }
    }

    /**
     * Called for each close event from the view model; the close cases set the result the calling
     * screen receives, and the picker cases send a target tag and cursor that handleResult reads
     * back.
     */
    public final void handleNavigation(TaskTimestampToFileViewModel.Command command) {
        switch (command) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                // overridePendingTransition must directly follow finish() to replace that exit
                // animation.
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case OPEN_VAR_PICKER_FOR_NAME:
                Intent nameIntent = new Intent(this, ChooseVarsActivity.class);

                nameIntent.putExtra("kTargetField", "field1");
                // The cursor is captured at launch so the chosen variable lands where the user was
                // typing; getSelectionStart gives -1 with no cursor, which handleResult treats as
                // append.
                nameIntent.putExtra("kSelectionField", nameField.getSelectionStart());
                varPickerLauncher.launch(nameIntent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                return;
            case OPEN_VAR_PICKER_FOR_CONTENT:
                Intent contentIntent = new Intent(this, ChooseVarsActivity.class);

                contentIntent.putExtra("kTargetField", "field3");
                contentIntent.putExtra("kSelectionField", contentField.getSelectionStart());
                varPickerLauncher.launch(contentIntent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                return;
            case OPEN_FILE_PICKER:
                // The file manager is tried in a fixed order: first the DroidAutomation one, then
                // the com.zendeno.nfctasks package if installed, and otherwise a dialog. Nothing is
                // opened in the last case.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent droidAutomationIntent = new Intent("com.zendeno.droidautomation.FILE_MANAGER");

                        // These extras are read by the external file manager, whose chosen path
                        // comes back as "kIntentKeySelectedPath" with request code 1.
                        droidAutomationIntent.putExtra("kIntentKeySelectionType", 2);
                        droidAutomationIntent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.file_manager_title_select_output_file));
                        fileManagerLauncher.launch(droidAutomationIntent);
                    } catch (Exception e) {
                        // launch throws when no activity handles the action, and the catch turns
                        // that into a toast instead of a crash.
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unexpected));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent nfcToolsIntent = new Intent("com.zendeno.nfctasks.FILE_MANAGER");

                        nfcToolsIntent.putExtra("kIntentKeySelectionType", 2);
                        nfcToolsIntent.putExtra("kIntentKeyFileManagerTitle", getString(StringIds.file_manager_title_select_output_file));
                        fileManagerLauncher.launch(nfcToolsIntent);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringIds.error_register));
                    }
                } else {
                    // Reached when neither file manager is available.
                    DialogHelper.showDefaultSimpleDialog(this);
                }
        }
    }

    /**
     * Marks only the field named by the error code, and other fields keep any earlier error.
     */
    public final void showFieldError(TaskTimestampToFileViewModel.ErrorCode errorCode) {
        switch (errorCode) {
            case FILE_NAME_IS_EMPTY:
                nameField.setError(getString(StringIds.field_is_empty));
                return;
            case FILE_PATH_IS_EMPTY:
                pathField.setError(getString(StringIds.field_is_empty));
                return;
            case CONTENT_IS_EMPTY:
                contentField.setError(getString(StringIds.field_is_empty));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    //OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_screen_task_timestamp_filename);
        // Tied to this lifecycle, so the callback is active only while the activity is started and
        // is removed on destroy.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        //Toolbar
        Toolbar toolbar = findViewById(ViewIds.general_toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_close);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        //Setup Views
        nameField = findViewById(ViewIds.timestampName);
        pathField = findViewById(ViewIds.timestampPath);
        contentField = findViewById(ViewIds.timestampContent);
        Button okButton = findViewById(ViewIds.buttonOk);
        Button cancelButton = findViewById(ViewIds.buttonCancel);
        Button varsTxtButton1 = findViewById(ViewIds.buttonVarsTxt1);
        Button varsTxtButton2 = findViewById(ViewIds.buttonVarsTxt2);
        Button selectFileButton = findViewById(ViewIds.selectFileButton);
        //Click listeners
        okButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        varsTxtButton1.setOnClickListener(this::onSelectVarsButtonClick1);
        varsTxtButton2.setOnClickListener(this::onSelectVarsButtonClick2);
        selectFileButton.setOnClickListener(this::onSelectFileClick);
        AppServices appServices = AppServices.getInstance();
        // ViewModelProvider hands back the same instance after a configuration change, so the
        // observers below refill the fields from kept values.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(appServices.dependencies))
                .get(TaskTimestampToFileViewModel.class);
        viewModel.getFileName().observe(this, this::setContentText);
        viewModel.getFilePath().observe(this, this::setPathText);
        viewModel.getContent().observe(this, this::setNameText);
        viewModel.getCloseEvents().observe(this, ResultConsumerAdapter.create(this::handleNavigation));
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(this::showFieldError));
        // getStringExtra gives null when the extra is absent, and that null is passed on as is.
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    //Toolbar home button cancels the edit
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
        setCurrentTaskType(TASK_TIMESTAMP_TYPE);
    }

    public void onSelectFileClick(View view) { viewModel.openFilePicker(); }

    public void onSelectVarsButtonClick1(View view) {
        viewModel.openVarPickerForName();
    }

    public void onSelectVarsButtonClick2(View view) {
        viewModel.openVarPickerForContent();
    }

    public void onValidateButtonClick(View view) {
        // The current text is pushed into the view model before save so validation sees what is on
        // screen; each setValue also notifies the observers bound in onCreate.
        viewModel.getFileName().setValue(nameField.getText().toString());
        viewModel.getFilePath().setValue(pathField.getText().toString());
        viewModel.getContent().setValue(contentField.getText().toString());
        viewModel.save();
    }
}
