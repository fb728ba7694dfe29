/*
 * Runs the editing screen for an address task. onCreate sets up the toolbar and buttons and gets a
 * TaskAddressViewModel built from the shared repository. It then asks the model to load the item
 * named by the "itemHash" intent extra. The model sends the stored text back through
 * getAddressValue, asks for closing or for the variable picker through getCloseEvent, and reports
 * an empty field through getErrorEvent; the activity only reacts to these. A variable picked in
 * ChooseVarsActivity comes back through varPickerLauncher and is placed at the cursor position
 * recorded when the picker opened.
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

import com.zendeno.nfctools.views.models.tasks.TaskAddressViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IntentPassthroughContract;
import unnamed.LayoutRes;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ViewIds;
import unnamed.AppServices;

public class TaskAddressActivity extends PermissionCheckActivity {

    /**
     * Passed to checkPermissions on every onResume, so permissions for this task type are checked
     * again each time the screen comes back to the front.
     */
    public static final int TASK_TYPE = TaskType.TASK_MISC_ADDRESS.id;

    public TaskAddressViewModel viewModel;

    public EditText addressField;

    // Launcher for the variable picker; its result is inserted into the address field
    public final ActivityResultLauncher varPickerLauncher = registerForActivityResult(new IntentPassthroughContract(), result -> handleVarPickerResult((ActivityResult) result));

    /**
     * System back and the toolbar home button both go to handleBack, which asks the view model to
     * cancel instead of finishing here; the screen closes when the model sends a close action back
     * to handleNavigation.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.taskAddress);

        getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        var viewToolbar = (Toolbar) findViewById(ViewIds.toolbar);
        viewToolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(viewToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Get the widgets references
        addressField = (EditText) findViewById(ViewIds.addressInput);
        var buttonValidate = (Button) findViewById(ViewIds.validateButton);
        var buttonCancel = (Button) findViewById(ViewIds.cancelButton);
        var buttonSelectVars = (Button) findViewById(ViewIds.selectVarsButton);

        // Set the actions performed by widgets
        buttonValidate.setOnClickListener((view) -> onValidateButtonClick(view));
        buttonCancel.setOnClickListener((view) -> onCancelButtonClick(view));
        buttonSelectVars.setOnClickListener((view) -> onSelectVarsButtonClick1(view));

        // Init the view model
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskAddressViewModel.class);

        // The observers are attached before loadItem, so the loaded address and any events caused
        // by loading reach the widgets.
        viewModel.getAddressValue().observe(this, (input) -> applyFieldText((String) ((String) input)));

        viewModel.getCloseEvent().observe(this, ObserverFactory.create((action) -> handleNavigation((TaskAddressViewModel.CloseAction) action)));

        viewModel.getErrorEvent().observe(this, ObserverFactory.create((error) -> showFieldError((TaskAddressViewModel.AddressError) error)));

        // Pass the item hash to the view model
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();

        checkPermissions(TASK_TYPE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the picker result only when resultCode is RESULT_OK, requestCode is 2 (the value
     * handleVarPickerResult passes), and both kTargetField and kResultValue are present and
     * non-empty. Only the "field1" target is acted on. For example, if the cursor was at offset 5
     * when the picker opened, the chosen variable is inserted at offset 5.
     */
    public void applyVarResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;

        if (requestCode != 2) return;

        if (!data.hasExtra("kTargetField") || !data.hasExtra("kResultValue")) return;

        String selectedVar = data.getStringExtra("kResultValue");
        String targetField = data.getStringExtra("kTargetField");
        // A value of -1 means no cursor position was sent, and that case takes the append branch
        // below.
        int selectionField = data.getIntExtra("kSelectionField", -1);

        if (selectedVar == null || selectedVar.isEmpty()) return;

        if (targetField == null || targetField.isEmpty()) return;

        if ("field1".equals(targetField)) {
            if (selectionField != -1) TextViewUtils.insertText(addressField, selectedVar, selectionField);
            else TextViewUtils.appendText(addressField, selectedVar);
        }
    }

    private void handleVarPickerResult(ActivityResult result) {
        // A result with no data gets an empty Intent instead, so the hasExtra checks in
        // applyVarResult fail and return rather than being called on null.
        Intent data = result.getData() != null ? result.getData() : new Intent();

        applyVarResult(2, result.getResultCode(), data);
    }

    private void applyFieldText(String fieldValue) {
        TextViewUtils.setEditTextValue(addressField, fieldValue);
    }

    /**
     * Both close actions set the result for the caller before finishing, with the close animation.
     * OPEN_VAR_PICKER tags the request with "field1" and the current cursor position, and
     * applyVarResult reads those same extras back.
     */
    public final void handleNavigation(TaskAddressViewModel.CloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);

                break;

            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);

                break;

            case OPEN_VAR_PICKER:
                Intent intent = new Intent(TaskAddressActivity.this, ChooseVarsActivity.class);
                intent.putExtra("kTargetField", "field1");
                // getSelectionStart returns -1 when the field has no cursor, and applyVarResult
                // then appends instead of inserting.
                intent.putExtra("kSelectionField", addressField.getSelectionStart());

                varPickerLauncher.launch(intent);
                overridePendingTransition(ThemeAttrs.openEnter, ThemeAttrs.openExit);
        }
    }

    public final void showFieldError(TaskAddressViewModel.AddressError error) {
        // Only FIELD_IS_EMPTY is shown, as an error on the address field; other error values are
        // ignored.
        if (error == TaskAddressViewModel.AddressError.FIELD_IS_EMPTY) {
            addressField.setError(getString(ResourceIds8.errorFieldEmpty));
        }
    }

    public void handleBack() {
        viewModel.cancel();
    }

    /**
     * Does not open the picker itself; the model answers with OPEN_VAR_PICKER, which
     * handleNavigation turns into the launch.
     */
    public void onSelectVarsButtonClick1(View view) {
        viewModel.openVarPicker();
    }

    public void onValidateButtonClick(View view) {
        // Copies the on-screen text into the model first, so save works with what the user typed
        // rather than the last value the model held.
        viewModel.getAddressValue().setValue(addressField.getText().toString());
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

}
