/*
 * Edits a year condition task: a year text field and an operator spinner show values from
 * TaskCondYearViewModel, and validating copies the current inputs back into the view model and
 * asks it to save. The view model holds the data and decides when the screen closes. It reports
 * closing and errors as events, which handleCloseEvent and handleError turn into activity results,
 * inline field errors or toasts. Back press, the toolbar home arrow and the cancel button all call
 * viewModel.cancel instead of finishing the activity themselves.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondYearViewModel;

import java.util.Calendar;

import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondYearActivity extends PermissionCheckActivity {

    /**
     * Task type id passed to checkPermissions each time the screen resumes.
     */
    public static final int actionId = TaskType.TASK_COND_IS_YEAR.id;

    public EditText yearField;
    public Spinner operatorSpinner;

    public TaskCondYearViewModel viewModel;

    /**
     * Back-press callback registered in onCreate. Its execute hook sends back presses to the view
     * model's cancel, so the activity finishes only when a CANCEL_AND_CLOSE action comes back.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelAndClose();
        }
    };

    private void setYearText(String value) {
        TextViewUtils.setEditTextValue(this.yearField, value);
    }

    private void setOperatorSelection(String value) {
        TextViewUtils.setSpinnerValue(this.operatorSpinner, value);
    }

    public void cancelAndClose() {
        viewModel.cancel();
    }

    /**
     * setResult runs before finish so the caller gets RESULT_OK or RESULT_CANCELED. The transition
     * override after finish replaces the default exit animation with the closing one.
     */
    public final void handleCloseEvent(TaskCondYearViewModel.CloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
        }
    }

    public final void handleError(TaskCondYearViewModel.ErrorType error) {
        switch (error) {
            case YEAR_IS_EMPTY:
                // Shown on the year field itself rather than as a toast, so the user sees which
                // input is missing.
                yearField.setError(getString(StringIds.error_field_is_empty));
                break;
            case UNKNOWN:
                ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
                break;
        }
    }

    // OnClick for cancel button
    public void onCancelButtonClick(View v) {
        this.viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_task_cond_year);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // toolbar
        final Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_navigation);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Views are looked up before the observers below are attached, because those observer
        // callbacks write into these fields.
        this.yearField = findViewById(ViewIds.year_field);
        this.operatorSpinner = findViewById(ViewIds.operator_spinner);
        final Button validateButton = findViewById(ViewIds.validate_button);
        final Button cancelButton = findViewById(ViewIds.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Operator spinner defaults to position 1. A value later delivered by the operator binder
        // replaces this selection.
        this.operatorSpinner.setSelection(1);

        // The current year is only hint text, not content, so an untouched field still reads as an
        // empty string when the user validates.
        this.yearField.setHint(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));

        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondYearViewModel.class);

        this.viewModel.getYearBinder().observe(this, TaskCondYearActivity.this::setYearText);
        this.viewModel.getOperatorBinder().observe(this, TaskCondYearActivity.this::setOperatorSelection);

        this.viewModel.getActionEvents().observe(this, ObserverFactory.create(this::handleCloseEvent));
        this.viewModel.getErrorEvents().observe(this, ObserverFactory.create(this::handleError));

        // getStringExtra returns null when the extra is absent, and that null is passed to
        // loadItem unchanged.
        final String itemHash = getIntent().getStringExtra("itemHash");
        this.viewModel.loadItem(itemHash);
    }

    // On click item from menu (toolbar on top of screen)
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle back arrow click
        if (item.getItemId() == android.R.id.home) {
            this.viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // When app back to foreground
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so permissions are checked again after the user
        // comes back from elsewhere.
        checkPermissions(actionId);
    }

    // OnClick for validate button
    public void onValidateButtonClick(View v) {
        // Both binders are filled from the views just before save, so the view model saves what is
        // on screen. The operator is stored as the spinner position in decimal text; for example,
        // position 2 becomes "2".
        this.viewModel.getYearBinder().setValue(this.yearField.getText().toString());
        this.viewModel.getOperatorBinder().setValue(String.valueOf(this.operatorSpinner.getSelectedItemPosition()));
        this.viewModel.save();
    }
}
