/*
 * Edits an HTTP REST task through a form with a URL field, a method spinner, headers and body
 * fields and an option checkbox, all backed by TaskHttpRestViewModel. onCreate binds the views and
 * wires the buttons. It also observes the view model's LiveData, so stored values fill the form
 * while the action and error streams drive navigation and error display. Clicks only push form
 * values into the view model or ask it for save, cancel or a picker. The view model answers
 * through its action stream, which handleNavigation turns into finishing the screen or launching a
 * variable picker whose result comes back through variableLauncher into handleVariableResult.
 * Required permissions are recomputed from the URL text on every edit and on resume.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskHttpRestViewModel;

import java.util.ArrayList;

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
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.NetworkUtils;
import unnamed.ViewIds;

public class TaskHttpRestActivity extends PermissionCheckActivity {
    /**
     * Task type identifier that is passed to collectMissingPermissions together with the
     * permission list.
     */
    public static final int taskId = TaskType.TASK_NETWORK_HTTP_REST.id;

    /**
     * Static bridge that lets the anonymous TextWatcher and onResume reach the private
     * collectPermissions; each call returns a new list.
     */
    public static ArrayList<String> permissionsFor(TaskHttpRestActivity activity, String text) {
        return activity.collectPermissions(text);
    }

    public static int getTaskTypeId() {
        return taskId;
    }

    // Local network access permission is only needed for local addresses on newer Android versions
    private ArrayList<String> collectPermissions(String text) {
        // An empty list means nothing extra is required; for example, on an SDK below 37 the list
        // stays empty whatever the URL is.
        ArrayList<String> result = new ArrayList<>();
        // Both conditions must hold: the SDK level is at least 37 and NetworkUtils classifies the
        // text as a local network URL.
        if (Build.VERSION.SDK_INT >= 37 && NetworkUtils.isLocalNetworkUrl(text)) {
            result.add("android.permission.ACCESS_LOCAL_NETWORK");
        }
        return result;
    }

    // -------------------------------------------------------------------------
    // MVVM components
    // -------------------------------------------------------------------------

    public EditText urlInput;
    /**
     * These view fields are assigned in onCreate and are null before it, so observers and handlers
     * that use them must only run after onCreate.
     */
    public Spinner methodSpinner;
    public EditText headersInput;
    public EditText bodyInput;
    public CheckBox optionCheckBox;

    /**
     * Obtained in onCreate through ViewModelProvider, so the same instance is handed back when the
     * activity is recreated.
     */
    public TaskHttpRestViewModel viewModel;
    /**
     * Registered at construction, since the ActivityResult API needs registration before the
     * activity starts. Every picker launch, whatever field it targets, shares this one launcher.
     */
    public final ActivityResultLauncher variableLauncher = registerForActivityResult(
        new IntentPassthroughContract(),
        result -> handleActivityResult((ActivityResult) result)
    );
    /**
     * Enabled callback (flag true) that sends system back through cancelEdit and the view model
     * instead of the default finish.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelEdit();
        }
    };

    /**
     * A null result Intent is replaced with an empty one, so handleVariableResult can read extras
     * safely; an empty Intent lacks the extras and returns early. Request code 1 is passed because
     * it is the only code handleVariableResult accepts.
     */
    private void handleActivityResult(ActivityResult result) {
        Intent data;
        if (result.getData() != null) {
            data = result.getData();
        } else {
            data = new Intent();
        }
        handleVariableResult(1, result.getResultCode(), data);
    }

    // -------------------------------------------------------------------------
    // LiveData observer callbacks
    // -------------------------------------------------------------------------

    private void setUrl(String url) {
        TextViewUtils.setEditTextValue(urlInput, url);
    }

    private void setMethod(String data) {
        TextViewUtils.setSpinnerValue(methodSpinner, data);
    }

    private void setHeaders(String variable) {
        TextViewUtils.setEditTextValue(headersInput, variable);
    }

    private void setBody(String variableName) {
        TextViewUtils.setEditTextValue(bodyInput, variableName);
    }

    private void setOptionChecked(String flag) {
        TextViewUtils.setCheckBoxValue(optionCheckBox, flag);
    }

    public void cancelEdit() {
        viewModel.cancel();
    }

    // -------------------------------------------------------------------------
    // Variable picker result handling
    // -------------------------------------------------------------------------

    public void handleVariableResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled picker (result 0) leaves the form unchanged.
        if (resultCode != -1 || requestCode != 1) return;

        Intent intent = data;
        // The picker must echo back both the target field and the chosen value, or nothing is
        // inserted.
        if (!intent.hasExtra("kTargetField") || !intent.hasExtra("kResultValue")) return;

        String value = intent.getStringExtra("kResultValue");
        String field = intent.getStringExtra("kTargetField");
        // This is the caret position sent at launch; -1 when absent means append at the end
        // instead.
        int caret = intent.getIntExtra("kSelectionField", -1);

        if (value == null || value.isEmpty()) return;
        if (field == null || field.isEmpty()) return;

        if ("field1".equals(field)) {
            if (caret != -1) {
                TextViewUtils.insertText(urlInput, value, caret);
            } else {
                TextViewUtils.appendText(urlInput, value);
            }
        }
        // field3 is the headers input, with the same insert-at-caret or append rule.
        if ("field3".equals(field)) {
            if (caret != -1) {
                TextViewUtils.insertText(headersInput, value, caret);
            } else {
                TextViewUtils.appendText(headersInput, value);
            }
        }
        if ("field4".equals(field)) {
            // The body is replaced as a whole rather than inserted into. Every "{VAR_" and every
            // "}" is removed, so "{VAR_token}" becomes "token".
            String body = value.replace("{VAR_", "").replace("}", "");
            TextViewUtils.setEditTextValue(bodyInput, body);
        }
    }

    // -------------------------------------------------------------------------
    // Navigation
    // -------------------------------------------------------------------------

    public final void handleNavigation(TaskHttpRestViewModel.Action action) {
        // Each branch returns right after its work; overridePendingTransition follows finish or
        // launch so it sets the animation pair for that transition.
        switch (action) {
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
            // The URL picker opens ChooseVarsActivity and sends the URL field's caret so the
            // result lands there.
            case OPEN_VAR_PICKER_FOR_REQUEST:
                Intent intent1 = new Intent(this, ChooseVarsActivity.class);
                intent1.putExtra("kTargetField", "field1");
                intent1.putExtra("kSelectionField", urlInput.getSelectionStart());
                variableLauncher.launch(intent1);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                return;
            // The headers picker follows the same pattern, tagged field3 with the headers caret.
            case OPEN_VAR_PICKER_FOR_VARIABLE:
                Intent intent2 = new Intent(this, ChooseVarsActivity.class);
                intent2.putExtra("kTargetField", "field3");
                intent2.putExtra("kSelectionField", headersInput.getSelectionStart());
                variableLauncher.launch(intent2);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                return;
            // The body picker uses an external selection action rather than ChooseVarsActivity,
            // tagged field4 with the body caret.
            case OPEN_VAR_PICKER_FOR_DATA:
                // When this check is true only the first action is tried; a launch exception shows
                // a toast and never falls back to the second action.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        Intent intent3 = new Intent("com.zendeno.droidautomation.SELECT_USER_VARIABLE");
                        intent3.putExtra("kTargetField", "field4");
                        intent3.putExtra("kSelectionField", bodyInput.getSelectionStart());
                        variableLauncher.launch(intent3);
                        overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                        return;
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(StringRes.errorDroidAutomationPicker));
                        return;
                    }
                }
                // Without the package installed, a dialog is shown instead of launching; a launch
                // failure below also ends in a toast.
                if (!PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    DialogHelper.showDefaultSimpleDialog(this);
                    return;
                }
                try {
                    Intent intent4 = new Intent("com.zendeno.nfctasks.SELECT_USER_VARIABLE");
                    intent4.putExtra("kTargetField", "field4");
                    intent4.putExtra("kSelectionField", bodyInput.getSelectionStart());
                    variableLauncher.launch(intent4);
                    overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                    return;
                } catch (Exception e) {
                    ToastUtils.showToastOnUiThread(this, getString(StringRes.errorNfcTasksPicker));
                    return;
                }
        }
    }

    // -------------------------------------------------------------------------
    // Validation error display
    // -------------------------------------------------------------------------

    public final void showValidationError(TaskHttpRestViewModel.ValidationError error) {
        // REQUEST_IS_EMPTY attaches the message to the URL field itself so it shows beside the
        // input, while UNKNOWN uses a toast.
        switch (error) {
            case REQUEST_IS_EMPTY:
                urlInput.setError(getString(StringRes.errorRequestEmpty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringRes.errorUnknown));
                break;
        }
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskHttpRest);
        // Passing this as lifecycle owner ties the callback to the activity, and it is removed
        // automatically on destroy.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Views are bound before any observer is attached, because the observers below write into
        // them.
        urlInput = findViewById(ViewIds.urlInput);
        methodSpinner = findViewById(ViewIds.methodSpinner);
        headersInput = findViewById(ViewIds.headersInput);
        bodyInput = findViewById(ViewIds.bodyInput);
        optionCheckBox = findViewById(ViewIds.optionCheckBox);

        Button buttonValidate = findViewById(ViewIds.validateButton);
        Button buttonCancel = findViewById(ViewIds.cancelButton);
        Button buttonSelectVar1 = findViewById(ViewIds.selectVarsButton1);
        Button buttonSelectVar2 = findViewById(ViewIds.selectVarsButton2);
        Button buttonSelectVar3 = findViewById(ViewIds.selectVarsButton3);
        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        buttonSelectVar1.setOnClickListener(this::onSelectVarsButtonClick1);
        buttonSelectVar2.setOnClickListener(this::onSelectVarsButtonClick2);
        buttonSelectVar3.setOnClickListener(this::onSelectVarsButtonClick3);

        // Permissions are recomputed on every keystroke, so typing or removing a local address
        // updates the request immediately.
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TaskHttpRestActivity.this.collectMissingPermissions(TaskHttpRestActivity.getTaskTypeId(), TaskHttpRestActivity.permissionsFor(TaskHttpRestActivity.this, s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The factory supplies the shared repository from AppServices to the view model.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository
        )).get(TaskHttpRestViewModel.class);

        // Apply the view model's input filters to the body input
        bodyInput.setFilters(viewModel.getInputFilters());

        // Observe LiveData -> update views
        viewModel.getRequest().observe(this, v -> setUrl((String) v));
        // The mapping is method from getData, headers from getVariable, body from getVariableName
        // and checkbox from getFlag. It must stay in step with onValidateButtonClick, which writes
        // the same LiveData back.
        viewModel.getData().observe(this, v -> setMethod((String) v));
        viewModel.getVariable().observe(this, v -> setHeaders((String) v));
        viewModel.getVariableName().observe(this, v -> setBody((String) v));
        viewModel.getFlag().observe(this, v -> setOptionChecked((String) v));

        // Observe navigation
        viewModel.getActions().observe(this, ObserverFactory.create(v -> handleNavigation((TaskHttpRestViewModel.Action) v)));

        // Observe validation errors
        viewModel.getErrors().observe(this, ObserverFactory.create(v -> showValidationError((TaskHttpRestViewModel.ValidationError) v)));

        // Initialize from the item hash passed by the caller
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // This re-evaluates on resume because the URL may now need a permission that was granted
        // or revoked while the screen was away.
        collectMissingPermissions(getTaskTypeId(), permissionsFor(this, this.urlInput.getText().toString()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home arrow takes the same cancel path as system back.
        if (menuItem.getItemId() == android.R.id.home) {
            cancelEdit();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    // -------------------------------------------------------------------------
    // Click handlers — trigger ViewModel only
    // -------------------------------------------------------------------------

    public void onValidateButtonClick(View view) {
        // Form values are copied into the LiveData before save, so save must stay last to see the
        // current edits.
        viewModel.getRequest().setValue(urlInput.getText().toString());
        // The method is stored as the spinner position in string form; for example, the third item
        // gives "2". The item's text goes separately through setUrl.
        viewModel.getData().setValue(String.valueOf(methodSpinner.getSelectedItemPosition()));
        viewModel.setUrl(methodSpinner.getSelectedItem().toString());
        viewModel.getVariable().setValue(headersInput.getText().toString());
        viewModel.getVariableName().setValue(bodyInput.getText().toString());
        // The checkbox is stored as the string "true" or "false", which setOptionChecked reads
        // back.
        viewModel.getFlag().setValue(String.valueOf(optionCheckBox.isChecked()));
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * The picker buttons only notify the view model; the actual launch returns through the action
     * stream into handleNavigation.
     */
    public void onSelectVarsButtonClick1(View view) {
        viewModel.openVarPickerForRequest();
    }

    public void onSelectVarsButtonClick2(View view) {
        viewModel.openVarPickerForData();
    }

    public void onSelectVarsButtonClick3(View view) {
        viewModel.openVarPickerForVariable();
    }
}
