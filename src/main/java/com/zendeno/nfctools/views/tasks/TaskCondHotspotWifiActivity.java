/*
 * Lets the user edit a condition task built from two spinner choices, held in a view model that
 * loads the stored item and saves it back. Spinner positions travel as decimal strings. Observers
 * push stored strings into the spinners, and the validate handler writes the current positions
 * back before calling save. Back press, the toolbar home item and the cancel button all call
 * cancel on the view model. The screen finishes only when the view model emits a close action,
 * with a result code that matches save or cancel.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondHotspotWifiViewModel;

import unnamed.BaseViewModel;
import unnamed.AppServices;
import unnamed.DialogHelper;
import unnamed.ObserverFactory;
import unnamed.CancellableComponent;
import unnamed.Layouts;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.DrawableIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondHotspotWifiActivity extends PermissionCheckActivity {

    /**
     * Identifies this task kind to checkPermissions, which runs on every resume.
     */
    public static final int taskType = TaskType.TASK_COND_IS_HOTSPOT_WIFI.id;

    public Spinner ssidSpinner;
    public Spinner bandSpinner;

    public TaskCondHotspotWifiViewModel viewModel;

    /**
     * Enabled from construction, so the system back gesture is routed to cancelEdit instead of
     * finishing the activity directly; closing then waits for the view model's close event.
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
        setContentView(Layouts.task_cond_hotspot_wifi);

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.ic_back);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        ssidSpinner = findViewById(ViewIds.state_spinner);
        bandSpinner = findViewById(ViewIds.condition_spinner);

        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Sets a default of the second band entry before the view model is wired, so a value
        // stored on the loaded item replaces it when the observer fires.
        bandSpinner.setSelection(1);

        AppServices services = AppServices.getInstance();
        BaseViewModel.ViewModelFactory factory =
                new BaseViewModel.ViewModelFactory(services.repository);

        viewModel = new ViewModelProvider(this, factory)
                .get(TaskCondHotspotWifiViewModel.class);

        // These two LiveData inputs are shared both ways: these observers copy stored strings into
        // the spinners, and onValidateButtonClick writes the spinner positions back into them.
        viewModel.getPathInput().observe(this, value -> applySsid((String) value));
        viewModel.getModeInput().observe(this, value -> applyBand((String) value));
        viewModel.getCloseEvents().observe(this, ObserverFactory.create(value -> handleCloseAction((TaskCondHotspotWifiViewModel.Action) value)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(value -> handleErrorState((TaskCondHotspotWifiViewModel.ErrorType) value)));

        // getStringExtra yields null when the launching intent has no itemHash extra, and loadItem
        // receives that null unchanged.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so a permission changed while the screen was in the
        // background is evaluated again when the user returns.
        checkPermissions(taskType);
    }

    // ───────────────────────────────────────────────
    // UI STATE BINDING
    // ───────────────────────────────────────────────

    private void applySsid(String value) {
        TextViewUtils.setSpinnerValue(ssidSpinner, value);
    }

    private void applyBand(String value) {
        TextViewUtils.setSpinnerValue(bandSpinner, value);
    }

    public void cancelEdit() {
        viewModel.cancel();
    }

    // ───────────────────────────────────────────────
    // BUTTON CLICK HANDLERS
    // ───────────────────────────────────────────────

    public void onValidateButtonClick(View view) {
        // Positions are stored as decimal strings; for example, the third entry becomes "2". Both
        // inputs are set before save so the view model saves exactly what the spinners show.
        viewModel.getPathInput().setValue(String.valueOf(ssidSpinner.getSelectedItemPosition()));
        viewModel.getModeInput().setValue(String.valueOf(bandSpinner.getSelectedItemPosition()));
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

    public final void handleCloseAction(TaskCondHotspotWifiViewModel.Action action) {
        // Only these view-model actions finish the screen. Each branch sets the result code first,
        // RESULT_OK after a save and RESULT_CANCELED after a cancel, and then applies the same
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

    public final void handleErrorState(TaskCondHotspotWifiViewModel.ErrorType state) {
        // Only UNKNOWN gives feedback, as a toast; any other error value is ignored here.
        if (state == TaskCondHotspotWifiViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
        }
    }
}
