/*
 * Edits a task of the type in taskTypeId through one spinner with validate and cancel buttons.
 * onCreate builds the view and gets the view model through a factory holding the app repository.
 * It then observes three streams: the field value fills the spinner, the close event finishes the
 * activity with a result, and the error event may show a toast. Validate sends the selection back
 * for saving. Back, toolbar home and cancel all go through the view model rather than finishing
 * directly.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskMobileDataStateViewModel;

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

public class TaskMobileDataStateActivity extends PermissionCheckActivity {

    /**
     * Passed to checkPermissions on every resume.
     */
    public final static int taskTypeId = TaskType.TASK_MOBILE_DATA_STATE.id;
    public Spinner spinner;
    public TaskMobileDataStateViewModel viewModel;

    // Back button
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            // The callback is added to the back-press dispatcher in onCreate, so system back calls
            // the view model's cancel instead of closing the activity.
            handleBack();
        }
    };

    /**
     * Receives the field value, which holds a spinner position in string form, as written by
     * onValidateButtonClick.
     */
    private void setSpinnerValue(String value) {
        // Apply setting
        TextViewUtils.setSpinnerValue(spinner, value);
    }

    public void handleBack() {
        // Does not finish the activity; closing happens only when handleNavigation receives a
        // close action.
        viewModel.cancel();
    }

    public final void handleNavigation(@NonNull TaskMobileDataStateViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                // The result is set before finish so the launching screen receives RESULT_OK for a
                // saved task.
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

    public final void showErrorMessage(@NonNull TaskMobileDataStateViewModel.ErrorReason failure) {
        // Only UNKNOWN shows a toast; any other reason passes silently.
        if (failure == TaskMobileDataStateViewModel.ErrorReason.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.unknownErrorMessage));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutMobileDataState);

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

        TextView infoText = findViewById(ViewIds.infoText);
        infoText.setVisibility(View.VISIBLE);

        // ViewModel
        ViewModelProvider.Factory viewModelFactory =
            new BaseViewModel.ViewModelFactory(AppServices.getInstance().nfcToolsRepository);
        // Scoped to this activity, so the view model and its field value outlive configuration
        // changes such as rotation.
        viewModel = new ViewModelProvider(this, viewModelFactory)
            .get(TaskMobileDataStateViewModel.class);

        viewModel.getFieldValue()
            .observe(this, (String it) -> setSpinnerValue(it));

        viewModel.getCloseEvent()
            .observe(this, ResultConsumerAdapter.create(it ->
                handleNavigation((TaskMobileDataStateViewModel.Action) it))
            );

        viewModel.getErrorEvent()
            .observe(this, ResultConsumerAdapter.create(it ->
                showErrorMessage((TaskMobileDataStateViewModel.ErrorReason) it))
            );

        // Runs after the three observers are attached; the extra is null when the launching intent
        // lacks itemHash.
        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home and cancels like the back and
        // cancel buttons.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskTypeId);
    }

    public void onValidateButtonClick(View view) {
        // Stores the position, not the label: picking the third entry stores "2", the same form
        // the field-value observer passes to setSpinnerValue.
        viewModel.getFieldValue().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.setTaskName(spinner.getSelectedItem().toString());
        // Save comes last, after both the position and the label are set.
        viewModel.save();
    }
}
