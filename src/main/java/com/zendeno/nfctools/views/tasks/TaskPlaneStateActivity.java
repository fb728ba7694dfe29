package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskPlaneStateViewModel;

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
 * Activity for configuring the "Plane State" task.
 *
 * <p>The state is picked from a spinner; its position and its label are
 * handed to the ViewModel on validation.</p>
 *
 * @see TaskPlaneStateViewModel
 * @see PermissionCheckActivity
 */
public class TaskPlaneStateActivity extends PermissionCheckActivity {

    /** The task type constant for the Plane State task. */
    public static final int taskType = TaskType.TASK_PLANE_MODE.code;

    /** The main view model managing UI data and logic. */
    public TaskPlaneStateViewModel viewModel;

    /**
     * Spinner to select the Airplane Mode state.
     */
    public Spinner stateSpinner;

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
     * @param position The string form of the selected plane-state index.
     */
    private void selectSpinnerValue(String position) {
        // The position arrives as a string, in the same form onValidateButtonClick stores it.
        TextViewUtils.setSpinnerValue(this.stateSpinner, position);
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
    public final void handleCloseAction(TaskPlaneStateViewModel.PlaneStateAction action) {
        // Both branches set the result before finish() so the caller receives it. Any other action
        // leaves the screen open.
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
    public final void showUnknownStateError(TaskPlaneStateViewModel.PlaneStateError error) {
        // Only UNKNOWN produces a toast. Any other error is dropped without feedback.
        if (error == TaskPlaneStateViewModel.PlaneStateError.UNKNOWN) {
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
        this.setContentView(LayoutIds.taskPlaneStateLayout);
        // Routes back presses through the ViewModel
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        // TOOLBAR
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        this.setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        // DATA
        this.stateSpinner = (Spinner)this.findViewById(ViewIds.stateSpinner);
        Button validateButton = (Button)this.findViewById(ViewIds.validateButton);
        Button cancelButton = (Button)this.findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // VIEW MODEL
        BaseViewModel.ViewModelFactory factory = new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().repository);
        this.viewModel = new ViewModelProvider(this, factory).get(TaskPlaneStateViewModel.class);

        // VIEW MODEL OBSERVERS
        this.viewModel.getFieldMediator().observe(this, (String fieldMediator) -> this.selectSpinnerValue(fieldMediator));
        // Close and error events go through ObserverFactory, while the field value is observed
        // directly.
        this.viewModel.getCloseEvent().observe(this, ObserverFactory.create((TaskPlaneStateViewModel.PlaneStateAction action) -> this.handleCloseAction(action)));
        this.viewModel.getErrorEvent().observe(this, ObserverFactory.create((TaskPlaneStateViewModel.PlaneStateError error) -> this.showUnknownStateError(error)));
        // A missing "itemHash" extra yields null from getStringExtra, and that null is handed on
        // unchanged.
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
        // The permission check depends only on the task type. Unlike the ping screen, nothing the
        // user selects changes it.
        this.checkPermissions(taskType);
    }

    public void onValidateButtonClick(View v) {
        // The index is stored as text, for example the third entry becomes "2". The same string
        // later comes back through selectSpinnerValue.
        this.viewModel.getFieldMediator().setValue(String.valueOf(this.stateSpinner.getSelectedItemPosition()));
        // The spinner must hold a selected item here, because getSelectedItem() returns null on an
        // empty spinner. The index and the label are both set before onSave reads them.
        this.viewModel.setPlaneState(this.stateSpinner.getSelectedItem().toString());
        this.viewModel.onSave();
    }
}
