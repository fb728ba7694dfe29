/*
 * Lets the user pick a GPS mode for a task from a spinner and hands the choice to
 * TaskGpsStateViewModel, which decides when to save and close. onCreate builds the toolbar and
 * buttons, gets the view model, subscribes to its state, close and error events, then gives it the
 * incoming itemHash extra. Validate, cancel, toolbar home and back press all go to the view model
 * first. The activity finishes only when the view model emits a close action, and
 * handleCloseAction turns that action into a result code for the caller.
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

import com.zendeno.nfctools.views.models.tasks.TaskGpsStateViewModel;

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

/**
 * Task GPS State management
 */
public class TaskGpsStateActivity extends PermissionCheckActivity {
    /**
     * Task type code passed to checkPermissions on every resume, not only at creation.
     */
    public static final int taskCode = TaskType.TASK_GPS_MODE.code;

    public Spinner modeSpinner;
    public TaskGpsStateViewModel viewModel;
    /**
     * Added to the back-press dispatcher in onCreate. Its execute body delegates to requestClose,
     * so back behaves like the cancel button.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };

    /**
     * Called with the mode string from the view model's state observer. After validation that
     * string is the spinner position as text, such as "2" for the third entry.
     */
    private void selectSpinnerValue(String mode) {
        TextViewUtils.setSpinnerValue(modeSpinner, mode);
    }

    public void requestClose() {
        viewModel.cancel();
    }

    public final void displayErrorToast(TaskGpsStateViewModel.GpsErrorKind errorKind) {
        // Only the UNKNOWN kind produces a toast. Any other error kind is ignored here.
        if (errorKind == TaskGpsStateViewModel.GpsErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
        }
    }

    /**
     * Method run when User cancels his choice
     */
    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * Initialization method
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskGpsState);
        // This activity is passed as lifecycle owner, which ties the callback's registration to
        // the activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        modeSpinner = findViewById(ViewIds.spinner);
        Button validateBtn = findViewById(ViewIds.validateButton);
        Button cancelBtn = findViewById(ViewIds.cancelButton);

        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        // ViewModelProvider returns the same view model instance across configuration changes such
        // as rotation, so the observers below reattach to existing state. The factory supplies the
        // shared executor from AppServices.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().executor)).get(TaskGpsStateViewModel.class);

        viewModel.getStateObserver().observe(this, this::selectSpinnerValue);
        viewModel.getCloseEvent().observe(this, ObserverFactory.create(this::handleCloseAction));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(this::displayErrorToast));

        Intent intent = getIntent();
        // If the itemHash extra is absent, getStringExtra yields null and that null is passed to
        // setText unchanged.
        viewModel.setText(intent.getStringExtra("itemHash"));
    }

    /**
     * Both actions finish the activity with a matching result code and then apply the same enter
     * and exit transition animations. Any other action leaves the activity open.
     */
    public final void handleCloseAction(TaskGpsStateViewModel.GpsCloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home and is routed to cancel, like
        // the cancel button. Returning true marks the event as consumed.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resume method
     */
    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskCode);
    }

    /**
     * Method run when valid is click
     */
    public void onValidateButtonClick(View view) {
        // State and title are set before save, so the view model sees the current spinner choice
        // when it saves. The position is stored as a string: the fourth entry becomes "3".
        viewModel.getStateObserver().setValue(String.valueOf(modeSpinner.getSelectedItemPosition()));
        viewModel.setTitle(modeSpinner.getSelectedItem().toString());

        viewModel.save();
    }
}
