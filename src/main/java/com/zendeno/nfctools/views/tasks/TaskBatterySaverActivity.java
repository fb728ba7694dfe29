/*
 * Lets the user choose a battery saver mode from a spinner and save it as a task.
 * TaskBatterySaverViewModel holds the state: its battery input sets the spinner selection, and its
 * command and error events close the screen or show a toast. On validate, the selected position,
 * as a string, and the selected item's text as a label are written to the view model before save.
 * The activity finishes only when a SAVE_AND_CLOSE or CANCEL_AND_CLOSE command comes back.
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

import com.zendeno.nfctools.views.models.tasks.TaskBatterySaverViewModel;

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

/**
 * Battery saver task details activity
 */
public class TaskBatterySaverActivity extends PermissionCheckActivity {

    public TaskBatterySaverViewModel viewModel;

    /**
     * System back calls handleBack, which cancels through the view model just as the cancel button
     * and toolbar home item do.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    /**
     * Passed to setTaskId on every resume.
     */
    public final static int batterySaverTaskId = TaskType.TASK_BATTERY_SAVER.id;

    public Spinner powerModeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskBatterySaver);
        getBackHandler().addCallback(this, backCallback);
        // Action bar
        final Toolbar myToolbar = findViewById(ViewIds.toolbar);
        myToolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setToolbar(myToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        this.powerModeSpinner  = findViewById(ViewIds.choiceSpinner);

        // Button validate
        final Button btnValidate = findViewById(ViewIds.validateButton);
        final Button btnCancel = findViewById(ViewIds.cancelButton);

        btnValidate.setOnClickListener(this::onValidateButtonClick);
        btnCancel.setOnClickListener(this::onCancelButtonClick);

        // The view model is scoped to this activity, and its battery input drives the spinner
        // through setPowerModeSelection.
        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository))
                .get(TaskBatterySaverViewModel.class);
        this.viewModel.getBatteryInput().observe(this, s -> this.setPowerModeSelection((String) s));
        this.viewModel.getCommandEvent().observe(this, ResultConsumerAdapter.create(command -> this.handleAction((TaskBatterySaverViewModel.Command) command)));
        this.viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(e -> this.showError((TaskBatterySaverViewModel.ErrorType) e)));

        // getStringExtra gives null when no itemHash extra was supplied.
        this.viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    /**
     * The stored value is the spinner position written as text by onValidateButtonClick, for
     * example "0" for the first entry.
     */
    private void setPowerModeSelection(final String value) {
        TextViewUtils.setSpinnerValue(this.powerModeSpinner, value);
    }

    public void handleBack() {
        this.viewModel.cancelAndClose();
    }

    /**
     * finish precedes overridePendingTransition so the close animation applies to this exit.
     */
    public final void handleAction(final TaskBatterySaverViewModel.Command action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);
                break;
        }
    }

    /**
     * Only UNKNOWN produces a toast; other error types are ignored.
     */
    public final void showError(final TaskBatterySaverViewModel.ErrorType error) {
        if (error == TaskBatterySaverViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorMessage));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancelAndClose();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onCancelButtonClick(View view) {
        this.viewModel.cancelAndClose();
    }

    /**
     * The position is stored as text, for example 1 becomes "1", and the visible item text goes in
     * as the label. Both are set before save, so the saved task reflects the current selection.
     */
    public void onValidateButtonClick(View view) {
        this.viewModel.getBatteryInput().setValue(String.valueOf(this.powerModeSpinner.getSelectedItemPosition()));
        this.viewModel.setLabel(this.powerModeSpinner.getSelectedItem().toString());
        this.viewModel.save();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTaskId(batterySaverTaskId);
    }
}
