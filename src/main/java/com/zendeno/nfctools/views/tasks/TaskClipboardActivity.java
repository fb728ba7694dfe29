/*
 * Edits a text that a task copies to the clipboard, with an option to insert variables picked on
 * another screen. The view model's field holder fills the EditText, its close event either
 * finishes the screen or launches the variable picker, and a FIELD_IS_EMPTY error marks the field.
 * A picker result returns through varPickerLauncher and handleVarPickerResult to handleVarResult.
 * That method puts the variable at the cursor position captured at launch, or at the end when no
 * position came back. Validate copies the field text into the view model before calling save.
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

import com.zendeno.nfctools.views.models.tasks.TaskClipboardViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;

public class TaskClipboardActivity extends PermissionCheckActivity {
    /**
     * Identifies this task to checkPermissions on each resume.
     */
    public static final int TASK_ID = TaskType.TASK_MISC_COPYINTO_CLIPBOARD.id;
    public EditText textField;
    public TaskClipboardViewModel viewModel;

    /**
     * Registered while the activity is being constructed, before onCreate; the results it delivers
     * go to handleVarPickerResult.
     */
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), this::handleVarPickerResult);

    /**
     * Created enabled and attached in onCreate, so a back press becomes a cancel() request to the
     * view model.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    private void handleVarPickerResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        // A null result Intent is replaced with an empty one, so the hasExtra checks in
        // handleVarResult always have an Intent to read.
        Intent data = result.getData() == null ? new Intent() : result.getData();
        // The request code is always 1 here, which is the only code handleVarResult accepts.
        handleVarResult(1, resultCode, data);
    }

    private void setFieldText(String text) {
        TextViewUtils.setEditTextValue(this.textField, text);
    }

    public void handleBack() {
        viewModel.cancel();
    }

    // Inserts the chosen variable at the saved cursor position, or appends it when none was saved
    public void handleVarResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The target field and the value must both be present; a result missing either is
                // dropped.
                if (data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
                    String varResult = data.getStringExtra("kResultValue");
                    String varResultField = data.getStringExtra("kTargetField");
                    // When the extra is missing, -1 is used, which selects the append path below.
                    int selectionField = data.getIntExtra("kSelectionField", -1);

                    // A null or empty variable, or a missing target field name, leaves the text
                    // unchanged.
                    if (varResult != null && !varResult.isEmpty()) {
                        if (varResultField != null && !varResultField.isEmpty()) {
                            if ("field1".equals(varResultField)) {
                                // For example, a position of 5 in "Hello world" places the
                                // variable right after "Hello", while -1 adds it after "world".
                                if (selectionField != -1) {
                                    TextViewUtils.insertText(this.textField, varResult, selectionField);
                                } else {
                                    TextViewUtils.appendText(this.textField, varResult);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Save and cancel set the result before finish, and OPEN_VAR_PICKER keeps the screen open. Any
     * other action value does nothing.
     */
    public final void handleCloseAction(TaskClipboardViewModel.CloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                this.overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                this.overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case OPEN_VAR_PICKER:
                Intent intent = new Intent(this, ChooseVarsActivity.class);
                // Tags the request with the field name that handleVarResult later matches to
                // decide which field receives the variable.
                intent.putExtra("kTargetField", "field1");
                // getSelectionStart returns -1 when the field has no cursor, so the variable is
                // appended on return.
                int textSelStart = textField.getSelectionStart();
                intent.putExtra("kSelectionField", textSelStart);
                varPickerLauncher.launch(intent);
                // Uses the opening transition, unlike the close transitions used when the screen
                // finishes.
                this.overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                break;
        }
    }

    /**
     * Only FIELD_IS_EMPTY is shown, as an inline error on the text field; other error types are
     * ignored.
     */
    public final void showFieldError(TaskClipboardViewModel.ErrorType error) {
        if (error == TaskClipboardViewModel.ErrorType.FIELD_IS_EMPTY) {
            textField.setError(this.getString(StringRes.errorFieldEmpty));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutTaskClipboard);

        this.getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableIds.toolbarNavigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        textField = (EditText) findViewById(IdRes.textField);
        Button validateBtn = (Button) findViewById(IdRes.validateButton);
        Button cancelBtn = (Button) findViewById(IdRes.cancelButton);
        Button selectVarsBtn = (Button) findViewById(IdRes.selectVarsButton);

        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);
        selectVarsBtn.setOnClickListener(this::onSelectVarsButtonClick1);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskClipboardViewModel.class);

        // The observer copies the stored text into the field, so the saved value appears when the
        // screen opens and again after a rotation.
        viewModel.getFieldHolder().observe(this, (valueStr) -> {
            setFieldText((String) valueStr);
        });
        viewModel.getCloseEvent().observe(this, ObserverFactory.create((action) -> {
            handleCloseAction((TaskClipboardViewModel.CloseAction) action);
        }));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create((error) -> {
            showFieldError((TaskClipboardViewModel.ErrorType) error);
        }));

        // getStringExtra returns null when the extra is absent, and that null goes to the view
        // model unchanged.
        String itemHash = this.getIntent().getStringExtra("itemHash");
        viewModel.setText(itemHash);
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
        this.checkPermissions(TASK_ID);
    }

    public void onSelectVarsButtonClick1(View v) {
        // The picker does not open directly; the view model answers with an OPEN_VAR_PICKER close
        // event, which handleCloseAction turns into the launch.
        viewModel.openVarPicker();
    }

    public void onValidateButtonClick(View v) {
        // The raw field text, including an empty string, is pushed before save() so the view model
        // can check it and report FIELD_IS_EMPTY through the error event.
        String text = textField.getText().toString();
        viewModel.getFieldHolder().setValue(text);
        viewModel.save();
    }
}
