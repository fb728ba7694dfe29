/*
 * Edits a task whose only setting is a spinner choice, keeping the spinner in sync with
 * TaskButtonViewModel through LiveData. onCreate wires the views and observes three streams: the
 * stored input value, close events and error events. It then hands the "itemHash" intent extra to
 * the view model. Back press, the toolbar home arrow and the cancel button all call onCancel. The
 * activity finishes only inside handleCloseAction, so it closes only when the view model emits a
 * close event.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskButtonViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;

public class TaskButtonActivity extends PermissionCheckActivity {
    /**
     * Identifies this task to checkPermissions, which runs on every resume.
     */
    public static final int TASK_ID = TaskType.TASK_BUTTON.id;
    public Spinner spinner;
    public TaskButtonViewModel viewModel;

    /**
     * Constructed with true and added to the back-press dispatcher in onCreate, so a back gesture
     * goes to the view model instead of finishing the activity directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    private void setSpinnerValue(String text) {
        TextViewUtils.setSpinnerValue(this.spinner, text);
    }

    public void handleBack() {
        viewModel.onCancel();
    }

    /**
     * The result code is set before finish so the launching screen receives it, and the transition
     * override follows finish to animate this exit. Any action value other than these two does
     * nothing.
     */
    public final void handleCloseAction(TaskButtonViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                this.overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                this.overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
        }
    }

    /**
     * Only UNKNOWN produces a toast; any other error type is ignored here.
     */
    public final void showUnknownError(TaskButtonViewModel.ErrorType error) {
        if (error == TaskButtonViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.errorUnknown));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutTaskButton);

        this.getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableIds.toolbarNavigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        spinner = (Spinner) findViewById(IdRes.spinner);
        Button validateBtn = (Button) findViewById(IdRes.validateButton);
        Button cancelBtn = (Button) findViewById(IdRes.cancelButton);

        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        // ViewModelProvider hands back the same instance after a configuration change, so the
        // observers below re-attach to state the view model already holds.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskButtonViewModel.class);

        viewModel.getButtonInput().observe(this, (valueStr) -> {
            setSpinnerValue((String) valueStr);
        });
        viewModel.getCloseEvent().observe(this, ObserverFactory.create((value) -> {
            handleCloseAction((TaskButtonViewModel.Action) value);
        }));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create((errorType) -> {
            showUnknownError((TaskButtonViewModel.ErrorType) errorType);
        }));

        // getStringExtra returns null when the extra is missing, and that null is passed on
        // unchanged.
        String itemHash = this.getIntent().getStringExtra("itemHash");
        viewModel.setText(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.checkPermissions(TASK_ID);
    }

    public void onValidateButtonClick(View v) {
        // The input holds the zero-based position as text, so the third entry becomes "2". Setting
        // it before save() means save runs with the current selection. The input observer then
        // applies the same value back to the spinner.
        viewModel.getButtonInput().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.save();
    }
}
