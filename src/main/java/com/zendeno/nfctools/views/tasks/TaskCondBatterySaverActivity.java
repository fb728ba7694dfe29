/*
 * Edits a battery-saver condition through two spinners, a state choice and an option, bound to a
 * view model built through a repository-backed factory. onCreate looks up the widgets, registers
 * observers that copy the view model's two field inputs into the spinners, then loads the item
 * named by the "itemHash" intent extra. Pressing validate writes both spinner positions back as
 * strings and calls save. Back, the toolbar up arrow and the cancel button all call cancel. The
 * view model replies with a close action that sets the result and finishes, or with an error kind
 * that may show a toast.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondBatterySaverViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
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

public class TaskCondBatterySaverActivity extends PermissionCheckActivity {

    public static final int TASK_ID = TaskType.TASK_COND_IS_BATTERY_SAVER.value;
    /**
     * Runs through the back dispatcher registration in onCreate and forwards to handleBackPressed,
     * which cancels through the view model.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            TaskCondBatterySaverActivity.this.handleBackPressed();
        }
    };
    public Spinner stateSpinner = null;
    public Spinner optionSpinner = null;
    public TaskCondBatterySaverViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskCondBatterySaver);
        getBackDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backArrow);
        setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        stateSpinner = findViewById(ViewIds.stateSpinner);
        optionSpinner = findViewById(ViewIds.optionSpinner);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Default option selection, replaced by the field-two observer when the view model holds a
        // stored value.
        optionSpinner.setSelection(1);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondBatterySaverViewModel.class);

        // Field one feeds the state spinner and field two the option spinner;
        // onValidateButtonClick writes them back in the same pairing.
        viewModel.getFieldOneInput().observe(this, it -> setSpinnerValue((String) it));
        viewModel.getFieldTwoInput().observe(this, it -> setSpinnerOptionValue((String) it));

        viewModel.getCloseEvent().observe(this, ObserverFactory.create(it -> onCloseEvent((TaskCondBatterySaverViewModel.SaverCloseAction) it)));

        viewModel.getErrorEvent().observe(this, ObserverFactory.create(it -> onErrorEvent((TaskCondBatterySaverViewModel.SaverErrorKind) it)));

        // Loading comes last so the observers above receive the loaded values; a missing extra
        // reaches loadItem as null.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // onCancelButtonClick ignores its view argument, so null is passed, and the up-arrow
            // item is consumed.
            onCancelButtonClick(null);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are checked again on each resume for this condition's task type id.
        checkPermissions(TASK_ID);
    }

    public void handleBackPressed() {
        viewModel.cancel();
    }

    /**
     * Setting the result before finish lets the caller tell a save from a cancel; the override
     * after finish swaps in the close animation.
     */
    public final void onCloseEvent(TaskCondBatterySaverViewModel.SaverCloseAction it) {
        switch (it) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
        }
    }

    public final void onErrorEvent(TaskCondBatterySaverViewModel.SaverErrorKind it) {
        // Only UNKNOWN shows a toast; other kinds pass without feedback.
        if (it == TaskCondBatterySaverViewModel.SaverErrorKind.UNKNOWN)
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
    }

    /**
     * Positions go in as decimal strings, so 0 becomes "0". Both inputs are written before save so
     * it stores the on-screen choices.
     */
    public void onValidateButtonClick(View v) {
        viewModel.getFieldOneInput().setValue(String.valueOf(stateSpinner.getSelectedItemPosition()));
        viewModel.getFieldTwoInput().setValue(String.valueOf(optionSpinner.getSelectedItemPosition()));
        viewModel.save();
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(stateSpinner, value);
    }

    private void setSpinnerOptionValue(String value) {
        TextViewUtils.setSpinnerValue(optionSpinner, value);
    }

}
