/*
 * Lets the user set up a root-status condition task with two drop-down choices and returns
 * RESULT_OK or RESULT_CANCELED to the caller. onCreate binds the views and builds the view model
 * over the shared repository. It then observes the view model's two string fields, close event and
 * error event, and only then requests the item identified by the "itemHash" extra. Field values
 * fill the spinners. Validate writes the spinner positions back and saves, while Cancel, Back and
 * the toolbar close icon call cancel. The activity ends only when handleCloseAction receives a
 * close event.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondRootViewModel;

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

public class TaskCondRootActivity extends PermissionCheckActivity {
    public static final int taskTypeId = TaskType.TASK_COND_IS_ROOT.id;
    public TaskCondRootViewModel viewModel;

    public Spinner primarySpinner;
    public Spinner secondarySpinner;

    /**
     * A back press asks the view model to cancel, so the screen closes through the close event
     * rather than directly.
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
     * Only SAVE_AND_CLOSE and CANCEL_AND_CLOSE end the activity; any other action is ignored. The
     * transition override follows finish so the exit uses the given animation pair.
     */
    public final void handleCloseAction(TaskCondRootViewModel.ResultAction resultAction) {
        if (resultAction == TaskCondRootViewModel.ResultAction.SAVE_AND_CLOSE) {
            setResult(android.app.Activity.RESULT_OK);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        } else if (resultAction == TaskCondRootViewModel.ResultAction.CANCEL_AND_CLOSE) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        }
    }

    /**
     * A toast appears only for UNKNOWN; other kinds are silently dropped here.
     */
    public final void showUnknownError(TaskCondRootViewModel.ErrorKind errorKind) {
        if (errorKind == TaskCondRootViewModel.ErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, this.getString(Strings.unknown_error));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.task_cond_root);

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

        // The secondary spinner defaults to position 1 until a loaded Field1 value is applied.
        secondarySpinner.setSelection(1);

        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondRootViewModel.class);

        // Field2 maps to the primary spinner and Field1 to the secondary one, matching the writes
        // in onValidateButtonClick.
        viewModel.getField2Input().observe(this, v -> applyPrimaryValue(v));
        viewModel.getField1Input().observe(this, v -> applySecondaryValue(v));
        // Close and error values are cast to this view model's ResultAction and ErrorKind before
        // being handled.
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(v -> handleCloseAction((TaskCondRootViewModel.ResultAction) v)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(v -> showUnknownError((TaskCondRootViewModel.ErrorKind) v)));

        // getStringExtra returns null when the intent has no "itemHash" extra.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's close icon here and is treated like Cancel; other
        // items go to the superclass.
        if ( item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the permission check repeats whenever the activity returns to
        // the foreground.
        checkPermissions(taskTypeId);
    }

    /**
     * The saved values are selected positions as decimal text, e.g. the second secondary entry is
     * saved as "1" in Field1. If nothing is selected, AdapterView.INVALID_POSITION is saved as
     * "-1".
     */
    public void onValidateButtonClick(View v) {
        String secondaryValue = String.valueOf(secondarySpinner.getSelectedItemPosition());
        String primaryValue = String.valueOf(primarySpinner.getSelectedItemPosition());
        viewModel.getField2Input().setValue(primaryValue);
        viewModel.getField1Input().setValue(secondaryValue);
        viewModel.save();
    }
}
