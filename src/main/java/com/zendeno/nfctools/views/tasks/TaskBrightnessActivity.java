/*
 * Edits a screen-brightness task with a seek bar and a value label, kept in sync with a
 * TaskBrightnessViewModel that holds the maximum, the chosen brightness and its display text. User
 * drags on the seek bar write into the view model's brightness input. Observers push the maximum,
 * progress and label back onto the widgets, and the label text comes from the view model rather
 * than being computed here. onCreate wires everything, then calls loadItem with the itemHash
 * extra. Closing runs through the view model: cancel, back and toolbar home call onCancel,
 * validate calls save, and the activity finishes only on a close event. onSaveInstanceState copies
 * the widget state back into the view model.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskBrightnessViewModel;
import com.zendeno.nfctools.views.models.tasks.TaskBrightnessViewModel.Action2;
import com.zendeno.nfctools.views.models.tasks.TaskBrightnessViewModel.ErrorType;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.ResultConsumerAdapter;
import unnamed.TaskType;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskBrightnessActivity extends PermissionCheckActivity {
    /**
     * Task type id checked for permissions on each resume.
     */
    public static final int brightnessTaskId = TaskType.TASK_SCREEN_BRIGHTNESS.id;
    public TaskBrightnessViewModel viewModel;

    public SeekBar brightnessSeekBar;
    public TextView brightnessValueText;

    /**
     * Back callback, enabled at construction, that forwards the system back action to
     * handleBackPressed once onCreate registers it.
     */
    public final CancellableComponent backPressedCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            handleBackPressed();
        }
    };

    /**
     * Null values are skipped, since unboxing a null Integer into setMax would throw a
     * NullPointerException.
     */
    private void setMaxValue(Integer targetValue) {
        if (targetValue != null) {
            brightnessSeekBar.setMax(targetValue);
        }
    }

    private void setProgressValue(Integer targetValue) {
        if (targetValue != null) {
            brightnessSeekBar.setProgress(targetValue);
        }
    }

    /**
     * A null label leaves the previous text in place.
     */
    private void setTextValue(String targetValue) {
        if (targetValue != null) {
            brightnessValueText.setText(targetValue);
        }
    }

    public void handleBackPressed() {
        viewModel.onCancel();
    }

    /**
     * Sets the result code before finish so the caller receives it, then overrides the transition
     * right after finish so the closing animation is used. Values outside the two cases are
     * ignored.
     */
    public final void handleResult(final Action2 result) {
        switch (result) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.CLOSE_ENTER_ANIM, ThemeAttrs.CLOSE_EXIT_ANIM);
                break;
        }
    }

    /**
     * Only UNKNOWN shows a toast; other error types are silently dropped here.
     */
    public final void showErrorMessage(final ErrorType errorType) {
        if (errorType == ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.unknownError));
        }
    }

    public void onCancelButtonClick(View targetView) {
        viewModel.onCancel();
    }

    /**
     * Only calls save, because the seek bar listener has already written each user drag into the
     * brightness input.
     */
    public void onValidateButtonClick(View targetButton) {
        viewModel.save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskBrightness);

        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.navigationBackIcon);
        setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        brightnessSeekBar = findViewById(ViewIds.seekBar);
        brightnessValueText = findViewById(ViewIds.valueText);

        Button btnValidate = findViewById(ViewIds.validateButton);
        Button btnCancel = findViewById(ViewIds.cancelButton);

        btnValidate.setOnClickListener(this::onValidateButtonClick);
        btnCancel.setOnClickListener(this::onCancelButtonClick);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskBrightnessViewModel.class);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are forwarded. The progress observer's setProgress also fires
                // this callback with fromUser false, and forwarding that would write the value
                // back into the same input it came from.
                if (fromUser) {
                    viewModel.getBrightnessInput().setValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Registered before the progress observer. SeekBar clamps progress to its max, which
        // defaults to 100, so a progress of 200 applied before a max of 255 would be stored as
        // 100.
        viewModel.getMaxBrightness().observe(this, (value) -> {
            Integer maxValue = (Integer) value;

            setMaxValue(maxValue);
        });
        viewModel.getBrightnessInput().observe(this, (value) -> {
            Integer progressValue = (Integer) value;

            setProgressValue(progressValue);
        });
        // The label comes from the view model's brightness label, not from the seek bar's
        // progress.
        viewModel.getBrightnessLabel().observe(this, (value) -> {
            String textValue = (String) value;

            setTextValue(textValue);
        });
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.wrap((value) -> {
            Action2 action = (Action2) value;

            handleResult(action);
        }));

        // Close and error events pass through ResultConsumerAdapter.wrap, while the three widget
        // observers above take raw values.
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.wrap((value) -> {
            ErrorType errorType = (ErrorType) value;
            showErrorMessage(errorType);
        }));

        Intent thisIntent = getIntent();
        // The extra is null when absent, and loadItem receives it as is.
        String taskHash = thisIntent.getStringExtra("itemHash");

        viewModel.loadItem(taskHash);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, with the brightness task id.
        checkPermissions(brightnessTaskId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's navigation icon reports the home id because the toolbar is the support
        // action bar. It cancels and returns true to consume the event.
        if (id == android.R.id.home) {
            viewModel.onCancel();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // postValue delivers on the main thread later, not immediately. Because the view model
        // outlives a configuration change, the observers restore the slider position, its max and
        // the label from these values after recreation. Nothing is written into outState here.
        viewModel.getBrightnessInput().postValue(brightnessSeekBar.getProgress());
        viewModel.getMaxBrightness().postValue(brightnessSeekBar.getMax());
        viewModel.getBrightnessLabel().postValue((String) brightnessValueText.getText());

        super.onSaveInstanceState(outState);
    }
}
