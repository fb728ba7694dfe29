/*
 * Edits the TaskMediaControlGGMusic task through one spinner, following the same flow as the other
 * media-control screen but with its own layout, view model and task type. On save, the spinner
 * position is written to the view model as a string, and the selected entry's text becomes the
 * task name. Cancelling, whether by back gesture, toolbar icon or button, goes through
 * viewModel.cancel. Close events from the view model finish the screen with OK or CANCELED, and an
 * UNKNOWN error is reported as a toast.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskMediaControlGGMusicViewModel;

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

public class TaskMediaControlGGMusicActivity extends PermissionCheckActivity {
    /**
     * Task type id handed to checkPermissions on each resume.
     */
    public static final int MEDIA_GG_MUSIC_TASK_TYPE = TaskType.TASK_SOUND_MEDIA_CONTROL_GG_MUSIC.id;

    /**
     * Back presses call the view model's cancel so closing always goes through its close event.
     */
    public final CancellableComponent backCallback =
            new CancellableComponent(true) {
                @Override
                public void execute() {
                    onBackRequested();
                }
            };
    public TaskMediaControlGGMusicViewModel viewModel;
    public Spinner controlSpinner;

    /**
     * Receives the stored string, which onValidateButtonClick writes as a spinner position.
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

        setContentView(LayoutRes.taskMediaControlGgMusic);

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

        // The same view model instance is returned after a configuration change, keeping the
        // chosen value.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskMediaControlGGMusicViewModel.class);
        viewModel.getFieldValue().observe(this, value -> selectSpinnerValue((String)value));
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(action -> handleNavigation((TaskMediaControlGGMusicViewModel.Action) action)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(error -> showUnknownError((TaskMediaControlGGMusicViewModel.ErrorType) error)));

        String _field1 = getIntent().getStringExtra("itemHash");
        viewModel.setText(_field1);
    }

    /**
     * Only the two named constants act, each setting a result code before finish; any other value
     * is ignored.
     */
    public final void handleNavigation(TaskMediaControlGGMusicViewModel.Action action) {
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
     * Only ErrorType.UNKNOWN leads to a toast.
     */
    public final void showUnknownError(TaskMediaControlGGMusicViewModel.ErrorType error) {
        if (error == TaskMediaControlGGMusicViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.unknownError));
        }
    }

    public void onValidateButtonClick(View v) {
        // Choosing the first entry stores "0". The position and the entry's text are written
        // before save so the saved task matches the spinner.
        viewModel.getFieldValue().setValue(String.valueOf(controlSpinner.getSelectedItemPosition()));
        viewModel.setTaskName(controlSpinner.getSelectedItem().toString());
        viewModel.save();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;
        // Toolbar back button listener
        int id = item.getItemId();
        // android.R.id.home is the toolbar's navigation icon, and it behaves like the cancel
        // button.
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
        // Called on every resume, so the permission check repeats each time the screen becomes
        // active.
        checkPermissions(MEDIA_GG_MUSIC_TASK_TYPE);
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }
}
