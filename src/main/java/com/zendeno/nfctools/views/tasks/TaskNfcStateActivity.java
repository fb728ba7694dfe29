/*
 * Edits a task holding one setting chosen from a spinner, through a view model that loads the item
 * named by the itemHash extra and saves it on Validate. The view model's state input holds the
 * selection as a string that is applied to the spinner. Validate writes back both the selected
 * position and the selected item's text. Saving, cancelling, back presses and the toolbar's up
 * arrow go through the view model, whose actions close the activity with RESULT_OK or
 * RESULT_CANCELED.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskNfcStateViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskNfcStateActivity extends PermissionCheckActivity {

    /**
     * Passed to checkPermissions on every resume.
     */
    public static final int taskId = TaskType.TASK_NFC_MODE.id;

    public TaskNfcStateViewModel viewModel;
    public Spinner modeSpinner;
    /**
     * Back presses go to the view model's cancel instead of finishing directly.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskNfcState);
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        modeSpinner = findViewById(ViewIds.nfcStateSpinner);

        Button buttonValidate = findViewById(ViewIds.validateButton);
        Button buttonCancel = findViewById(ViewIds.cancelButton);
        buttonValidate.setOnClickListener(this::onValidateButtonClick);
        buttonCancel.setOnClickListener(this::onCancelButtonClick);

        viewModel = new ViewModelProvider(this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().dependencies))
                .get(TaskNfcStateViewModel.class);

        // Each state value from the view model is applied to the spinner through setSpinnerValue.
        viewModel.getStateInput().observe(this, stateValue -> this.selectMode((String) stateValue));

        viewModel.getActions().observe(this, ResultConsumerAdapter.create(action -> this.handleNavigation((TaskNfcStateViewModel.Action) action)));
        viewModel.getErrors().observe(this, ResultConsumerAdapter.create(error -> this.showError((TaskNfcStateViewModel.Error) error)));
        // The hash is null when the intent has no itemHash extra.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.handleBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onValidateButtonClick(View view) {
        // The selection is stored in two forms. For example, choosing the third item stores "2" as
        // the state input and hands that item's label to setStateValue.
        viewModel.getStateInput().setValue(String.valueOf(modeSpinner.getSelectedItemPosition()));
        viewModel.setStateValue(modeSpinner.getSelectedItem().toString());
        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        this.handleBack();
    }

    public void handleBack() {
        viewModel.cancel();
    }

    private void selectMode(String stateValue) {
        TextViewUtils.setSpinnerValue(modeSpinner, stateValue);
    }

    public final void handleNavigation(TaskNfcStateViewModel.Action action) {
        // Only the two close actions are handled. Any other action does nothing.
        switch ((TaskNfcStateViewModel.Action) action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_CLOSE_ENTER, ThemeAttrs.ATTR_CLOSE_EXIT);
        }
    }

    public final void showError(TaskNfcStateViewModel.Error error) {
        // Only UNKNOWN produces a message. Other errors show nothing.
        if (error == TaskNfcStateViewModel.Error.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, this.getString(ResourceIds8.errorUnknown));
        }
    }
}
