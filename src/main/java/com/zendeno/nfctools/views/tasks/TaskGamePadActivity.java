/*
 * Edits a gamepad task whose only setting is a spinner position, kept in a TaskGamePadViewModel as
 * a decimal string. onCreate binds the view model, mirrors its key code into the spinner and loads
 * the item named by the "itemHash" extra. Validate writes the spinner position back and calls
 * save. Cancel, the toolbar home arrow and system back all call cancel. The view model's command
 * events close the screen with an OK or CANCELED result, and an UNKNOWN error shows a toast.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskGamePadViewModel;

import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskGamePadActivity extends PermissionCheckActivity {

    /**
     * Passed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_GAMEPAD.id;

    public TaskGamePadViewModel viewModel;

    public Spinner spinner;

    /**
     * Routes system back through viewModel.cancel; finish in this class happens only in
     * handleCloseEvent.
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
        setContentView(LayoutRes.taskGamePad);
        getOnBackPressedDispatcher().addCallback(this, backCallback);
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        this.spinner = this.findViewById(ViewIds.gamepadSpinner);
        Button btnViewValidate = this.findViewById(ViewIds.validateButton);
        Button btnViewCancel = this.findViewById(ViewIds.cancelButton);

        btnViewValidate.setOnClickListener(this::onValidateButtonClick);
        btnViewCancel.setOnClickListener(this::onCancelButtonClick);

        final AppServices services = AppServices.getInstance();
        BaseViewModel.Factory factory = new BaseViewModel.Factory(services.repository);
        this.viewModel = new ViewModelProvider(this, factory).get(TaskGamePadViewModel.class);

        // The stored string is a spinner position, e.g. "3" selects the fourth entry.
        this.viewModel.getKeyCodeData().observe(this, value -> setSpinnerValue((String) value));
        this.viewModel.getCommandEvents().observe(this, ResultConsumerAdapter.create(event -> handleCloseEvent((TaskGamePadViewModel.CommandEvent) event)));
        this.viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(error -> handleErrorEvent((TaskGamePadViewModel.ErrorEvent) error)));

        final Intent intent = getIntent();
        // getStringExtra yields null when the extra is absent, and the view model receives that
        // null.
        this.viewModel.setText(intent.getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBackPress();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskId);
    }

    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(this.spinner, value);
    }

    // --- Back Handling ---

    public void handleBackPress() {
        viewModel.cancel();
    }

    // --- Button Click Handlers ---

    public void onValidateButtonClick(View view) {
        // The spinner has no selection listener, so this is the only place a changed choice
        // reaches the view model before save.
        viewModel.getKeyCodeData().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * Both cases set the result before finishing so the caller sees it. Events outside these two
     * are ignored.
     */
    public final void handleCloseEvent(TaskGamePadViewModel.CommandEvent cmd) {
        switch (cmd) {
            case SAVE_AND_CLOSE:
            {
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
            }
        }
    }

    public final void handleErrorEvent(TaskGamePadViewModel.ErrorEvent error) {
        // Only UNKNOWN is reported; any other error value is ignored.
        if (error == TaskGamePadViewModel.ErrorEvent.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
        }
    }
}
