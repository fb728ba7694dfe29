/*
 * Edits a speak-text task with one text field, backed by a TaskTtsViewModel. onCreate binds the
 * field and buttons, obtains the view model through the shared factory, and mirrors its text into
 * the field. It also routes close events to handleNavigation and errors to showError, then loads
 * the item named by the "itemHash" extra. The variable button asks the view model, which answers
 * with OPEN_VAR_PICKER; the picked value returns through handleResult and is inserted at the
 * cursor. On OK the field text is pushed into the view model before save.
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

import com.zendeno.nfctools.views.models.tasks.TaskTtsViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;

public class TaskTtsActivity extends PermissionCheckActivity {

    /**
     * The text to speak, and the only target of variable results and FIELD_IS_EMPTY errors.
     */
    public EditText textField;
    public TaskTtsViewModel viewModel;

    /**
     * Passed to setCurrentTaskType on every resume.
     */
    public static final int TASK_TTS_TYPE = TaskType.TASK_SPEAK_TTS.id;

    /**
     * Registered during construction, as registerForActivityResult requires, and routed to
     * handleResult as request code 2.
     */
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), result -> handleVarPickerResult((ActivityResult) result));

    /**
     * Back presses go to the view model's cancel, and finish() is reached only through
     * handleNavigation.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() { closeScreen(); }
    };

    private void handleVarPickerResult(ActivityResult result) {
        // A null data Intent becomes an empty one, so handleResult finds no extras and changes
        // nothing.
        handleResult(2, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setTextValue(String s) { TextViewUtils.setEditTextValue(textField, s); }

    public void closeScreen() {
        viewModel.cancel();
    }

    // Request code 2: variable picker result
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result missing either extra leaves the field unchanged.
        if (resultCode == RESULT_OK && requestCode == 2
                && data.hasExtra("kTargetField")
                && data.hasExtra("kResultValue")) {
            String value = data.getStringExtra("kResultValue");
            String field = data.getStringExtra("kTargetField");
            // -1 means no cursor was sent and the value is appended; otherwise it goes to
            // insertText at that index.
            int selectionField = data.getIntExtra("kSelectionField", -1);

            if (value != null && !value.isEmpty() && field != null && !field.isEmpty()) {
                // "field1" is the tag that OPEN_VAR_PICKER sends, so other tags are ignored.
                if ("field1".equals(field)) {
                    EditText target = textField;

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
     * The close cases set the result the calling screen receives and then replace the exit
     * animation right after finish().
     */
    public final void handleNavigation(TaskTtsViewModel.Command command) {
        switch (command) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                return;
            case OPEN_VAR_PICKER:
                Intent varPickerIntent = new Intent(this, ChooseVarsActivity.class);

                varPickerIntent.putExtra("kTargetField", "field1");
                // The cursor is captured now, and getSelectionStart gives -1 with no cursor, which
                // handleResult treats as append.
                varPickerIntent.putExtra("kSelectionField", textField.getSelectionStart());
                varPickerLauncher.launch(varPickerIntent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        }
    }

    public final void showError(TaskTtsViewModel.ErrorCode errorCode) {
        // Other error codes leave the field without an error.
        if (errorCode == TaskTtsViewModel.ErrorCode.FIELD_IS_EMPTY) {
            textField.setError(getString(StringIds.field_is_empty));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    //OnCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_screen_task_tts);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        //Toolbar
        Toolbar toolbar = findViewById(ViewIds.general_toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_close);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        //Setup views
        textField = findViewById(ViewIds.ttsText);
        Button okButton = findViewById(ViewIds.buttonOk);
        Button cancelButton = findViewById(ViewIds.buttonCancel);
        Button varsTxtButton = findViewById(ViewIds.buttonVarsTxt);
        //Click listeners
        okButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        varsTxtButton.setOnClickListener(this::onSelectVarsButtonClick1);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().dependencies))
                .get(TaskTtsViewModel.class);
        // The provider keeps this instance across configuration changes, so the observer refills
        // the field from the kept text.
        viewModel.getText2().observe(this, this::setTextValue);
        viewModel.getCloseEvents().observe(this, ResultConsumerAdapter.create(this::handleNavigation));
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(this::showError));
        // getStringExtra gives null when the extra is absent, and that null is passed on.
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
        setCurrentTaskType(TASK_TTS_TYPE);
    }

    public void onSelectVarsButtonClick1(View view) {
        viewModel.openVarPicker();
    }

    public void onValidateButtonClick(View view) {
        // The text is pushed before save so validation sees what is on screen, and setValue also
        // notifies setTextValue.
        viewModel.getText2().setValue(textField.getText().toString());
        viewModel.save();
    }
}
