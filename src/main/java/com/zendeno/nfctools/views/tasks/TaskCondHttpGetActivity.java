/*
 * Edits an HTTP GET condition task made of a URL field, a value field and a spinner whose position
 * is stored as a string, all mirrored through a view model that loads and saves the item. The URL
 * also drives permission checks, recomputed on each text change and on resume, and a local-network
 * permission is added only for local URLs on recent platform levels. Two buttons ask the view
 * model to open a variable picker. The view model answers with an action, the activity launches
 * the picker with the target field and cursor position, and the returned variable is inserted into
 * that field. Closing waits for a save or cancel action from the view model.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondHttpGetViewModel;

import java.util.ArrayList;

import unnamed.BaseViewModel;
import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.Layouts;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.NetworkUtils;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.DrawableIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondHttpGetActivity extends PermissionCheckActivity {

    /**
     * Passed with the permission list to collectMissingPermissions, both from the URL watcher and
     * from onResume.
     */
    public static final int taskType = TaskType.TASK_COND_HTTP_GET.id;

    public EditText editTextUrl;
    public EditText editTextValue;
    public Spinner spinnerMethod;

    public TaskCondHttpGetViewModel viewModel;

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity starts, which the result API requires. Every picker result goes to
     * onChooseVarsResult.
     */
    public final ActivityResultLauncher resultLauncher =
        registerForActivityResult(
            new IntentPassthroughContract(),
            result -> onChooseVarsResult(result)
        );

    public final CancellableComponent backPressedCallback =
        new CancellableComponent(true) {
            @Override
            public void execute() {
                cancelEdit();
            }
        };

    // Static entry points used by the URL text watcher.
    public static ArrayList collectPermissions(TaskCondHttpGetActivity activity, String text) {
        // Delegates to the instance method, so the watcher and onResume build the same list for
        // the same text.
        return activity.buildRequiredPermissions(text);
    }

    public static int getTaskType() {
        return taskType;
    }

    // ───────────────────────────────────────────────
    // LIFECYCLE
    // ───────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.task_cond_http_get);

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        editTextUrl = findViewById(ViewIds.field1_edit);
        editTextValue = findViewById(ViewIds.field2_edit);
        spinnerMethod = findViewById(ViewIds.condition_spinner);

        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);
        Button selectVarsButton = findViewById(ViewIds.select_vars_button1);
        Button selectVarsButton2 = findViewById(ViewIds.select_vars_button2);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);
        selectVarsButton.setOnClickListener(this::onSelectVarsButtonClick1);
        selectVarsButton2.setOnClickListener(this::onSelectVarsButtonClick2);

        // Sets a default of the second method entry; a stored value replaces it when the view
        // model's observer fires.
        spinnerMethod.setSelection(1);

        // Each edit recomputes the required permissions from the whole current URL text. Typing a
        // local address therefore adds the permission to the list at once, and the list goes back
        // to empty once the text no longer qualifies.
        editTextUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                collectMissingPermissions(
                        TaskCondHttpGetActivity.getTaskType(),
                        TaskCondHttpGetActivity.collectPermissions(
                                TaskCondHttpGetActivity.this,
                                s.toString()
                        )
                );
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        AppServices services = AppServices.getInstance();
        BaseViewModel.ViewModelFactory factory =
                new BaseViewModel.ViewModelFactory(services.repository);

        viewModel = new ViewModelProvider(this, factory)
                .get(TaskCondHttpGetViewModel.class);

        // Stored strings are copied into the views here; onValidateButtonClick writes the edited
        // values back into the same LiveData inputs.
        viewModel.getUrlInput().observe(this, value -> applyUrl((String) value));
        viewModel.getValueInput().observe(this, value -> applyValue((String) value));
        viewModel.getResultInput().observe(this, value -> applyMethod((String) value));
        viewModel.getActionEvent().observe(this, ObserverFactory.create(value -> handleNavigation((TaskCondHttpGetViewModel.Action) value)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(value -> showValidationError((TaskCondHttpGetViewModel.ValidationError) value)));

        // getStringExtra yields null when no itemHash extra was sent, and loadItem receives that
        // null unchanged.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the URL currently in the field, which after editing can differ from the saved
        // value.
        collectMissingPermissions(taskType, buildRequiredPermissions(editTextUrl.getText().toString()));
    }

    // URLs on the local network need an extra permission on newer platforms.
    public final ArrayList buildRequiredPermissions(String text) {
        ArrayList<String> permissions = new ArrayList<>();

        // The list stays empty below SDK level 37 or when isLocalNetworkUrl rejects the text, so
        // the caller gets either no permission name or exactly one.
        if (Build.VERSION.SDK_INT >= 37) {
            if (NetworkUtils.isLocalNetworkUrl(text)) {
                permissions.add("android.permission.ACCESS_LOCAL_NETWORK");
            }
        }
        return permissions;
    }

    // ───────────────────────────────────────────────
    // UI STATE BINDING
    // ───────────────────────────────────────────────

    private void applyUrl(String value) {
        TextViewUtils.setEditTextValue(editTextUrl, value);
    }

    private void applyValue(String value) {
        TextViewUtils.setEditTextValue(editTextValue, value);
    }

    private void applyMethod(String value) {
        TextViewUtils.setSpinnerValue(spinnerMethod, value);
    }

    public void cancelEdit() {
        viewModel.cancel();
    }

    // ───────────────────────────────────────────────
    // BUTTON CLICK HANDLERS
    // ───────────────────────────────────────────────

    public void onValidateButtonClick(View view) {
        viewModel.getUrlInput().setValue(editTextUrl.getText().toString());
        viewModel.getValueInput().setValue(editTextValue.getText().toString());
        // The spinner position is saved as a string, for example "1" for the second entry, while
        // both text fields are saved as typed. Empty fields are not checked here; emptiness errors
        // come back through the error event.
        viewModel.getResultInput().setValue(String.valueOf(spinnerMethod.getSelectedItemPosition()));
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    public void onSelectVarsButtonClick1(View view) {
        viewModel.openVarPickerForUrl();
    }

    public void onSelectVarsButtonClick2(View view) {
        viewModel.openVarPickerForValue();
    }

    /**
     * Inserts a variable chosen in the picker into the field it was opened for. The checks run in
     * order and any failure returns silently: a non-OK result, a request code other than 1, a
     * missing extra, or a null or empty value or target name. Example: target "field1", value V
     * and selection 4 insert V at index 4 of the URL text. A selection of -1, which is also the
     * default when the extra is absent, appends V instead.
     */
    public void handleVarResult(int requestCode, int resultCode, Intent data) {

        if ((resultCode != RESULT_OK) || (requestCode != 1)) {
            return;
        }

        if (!data.hasExtra("kTargetField")) {
            return;
        }

        if (!data.hasExtra("kResultValue")) {
            return;
        }

        String resultValue = data.getStringExtra("kResultValue");
        String targetField = data.getStringExtra("kTargetField");
        int selectionIndex = data.getIntExtra("kSelectionField", -1);

        if ((resultValue == null) || resultValue.isEmpty()) {
            return;
        }

        if ((targetField == null) || targetField.isEmpty()) {
            return;
        }

        // field1 and field2 match the names put on the picker intents in handleNavigation; any
        // other target name changes nothing.
        if ("field1".equals(targetField)) {
            if (selectionIndex != -1) {
                TextViewUtils.insertText(editTextUrl, resultValue, selectionIndex);
            } else {
                TextViewUtils.appendText(editTextUrl, resultValue);
            }
        }

        if ("field2".equals(targetField)) {
            if (selectionIndex != -1) {
                TextViewUtils.insertText(editTextValue, resultValue, selectionIndex);
            } else {
                TextViewUtils.appendText(editTextValue, resultValue);
            }
        }
    }

    // ───────────────────────────────────────────────
    // MENU
    // ───────────────────────────────────────────────

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ───────────────────────────────────────────────
    // UI EVENT HANDLERS
    // ───────────────────────────────────────────────

    private void onChooseVarsResult(ActivityResult result) {
        // A missing data intent becomes an empty one, so the hasExtra checks in handleVarResult
        // fail and it returns instead of dereferencing null. The request code is fixed at 1
        // because this launcher is the only caller.
        Intent data = result.getData() != null ? result.getData() : new Intent();
        handleVarResult(1, result.getResultCode(), data);
    }

    public final void handleNavigation(TaskCondHttpGetViewModel.Action action) {
        switch (action) {
            // Save and cancel set the matching result code before finishing and applying the exit
            // transition.
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            // The cursor position is captured at launch and comes back unchanged in the result.
            // getSelectionStart returns -1 when the field has no cursor, which leads to an append
            // on return.
            case OPEN_VAR_PICKER_FOR_URL:
                Intent pickerUrl = new Intent(this, ChooseVarsActivity.class);
                pickerUrl.putExtra("kTargetField", "field1");
                pickerUrl.putExtra("kSelectionField", editTextUrl.getSelectionStart());
                resultLauncher.launch(pickerUrl);
                // The picker opens with the first pair of transition values, and the exit pair is
                // used when this screen closes.
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            case OPEN_VAR_PICKER_FOR_VALUE:
                Intent pickerValue = new Intent(this, ChooseVarsActivity.class);
                pickerValue.putExtra("kTargetField", "field2");
                pickerValue.putExtra("kSelectionField", editTextValue.getSelectionStart());
                resultLauncher.launch(pickerValue);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    public final void showValidationError(TaskCondHttpGetViewModel.ValidationError state) {
        // Empty-field errors are attached to the field concerned so the message appears next to
        // it; only UNKNOWN falls back to a toast.
        switch (state) {
            case URL_IS_EMPTY:
                editTextUrl.setError(getString(StringIds.error_field_empty));
                break;
            case VALUE_IS_EMPTY:
                editTextValue.setError(getString(StringIds.error_field_empty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
                break;
        }
    }
}
