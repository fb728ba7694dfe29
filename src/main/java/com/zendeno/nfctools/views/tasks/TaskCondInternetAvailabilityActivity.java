/*
 * Edits an internet-availability condition task made of two spinner choices, kept in a view model
 * that loads the stored item and saves it. Each spinner position is carried as a decimal string.
 * Observers apply stored strings to the spinners, and the validate handler copies the current
 * positions back before calling save. Cancel, back and toolbar home all ask the view model to
 * cancel. The activity finishes only when the view model emits a close action, with a result code
 * matching save or cancel.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondInternetAvailabilityViewModel;

import unnamed.BaseViewModel;
import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.Layouts;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.DrawableIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondInternetAvailabilityActivity extends PermissionCheckActivity {

    /**
     * Identifies this task kind to checkPermissions on every resume.
     */
    public static final int taskType = TaskType.TASK_COND_INTERNET_AVAILABILITY.id;

    public Spinner methodSpinner;
    public Spinner validationSpinner;
    public TaskCondInternetAvailabilityViewModel viewModel;

    /**
     * Enabled from construction, so system back is routed through cancelEdit and the view model
     * rather than finishing directly.
     */
    public final CancellableComponent backPressedCallback =
        new CancellableComponent(true) {
            @Override
            public void execute() {
                cancelEdit();
            }
        };

    // ───────────────────────────────────────────────
    // LIFECYCLE
    // ───────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.task_cond_internet_availability);

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        methodSpinner = findViewById(ViewIds.state_spinner);
        validationSpinner = findViewById(ViewIds.condition_spinner);

        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Sets a default of the second validation entry before the view model is wired; a stored
        // value replaces it when its observer fires.
        validationSpinner.setSelection(1);

        AppServices services = AppServices.getInstance();
        BaseViewModel.ViewModelFactory factory =
                new BaseViewModel.ViewModelFactory(services.repository);

        viewModel = new ViewModelProvider(this, factory)
                .get(TaskCondInternetAvailabilityViewModel.class);

        // Both inputs are shared both ways: these observers copy stored positions into the
        // spinners, and onValidateButtonClick writes the current positions back.
        viewModel.getFirstInput().observe(this, value -> applyFirstValue((String) value));
        viewModel.getSecondInput().observe(this, value -> applySecondValue((String) value));
        viewModel.getActionEvent().observe(this, ObserverFactory.create(value -> handleCloseAction((TaskCondInternetAvailabilityViewModel.Action) value)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(value -> handleErrorState((TaskCondInternetAvailabilityViewModel.ErrorKind) value)));

        // A missing itemHash extra reaches loadItem as null.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so permission changes made while away are evaluated again.
        checkPermissions(taskType);
    }

    // ───────────────────────────────────────────────
    // UI STATE BINDING
    // ───────────────────────────────────────────────

    private void applyFirstValue(String value) {
        TextViewUtils.setSpinnerValue(methodSpinner, value);
    }

    private void applySecondValue(String value) {
        TextViewUtils.setSpinnerValue(validationSpinner, value);
    }

    public void cancelEdit() {
        viewModel.cancel();
    }

    // ───────────────────────────────────────────────
    // BUTTON CLICK HANDLERS
    // ───────────────────────────────────────────────

    public void onValidateButtonClick(View view) {
        // Positions become decimal strings, for example "1" for the second entry; both inputs are
        // set before save so the view model saves what is shown.
        viewModel.getFirstInput().setValue(String.valueOf(methodSpinner.getSelectedItemPosition()));
        viewModel.getSecondInput().setValue(String.valueOf(validationSpinner.getSelectedItemPosition()));
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    // ───────────────────────────────────────────────
    // MENU
    // ───────────────────────────────────────────────

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // ───────────────────────────────────────────────
    // UI EVENT HANDLERS
    // ───────────────────────────────────────────────

    public final void handleCloseAction(TaskCondInternetAvailabilityViewModel.Action action) {
        // Each branch sets RESULT_OK or RESULT_CANCELED before finishing, then applies the same
        // exit transition.
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    public final void handleErrorState(TaskCondInternetAvailabilityViewModel.ErrorKind state) {
        // Only UNKNOWN produces a toast; other error values are ignored here.
        if (state == TaskCondInternetAvailabilityViewModel.ErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
        }
    }
}
