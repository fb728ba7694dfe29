/*
 * Lets the user pick a Bluetooth discoverable-timeout option from a spinner and saves it through a
 * TaskBluetoothDiscoverableViewModel, which onCreate obtains with a factory holding the app
 * repository. onCreate wires the views, back handling and observers, then calls loadItem with the
 * itemHash extra. From then on the view model's timeout input drives the spinner, and its close
 * and error events drive handleResult and showErrorMessage. The back gesture, the toolbar home
 * icon and the cancel button all call the view model's onCancel instead of finishing directly, so
 * the screen closes only when a close event comes back.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskBluetoothDiscoverableViewModel;
import com.zendeno.nfctools.views.models.tasks.TaskBluetoothDiscoverableViewModel.Action;
import com.zendeno.nfctools.views.models.tasks.TaskBluetoothDiscoverableViewModel.ErrorType;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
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

public class TaskBluetoothDiscoverableActivity extends PermissionCheckActivity {
    /**
     * Task type id handed to checkPermissions on every resume.
     */
    public static final int discoverableTaskId = TaskType.TASK_BLUETOOTH_DISCOVERABLE.id;
    public TaskBluetoothDiscoverableViewModel viewModel;

    public Spinner discoverableSpinner;

    /**
     * Enabled back callback that sends the system back action to handleBackPressed once onCreate
     * registers it with the dispatcher.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBackPressed();
        }
    };

    private void selectSpinnerItem(final String targetLabel) {
        TextViewUtils.setSpinnerValue(discoverableSpinner, targetLabel);
    }

    public void handleBackPressed() {
        viewModel.onCancel();
    }

    /**
     * Turns a close event into an activity result. The result code is set before finish so the
     * caller receives it, and overridePendingTransition comes right after finish so the closing
     * animation applies. Any value other than these two cases does nothing.
     */
    public final void handleResult(final Action result) {
        switch (result) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
        }
    }

    /**
     * Only UNKNOWN produces a toast; any other error type is ignored here.
     */
    public final void showErrorMessage(final ErrorType errorType) {
        if (errorType == ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
        }
    }

    public void onCancelButtonClick(View targetView) {
        viewModel.onCancel();
    }

    /**
     * Stores the selected position as text, so the third entry becomes "2", and the visible item
     * text as the label. Both are set before save runs.
     */
    public void onValidateButtonClick(View targetView) {
        viewModel.getTimeoutInput().setValue(String.valueOf(discoverableSpinner.getSelectedItemPosition()));

        viewModel.setLabel(discoverableSpinner.getSelectedItem().toString());

        viewModel.save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskBluetoothDiscoverable);

        // Passing this as lifecycle owner ties the callback's registration to the activity's
        // lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationBackIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        discoverableSpinner = findViewById(ViewIds.spinner);

        Button btnValidate = findViewById(ViewIds.validateButton);
        Button btnCancel = findViewById(ViewIds.cancelButton);

        btnValidate.setOnClickListener(this::onValidateButtonClick);
        btnCancel.setOnClickListener(this::onCancelButtonClick);

        // ViewModelProvider keeps the same view model for this activity across configuration
        // changes, so loaded values survive a rotation.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskBluetoothDiscoverableViewModel.class);
        viewModel.getTimeoutInput().observe(this, (value) -> {
            String label = (String) value;

            selectSpinnerItem(label);
        });
        // Close and error events go through ResultConsumerAdapter.wrap, while the timeout observer
        // above receives raw values.
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.wrap((value) -> {
            Action action = (Action) value;

            handleResult(action);
        }));

        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.wrap((value) -> {
            ErrorType errorType = (ErrorType) value;
            showErrorMessage(errorType);
        }));

        Intent thisIntent = getIntent();
        // getStringExtra returns null when the extra is absent, and the value is passed to
        // loadItem as is.
        String taskHash = thisIntent.getStringExtra("itemHash");

        viewModel.loadItem(taskHash);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first start, using this screen's task id.
        checkPermissions(discoverableTaskId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home is the toolbar's navigation icon, because the toolbar was set as the support action
        // bar. It cancels like back and consumes the event by returning true.
        if (id == android.R.id.home) {
            viewModel.onCancel();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
