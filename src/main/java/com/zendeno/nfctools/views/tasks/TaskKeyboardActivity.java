/*
 * Edits a keyboard task: it loads the stored item named by the "itemHash" intent extra into a
 * TaskKeyboardViewModel, shows its keyboard type in a spinner, and on validate writes the
 * spinner's selected position back before asking the view model to save. Back presses, the toolbar
 * home icon and the cancel button only call the view model; the activity finishes only in
 * handleCloseEvent, when the navigation event delivers a close action. Permissions for the task
 * type are checked again on every resume.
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

import com.zendeno.nfctools.views.models.tasks.TaskKeyboardViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds9;
import unnamed.ResourceIds8;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskKeyboardActivity extends PermissionCheckActivity {

    // TASK TYPE
    public final static int taskType = TaskType.TASK_KEYBOARD.id;

    // ViewModel
    public TaskKeyboardViewModel viewModel;

    // Variables
    public Spinner keyboardTypeSpinner;

    // Callback
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        // The callback was created enabled, so back presses are routed to the view model instead
        // of finishing the activity directly.
        @Override
        public void execute() {
            cancelAndClose();
        }
    };

    /**
     * The stored keyboard type is a string, and the helper applies it to the spinner; this runs
     * whenever the view model's value changes.
     */
    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(keyboardTypeSpinner, value);
    }

    public void cancelAndClose() {
        viewModel.cancel();
    }

    //region Event handlers
    public final void handleCloseEvent(TaskKeyboardViewModel.Action event) {
        switch (event) {
            case SAVE_AND_CLOSE:
                // RESULT_OK tells the calling screen that the task was saved; the cancel branch
                // below reports RESULT_CANCELED instead.
                setResult(Activity.RESULT_OK);
                finish();
                // Runs right after finish() so the closing animation uses these transition values.
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    public final void showErrorIfUnknown(TaskKeyboardViewModel.ErrorType error) {
        // Only UNKNOWN errors produce a toast; any other error type is ignored by this screen.
        if (error == TaskKeyboardViewModel.ErrorType.UNKNOWN)
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_unknown));
    }
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.task_keyboard);

        // Binding the callback to this activity's lifecycle removes it automatically when the
        // activity is destroyed.
        getBackPressDispatcher().addCallback(this, backPressCallback);

        // Toolbar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportToolbar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        keyboardTypeSpinner = findViewById(ViewIds.keyboard_spinner);
        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // ViewModel
        AppServices appServices = AppServices.getInstance();

        // The factory hands the shared repository to the view model, and ViewModelProvider returns
        // the same instance for this activity across configuration changes.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(appServices.repository))
                .get(TaskKeyboardViewModel.class);

        // This observer must be registered after keyboardTypeSpinner is assigned, because
        // setSpinnerValue writes into that field.
        viewModel.getKeyboardType().observe(this, this::setSpinnerValue);

        viewModel.getNavigationEvent().observe(this, ResultConsumerAdapter.create(this::handleCloseEvent));

        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(this::showErrorIfUnknown));

        // Argument
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking on each resume also covers the case where the user returns after changing
        // permissions elsewhere.
        checkPermissions(taskType);
    }
    //endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon cancels the edit, matching the back press behaviour, and
        // consumes the event.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onValidateButtonClick(View view) {
        // The selection is stored as its index in string form, for example the third entry becomes
        // "2"; it is written before save() so the save sees the current choice.
        viewModel.getKeyboardType().setValue(String.valueOf(keyboardTypeSpinner.getSelectedItemPosition()));
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }
}
