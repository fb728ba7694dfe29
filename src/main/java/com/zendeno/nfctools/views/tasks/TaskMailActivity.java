/*
 * Edits a mail task through three text fields that mirror LiveData values held in
 * TaskMailViewModel. Button clicks copy the typed text back into the view model before asking it
 * to save or cancel. The view model answers through a navigation event, which either closes the
 * screen with a result code or opens ChooseVarsActivity for field 2 or field 3. The chosen value
 * returns through chooseVarsLauncher into handleResult, which places it at the caret position
 * recorded when the picker opened. Validation errors appear on the mail field, and the "itemHash"
 * extra is handed to the view model once every observer is registered.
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

import com.zendeno.nfctools.views.models.tasks.TaskMailViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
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

public class TaskMailActivity extends PermissionCheckActivity {
    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int MAIL_TASK_TYPE = TaskType.TASK_MISC_MAIL.id;

    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. Every result is forwarded to handleResult under request code
     * 1.
     */
    public final ActivityResultLauncher chooseVarsLauncher =
            registerForActivityResult(new IntentPassthroughContract(), result -> handleChooseVarsResult((androidx.activity.result.ActivityResult) result));
    /**
     * Back presses go to the view model's cancel instead of finishing directly, so the view model
     * decides how the screen closes, just as with the cancel button.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    onBackRequested();
                }
            };
    public TaskMailViewModel viewModel;
    public EditText mailInput;
    public EditText field2Input;
    public EditText field3Input;

    private void handleChooseVarsResult(androidx.activity.result.ActivityResult result) {
        // A missing result Intent becomes an empty one so handleResult can call hasExtra without a
        // null check; an empty Intent fails the extra checks and leaves the fields untouched.
        handleResult(1, result.getResultCode(), result.getData() != null ? result.getData() : new Intent());
    }

    /**
     * Runs on each emission of the mail LiveData, including the value written back by
     * onValidateButtonClick.
     */
    private void updateMailField(String value) {
        TextViewUtils.setEditTextValue(mailInput, value);
    }

    private void updateField2(String value) {
        TextViewUtils.setEditTextValue(field2Input, value);
    }

    private void updateField3(String value) {
        TextViewUtils.setEditTextValue(field3Input, value);
    }

    public void onBackRequested() {
        viewModel.cancel();
    }

    /**
     * Acts only on RESULT_OK with request code 1, and only when both the target and value extras
     * are present and non-empty. A target other than "field2" or "field3" is ignored, so the mail
     * field never receives a variable. Example: selection 4 inserts the value at offset 4, while
     * selection -1 appends it to the end.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1 && data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
                String _val = data.getStringExtra("kResultValue");
                String _target = data.getStringExtra("kTargetField");
                // -1 is both the default for a missing extra and what TextView.getSelectionStart
                // returns when the field has no caret, so either case falls through to appending.
                int _selection = data.getIntExtra("kSelectionField", -1);
                if (_val != null && !_val.isEmpty() && _target != null && !_target.isEmpty()) {
                    if ("field2".equals(_target)) {
                        EditText current = field2Input;
                        if (_selection != -1) {
                            TextViewUtils.insertText(current, _val, _selection);
                        } else {
                            TextViewUtils.appendText(current, _val);
                        }
                    }
                    if ("field3".equals(_target)) {
                        EditText current = field3Input;
                        if (_selection != -1) {
                            TextViewUtils.insertText(current, _val, _selection);
                        } else {
                            TextViewUtils.appendText(current, _val);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.taskMail);

        // Tied to the activity's lifecycle, so the callback is dropped when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        mailInput = findViewById(ViewIds.mailAddressInput);
        field2Input = findViewById(ViewIds.mailField2Input);
        field3Input = findViewById(ViewIds.mailField3Input);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        Button selectVarsField2Button = findViewById(ViewIds.selectVarsField2Button);
        Button selectVarsField3Button = findViewById(ViewIds.selectVarsField3Button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsField2Button.setOnClickListener(this::onSelectVarsButtonClick1);
        selectVarsField3Button.setOnClickListener(this::onSelectVarsButtonClick2);

        // ViewModelProvider keeps one instance per activity across configuration changes, so field
        // values survive rotation; the factory supplies the shared repository.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskMailViewModel.class);
        viewModel.getMailValue().observe(this, value -> updateMailField((String)value));
        viewModel.getField2Value().observe(this, value -> updateField2((String)value));
        viewModel.getField3Value().observe(this, value -> updateField3((String)value));
        viewModel.getNavigationEvent().observe(this, ResultConsumerAdapter.create(action -> handleNavigation((TaskMailViewModel.Action) action)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(error -> showValidationError((TaskMailViewModel.ErrorType) error)));

        String _field1 = getIntent().getStringExtra("itemHash");
        viewModel.setText(_field1);
    }

    /**
     * Dispatches on the ordinal rather than on constant names, so reordering the constants of
     * TaskMailViewModel.Action changes what each event does. The close cases set the result before
     * finish so the caller receives it.
     */
    public final void handleNavigation(TaskMailViewModel.Action action) {
        // Ordinals: 0 save and close, 1 cancel and close, 2 and 3 choose variables for field 2 and field 3
        switch (action.ordinal()) {
            case 0:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case 1:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case 2:
                Intent openChooseVarsIntent = new Intent(this, ChooseVarsActivity.class);
                openChooseVarsIntent.putExtra("kTargetField", "field2");
                // The caret position is captured when the picker opens, so the variable lands
                // where the user was typing; handleResult expects it back under the same key.
                openChooseVarsIntent.putExtra("kSelectionField", field2Input.getSelectionStart());
                chooseVarsLauncher.launch(openChooseVarsIntent);
                overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
                break;
            case 3:
                Intent openChooseVarsIntent2 = new Intent(this, ChooseVarsActivity.class);
                openChooseVarsIntent2.putExtra("kTargetField", "field3");
                openChooseVarsIntent2.putExtra("kSelectionField", field3Input.getSelectionStart());
                chooseVarsLauncher.launch(openChooseVarsIntent2);
                overridePendingTransition(ThemeAttrs.OPEN_ENTER, ThemeAttrs.OPEN_EXIT);
        }
    }

    /**
     * Only the two mail error types produce a message; any other error type is ignored here.
     */
    public final void showValidationError(TaskMailViewModel.ErrorType error) {
        switch (error) {
            case MAIL_IS_EMPTY:
                mailInput.setError(getString(StringIds.mailIsEmptyError));
                break;
            case MAIL_IS_INCORRECT:
                mailInput.setError(getString(StringIds.mailIsIncorrectError));
        }
    }

    /**
     * All three fields are copied into the view model before save, so save works from the current
     * text and not only from the last emitted values.
     */
    public void onValidateButtonClick(View v) {
        viewModel.getMailValue().setValue(mailInput.getText().toString());
        viewModel.getField2Value().setValue(field2Input.getText().toString());
        viewModel.getField3Value().setValue(field3Input.getText().toString());
        viewModel.save();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        // Toolbar back button listener
        int id = item.getItemId();
        // android.R.id.home is the toolbar's navigation icon, and it is handled like the cancel
        // button.
        if (id == android.R.id.home) {
            viewModel.cancel();
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the return from ChooseVarsActivity.
        checkPermissions(MAIL_TASK_TYPE);
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    /**
     * The view model is expected to answer with the navigation event that opens the picker for
     * field 2.
     */
    public void onSelectVarsButtonClick1(View v) {
        viewModel.selectVarsForField2();
    }

    public void onSelectVarsButtonClick2(View v) {
        viewModel.selectVarsForField3();
    }
}
