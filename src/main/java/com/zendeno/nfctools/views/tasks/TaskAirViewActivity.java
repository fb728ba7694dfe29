/*
 * Runs the editing screen for an Air View setting task, where the value is chosen from a spinner.
 * onCreate wires the buttons, gets a TaskAirViewViewModel through the shared repository, and loads
 * the item named by the "itemHash" extra. The model's input value selects the spinner entry, close
 * actions finish the activity with a result, and an UNKNOWN error shows a toast. On validate, the
 * selected position is stored as text and the entry's label as the payload before save.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskAirViewViewModel;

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

public class TaskAirViewActivity extends PermissionCheckActivity {

    /**
     * Checked again by checkPermissions on each onResume.
     */
    public static final int TASK_TYPE = TaskType.TASK_CONFIG_AIR_VIEW.id;

    public TaskAirViewViewModel viewModel;

    public Spinner spinner;

    /**
     * Back presses go to viewModel.cancel; the activity closes only when the model sends a close
     * action to handleNavigation.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBack();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.taskAirView);

        getOnBackPressedDispatcher().addCallback(this, this.backCallback);

        var viewToolbar = (Toolbar) findViewById(ViewIds.toolbar);
        viewToolbar.setNavigationIcon(ResourceIds9.navigationIcon);
        setSupportActionBar(viewToolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        // Get the widgets references
        spinner = (Spinner) findViewById(ViewIds.airViewSpinner);
        var buttonValidate = (Button) findViewById(ViewIds.validateButton);
        var buttonCancel = (Button) findViewById(ViewIds.cancelButton);

        // Set the actions performed by widgets
        buttonValidate.setOnClickListener((view) -> onValidateButtonClick(view));
        buttonCancel.setOnClickListener((view) -> onCancelButtonClick(view));

        // Init the view model
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskAirViewViewModel.class);

        // The input value is the selected spinner position written as text by
        // onValidateButtonClick. For example, the second entry is stored as "1" and passed back to
        // setSpinnerValue when the item loads.
        viewModel.getInputValue().observe(this, (input) -> selectSpinnerItem((String) input));

        viewModel.getCloseEvent().observe(this, ObserverFactory.create((action) -> handleNavigation((TaskAirViewViewModel.CloseAction) action)));

        viewModel.getErrorEvent().observe(this, ObserverFactory.create((error) -> showUnknownError((TaskAirViewViewModel.AirViewError) error)));

        // Pass the item hash to the view model
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public void onResume() {
        super.onResume();

        checkPermissions(TASK_TYPE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            handleBack();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void selectSpinnerItem(String pos) {
        TextViewUtils.setSpinnerValue(spinner, pos);
    }

    /**
     * Unlike the address screen, there is no picker case here; any action other than the two close
     * actions falls through the switch and does nothing.
     */
    public final void handleNavigation(TaskAirViewViewModel.CloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);

                break;

            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnter, ThemeAttrs.closeExit);

                break;
        }
    }

    /**
     * Only UNKNOWN is reported, as a toast; other error values are ignored.
     */
    public final void showUnknownError(TaskAirViewViewModel.AirViewError error) {
        if (error == TaskAirViewViewModel.AirViewError.UNKNOWN) {
            ToastUtils.showToastOnUiThread(TaskAirViewActivity.this, getString(ResourceIds8.errorUnknown));
        }
    }

    public void handleBack() {
        viewModel.cancel();
    }

    public void onValidateButtonClick(View view) {
        // Two values are saved. The position as text (third entry gives "2") restores the spinner
        // on reload, and the entry's label goes to setPayload. Both are set before save so the
        // model saves the current choice.
        viewModel.getInputValue().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.setPayload(spinner.getSelectedItem().toString());

        viewModel.save();
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

}
