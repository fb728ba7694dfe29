/*
 * Lets the user configure a scan-number condition task with two drop-down choices and returns
 * RESULT_OK or RESULT_CANCELED to the caller. onCreate binds the views and builds the view model
 * over the shared repository. Observers for the two string fields, the close event and the error
 * event are attached before the "itemHash" extra is used to load the item. Loaded values flow into
 * the spinners. Validate copies the spinner positions into the fields and saves, while Cancel,
 * Back and the toolbar close icon request a cancel. Finishing happens only in handleCloseAction,
 * after the view model emits a close event.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondScanNumberViewModel;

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

public class TaskCondScanNumberActivity extends PermissionCheckActivity {
    public static final int taskTypeId = TaskType.TASK_COND_IS_SCAN_NUMBER.id;
    public TaskCondScanNumberViewModel viewModel;

    public Spinner primarySpinner;
    public Spinner secondarySpinner;

    /**
     * Back is routed to the view model's cancel instead of finishing, so every exit passes through
     * the close event.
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
     * Only the two close actions finish the activity; other values leave it running.
     * overridePendingTransition is called after finish so the given animation pair replaces the
     * default exit animation.
     */
    public final void handleCloseAction(TaskCondScanNumberViewModel.ResultAction resultAction) {
        if (resultAction == TaskCondScanNumberViewModel.ResultAction.SAVE_AND_CLOSE) {
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        } else if (resultAction == TaskCondScanNumberViewModel.ResultAction.CANCEL_AND_CLOSE) {
            setResult(RESULT_CANCELED);
            finish();
            overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
        }
    }

    /**
     * UNKNOWN is the only kind that shows a toast; others are ignored here.
     */
    public final void showUnknownError(TaskCondScanNumberViewModel.ErrorKind errorKind) {
        if (errorKind == TaskCondScanNumberViewModel.ErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, this.getString(Strings.unknown_error));
        }
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.task_cond_scan_number);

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

        // Position 1 is the secondary spinner's default until a loaded Field1 value is applied.
        secondarySpinner.setSelection(1);

        this.viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondScanNumberViewModel.class);

        // Field2 feeds the primary spinner and Field1 the secondary spinner; onValidateButtonClick
        // writes back with this same pairing.
        viewModel.getField2Input().observe(this, v -> applyPrimaryValue(v));
        viewModel.getField1Input().observe(this, v -> applySecondaryValue(v));
        // The delivered values are cast to ResultAction and ErrorKind so the typed handlers can
        // compare them with their enum constants.
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(v -> handleCloseAction((TaskCondScanNumberViewModel.ResultAction) v)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(v -> showUnknownError((TaskCondScanNumberViewModel.ErrorKind) v)));

        // A missing "itemHash" extra makes getStringExtra return null, which is passed on to
        // loadItem unchanged.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's close icon is delivered as android.R.id.home and cancels; any other item
        // is handled by the superclass.
        if ( item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission check repeats on each resume, not just on the first start.
        checkPermissions(taskTypeId);
    }

    /**
     * Each spinner's selected index is saved as a string: index 3 on the primary spinner puts "3"
     * into Field2. With no selection, AdapterView.INVALID_POSITION is saved as "-1".
     */
    public void onValidateButtonClick(View v) {
        String secondaryValue = String.valueOf(secondarySpinner.getSelectedItemPosition());
        String primaryValue = String.valueOf(primarySpinner.getSelectedItemPosition());
        viewModel.getField2Input().setValue(primaryValue);
        viewModel.getField1Input().setValue(secondaryValue);
        viewModel.save();
    }
}
