/*
 * Edits a task that applies a function to variables. A spinner picks the operation, two text
 * fields hold its inputs and a third field names the output variable. onCreate binds the widgets
 * to a TaskFuncVarViewModel whose LiveData values fill them, then loads the item given by the
 * "itemHash" extra. Button clicks either copy the widget contents into the view model and save, or
 * ask it to cancel or open a picker. The view model answers with navigation and error events,
 * which are handled here. Picker results come back through one launcher and are routed into a
 * field by the "kTargetField" tag they carry.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskFuncVarViewModel;

import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PermissionCheckActivity;
import unnamed.RateManager;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.PackageUtils;

public class TaskFuncVarActivity extends PermissionCheckActivity {

    /**
     * Passed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_MISC_FUNC_VAR.id;
    public TaskFuncVarViewModel viewModel;

    public Spinner spinner;
    public EditText input2Field;
    public EditText input3Field;
    public EditText outputField;
    public TextView labelText;

    public LinearLayout progressContainer;

    /**
     * One launcher serves all three pickers, so a result is not told apart by a request code but
     * by the kTargetField extra read from the returned data in processResult.
     */
    public final ActivityResultLauncher resultLauncher =
            registerResultLauncher(new IntentPassthroughContract(), this::handleActivityResult);

    /**
     * Back presses go to viewModel.cancel instead of finishing directly; in this class finish is
     * called only from handleNavigation, so the screen closes only on a close event from the view
     * model.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() { handleBackPress(); }
            };

    // --- Lifecycle ---

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskFuncVar);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        this.spinner = findViewById(ViewIds.funcSpinner);
        this.labelText = findViewById(ViewIds.funcLabel);
        this.input2Field = findViewById(ViewIds.funcInput1);
        this.input3Field = findViewById(ViewIds.funcInput2);
        this.outputField = findViewById(ViewIds.funcOutput);
        this.progressContainer = findViewById(ViewIds.funcOptionalLayout);
        Button btnViewValidate = findViewById(ViewIds.validateButton);
        Button btnViewCancel = findViewById(ViewIds.cancelButton);
        Button btnViewSelectVars1 = findViewById(ViewIds.selectVarsButton1);
        Button btnViewSelectVars2 = findViewById(ViewIds.selectVarsButton2);
        Button btnViewSelectVars3 = findViewById(ViewIds.selectVarsButton3);

        btnViewValidate.setOnClickListener(this::onValidateButtonClick);
        btnViewCancel.setOnClickListener(this::onCancelButtonClick);
        btnViewSelectVars1.setOnClickListener(this::onSelectVarsButtonClick1);
        btnViewSelectVars2.setOnClickListener(this::onSelectVarsButtonClick2);
        btnViewSelectVars3.setOnClickListener(this::onSelectVarsButtonClick3);

        final AppServices services = AppServices.getInstance();
        BaseViewModel.Factory factory = new BaseViewModel.Factory(services.repository);
        // The provider scopes the view model to this activity, so its LiveData state outlives
        // configuration changes and the observers below repopulate the recreated widgets.
        this.viewModel = new ViewModelProvider(this, factory).get(TaskFuncVarViewModel.class);

        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is stored as a decimal string, e.g. selecting the third entry
                // stores "2".
                viewModel.getIndexData().setValue(String.valueOf(i));
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Only the output field gets the view model's input filters; the two input fields accept
        // any text.
        outputField.setFilters(viewModel.createInputFilters());

        // Observers are bound to this activity's lifecycle, so widgets update only while it is
        // started; the casts are needed because the values arrive untyped.
        this.viewModel.getIndexData().observe(this, value -> setSpinnerValue((String) value));
        this.viewModel.getTextData().observe(this, value -> setInput2Text((String) value));
        this.viewModel.getValueData().observe(this, value -> setInput3Text((String) value));
        this.viewModel.getOutputData().observe(this, value -> setOutputText((String) value));
        this.viewModel.getVariableName().observe(this, value -> setLabelText((String) value));
        this.viewModel.getValidIndex().observe(this, value -> setContainerVisible((Boolean) value));
        this.viewModel.getNavigationEvents().observe(this, ResultConsumerAdapter.create(event -> handleNavigation((TaskFuncVarViewModel.ViewEvent) event)));
        this.viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(error -> showInputError((TaskFuncVarViewModel.InputError) error)));

        final Intent intent = getIntent();
        // getStringExtra yields null when the extra is absent, and that null is handed to the view
        // model as is.
        this.viewModel.setText(intent.getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves exactly like the system back button.
        if (item.getItemId() == android.R.id.home) {
            handleBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, including the return from a picker screen.
        checkPermissions(taskId);
    }

    // --- UI Helpers ---

    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(this.spinner, value);
    }

    private void setInput2Text(String value) {
        TextViewUtils.setEditTextValue(this.input2Field, value);
    }

    private void setInput3Text(String value) {
        TextViewUtils.setEditTextValue(this.input3Field, value);
    }

    private void setOutputText(String value) {
        TextViewUtils.setEditTextValue(this.outputField, value);
    }

    private void setLabelText(String value) {
        TextViewUtils.setTextViewValue(this.labelText, value);
    }

    // --- Back Handling ---

    public void handleBackPress() {
        viewModel.cancel();
    }

    // --- Button Click Handlers ---

    public void onValidateButtonClick(View view) {
        // The text fields have no change listeners, so their current contents are copied into the
        // view model here; without this, save would see stale values.
        this.viewModel.getIndexData().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        // The label is the visible text of the selected entry; getSelectedItem returns null when
        // the spinner has no entries, so this needs a populated spinner.
        this.viewModel.setLabel(spinner.getSelectedItem().toString());
        this.viewModel.getTextData().setValue(input2Field.getText().toString());
        this.viewModel.getValueData().setValue(input3Field.getText().toString());
        this.viewModel.getOutputData().setValue(outputField.getText().toString());
        this.viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    public void onSelectVarsButtonClick1(View view) {
        viewModel.openInputOnePicker();
    }

    public void onSelectVarsButtonClick2(View view) {
        viewModel.openInputTwoPicker();
    }

    public void onSelectVarsButtonClick3(View view) {
        viewModel.openOutputPicker();
    }

    public final void setContainerVisible(Boolean isVisible) {
        // Expects a non-null Boolean, since unboxing null would throw. GONE, unlike INVISIBLE,
        // also frees the layout's space.
        if (isVisible) {
            this.progressContainer.setVisibility(View.VISIBLE);
        } else {
            this.progressContainer.setVisibility(View.GONE);
        }
    }

    public final void handleNavigation(TaskFuncVarViewModel.ViewEvent event) {
        switch (event) {
            case SAVE_AND_CLOSE:
            {
                // The result code tells the caller whether the task was saved.
                // overridePendingTransition is applied after finish so the exit animation is used.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            }
            case CANCEL_AND_CLOSE:
            {
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            }
            case OPEN_VAR_PICKER_FOR_INPUT_1:
            {
                Intent intent = new Intent(TaskFuncVarActivity.this, ChooseVarsActivity.class);
                // "field2" tags input2Field for processResult. The cursor position travels as
                // kSelectionField so the chosen variable can be inserted there; -1, with no
                // cursor, makes processResult append instead.
                intent.putExtra("kTargetField", "field2");
                intent.putExtra("kSelectionField", this.input2Field.getSelectionStart());
                this.resultLauncher.launch(intent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            }
            case OPEN_VAR_PICKER_FOR_INPUT_2:
            {
                Intent intent = new Intent(TaskFuncVarActivity.this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field3");
                intent.putExtra("kSelectionField", this.input3Field.getSelectionStart());
                this.resultLauncher.launch(intent);
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            }
            case OPEN_VAR_PICKER_FOR_OUTPUT:
            {
                // The output picker is an external screen reached by an implicit action. The first
                // action is used when isDroidAutomation is true, otherwise the second is used if
                // that package is installed. If neither applies, a dialog is shown.
                if (RateManager.getInstance().isDroidAutomation()) {
                    try {
                        // launch throws ActivityNotFoundException when nothing handles the action;
                        // the catch turns any launch failure into a toast.
                        Intent intent = new Intent("com.zendeno.droidautomation.SELECT_USER_VARIABLE");
                        intent.putExtra("kTargetField", "field4");
                        intent.putExtra("kSelectionField", this.outputField.getSelectionStart());
                        this.resultLauncher.launch(intent);
                        overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorDroidAutomationStart));
                    }
                } else if (PackageUtils.isPackageInstalled("com.zendeno.nfctasks")) {
                    try {
                        Intent intent = new Intent("com.zendeno.nfctasks.SELECT_USER_VARIABLE");
                        intent.putExtra("kTargetField", "field4");
                        intent.putExtra("kSelectionField", this.outputField.getSelectionStart());
                        this.resultLauncher.launch(intent);
                        overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                    } catch (Exception e) {
                        ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorNfcTasksStart));
                    }
                } else {
                    DialogHelper.showDefaultSimpleDialog(this);
                }
                break;
            }
        }
    }

    /**
     * setError marks the specific empty field inline; UNKNOWN has no field to mark, so it shows a
     * toast instead.
     */
    public final void showInputError(TaskFuncVarViewModel.InputError error) {
        switch (error) {
            case INPUT_1_IS_EMPTY:
            {
                input2Field.setError(getString(ResourceIds8.errorFieldEmpty));
                break;
            }
            case INPUT_2_IS_EMPTY:
            {
                input3Field.setError(getString(ResourceIds8.errorFieldEmpty));
                break;
            }
            case OUTPUT_IS_EMPTY:
            {
                outputField.setError(getString(ResourceIds8.errorFieldEmpty));
                break;
            }
            case UNKNOWN:
            {
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
                break;
            }
        }
    }

    // --- Result Handling ---

    private void handleActivityResult(ActivityResult result) {
        // getData is null when the picker returns no intent. An empty Intent is substituted so
        // processResult can call hasExtra without a null check, and request code 1 is fixed
        // because there is only one launcher.
        Intent resultData = result.getData() != null ? result.getData() : new Intent();
        processResult(1, result.getResultCode(), resultData);
    }

    public void processResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks change nothing. Callers through the launcher always pass 1, so
        // the second guard matters only for other callers.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode != 1) return;

        if (data.hasExtra("kTargetField") && data.hasExtra("kResultValue")) {
            String valueElementFromList = data.getStringExtra("kResultValue");
            final String targetField = data.getStringExtra("kTargetField");
            // Defaults to -1 when the picker omits the cursor position, which selects the append
            // path below.
            final int selectionIndex = data.getIntExtra("kSelectionField", -1);

            // Empty or missing values and tags are ignored, leaving the fields untouched.
            if (valueElementFromList != null && !valueElementFromList.isEmpty()) {
                if (targetField != null && !targetField.isEmpty()) {
                    // Each tag matches at most one of these checks. An unknown tag matches none
                    // and is dropped.
                    if ("field2".equals(targetField)) {
                        if (selectionIndex != -1) {
                            TextViewUtils.insertText(input2Field, valueElementFromList, selectionIndex);
                        } else {
                            TextViewUtils.appendText(input2Field, valueElementFromList);
                        }
                    }
                    if ("field3".equals(targetField)) {
                        if (selectionIndex != -1) {
                            TextViewUtils.insertText(input3Field, valueElementFromList, selectionIndex);
                        } else {
                            TextViewUtils.appendText(input3Field, valueElementFromList);
                        }
                    }
                    if ("field4".equals(targetField)) {
                        // The output field holds only the bare variable name
                        valueElementFromList = valueElementFromList.replace("{VAR_", "");
                        valueElementFromList = valueElementFromList.replace("}", "");
                        TextViewUtils.setEditTextValue(outputField, valueElementFromList);
                    }
                }
            }
        }
    }
}
