/*
 * Edits a media-control task through a single spinner. On save, the spinner's position is stored
 * in the view model as a string, and the selected item's text becomes the task name. The back
 * gesture, the toolbar home icon and the cancel button all call viewModel.cancel. The view model's
 * close event then finishes the screen with RESULT_OK or RESULT_CANCELED, and an UNKNOWN error
 * shows a toast.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskMediaControlViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskMediaControlActivity extends PermissionCheckActivity {
    /**
     * Task type id passed to checkPermissions on every resume.
     */
    public static final int MEDIA_TASK_TYPE = TaskType.TASK_SOUND_MEDIA_CONTROL.id;

    /**
     * Back presses are routed to the view model's cancel instead of finishing directly.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    onBackRequested();
                }
            };
    public TaskMediaControlViewModel viewModel;
    public Spinner controlSpinner;

    /**
     * The string received here comes from the same LiveData that onValidateButtonClick fills with
     * a position index.
     */
    private void selectSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(controlSpinner, value);
    }

    public void onBackRequested() {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.taskMediaControl);

        getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigationIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        controlSpinner = findViewById(ViewIds.mediaControlSpinner);

        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // ViewModelProvider returns the same instance across configuration changes, so the stored
        // selection survives rotation.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskMediaControlViewModel.class);
        viewModel.getFieldValue().observe(this, value -> selectSpinnerValue((String)value));
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(action -> handleNavigation((TaskMediaControlViewModel.Action) action)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(error -> showUnknownError((TaskMediaControlViewModel.ErrorReason) error)));

        String _field1 = getIntent().getStringExtra("itemHash");
        viewModel.setText(_field1);
    }

    /**
     * Switches on constant names, and there is no default branch, so any other Action value leaves
     * the screen open. The result code is set before finish so the caller receives it.
     */
    public final void handleNavigation(TaskMediaControlViewModel.Action action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER, ThemeAttrs.CLOSE_EXIT);
        }
    }

    /**
     * Only ErrorReason.UNKNOWN shows a message; other reasons pass silently.
     */
    public final void showUnknownError(TaskMediaControlViewModel.ErrorReason error) {
        if (error == TaskMediaControlViewModel.ErrorReason.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.unknownError));
        }
    }

    public void onValidateButtonClick(View v) {
        // The position is stored as text, so selecting the third entry stores "2". The value and
        // the task name are both set before save so save sees the current choice.
        viewModel.getFieldValue().setValue(String.valueOf(controlSpinner.getSelectedItemPosition()));
        viewModel.setTaskName(controlSpinner.getSelectedItem().toString());
        viewModel.save();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        // Toolbar back button listener
        int id = item.getItemId();
        // android.R.id.home is the toolbar's navigation icon and cancels like the cancel button.
        if (id == android.R.id.home) {
            viewModel.cancel();
            returnValue = true;
        } else {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so permissions are re-checked whenever the screen returns to the
        // foreground.
        checkPermissions(MEDIA_TASK_TYPE);
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }
}
