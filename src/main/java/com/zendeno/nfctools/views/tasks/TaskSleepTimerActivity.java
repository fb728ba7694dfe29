/*
 * Configures a sleep-timer task: a spinner picks the duration, and the screen forwards user
 * actions to TaskSleepTimerViewModel while reacting to its LiveData. onCreate wires the views and
 * builds the ViewModel from the shared repository factory. It then subscribes to the duration
 * input, navigation and error streams before calling initItem with the intent's itemHash, so
 * values the ViewModel publishes reach the spinner. Save, Cancel, toolbar home and system back all
 * go through the ViewModel, which answers with a navigation event that sets the activity result
 * and finishes. onResume rechecks the permissions this task type needs every time the screen comes
 * to the front.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskSleepTimerViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskSleepTimerActivity extends PermissionCheckActivity {

    public TaskSleepTimerViewModel viewModel;
    public Spinner durationSpinner;
    /**
     * Once registered in onCreate, this sends system back through requestCancel to the ViewModel,
     * so leaving by back takes the same cancel path as the Cancel button.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestCancel();
        }
    };
    /**
     * Task type code handed to checkPermissions in onResume.
     */
    public static final int taskType = TaskType.TASK_MISC_SLEEP_TIMER.value;

    /***
     * Select the spinner entry matching the given value
     */
    private void setSpinnerValue(String dbValue)
    {
        TextViewUtils.setSpinnerValue(durationSpinner, dbValue);
    }

    public void requestCancel() {
        viewModel.cancel();
    }

    /**
     * Handle results from the ViewModel
     */
    public final void handleCloseEvent(TaskSleepTimerViewModel.SleepTimerAction taskAction) {
        // Both closing actions use the same exit transition and differ only in result code, so the
        // caller can tell a saved task (RESULT_OK) from a cancelled one (RESULT_CANCELED). Any
        // other action leaves the screen open.
        switch(taskAction)
        {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            default:
                break;
        }

    }

    public final void handleErrorState(TaskSleepTimerViewModel.SleepTimerError state) {
        // Only UNKNOWN produces a toast; any other error value is ignored here.
        if (state == TaskSleepTimerViewModel.SleepTimerError.UNKNOWN)
        {
            // Generic error
            ToastUtils.showToastOnUiThread(TaskSleepTimerActivity.this, getString(ResourceIds8.genericError));
        }
    }

    // Cancel button clicked
    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityTaskSleepTimer);

        // Passing this activity as owner ties the callback to its lifecycle, so it is active only
        // while the activity is.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Get XML input
        durationSpinner = (Spinner) findViewById(ViewIds.spinner);
        Button saveButton = (Button) findViewById(ViewIds.validateButton);
        Button cancelButton = (Button) findViewById(ViewIds.cancelButton);

        // Set click listeners
        saveButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Init viewmodel
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskSleepTimerViewModel.class);

        // LiveData

        viewModel.getDurationOptionInput().observe(this, (val) -> {
            // The ViewModel holds the duration as a string; TextViewUtils selects the spinner
            // entry matching it.
            setSpinnerValue((String) val);
        });

        // Navigation and error handlers are wrapped by ObserverFactory, unlike the plain duration
        // observer above.
        viewModel.getNavigation().observe(this, ObserverFactory.create(val -> {
            handleCloseEvent((TaskSleepTimerViewModel.SleepTimerAction) val);
        }));
        viewModel.getErrors().observe(this, ObserverFactory.create(val -> {
            handleErrorState((TaskSleepTimerViewModel.SleepTimerError) val);
        }));

        // Init nfcItem
        viewModel.initItem(getIntent().getStringExtra("itemHash"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home; it cancels like back and
        // Cancel, and returning true stops further menu handling.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check the required task permissions and that they are granted
        checkPermissions(taskType);
    }

    /**
     * Save button clicked
     */
    public void onValidateButtonClick(View v) {

        // The duration is stored as the selected index in string form, e.g. the third entry
        // becomes "2", while the label keeps the entry's visible text. Both are set before save()
        // so it sees the current selection.
        viewModel.getDurationOptionInput().setValue(String.valueOf(durationSpinner.getSelectedItemPosition()));
        viewModel.setLabel(durationSpinner.getSelectedItem().toString());
        viewModel.save();
    }


}
