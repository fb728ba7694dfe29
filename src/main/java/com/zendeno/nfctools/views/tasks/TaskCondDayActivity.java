/*
 * Edits a condition based on days, using seven toggle buttons and an operator spinner. Each toggle
 * is bound to one view model field, 1 to 7 in order, and the spinner is bound to field 8. onCreate
 * observes those fields so that loaded values set the widgets. Validate writes every widget back
 * as text and then calls save. The cancel button, the toolbar home arrow and the back press all
 * call cancel. The view model answers through a close event that finishes the screen with OK or
 * CANCELED, and through an error event shown as a toast.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondDayViewModel;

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

public class TaskCondDayActivity extends PermissionCheckActivity {
    /**
     * Passed to checkPermissions on every resume.
     */
    public final static int TASK_TYPE_ID = TaskType.TASK_COND_DAY.id;
    public ToggleButton dayToggle1;
    public ToggleButton dayToggle2;
    public ToggleButton dayToggle3;
    public ToggleButton dayToggle4;
    public ToggleButton dayToggle5;
    public ToggleButton dayToggle6;
    public ToggleButton dayToggle7;
    public Spinner operatorSpinner;
    public TaskCondDayViewModel viewModel;
    /**
     * Registered with the back-press dispatcher in onCreate, so a back press goes through the view
     * model's cancel.
     */
    public final CancellableComponent cancelCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestCancel();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskCondDay);
        getOnBackPressedDispatcher().addCallback(this, cancelCallback);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        // set dialog views
        dayToggle1 = findViewById(ViewIds.dayToggle1);
        dayToggle2 = findViewById(ViewIds.dayToggle2);
        dayToggle3 = findViewById(ViewIds.dayToggle3);
        dayToggle4 = findViewById(ViewIds.dayToggle4);
        dayToggle5 = findViewById(ViewIds.dayToggle5);
        dayToggle6 = findViewById(ViewIds.dayToggle6);
        dayToggle7 = findViewById(ViewIds.dayToggle7);
        operatorSpinner = findViewById(ViewIds.operatorSpinner);
        Button buttonValidate = findViewById(ViewIds.validateButton);
        Button buttonCancel = findViewById(ViewIds.cancelButton);
        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        // Default operator until field 8 is loaded and replaces it.
        operatorSpinner.setSelection(1);
        BaseViewModel.ViewModelFactory viewModelFactory = new BaseViewModel.ViewModelFactory(AppServices.getInstance().actionHandler);
        // Scoped to this activity, so the same view model and its field values survive a
        // configuration change.
        this.viewModel = new ViewModelProvider(this, viewModelFactory).get(TaskCondDayViewModel.class);
        // Field n maps to toggle n. Validate writes the fields with the same mapping, so both
        // lists must keep the same order.
        viewModel.getField1Handler().observe(this, value -> setDayToggle1Value((String) value));
        viewModel.getField2Handler().observe(this, value -> setDayToggle2Value((String) value));
        viewModel.getField3Handler().observe(this, value -> setDayToggle3Value((String) value));
        viewModel.getField4Handler().observe(this, value -> setDayToggle4Value((String) value));
        viewModel.getField5Handler().observe(this, value -> setDayToggle5Value((String) value));
        viewModel.getField6Handler().observe(this, value -> setDayToggle6Value((String) value));
        viewModel.getField7Handler().observe(this, value -> setDayToggle7Value((String) value));
        viewModel.getField8Handler().observe(this, value -> setDayOperatorSpinnerValue((String) value));
        // Close actions finish the screen; error values are passed to showErrorMessage.
        viewModel.getCloseEvent().observe(this, ObserverFactory.create(value -> handleCloseAction((TaskCondDayViewModel.CloseAction) value)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(value -> showErrorMessage((TaskCondDayViewModel.ErrorType) value)));
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(TASK_TYPE_ID);
    }

    /**
     * Both close cases set the result for the caller, finish, and then apply the exit transition;
     * other values do nothing.
     */
    public final void handleCloseAction(TaskCondDayViewModel.CloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            default:
                break;
        }
    }

    /**
     * The string comes from the view model; validate writes these fields as "true" or "false".
     */
    private void setDayToggle1Value(String s) {
        TextViewUtils.setToggleValue(dayToggle1, s);
    }

    private void setDayToggle2Value(String s) {
        TextViewUtils.setToggleValue(dayToggle2, s);
    }

    private void setDayToggle3Value(String s) {
        TextViewUtils.setToggleValue(dayToggle3, s);
    }

    private void setDayToggle4Value(String s) {
        TextViewUtils.setToggleValue(dayToggle4, s);
    }

    private void setDayToggle5Value(String s) {
        TextViewUtils.setToggleValue(dayToggle5, s);
    }

    private void setDayToggle6Value(String s) {
        TextViewUtils.setToggleValue(dayToggle6, s);
    }

    private void setDayToggle7Value(String s) {
        TextViewUtils.setToggleValue(dayToggle7, s);
    }

    private void setDayOperatorSpinnerValue(String s) {
        TextViewUtils.setSpinnerValue(operatorSpinner, s);
    }

    /**
     * Incorrect fields and unknown errors both show the same generic toast; no toggle is marked
     * individually.
     */
    public final void showErrorMessage(TaskCondDayViewModel.ErrorType errorType) {
        switch (errorType) {
            case FIELDS_ARE_INCORRECT:
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
                break;
            default:
                break;
        }
    }

    /**
     * All eight fields are set before save. setValue runs synchronously on the main thread, so
     * save sees the current state of the widgets.
     */
    public void onValidateButtonClick(View v) {
        // Example: a checked toggle is stored as "true" and an unchecked one as "false".
        viewModel.getField1Handler().setValue(String.valueOf(dayToggle1.isChecked()));
        viewModel.getField2Handler().setValue(String.valueOf(dayToggle2.isChecked()));
        viewModel.getField3Handler().setValue(String.valueOf(dayToggle3.isChecked()));
        viewModel.getField4Handler().setValue(String.valueOf(dayToggle4.isChecked()));
        viewModel.getField5Handler().setValue(String.valueOf(dayToggle5.isChecked()));
        viewModel.getField6Handler().setValue(String.valueOf(dayToggle6.isChecked()));
        viewModel.getField7Handler().setValue(String.valueOf(dayToggle7.isChecked()));
        // The operator is stored as the decimal index of the spinner position, not its label.
        viewModel.getField8Handler().setValue(String.valueOf(operatorSpinner.getSelectedItemPosition()));
        viewModel.save();
    }


    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar navigation arrow cancels in the same way as the cancel button.
            case android.R.id.home:
                viewModel.cancel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Target of the back-press callback.
     */
    public void requestCancel() {
        viewModel.cancel();
    }

}
