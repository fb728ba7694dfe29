/*
 * Edits a task condition made of two spinner selections kept in TaskCondWiredHeadsetViewModel's
 * primary and secondary inputs. onCreate binds the widgets, subscribes observers that push those
 * inputs into the spinners, and then loads the task named by the "itemHash" intent extra. Validate
 * copies both spinner positions into the inputs and calls save. Back, toolbar home and cancel call
 * cancel, and the activity only finishes once the view model's result event reports save or
 * cancel.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondWiredHeadsetViewModel;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondWiredHeadsetActivity extends PermissionCheckActivity {

    /**
     * Task type code handed to checkPermissions on each resume.
     */
    public static final int taskType = TaskType.TASK_COND_IS_WIRED_HEADSET.value;
    public TaskCondWiredHeadsetViewModel viewModel;

    public Spinner primarySpinner;
    public Spinner secondarySpinner;

    /**
     * Hooked into the back press dispatcher in onCreate, so system back cancels through the view
     * model rather than finishing directly.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelAndExit();
        }
    };

    // --------------------------
    // Message observers
    // --------------------------

    private void setPrimarySelection(String value) {
        TextViewUtils.setSpinnerValue(primarySpinner, value);
    }

    private void setSecondarySelection(String value) {
        TextViewUtils.setSpinnerValue(secondarySpinner, value);
    }

    /**
     * Only requests cancellation; finishing happens in handleCloseResult when the view model
     * replies.
     */
    public void cancelAndExit() {
        viewModel.cancel();
    }

    /**
     * The result code is set before finish so the caller sees it, and the close animation follows
     * finish; any other action value leaves the activity open.
     */
    public final void handleCloseResult(TaskCondWiredHeadsetViewModel.WiredHeadsetResultAction result) {
        switch (result) {
            case SAVE_AND_CLOSE -> {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
            }
            case CANCEL_AND_CLOSE -> {
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
            }
        }
    }

    /**
     * A toast is shown only for UNKNOWN; other kinds pass silently.
     */
    public final void showUnknownError(TaskCondWiredHeadsetViewModel.WiredHeadsetErrorKind kind) {
        if (kind == TaskCondWiredHeadsetViewModel.WiredHeadsetErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.UNKNOWN_ERROR_MESSAGE));
        }
    }

    // Button handlers

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * Selections are written as decimal position strings before save, so primary position 3 with
     * secondary position 1 gives "3" and "1".
     */
    public void onValidateButtonClick(View view) {
        viewModel.getPrimaryInput().setValue(String.valueOf(primarySpinner.getSelectedItemPosition()));
        viewModel.getSecondaryInput().setValue(String.valueOf(secondarySpinner.getSelectedItemPosition()));
        viewModel.save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.task_cond_wired_headset);

        // register back button listener
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        Toolbar myToolbar = findViewById(ViewIds.toolbar);
        myToolbar.setNavigationIcon(DrawableIds.ic_close_black_24px);
        setSupportActionBar(myToolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        primarySpinner = findViewById(ViewIds.primary_spinner);
        secondarySpinner = findViewById(ViewIds.secondary_spinner);
        Button validateBtn = findViewById(ViewIds.validate_button);
        Button cancelBtn = findViewById(ViewIds.cancel_button);

        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        // The secondary spinner starts on its second entry; the secondary input observer overrides
        // this once a value is loaded.
        secondarySpinner.setSelection(1);

        // --- ViewModel initialization
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().viewModelDependencies)).get(TaskCondWiredHeadsetViewModel.class);

        // These observers are registered before load, so the loaded task's values are shown in the
        // spinners.
        viewModel.getPrimaryInput().observe(this, this::setPrimarySelection);
        viewModel.getSecondaryInput().observe(this, this::setSecondarySelection);

        viewModel.getResultEvent().observe(this, ResultConsumerAdapter
                .create(action -> handleCloseResult(
                        (TaskCondWiredHeadsetViewModel.WiredHeadsetResultAction) action)));

        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter
                .create(error -> showUnknownError(
                        (TaskCondWiredHeadsetViewModel.WiredHeadsetErrorKind) error)));

        // Load task data
        viewModel.load(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar close icon reports android.R.id.home and is handled as a cancel; returning
        // true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission check repeats on every resume, not just on first creation.
        checkPermissions(taskType);
    }

}
