/*
 * Lets the user pick one choice from a spinner for the expand-notifications task and reports the
 * outcome to the caller as an activity result. onCreate wires the views, builds the view model
 * from the shared repository, and subscribes to its text field, navigation and error streams. It
 * then loads the item named by the "itemHash" extra. Back, the toolbar home arrow and the cancel
 * button all go through the view model's onCancel. Validate copies the spinner state into the view
 * model before onSave, and the activity closes only when handleNavigationEvent receives an action
 * from the navigation stream.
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

import com.zendeno.nfctools.views.models.tasks.TaskExpandNotificationsViewModel;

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

public class TaskExpandNotificationsActivity extends PermissionCheckActivity {

    /**
     * Task type id, passed to setTaskType on every resume.
     */
    public static final int TASK_MISC_EXPAND_NOTIFICATIONS_ID = TaskType.TASK_MISC_EXPAND_NOTIFICATIONS.id;

    public Spinner spinner;
    public TaskExpandNotificationsViewModel viewModel;

    /**
     * Registered with the back dispatcher in onCreate, so a back action asks the view model to
     * cancel instead of finishing the activity directly.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    /**
     * The stored value is the selected position written as a string by onValidateButtonClick, so a
     * loaded value of "2" should select the third entry.
     */
    private void selectSpinnerItem(String value) {
        TextViewUtils.setSpinnerValue(spinner, value);
    }

    public void onBackRequested() {
        viewModel.onCancel();
    }

    public final void handleNavigationEvent(TaskExpandNotificationsViewModel.Action action) {
        switch (action) {
            // setResult comes before finish so the caller receives RESULT_OK, and the transition
            // override follows finish so it applies to this exit.
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.transition_enter, ThemeAttrs.transition_exit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.transition_enter, ThemeAttrs.transition_exit);
                break;
        }
    }

    /**
     * Only UNKNOWN produces feedback, as a toast; any other error value is dropped.
     */
    public final void showUnknownError(TaskExpandNotificationsViewModel.Error error) {
        if (error == TaskExpandNotificationsViewModel.Error.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_unknown));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_expand_notifications);
        getBackDispatcher().addCallback(this, backPressedCallback);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigation_icon);
        setToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);
        spinner = findViewById(ViewIds.spinner_choice);
        Button buttonValidate = findViewById(ViewIds.button_validate);
        Button buttonCancel = findViewById(ViewIds.button_cancel);
        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);
        // The factory passes the application repository to the view model, and ViewModelProvider
        // keeps the same instance across configuration changes.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().repository
        )).get(TaskExpandNotificationsViewModel.class);
        viewModel.getTextField().observe(this, value -> selectSpinnerItem((String) value));
        viewModel.getNavigationEvents().observe(this, ObserverFactory.create(value -> handleNavigationEvent((TaskExpandNotificationsViewModel.Action) value)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create(value -> showUnknownError((TaskExpandNotificationsViewModel.Error) value)));
        // getStringExtra returns null when the launching intent carries no "itemHash" extra.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow cancels the same way back does and consumes the event.
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTaskType(TASK_MISC_EXPAND_NOTIFICATIONS_ID);
    }

    /**
     * Stores the position, not the label: choosing the third entry stores "2", while the entry's
     * label goes to setDescription, and both are set before onSave is called.
     */
    public void onValidateButtonClick(View view) {
        viewModel.getTextField().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.setDescription(spinner.getSelectedItem().toString());
        viewModel.onSave();
    }
}
