/*
 * Edits a task condition made of two spinner selections held in TaskCondWifiViewModel. onCreate
 * binds the spinners and buttons, subscribes observers that move the view model's ssid and extra
 * inputs into the spinners, and then loads the task named by the "itemHash" intent extra. Validate
 * writes both spinner positions back and calls save. Back, toolbar home and cancel call cancel,
 * and the activity finishes only when the result event reports save or cancel.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondWifiViewModel;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondWifiActivity extends PermissionCheckActivity {

    /**
     * Task type code passed to checkPermissions on every resume.
     */
    public static final int taskType = TaskType.TASK_COND_WIFI.value;
    public TaskCondWifiViewModel viewModel;

    public Spinner primarySpinner;
    public Spinner secondarySpinner;

    /**
     * Added to the back press dispatcher in onCreate, so system back routes through the view
     * model's cancel instead of closing the screen at once.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelAndExit();
        }
    };

    // --------------------------
    // Message observers
    // --------------------------

    private void setPrimarySelection(String value) {
        TextViewUtils.setSpinnerValue(primarySpinner, value);
    }

    private void setSecondarySelection(String value) {
        TextViewUtils.setSpinnerValue(secondarySpinner, value);
    }

    /**
     * Does not finish the activity; closing waits for the view model's result event.
     */
    public void cancelAndExit() {
        viewModel.cancel();
    }

    /**
     * The result code is set before finish so the caller receives it; an action matching neither
     * case leaves the screen open.
     */
    public final void handleCloseResult(TaskCondWifiViewModel.WifiResultAction result) {
        switch (result) {
            case SAVE_AND_CLOSE -> {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
            }
            case CANCEL_AND_CLOSE -> {
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
            }
        }
    }

    /**
     * Only UNKNOWN produces a toast; other kinds are ignored.
     */
    public final void showUnknownError(TaskCondWifiViewModel.WifiErrorKind kind) {
        if (kind == TaskCondWifiViewModel.WifiErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.UNKNOWN_ERROR_MESSAGE));
        }
    }

    // Button handlers

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * Positions are stored as strings before save, so primary position 0 and secondary position 1
     * become "0" and "1" in the ssid and extra inputs.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getSsidInput().setValue(String.valueOf(primarySpinner.getSelectedItemPosition()));
        viewModel.getExtraInput().setValue(String.valueOf(secondarySpinner.getSelectedItemPosition()));
        viewModel.save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.task_cond_wifi);

        // register back button listener
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        Toolbar myToolbar = findViewById(ViewIds.toolbar);
        myToolbar.setNavigationIcon(DrawableIds.ic_close_black_24px);
        setSupportActionBar(myToolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        primarySpinner = findViewById(ViewIds.primary_spinner);
        secondarySpinner = findViewById(ViewIds.secondary_spinner);
        Button validateBtn = findViewById(ViewIds.validate_button);
        Button cancelBtn = findViewById(ViewIds.cancel_button);

        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        // Defaults the secondary spinner to its second entry until the extra input observer
        // supplies a loaded value.
        secondarySpinner.setSelection(1);

        // --- ViewModel initialization
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().viewModelDependencies)).get(TaskCondWifiViewModel.class);

        // Observers are registered before load so that loaded values reach the spinners.
        viewModel.getSsidInput().observe(this, this::setPrimarySelection);
        viewModel.getExtraInput().observe(this, this::setSecondarySelection);

        viewModel.getResultEvent().observe(this, ResultConsumerAdapter
                .create(action -> handleCloseResult(
                        (TaskCondWifiViewModel.WifiResultAction) action)));

        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter
                .create(error -> showUnknownError(
                        (TaskCondWifiViewModel.WifiErrorKind) error)));

        // Load task data
        viewModel.load(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The close icon set on the toolbar comes in as android.R.id.home and cancels like the
        // cancel button; returning true consumes it.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked again on every return to the foreground.
        checkPermissions(taskType);
    }

}
