/*
 * Edits a car-mode task condition using a state spinner and an option spinner, with their
 * positions stored as strings in a TaskCondCarModeViewModel made with the app repository. onCreate
 * wires the views, presets the option, observes the view model so its values reach the spinners,
 * and only then supplies the item hash from the intent. Validate writes the positions back and
 * saves, and cancel, back and home cancel. The view model's action event closes the screen with a
 * result, and its error event may show a toast.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondCarModeViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondCarModeActivity extends PermissionCheckActivity {

    public static final int taskCondId = TaskType.TASK_COND_IS_CAR_MODE.id;

    public Spinner stateSpinner;
    public Spinner optionSpinner;
    public TaskCondCarModeViewModel viewModel;
    /**
     * Added to the back-press dispatcher in onCreate, so back presses go to the view model's
     * cancel.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelEditing();
        }
    };

    private void setStateSelection(String value) {
        TextViewUtils.setSpinnerValue(stateSpinner, value);
    }

    private void setOptionSelection(String value) {
        TextViewUtils.setSpinnerValue(optionSpinner, value);
    }

    public void cancelEditing() {
        viewModel.cancel();
    }

    /**
     * The result is recorded before finish so the caller receives it, and the transition override
     * must come straight after finish to affect the exit animation.
     */
    public final void handleCloseEvent(final TaskCondCarModeViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    /**
     * Only UNKNOWN shows the toast; other errors are ignored here.
     */
    public final void showUnknownError(final TaskCondCarModeViewModel.ValidationError reason) {
        if (reason == TaskCondCarModeViewModel.ValidationError.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.cond_error_unknow));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.task_cond_car_mode);

        this.getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigation_icon);
        this.setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        stateSpinner = findViewById(ViewIds.state_spinner);
        optionSpinner = findViewById(ViewIds.option_spinner);
        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Default option position 1, applied before observing so a flag the view model already
        // holds replaces it.
        optionSpinner.setSelection(1);

        ViewModelProvider provider = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository));
        viewModel = provider.get(TaskCondCarModeViewModel.class);
        viewModel.getStateInput().observe(this, value -> setStateSelection((String) value));
        viewModel.getFlagInput().observe(this, value -> setOptionSelection((String) value));
        // Close actions arrive on getActionEvent here, wrapped by ResultConsumerAdapter and cast
        // to the handler's enum type.
        viewModel.getActionEvent().observe(this, ResultConsumerAdapter.create(action -> handleCloseEvent((TaskCondCarModeViewModel.Action) action)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(reason -> showUnknownError((TaskCondCarModeViewModel.ValidationError) reason)));

        Intent intent = getIntent();
        // Supplied last; getStringExtra returns null when no itemHash was sent.
        viewModel.setItemHash(intent.getStringExtra("itemHash"));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on each resume.
        checkPermissions(taskCondId);
    }

    public void onValidateButtonClick(View view) {
        // Positions are stored as strings, so the second entry becomes "1". setValue updates
        // active observers immediately, so the spinners are reset to the same values before save.
        viewModel.getStateInput().setValue((String.valueOf(stateSpinner.getSelectedItemPosition())));
        viewModel.getFlagInput().setValue((String.valueOf(optionSpinner.getSelectedItemPosition())));
        viewModel.save();
    }
}
