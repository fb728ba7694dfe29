/*
 * Edits an auto-rotate condition with a mode spinner and a state spinner, whose positions are kept
 * as strings in the view model's rotation and direction inputs. onCreate builds the screen, binds
 * those two inputs to the spinners, and loads the item named by the "itemHash" extra through
 * setText. Save copies the spinner positions into the inputs and calls onSaveClicked. Back, the
 * toolbar arrow and the cancel button all call cancel. The activity finishes only when a
 * navigation event arrives, which handleCloseAction turns into an OK or canceled result.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondAutoRotateViewModel;

import unnamed.BaseViewModel;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.ResultConsumerAdapter;
import unnamed.ThemeAttrs;
import unnamed.CancellableComponent;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ViewIds;
import unnamed.ToastUtils;
import unnamed.TaskType;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TextViewUtils;

public class TaskCondAutoRotateActivity extends PermissionCheckActivity {

    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int conditionType = TaskType.TASK_COND_IS_AUTO_ROTATE.id;
    public TaskCondAutoRotateViewModel viewModel;
    public Spinner mModeSpinner;
    public Spinner mStateSpinner;

    /**
     * Registered with the back-press dispatcher in onCreate, so system back goes through the view
     * model's cancel instead of finishing directly.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            onBackRequested();
        }
    };

    private void setModeValue(String value) {
        TextViewUtils.setSpinnerValue(mModeSpinner, value);
    }

    private void setStateValue(String value) {
        TextViewUtils.setSpinnerValue(mStateSpinner, value);
    }

    /**
     * Doesn't finish the activity itself; closing waits for a navigation event from the view
     * model.
     */
    public void onBackRequested() {
        viewModel.cancel();
    }

    /**
     * SAVE_AND_CLOSE reports RESULT_OK and CANCEL_AND_CLOSE reports RESULT_CANCELED. Both then
     * finish and set the exit animation, which has to follow finish() to apply to this closing.
     * Any other event does nothing here.
     */
    public final void handleCloseAction(TaskCondAutoRotateViewModel.AutoRotateNavEvent action) {
        switch (action) {
            case SAVE_AND_CLOSE -> {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            }
            case CANCEL_AND_CLOSE -> {
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
            }
        }
    }

    /**
     * Only UNKNOWN errors are shown; any other error event is ignored by this screen.
     */
    public final void showUnknownToast(TaskCondAutoRotateViewModel.AutoRotateErrorEvent errorType) {
        if (errorType == TaskCondAutoRotateViewModel.AutoRotateErrorEvent.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.error_unknown));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
// Set layout
        setContentView(LayoutRes.task_cond_auto_rotate);

// Add onBackPressedListener
        getOnBackPressedDispatcher().addCallback(this, backCallback);

// Set custom toolbar
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.ic_toolbar_back);
        // Making the toolbar the support action bar is what routes its navigation icon to
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);

// Load insets
        DialogHelper.applyWindowInsetsToActivity(this);

// Load components
        mModeSpinner = findViewById(ViewIds.mode_spinner);
        mStateSpinner = findViewById(ViewIds.state_spinner);

        Button btnSave = findViewById(ViewIds.validate_button);
        Button btnCancel = findViewById(ViewIds.cancel_button);

        btnSave.setOnClickListener(this::onValidateButtonClick);
        btnCancel.setOnClickListener(this::onCancelButtonClick);

// Set default value
        mStateSpinner.setSelection(1);


        AppServices appServices = AppServices.getInstance();
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(appServices.repository))
                .get(TaskCondAutoRotateViewModel.class);

        // The mode spinner follows the rotation input and the state spinner follows the direction
        // input, each as a position string. A delivered value overrides the default state
        // selection made above.
        viewModel.getRotationInput().observe(this, value -> setModeValue((String) value));
        viewModel.getDirectionInput().observe(this, value -> setStateValue((String) value));

        // Navigation and error events are wrapped by ResultConsumerAdapter before they reach
        // handleCloseAction and showUnknownToast.
        viewModel.getNavEvents().observe(this, ResultConsumerAdapter.create(
                value -> handleCloseAction((TaskCondAutoRotateViewModel.AutoRotateNavEvent) value)));
        viewModel.getErrorEvents().observe(this, ResultConsumerAdapter.create(
                value -> showUnknownToast((TaskCondAutoRotateViewModel.AutoRotateErrorEvent) value)));

        // getStringExtra yields null when the launcher supplied no "itemHash"; what happens then
        // is up to setText.
        viewModel.setText(getIntent().getStringExtra("itemHash"));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar back arrow; returning true keeps the default handling from also running.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so permissions are checked again after returning from another
        // screen.
        checkPermissions(conditionType);
    }

    public void onValidateButtonClick(View view) {
// Sync current user interface state into the ViewModel before saving.
        viewModel.getRotationInput().setValue(String.valueOf(mModeSpinner.getSelectedItemPosition()));
        // Positions are stored as strings; for example, the state spinner at its default position
        // 1 goes into the direction input as "1".
        viewModel.getDirectionInput().setValue(String.valueOf(mStateSpinner.getSelectedItemPosition()));

        viewModel.onSaveClicked();
    }

}
