/*
 * Lets the user configure a notification-light condition task with two drop-down choices and
 * returns RESULT_OK or RESULT_CANCELED to the caller. onCreate wires the views and builds the view
 * model over the app's shared repository. It then subscribes to the view model's two string
 * fields, its close event and its error event, and only after that asks it to load the item named
 * by the "itemHash" extra. Loaded field values flow into the spinners. Validate copies the spinner
 * positions back into the fields and calls save, while Cancel, Back and the toolbar close icon all
 * call cancel. The activity finishes only when a close event reaches handleCloseAction.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondNotificationLightViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.PermissionCheckActivity;
import unnamed.DialogHelper;
import unnamed.Drawables;
import unnamed.LayoutRes;
import unnamed.ResultConsumerAdapter;
import unnamed.Strings;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;
import unnamed.CancellableComponent;

public class TaskCondNotificationLightActivity extends PermissionCheckActivity {
    public static final int taskTypeId = TaskType.TASK_COND_IS_NOTIFICATION_LIGHT.id;
    public TaskCondNotificationLightViewModel viewModel;

    public Spinner primarySpinner;
    public Spinner secondarySpinner;

    /**
     * Back presses go to the view model's cancel instead of finishing here, so closing always
     * waits for the close event.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            requestClose();
        }
    };

    private void applyPrimaryValue(String value) { TextViewUtils.setSpinnerValue(primarySpinner, value); }

    private void applySecondaryValue(String value) { TextViewUtils.setSpinnerValue(secondarySpinner, value); }

    public void requestClose() {
        viewModel.cancel();
    }

    /**
     * Only the two close events finish the activity; any other value leaves it open.
     * overridePendingTransition comes after finish so that this exit uses the given animation pair
     * instead of the default one.
     */
    public final void handleCloseAction(TaskCondNotificationLightViewModel.CloseEvent resultAction) {
        if (resultAction == TaskCondNotificationLightViewModel.CloseEvent.SAVE_AND_CLOSE) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        } else if (resultAction == TaskCondNotificationLightViewModel.CloseEvent.CANCEL_AND_CLOSE) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        }
    }

    /**
     * Only the UNKNOWN kind shows a toast; any other kind is ignored here.
     */
    public final void showUnknownError(TaskCondNotificationLightViewModel.ErrorEvent errorKind) {
        if (errorKind == TaskCondNotificationLightViewModel.ErrorEvent.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, this.getString(Strings.unknown_error));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.task_cond_notification_light);

        this.getBackPressDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(Drawables.ic_baseline_close_24);
        setupActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        primarySpinner = findViewById(ViewIds.spinner_primary);
        secondarySpinner = findViewById(ViewIds.spinner_secondary);
        final var validate_button = (Button) findViewById(ViewIds.button_validate);
        final var cancel_button = (Button) findViewById(ViewIds.button_cancel);
        validate_button.setOnClickListener(this::onValidateButtonClick);
        cancel_button.setOnClickListener(this::onCancelButtonClick);

        // The secondary spinner starts at position 1 until a loaded Field1 value replaces it.
        secondarySpinner.setSelection(1);

        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondNotificationLightViewModel.class);

        // Field2 drives the primary spinner and Field1 drives the secondary one;
        // onValidateButtonClick writes them back with the same pairing.
        viewModel.getField2Input().observe(this, v -> applyPrimaryValue(v));
        viewModel.getField1Input().observe(this, v -> applySecondaryValue(v));
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(v -> handleCloseAction(v)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(v -> showUnknownError(v)));

        // getStringExtra returns null when the launching intent has no "itemHash" extra.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's close icon arrives as android.R.id.home and cancels like the Cancel
        // button; other items go to the superclass.
        if ( item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs on every resume, not only at creation, so it runs again each time the
        // activity comes back to the foreground.
        checkPermissions(taskTypeId);
    }

    /**
     * Selected positions are stored as decimal strings, not as item text: picking the third
     * primary entry stores "2" in Field2. With no selection, getSelectedItemPosition returns
     * AdapterView.INVALID_POSITION, so "-1" is stored.
     */
    public void onValidateButtonClick(View v) {
        String secondaryValue = String.valueOf(secondarySpinner.getSelectedItemPosition());
        String primaryValue = String.valueOf(primarySpinner.getSelectedItemPosition());
        viewModel.getField2Input().setValue(primaryValue);
        viewModel.getField1Input().setValue(secondaryValue);
        viewModel.save();
    }
}
