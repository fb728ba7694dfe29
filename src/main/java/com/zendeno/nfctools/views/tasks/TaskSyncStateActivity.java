package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSyncStateViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.AppServices;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.LayoutRes;
import unnamed.ViewIds;

/**
 * <h1>Task settings dialog
 * - Sync state</h1>
 * This class represent the settings activity of the task : Sync state
 *
 */
public class TaskSyncStateActivity extends PermissionCheckActivity {

    /**
     * Type of the task managed by the activity
     */
    public static final int taskTypeId = TaskType.TASK_CONFIG_SYNC_STATE.id;

    /**
     * Reference to the ViewModel associated to the Activity
     */
    public TaskSyncStateViewModel viewModel;

    /**
     * Bound in onCreate and null before it. Its selection is the sync state stored in the task.
     */
    public Spinner stateSpinner;

    /**
     * Activity Lifecycle events
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_sync_state);
        // Back presses are routed to backCallback, which cancels through the view model like the
        // Cancel button does.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(Drawables.toolbar_navigation_icon);
        setSupportActionBar(toolbar);

        // Apply window insets automatically
        DialogHelper.applyWindowInsetsToActivity(this);

        // Views association
        stateSpinner = (Spinner) findViewById(ViewIds.state_spinner);
        Button saveTaskButton = (Button) findViewById(ViewIds.validate_button);
        Button cancelTaskButton = (Button) findViewById(ViewIds.cancel_button);

        // Setup click listener
        saveTaskButton.setOnClickListener(this::onValidateButtonClick);
        cancelTaskButton.setOnClickListener(this::onCancelButtonClick);

        // Setup ViewModel
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository))
                .get(TaskSyncStateViewModel.class);

        // Setup observers
        viewModel.getValueInput().observe(this, this::setSelectedState);
        // Observers are registered before init so the selection and events produced while loading
        // the task reach the screen.
        viewModel.getCommands().observe(this, ResultConsumerAdapter.create(this::handleCloseEvent));
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(this::handleSyncStateEvent));
        
        // Setup the model
        viewModel.init(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button cancels instead of navigating up, so every exit goes through the
        // view model's close events.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Permissions are checked on every resume, not only on creation, so they are checked again
        // when the user comes back to this screen.
        super.onResume();

        // Check permission for that type of task
        checkPermissions(taskTypeId);
    }

    /**
     * Events Listeners
     */

    /**
     * Close the screen without saving, as the back button does
     */
    public void requestClose() {
        viewModel.cancel();
    }

    /**
     * React to user pressing "Save" button
     *
     * @param v View that triggered the event
     */
    public void onValidateButtonClick(View v) {
        // The view model receives both the selected position as text and the label of the selected
        // entry before save() runs.
        viewModel.getValueInput().setValue(String.valueOf(stateSpinner.getSelectedItemPosition()));
        viewModel.setValue(stateSpinner.getSelectedItem().toString());
        viewModel.save();
    }

    /**
     * React to user pressing "Cancel" button
     *
     * @param v View that triggered the event
     */
    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    /**
     * UI methods
     */

    /**
     * Change selected state of the spinner
     *
     * @param state the state to select
     */
    private void setSelectedState(final String state) {
        TextViewUtils.setSpinnerValue(stateSpinner, state);
    }

    /**
     * Collection of navigation events defined by this intent screen
     */
    public final void handleCloseEvent(TaskSyncStateViewModel.Command command) {
        switch (command) {
            case CANCEL_AND_CLOSE:
                // The result code is set before finish so the calling screen receives it.
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD,ThemeAttrs.ATTR_FOURTH);
                break;
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD,ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    /**
     * Only UNKNOWN is handled, and it is shown as a generic toast.
     */
    public final void handleSyncStateEvent(TaskSyncStateViewModel.Error actionEvent) {
        switch (actionEvent) {
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(Strings.error_generic));
                        break;
        }
    }

    /**
     * Plug the back button to the cancel button
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };
}
