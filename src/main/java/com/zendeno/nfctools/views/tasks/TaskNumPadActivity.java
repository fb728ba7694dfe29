/*
 * Edits a task's NumPad setting through one spinner, backed by a TaskNumPadViewModel that is built
 * in onCreate. The view model's field value selects the spinner entry. Its close event finishes
 * the screen with OK or CANCELED, and its error event may raise a toast. Save stores only the
 * spinner position before calling onSave. Back, the toolbar home icon and the cancel button all
 * call onCancel and leave closing to the view model's close event.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskNumPadViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds9;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskNumPadActivity extends PermissionCheckActivity {
    /**
     * Screen code passed to checkPermissions on every resume.
     */
    public static final int screenId = TaskType.TASK_NUMPAD.code;

    public TaskNumPadViewModel viewModel;
    public Spinner spinner;

    /* ================= BACK PRESS ================= */

    public final CancellableComponent backPressedCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    // A back press is handed to the view model; the activity finishes only when
                    // handleCloseEvent receives a close action.
                    handleBackPressed();
                }
            };

    /* ================= SPINNER INIT ================= */

    private void selectSpinnerItem(String value) {
        // Called for every field value, including the position string written by
        // onValidateButtonClick.
        TextViewUtils.setSpinnerValue(spinner, value);
    }

    /* ================= BACK PRESS HANDLER ================= */

    public void handleBackPressed() {
        viewModel.onCancel();
    }

    /* ================= NAVIGATION ================= */

    public final void handleCloseEvent(TaskNumPadViewModel.NumPadAction action) {
        // Only SAVE_AND_CLOSE and CANCEL_AND_CLOSE close the screen. setResult precedes finish so
        // the caller gets the code, and the transition override follows finish to set the exit
        // animation.
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;

            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.ATTR_THIRD, ThemeAttrs.ATTR_FOURTH);
                break;
        }
    }

    /* ================= ERROR HANDLER ================= */

    public final void showUnknownError(TaskNumPadViewModel.NumPadError error) {
        // Only NumPadError.UNKNOWN shows a toast; any other error is dropped here.
        if (error == TaskNumPadViewModel.NumPadError.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.ERROR_UNKNOWN));
        }
    }

    /* ================= CLICKS ================= */

    public void onCancelButtonClick(View view) {
        viewModel.onCancel();
    }

    /* ================= LIFECYCLE ================= */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.TASK_NUMPAD);

        /* ================= BACK DISPATCHER ================= */

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        /* ================= TOOLBAR ================= */

        final Toolbar toolbar = findViewById(ViewIds.TOOLBAR);
        toolbar.setNavigationIcon(ResourceIds9.resIdLowerE);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        /* ================= UI ================= */

        spinner = findViewById(ViewIds.SPINNER);
        final Button validateButton = findViewById(ViewIds.VALIDATE_BUTTON);
        final Button cancelButton = findViewById(ViewIds.CANCEL_BUTTON);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        /* ================= VIEWMODEL ================= */

        viewModel = new ViewModelProvider(
                this,
                new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)
        ).get(TaskNumPadViewModel.class);

        /* ================= OBSERVERS ================= */

        viewModel.getFieldValue().observe(this, this::selectSpinnerItem);

        // The close and error observers are attached before setText receives the itemHash extra
        // (null when missing), so anything the view model publishes for that item is seen.
        viewModel.getCloseEvent().observe(this,
                ObserverFactory.create(this::handleCloseEvent));

        viewModel.getErrorEvent().observe(this,
                ObserverFactory.create(this::showUnknownError));

        /* ================= INPUT ================= */

        viewModel.setText(getIntent().getStringExtra("itemHash"));
    }

    /* ================= TOOLBAR ================= */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon arrives as android.R.id.home and cancels the same way back
        // does. Returning true consumes it; other items go to the superclass.
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* ================= PERMISSIONS ================= */

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the permission check on every resume, not only after creation.
        checkPermissions(screenId);
    }

    /* ================= SAVE ================= */

    public void onValidateButtonClick(View view) {
        // Only the index is stored, so the first entry is saved as "0" and no label text reaches
        // the view model. setValue also runs selectSpinnerItem with that string before onSave.
        viewModel.getFieldValue().setValue(String.valueOf(spinner.getSelectedItemPosition()));
        viewModel.onSave();
    }
}
