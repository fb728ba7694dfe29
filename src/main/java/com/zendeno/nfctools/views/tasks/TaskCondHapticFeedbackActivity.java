/*
 * Edits a haptic-feedback task condition through two spinners backed by a view model fetched from
 * the shared repository. onCreate binds the layout, the toolbar and the buttons, then observes the
 * two inputs, which update the spinners, and the close and error events. Finally it asks the view
 * model to load the item whose hash arrives in the itemHash intent extra. Validating writes both
 * selected positions into the inputs before save, and every dismiss path calls cancel. finish is
 * called only from handleCloseEvent, so closing waits for the view model's close event.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondHapticFeedbackViewModel;

import unnamed.AppServices;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableRes;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.BaseViewModel;

public class TaskCondHapticFeedbackActivity extends PermissionCheckActivity {

    /**
     * Checked through checkPermissions in onResume, so a permission revoked while the screen was
     * in the background is caught on return.
     */
    public static final int taskConditionId = TaskType.TASK_COND_IS_HAPTIC_FEEDBACK.id;

    public Spinner firstSpinner;
    public Spinner secondSpinner;

    public TaskCondHapticFeedbackViewModel viewModel;

    /**
     * Hooked to the back-press dispatcher so that back is routed to the view model's cancel rather
     * than closing the activity at once.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };

    private void applyFirstSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(firstSpinner, value);
    }

    private void applySecondSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(secondSpinner, value);
    }

    public void requestClose() {
        viewModel.cancel();
    }

    /**
     * SAVE_AND_CLOSE returns RESULT_OK and CANCEL_AND_CLOSE returns RESULT_CANCELED, both with the
     * close transition; any other action is ignored.
     */
    public final void handleCloseEvent(TaskCondHapticFeedbackViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;

            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;

            default:
                break;
        }
    }

    /**
     * Toasts only for UNKNOWN; any other error type produces no message here.
     */
    public final void showUnknownTaskError(TaskCondHapticFeedbackViewModel.ErrorType errorType) {
        if (errorType == TaskCondHapticFeedbackViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.errorUnknown));
        }
    }

    public void onCancelButtonClick(final View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.taskCondHapticFeedbackLayout);

        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        firstSpinner = findViewById(IdRes.firstSpinner);
        secondSpinner = findViewById(IdRes.secondSpinner);
        final Button validateButton = findViewById(IdRes.validateButton);
        final Button cancelButton = findViewById(IdRes.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Preselects the second entry of the second spinner before the view model is bound, so a
        // stored mode value observed later overrides this default.
        secondSpinner.setSelection(1);

        AppServices services = AppServices.getInstance();
        BaseViewModel.ViewModelFactory viewModelFactory = new BaseViewModel.ViewModelFactory(services.repository);
        viewModel = new ViewModelProvider(this, viewModelFactory).get(TaskCondHapticFeedbackViewModel.class);

        // assign input
        viewModel.getPathInput().observe(this, value -> applyFirstSpinnerValue((String) value));
        // The inputs hold spinner positions as strings; these observers apply them to the spinners
        // whenever the view model sets or restores them.
        viewModel.getModeInput().observe(this, value -> applySecondSpinnerValue((String) value));

        // Assign events
        viewModel.getCloseEvents().observe(this, ObserverFactory.create(value -> handleCloseEvent((TaskCondHapticFeedbackViewModel.Action) value)));
        // Events from these two streams are the only way this screen closes or shows an error.
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(value -> showUnknownTaskError((TaskCondHapticFeedbackViewModel.ErrorType) value)));

        // Load item
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        // The home button of the toolbar acts like cancel; other menu items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskConditionId);
    }

    public void onValidateButtonClick(final View v) {
        // Each position is saved as text, so the first entry becomes "0"; the inputs are filled
        // before save so that save works on the current choices.
        viewModel.getPathInput().setValue(String.valueOf(firstSpinner.getSelectedItemPosition()));
        viewModel.getModeInput().setValue(String.valueOf(secondSpinner.getSelectedItemPosition()));
        viewModel.save();
    }
}
