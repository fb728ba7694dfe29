/*
 * Lets the user edit a d-pad task setting by choosing an entry in a spinner, with a view model
 * holding the value and deciding when the screen closes. onCreate builds the layout, hooks up back
 * handling and the buttons, and gets the view model through a factory built on the shared
 * repository. It then observes three streams: value changes go into the spinner, action events
 * close the screen with a result, and error events show a toast. Validate, cancel, the toolbar
 * home button and the system back press all call into the view model, and the screen closes
 * through its action events.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskDPadViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskDPadActivity extends PermissionCheckActivity {
    /**
     * Passed to checkPermissions on every resume, so permissions are checked again each time the
     * user comes back to this screen.
     */
    public static final int taskId = TaskType.TASK_DPAD.id;
    public TaskDPadViewModel viewModel;
    public Spinner spinner;
    /**
     * Registered with the back dispatcher in onCreate; a back press asks the view model to cancel
     * instead of finishing the activity directly.
     */
    public final CancellableComponent backPressCallback =
        new CancellableComponent(true) {
            @Override
            public void execute() {
                requestClose();
            }
        };

    /**
     * When the value comes from onValidateButtonClick, it is the selected position in decimal, so
     * position 2 arrives here as "2".
     */
    private void setSpinnerValue(String newVal) {
        TextViewUtils.setSpinnerValue(spinner, newVal);
    }

    public void requestClose() {
        viewModel.cancel();
    }

    /**
     * RESULT_OK versus RESULT_CANCELED tells the caller whether the edit was saved.
     * overridePendingTransition is called after finish so the closing animation uses the given
     * attributes. Action values without a case do nothing.
     */
    public final void handleNavigation(TaskDPadViewModel.DPadAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                this.setResult(Activity.RESULT_OK);
                this.finish();
                this.overridePendingTransition(
                    ThemeAttrs.ATTR_THIRD,
                    ThemeAttrs.ATTR_FOURTH
                );
                break;
            case CANCEL_AND_CLOSE:
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
                this.overridePendingTransition(
                    ThemeAttrs.ATTR_THIRD,
                    ThemeAttrs.ATTR_FOURTH
                );
                break;
        }
    }

    /**
     * Only UNKNOWN shows a message; every other error value is ignored here.
     */
    public final void showError(TaskDPadViewModel.DPadError errorType) {
        if (errorType == TaskDPadViewModel.DPadError.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, this.getString(StringIds.errorUnknown));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskDpad);

        getBackDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        spinner = findViewById(ViewIds.spinner);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        AppServices services = AppServices.getInstance();

        viewModel =
            new ViewModelProvider(
                this,
                new BaseViewModel.Factory(services.repository)
            ).get(TaskDPadViewModel.class);
        // Observing with this activity as lifecycle owner ties each observer to the activity's
        // lifecycle.
        viewModel
            .getValueBinder()
            .observe(
                this,
                value -> setSpinnerValue((String) value)
            );

        viewModel.getActionEvents().observe(this, ObserverFactory.create((dPadAction) -> handleNavigation((TaskDPadViewModel.DPadAction) dPadAction)));
        viewModel.getErrorEvents().observe(this, ObserverFactory.create((errorType) -> showError((TaskDPadViewModel.DPadError) errorType)));

        Intent intent = getIntent();
        // getStringExtra returns null when the "itemHash" extra is absent, and that null is passed
        // to setText unchanged.
        viewModel.setText(intent.getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar navigation icon. Returning true consumes the click so
        // the default handling does not also run.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkPermissions(taskId);
    }

    public void onValidateButtonClick(View v) {
        // The spinner's position is stored as a decimal string, not its label, and it is set
        // before save is called. setValue also notifies the observer above, which writes the same
        // value back into the spinner.
        viewModel.getValueBinder().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.save();
    }
}
