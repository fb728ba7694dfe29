package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskPowerSavingModeViewModel;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

/**
 * Activity for configuring the "Power Saving Mode" task.
 *
 * <p>The mode is picked from a spinner; its position and its label are
 * handed to the ViewModel on validation.</p>
 *
 * @see TaskPowerSavingModeViewModel
 * @see PermissionCheckActivity
 */
public class TaskPowerSavingModeActivity extends PermissionCheckActivity {

    /** The task type constant for the Power Saving Mode task. */
    public static final int taskType = TaskType.TASK_CONFIG_POWER_SAVING_MODE.code;

    /** The main view model managing UI data and logic. */
    public TaskPowerSavingModeViewModel viewModel;

    /**
     * Spinner to select the power saving mode state.
     */
    public Spinner modeSpinner;

    /**
     * Callback component for handling back navigation.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    /**
     * Synchronizes the spinner selection with the ViewModel.
     *
     * @param position The string form of the selected mode index.
     */
    private void selectSpinnerValue(String position) {
        // Takes the index in string form, the same form written in onValidateButtonClick.
        TextViewUtils.setSpinnerValue(this.modeSpinner, position);
    }

    /**
     * Handles navigation back events by delegating to the ViewModel.
     */
    public void handleBack() {
        this.viewModel.onCancel();
    }

    /**
     * Handles close actions requested by the ViewModel.
     *
     * @param action The action to perform (save or cancel).
     */
    public final void handleCloseAction(TaskPowerSavingModeViewModel.Action action) {
        // The result is set before finish() so the caller sees it. Any other action keeps the
        // screen open.
        switch (action) {
            case SAVE_AND_CLOSE -> {
                this.setResult(Activity.RESULT_OK);
                this.finish();
                this.overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
            }
            case CANCEL_AND_CLOSE -> {
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
                this.overridePendingTransition(AnimIds.closeEnterAnim, AnimIds.closeExitAnim);
            }
        }
    }

    /**
     * Displays a toast message when the ViewModel reports an unknown error.
     *
     * @param error The validation error from the ViewModel.
     */
    public final void showUnknownStateError(TaskPowerSavingModeViewModel.Problem error) {
        // A toast appears only for UNKNOWN. Other errors pass silently.
        if (error == TaskPowerSavingModeViewModel.Problem.UNKNOWN) {
            ToastUtils.showToastOnUiThread(
                    this, this.getString(StringIds.unknownStateError));
        }
    }

    /**
     * Handles cancel-button clicks by delegating to the ViewModel.
     *
     * @param v The cancel button view.
     */
    public void onCancelButtonClick(View v) {
        this.viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bind layout
        this.setContentView(LayoutIds.taskPowerSavingModeLayout);
        // Routes back presses through the ViewModel
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        // TOOLBAR
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        this.setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        // DATA
        this.modeSpinner = (Spinner)this.findViewById(ViewIds.stateSpinner);
        Button validateButton = (Button)this.findViewById(ViewIds.validateButton);
        Button cancelButton = (Button)this.findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // VIEW MODEL
        BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().repository);
        this.viewModel = new ViewModelProvider(this, factory).get(TaskPowerSavingModeViewModel.class);

        // VIEW MODEL OBSERVERS
        this.viewModel.getFieldMediator().observe(this, (String fieldMediator) -> this.selectSpinnerValue(fieldMediator));
        // Close and error events are wrapped by ObserverFactory, while the field mediator is
        // observed directly.
        this.viewModel.getCloseEvent().observe(this, ObserverFactory.create((TaskPowerSavingModeViewModel.Action action) -> this.handleCloseAction(action)));
        this.viewModel.getErrorEvent().observe(this, ObserverFactory.create((TaskPowerSavingModeViewModel.Problem error) -> this.showUnknownStateError(error)));
        // A missing "itemHash" extra gives null, which is passed to setText unchanged.
        this.viewModel.setText(this.getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked by task type on every resume, whatever mode is selected.
        this.checkPermissions(taskType);
    }

    public void onValidateButtonClick(View v) {
        // The index is stored as text, for example the second entry becomes "1". It must be set
        // before onSave together with the label.
        this.viewModel.getFieldMediator().setValue(String.valueOf(this.modeSpinner.getSelectedItemPosition()));
        // Requires a selected item, because getSelectedItem() is null when the spinner is empty.
        this.viewModel.setMode(this.modeSpinner.getSelectedItem().toString());
        this.viewModel.onSave();
    }
}
