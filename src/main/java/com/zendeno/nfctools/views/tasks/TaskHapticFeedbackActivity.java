/*
 * Edits a haptic feedback setting for a task through a spinner, with TaskHapticFeedbackViewModel
 * owning the save and close decisions. onCreate wires the toolbar, buttons and back-press
 * callback, then subscribes to the view model's state, close and error events before passing it
 * the itemHash extra. Every way out (validate, cancel, toolbar home, back) calls the view model.
 * The activity closes only when the close event reaches handleCloseAction.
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

import com.zendeno.nfctools.views.models.tasks.TaskHapticFeedbackViewModel;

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

public class TaskHapticFeedbackActivity extends PermissionCheckActivity {
    /**
     * Passed to checkPermissions each time the activity resumes.
     */
    public static final int taskCode = TaskType.TASK_CONFIG_HAPTIC_FEEDBACK.code;

    public Spinner modeSpinner;
    public TaskHapticFeedbackViewModel viewModel;
    /**
     * Its execute body routes back presses into requestClose, so the result is decided by the view
     * model's close event rather than a direct finish.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };

    /**
     * The value comes from the state observer. Validation writes the selected position as text, so
     * it has the same "0", "1", … form.
     */
    private void selectSpinnerValue(String mode) {
        TextViewUtils.setSpinnerValue(modeSpinner, mode);
    }

    public void requestClose() {
        viewModel.cancel();
    }

    public final void handleCloseAction(TaskHapticFeedbackViewModel.HapticCloseAction action) {
        // SAVE_AND_CLOSE reports RESULT_OK and CANCEL_AND_CLOSE reports RESULT_CANCELED. Both then
        // finish with the same transition animation pair, and any other action is ignored.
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

    public final void displayErrorToast(TaskHapticFeedbackViewModel.HapticErrorKind errorKind) {
        // Only UNKNOWN errors are shown to the user; other kinds are dropped silently.
        if (errorKind == TaskHapticFeedbackViewModel.HapticErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskHapticFeedback);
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

        // ViewModelProvider keeps one view model per activity scope, so a recreated activity after
        // rotation gets the existing instance, which is built with the shared executor.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().executor)).get(TaskHapticFeedbackViewModel.class);
        viewModel.getStateObserver().observe(this, this::selectSpinnerValue);
        viewModel.getCloseEvent().observe(this, ObserverFactory.create(this::handleCloseAction));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(this::displayErrorToast));

        // A missing itemHash extra reaches setText as null.
        Intent intent = getIntent();
        viewModel.setText(intent.getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button is treated as a cancel and consumed. Other menu items fall
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskCode);
    }

    public void onValidateButtonClick(View view) {
        // The index is written before setTitle and save so both use the current selection, for
        // example position 1 stored as "1" with that entry's text as title.
        viewModel.getStateObserver().setValue(String.valueOf(modeSpinner.getSelectedItemPosition()));
        viewModel.setTitle(modeSpinner.getSelectedItem().toString());

        viewModel.save();
    }
}
