/*
 * Lets the user pick a vibration pattern for a task from a spinner and passes the choice to
 * TaskVibrateViewModel, which decides when the screen closes. onCreate wires up the layout,
 * toolbar, back handling and buttons, then builds the view model and observes three of its
 * streams. The field input drives the spinner selection, action events finish the activity with a
 * result, and error events show a toast. The cancel button, toolbar home and system back all call
 * the view model's onCancel instead of finishing directly, so the activity ends only when the view
 * model emits an action event.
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

import com.zendeno.nfctools.views.models.tasks.TaskVibrateViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;

public class TaskVibrateActivity extends PermissionCheckActivity {
    public static final int TASK_TYPE_ID = TaskType.TASK_MISC_VIBRATE.id;

    public TaskVibrateViewModel viewModel;
    public Spinner spinner;

    /**
     * Enabled from construction and registered with the back-pressed dispatcher in onCreate, so
     * system back goes through the view model instead of finishing the activity.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };

    /**
     * SAVE_AND_CLOSE returns RESULT_OK and CANCEL_AND_CLOSE returns RESULT_CANCELED. Any other
     * action value is ignored and the activity stays open. The transition override comes after
     * finish so that the closing animation applies.
     */
    public final void handleCloseEvent(TaskVibrateViewModel.ViewAction event) {
        switch (event) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ANIM_CLOSE_ENTER, ThemeAttrs.ANIM_CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ANIM_CLOSE_ENTER, ThemeAttrs.ANIM_CLOSE_EXIT);
                break;
        }
    }

    /**
     * Only UNKNOWN produces a message; any other validation error is dropped without feedback
     * here.
     */
    public final void showErrorMessage(TaskVibrateViewModel.ValidationError error) {
        if (error == TaskVibrateViewModel.ValidationError.UNKNOWN) {
            ToastUtils.showToastOnUiThread(
                    this,
                    getString(StringRes.errorUnknown)
            );
        }
    }

    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(spinner, value);
    }

    public void onValidateButtonClick(final View view) {
        // The selected index is stored as a string in the field input, and the visible label is
        // stored separately as the pattern, both before onSave. For example, choosing the third
        // entry stores "2".
        viewModel.getFieldInput().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.setPattern((spinner.getSelectedItem().toString()));

        viewModel.onSave();
    }

    public void onCancelButtonClick(final View view) {
        viewModel.onCancel();
    }

    public void requestClose() {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskVibrate);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar commonToolbar = findViewById(IdRes.toolbar);
        commonToolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(commonToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Initialize controls
        spinner = findViewById(IdRes.patternSpinner);


        final Button validateButton = (Button) findViewById(IdRes.validateButton);
        final Button cancelButton = (Button) findViewById(IdRes.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Init view model
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskVibrateViewModel.class);

        viewModel.getFieldInput().observe(this, (value) -> {
            setSpinnerValue((String) value);
        });

        viewModel.getActionEvent().observe(this, ObserverFactory.create((value) -> {
            handleCloseEvent((TaskVibrateViewModel.ViewAction) value);
        }));

        viewModel.getErrorEvent().observe(this, ObserverFactory.create((value) -> {
            showErrorMessage((TaskVibrateViewModel.ValidationError) value);
        }));

        Intent data = getIntent();
        // getStringExtra returns null when the launching intent has no "itemHash" extra, and that
        // null is passed on to setText unchanged.
        String itemHash = data.getStringExtra("itemHash");

        viewModel.setText(itemHash);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the permission check for this task type
        // repeats whenever the user returns to the screen.
        checkPermissions(TASK_TYPE_ID);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar navigation icon is reported as android.R.id.home, and it cancels through the
        // view model just like system back does.
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
