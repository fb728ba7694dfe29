/*
 * Edits a yes/no dialog condition task whose text field can take variables picked in
 * ChooseVarsActivity. Values flow from TaskCondYesNoDialogViewModel into the text field and
 * spinner through binders, and go back on validate before save. The select-vars button only asks
 * the view model to open the picker. The launch happens when an OPEN_VAR_PICKER action reaches
 * handleCloseEvent, which sends the target tag and the cursor position. The picker's result
 * returns through varPickerLauncher to applyPickedVariable, which inserts the chosen value at that
 * position or appends it.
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

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondYesNoDialogViewModel;

import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutIds;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondYesNoDialogActivity extends PermissionCheckActivity {

    public static final int actionId = TaskType.TASK_COND_YES_NO_DIALOG.id;

    public EditText fieldEditText;
    public Spinner spinner;

    public TaskCondYesNoDialogViewModel viewModel;

    /**
     * Registered in a field initializer, so registration happens before the activity starts, as
     * the activity result API requires.
     */
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(
            new IntentPassthroughContract(), this::handleActivityResult);

    /**
     * Back-press callback whose execute hook asks the view model to cancel instead of finishing
     * directly.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * A null result intent is replaced by an empty one, so applyPickedVariable can query extras
     * without a null check. Request code 1 is fixed here, and it is the only code
     * applyPickedVariable accepts.
     */
    private void handleActivityResult(ActivityResult result) {
        this.applyPickedVariable(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    private void setFieldText(String value) {
        TextViewUtils.setEditTextValue(this.fieldEditText, value);
    }

    private void setSpinnerSelection(String value) {
        TextViewUtils.setSpinnerValue(this.spinner, value);
    }

    public void onBackRequested() {
        this.viewModel.cancel();
    }

    /**
     * Ignores anything except an OK result that carries both keys with non-empty values. Only the
     * "field1" target is accepted, which matches the tag sent when the picker is launched.
     */
    public void applyPickedVariable(int requestCode, int resultCode, Intent data) {
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 1)) {
            if (data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
                final String resultValue = data.getStringExtra("kResultValue");
                final String targetField = data.getStringExtra("kTargetField");
                // Falls back to -1 when the extra is missing. getSelectionStart also returns -1
                // when the field has no cursor, so both cases take the append branch.
                final int selectionPos = data.getIntExtra("kSelectionField", -1);

                if (resultValue == null || resultValue.isEmpty()
                        || targetField == null || targetField.isEmpty()) {
                    return;
                }

                if (!"field1".equals(targetField)) {
                    return;
                }

                final EditText target = this.fieldEditText;

                // Example: if the result carries value "abc" with position 3, insertText receives
                // position 3 for the current text. With -1, the value is added at the end through
                // appendText.
                if (selectionPos != -1) {
                    TextViewUtils.insertText(target, resultValue, selectionPos);
                } else {
                    TextViewUtils.appendText(target, resultValue);
                }
            }
        }
    }

    /**
     * Besides closing, this handler also launches the variable picker, so every navigation the
     * view model requests passes through here.
     */
    public final void handleCloseEvent(TaskCondYesNoDialogViewModel.CloseAction action) {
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
            case OPEN_VAR_PICKER:
                final Intent intent = new Intent(this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field1");
                // Sends the current cursor position, so the picked value can be placed where the
                // user was typing.
                intent.putExtra("kSelectionField", this.fieldEditText.getSelectionStart());
                this.varPickerLauncher.launch(intent);
                overridePendingTransition(ThemeAttrs.OPEN_ENTER_ANIM, ThemeAttrs.OPEN_EXIT_ANIM);
                break;
        }
    }

    public final void handleError(TaskCondYesNoDialogViewModel.ErrorType error) {
        switch (error) {
            case FIELD_IS_EMPTY:
                // Marks the text field with an inline error rather than showing a toast.
                this.fieldEditText.setError(getString(StringIds.error_field_is_empty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
                break;
        }
    }

    // OnClick for cancel button
    public void onCancelButtonClick(View v) {
        this.viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_task_cond_yes_no_dialog);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // toolbar
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_navigation);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        this.fieldEditText = findViewById(ViewIds.field_edit_text);
        // The spinner field is bound to the operator_spinner view. It is written as a position
        // string, the same as the operator spinner on the other condition screens.
        this.spinner = findViewById(ViewIds.operator_spinner);
        final Button validateButton = findViewById(ViewIds.validate_button);
        final Button cancelButton = findViewById(ViewIds.cancel_button);
        final Button selectVarsButton = findViewById(ViewIds.select_vars_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick1);

        // Spinner defaults to position 1 until the spinner binder delivers a stored value.
        this.spinner.setSelection(1);

        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondYesNoDialogViewModel.class);

        this.viewModel.getFieldBinder().observe(this, TaskCondYesNoDialogActivity.this::setFieldText);
        this.viewModel.getSpinnerBinder().observe(this, TaskCondYesNoDialogActivity.this::setSpinnerSelection);

        this.viewModel.getActionEvents().observe(this, ObserverFactory.create(this::handleCloseEvent));
        this.viewModel.getErrorEvents().observe(this, ObserverFactory.create(this::handleError));

        // Null when the launching intent has no "itemHash" extra. The value goes to loadItem
        // unchanged.
        final String itemHash = getIntent().getStringExtra("itemHash");
        this.viewModel.loadItem(itemHash);
    }

    // On click item from menu (toolbar on top of screen)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle back arrow click
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // When app back to foreground
    @Override
    public void onResume() {
        super.onResume();
        // Rechecks permissions for this task type on every resume.
        checkPermissions(actionId);
    }

    public void onSelectVarsButtonClick1(View v) {
        // Only asks the view model. The picker itself is launched from handleCloseEvent when
        // OPEN_VAR_PICKER arrives.
        this.viewModel.openVarPicker();
    }

    // OnClick for validate button
    public void onValidateButtonClick(View v) {
        // Copies the text and the spinner position, as decimal text, into the binders before save,
        // so the saved values match the screen.
        this.viewModel.getFieldBinder().setValue(this.fieldEditText.getText().toString());
        this.viewModel.getSpinnerBinder().setValue(String.valueOf(this.spinner.getSelectedItemPosition()));
        this.viewModel.save();
    }
}
