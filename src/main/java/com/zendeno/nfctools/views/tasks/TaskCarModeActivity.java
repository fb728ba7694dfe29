/*
 * Edits a car-mode task through a spinner bound to TaskCarModeViewModel. The view model's field
 * holder feeds the spinner, its close event decides whether the screen finishes with success or
 * cancellation, and its error event may show a toast. On validate, the selection's position and
 * its display text are stored before save is requested. Every exit path first goes through the
 * view model's cancel or save, never through finish directly.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCarModeViewModel;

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

public class TaskCarModeActivity extends PermissionCheckActivity {
    /**
     * Handed to checkPermissions in onResume.
     */
    public static final int TASK_ID = TaskType.TASK_CONFIG_CAR_MODE.id;
    public Spinner spinner;
    public TaskCarModeViewModel viewModel;

    /**
     * Registered in onCreate with true, sending back presses to cancel() so the view model decides
     * how the screen closes.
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
        viewModel.cancel();
    }

    /**
     * RESULT_OK or RESULT_CANCELED is set before finish so the caller gets it, then the close
     * transition replaces the default exit animation. Other action values are ignored.
     */
    public final void handleCloseAction(TaskCarModeViewModel.CloseAction action) {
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
     * Only UNKNOWN shows a toast; other error types produce nothing here.
     */
    public final void showUnknownError(TaskCarModeViewModel.ErrorType error) {
        if (error == TaskCarModeViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.errorUnknown));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.layoutTaskCarMode);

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

        // The provider keeps one view model per activity across configuration changes, so state
        // survives a rotation and the observers re-bind to it.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCarModeViewModel.class);

        // The field holder carries the selection as text, e.g. "1" for the second entry, and
        // TextViewUtils applies it to the spinner.
        viewModel.getFieldHolder().observe(this, (valueStr) -> {
            setSpinnerValue((String) valueStr);
        });
        viewModel.getCloseEvent().observe(this, ObserverFactory.create((action) -> {
            handleCloseAction((TaskCarModeViewModel.CloseAction) action);
        }));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create((error) -> {
            showUnknownError((TaskCarModeViewModel.ErrorType) error);
        }));

        // The intent extra is passed even when absent, in which case it is null.
        String itemHash = this.getIntent().getStringExtra("itemHash");
        viewModel.setTitle(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at first start.
        this.checkPermissions(TASK_ID);
    }

    public void onValidateButtonClick(View v) {
        // The position is written as a string before save() so the view model holds the current
        // choice when saving; the observer re-applies the same value to the spinner.
        int i = this.spinner.getSelectedItemPosition();
        viewModel.getFieldHolder().setValue(String.valueOf(i));

        // The visible text of the selected entry is stored as the label next to the position.
        String titleStr = this.spinner.getSelectedItem().toString();
        viewModel.setLabel(titleStr);

        viewModel.save();
    }
}
