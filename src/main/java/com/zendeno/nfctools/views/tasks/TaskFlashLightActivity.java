/*
 * Hosts the editor screen for a flashlight-toggle task, with one spinner plus validate and cancel
 * buttons; TaskFlashLightViewModel does the saving and decides when to close. Data flows from the
 * view model's source-link LiveData into the spinner, and flows back on validate as the selected
 * position. The view model then answers with action events, which finish the screen with OK or
 * CANCELED, and with error events, which may show a toast. The toolbar home button, the cancel
 * button and a system back press all lead to the same cancel request.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskFlashLightViewModel;

import unnamed.PermissionCheckActivity;

public class TaskFlashLightActivity extends PermissionCheckActivity {

    /**
     * Passed to checkPermissions on every resume, so the base class can check what this kind of
     * task needs, including after returning from another screen.
     */
    public static final int taskType = unnamed.TaskType.TASK_TOGGLE_FLASHLIGHT.value;

    // Components
    public Spinner componentSpinner;
    public TaskFlashLightViewModel viewModel;

    // Utils
    private void setSpinnerValue(String value) {
        unnamed.TextViewUtils.setSpinnerValue(componentSpinner, value);
    }

    // Others
    public void requestClose() {
        // Does not finish here; the view model replies with a CANCEL_AND_CLOSE action, and
        // handleCloseEvent does the actual close.
        viewModel.cancel();
    }

    /**
     * Each branch sets the result before finish so the caller sees OK or CANCELED, then overrides
     * the transition so the close animation replaces the default exit.
     */
    public final void handleCloseEvent(TaskFlashLightViewModel.FlashLightViewAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(unnamed.AnimRes.closeEnter, unnamed.AnimRes.closeExit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(unnamed.AnimRes.closeEnter, unnamed.AnimRes.closeExit);
                break;
        }
    }

    public final void showUnknownError(TaskFlashLightViewModel.FlashLightValidationError uiError) {
        // Only UNKNOWN gives feedback; any other validation error value passes without a message.
        if (uiError == TaskFlashLightViewModel.FlashLightValidationError.UNKNOWN) {
            unnamed.ToastUtils.showToastOnUiThread(this, getString(unnamed.StringRes.unknownError));
        }
    }


    /**
     * Added to the back dispatcher in onCreate, so a system back press asks the view model to
     * cancel instead of finishing the activity directly.
     */
    public final unnamed.CancellableComponent backCallback = new unnamed.CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(unnamed.LayoutRes.taskFlashLight);

        // Intercept back button
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Get components
        Toolbar toolbar = (Toolbar) findViewById(unnamed.ViewIds.toolbar);
        toolbar.setNavigationIcon(unnamed.DrawableRes.navigationIcon);
        setSupportActionBar(toolbar);

        unnamed.DialogHelper.applyWindowInsetsToActivity(this);

        componentSpinner = (Spinner) findViewById(unnamed.ViewIds.spinner);

        Button validateButton = (Button) findViewById(unnamed.ViewIds.validateButton);
        Button cancelButton = (Button) findViewById(unnamed.ViewIds.cancelButton);

        // Bind controls
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        unnamed.BaseViewModel.Factory factory = new unnamed.BaseViewModel.Factory(
                unnamed.AppServices.getInstance().repository);

        // ViewModelProvider returns the same view model instance across configuration changes, and
        // builds it with the repository-backed factory only the first time.
        viewModel = new ViewModelProvider(this, factory)
                .get(TaskFlashLightViewModel.class);

        // Observe the selected value
        viewModel.getSourceLink().observe(this, actionValue -> {
            setSpinnerValue(actionValue);
        });

        // Observers are bound to this activity's lifecycle, so events are delivered only while the
        // screen is started; the adapter wraps the handler before it is observed.
        viewModel.getActionEvents().observe(this, unnamed.ResultConsumerAdapter.create(action -> {
            handleCloseEvent(action);
        }));

        viewModel.getErrorEvents().observe(this, unnamed.ResultConsumerAdapter.create(uiError -> {
            showUnknownError(uiError);
        }));

        // Load the item to edit
        String taskHash = getIntent().getStringExtra("itemHash");
        // Runs after the observers are attached so the data loaded for this item reaches the
        // spinner; a missing itemHash extra passes null.
        viewModel.setText(taskHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            requestClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskType);
    }

    // Activity callbacks
    public void onValidateButtonClick(View view) {

        // Stores the position as a decimal string, for example the third entry gives "2"; setValue
        // on the main thread notifies the active source-link observer at once, before the label is
        // set and save runs.
        viewModel.getSourceLink().setValue(String.valueOf(componentSpinner.getSelectedItemPosition()));
        viewModel.setLabel(componentSpinner.getSelectedItem().toString());

        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        requestClose();
    }
}
