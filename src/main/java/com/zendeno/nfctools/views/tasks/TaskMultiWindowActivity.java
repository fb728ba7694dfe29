/*
 * Lets the user pick a setting from a spinner for the task type in taskTypeId and either save or
 * cancel it. The view model is built through a factory holding the app repository. Its field-value
 * stream sets the spinner, its close event decides the activity result, and its error event can
 * raise a toast. Every exit request (system back, toolbar home, the cancel button) calls the view
 * model's cancel. Only the view model's close action actually finishes the screen.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskMultiWindowViewModel;

import unnamed.BaseViewModel;
import unnamed.AppServices;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.CancellableComponent;
import unnamed.ViewIds;

public class TaskMultiWindowActivity extends PermissionCheckActivity {

    /**
     * Task-type id handed to checkPermissions each time the activity resumes.
     */
    public final static int taskTypeId = TaskType.TASK_CONFIG_MULTI_WINDOW.id;
    public Spinner spinner;
    public TaskMultiWindowViewModel viewModel;

    // Back button
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            // Reached through the back-press dispatcher registration in onCreate, which replaces
            // the default finish on back.
            handleBack();
        }
    };

    /**
     * Applies a position string from the view model, e.g. "0" for the first entry.
     */
    private void setSpinnerValue(String value) {
        // Apply setting
        TextViewUtils.setSpinnerValue(spinner, value);
    }

    public void handleBack() {
        viewModel.cancel();
    }

    public final void handleNavigation(@NonNull TaskMultiWindowViewModel.Action action) {
        switch (action) {
            // Both branches set the result before finish and apply the exit animation after it;
            // they differ only in RESULT_OK versus RESULT_CANCELED.
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_ENTER_ANIM, ThemeAttrs.ATTR_EXIT_ANIM);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_ENTER_ANIM, ThemeAttrs.ATTR_EXIT_ANIM);
                break;
        }
    }

    public final void showErrorMessage(@NonNull TaskMultiWindowViewModel.ErrorReason failure) {
        // Any reason other than UNKNOWN shows no message.
        if (failure == TaskMultiWindowViewModel.ErrorReason.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.unknownErrorMessage));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutMultiWindow);

        // Back button
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        spinner = findViewById(ViewIds.spinner);

        Button validate = findViewById(ViewIds.validateButton);
        Button cancel = findViewById(ViewIds.cancelButton);
        validate.setOnClickListener(this::onValidateButtonClick);
        cancel.setOnClickListener(this::onCancelButtonClick);

        // ViewModel
        ViewModelProvider.Factory viewModelFactory =
            new BaseViewModel.ViewModelFactory(AppServices.getInstance().nfcToolsRepository);
        // The provider keeps one view model per activity across configuration changes, so a
        // rotated screen reuses the stored field value.
        viewModel = new ViewModelProvider(this, viewModelFactory)
            .get(TaskMultiWindowViewModel.class);

        viewModel.getFieldValue()
            .observe(this, (String it) -> setSpinnerValue(it));

        // The close-event payload is cast to Action before handleNavigation switches on it.
        viewModel.getCloseEvent()
            .observe(this, ResultConsumerAdapter.create(it ->
                handleNavigation((TaskMultiWindowViewModel.Action) it))
            );

        viewModel.getErrorEvent()
            .observe(this, ResultConsumerAdapter.create(it ->
                showErrorMessage((TaskMultiWindowViewModel.ErrorReason) it))
            );

        // Loads the task identified by the itemHash extra, which is null if the intent has none.
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are rechecked on each resume, not only at first launch, so returning from
        // another app checks them again.
        checkPermissions(taskTypeId);
    }

    public void onValidateButtonClick(View view) {
        // The field gets the index as a string, e.g. "1" for the second entry, while the next line
        // sends the entry's text as the task name.
        viewModel.getFieldValue().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.setTaskName(spinner.getSelectedItem().toString());
        viewModel.save();
    }
}
