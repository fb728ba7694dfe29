/*
 * Edits a task condition through two spinners and a seek bar whose values are held in
 * TaskCondWiFiLevelViewModel. onCreate binds the widgets and subscribes observers that copy view
 * model values into them, then loads the task named by the "itemHash" intent extra. Seek bar drags
 * are clamped to the view model's minimum, stored in the level input, and come back to the bar
 * through its observer. Validate copies both spinner positions into the view model and calls save.
 * Back, toolbar home and cancel call cancel, and the activity finishes only when the view model's
 * result event arrives.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondWiFiLevelViewModel;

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

public class TaskCondWiFiLevelActivity extends PermissionCheckActivity {

    /**
     * Task type code passed to checkPermissions on every resume.
     */
    public static final int taskType = TaskType.TASK_COND_IS_WIFI_SIGNAL_LEVEL.value;
    public TaskCondWiFiLevelViewModel viewModel;

    public Spinner typeSpinner;
    public TextView valueText;
    public SeekBar levelSeekBar;
    public Spinner unitSpinner;

    /**
     * Registered with the back press dispatcher in onCreate, so system back asks the view model to
     * cancel instead of finishing the activity directly.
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

    private void setTypeSelection(String value) {
        TextViewUtils.setSpinnerValue(typeSpinner, value);
    }

    /**
     * Null values are skipped so the bar keeps its current maximum; the progress and text setters
     * below use the same guard.
     */
    private void setMaxLevel(Integer value) {
        if (value != null) {
            levelSeekBar.setMax(value);
        }
    }

    private void setProgressLevel(Integer value) {
        if (value != null) {
            levelSeekBar.setProgress(value);
        }
    }

    private void setValueText(String value) {
        if (value != null) {
            valueText.setText(value);
        }
    }

    private void setUnitSelection(String value) {
        TextViewUtils.setSpinnerValue(unitSpinner, value);
    }

    /**
     * Does not finish by itself; the activity closes only when the view model answers with an
     * action that handleCloseResult handles.
     */
    public void cancelAndExit() {
        viewModel.cancel();
    }

    /**
     * The result code is set before finish so the caller receives it, and the close animation is
     * applied right after finish; an action matching neither case leaves the activity open.
     */
    public final void handleCloseResult(TaskCondWiFiLevelViewModel.LevelResultAction result) {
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
     * Only the UNKNOWN kind shows a toast; any other kind is ignored.
     */
    public final void showUnknownError(TaskCondWiFiLevelViewModel.LevelErrorKind kind) {
        if (kind == TaskCondWiFiLevelViewModel.LevelErrorKind.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.UNKNOWN_ERROR_MESSAGE));
        }
    }

    // Button handlers

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    /**
     * Spinner positions are stored as decimal strings before save reads them, so type position 2
     * and unit position 1 become "2" and "1".
     */
    public void onValidateButtonClick(View view) {
        viewModel.getSsidInput().setValue(String.valueOf(typeSpinner.getSelectedItemPosition()));
        viewModel.getFlagInput().setValue(String.valueOf(unitSpinner.getSelectedItemPosition()));
        viewModel.save();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.task_cond_wifi_level);

        // register back button listener
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);
        Toolbar myToolbar = findViewById(ViewIds.toolbar);
        myToolbar.setNavigationIcon(DrawableIds.ic_close_black_24px);
        setSupportActionBar(myToolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        typeSpinner = findViewById(ViewIds.type_spinner);
        valueText = findViewById(ViewIds.value_text);
        levelSeekBar = findViewById(ViewIds.level_seekbar);
        unitSpinner = findViewById(ViewIds.secondary_spinner);
        Button validateBtn = findViewById(ViewIds.validate_button);
        Button cancelBtn = findViewById(ViewIds.cancel_button);

        validateBtn.setOnClickListener(this::onValidateButtonClick);
        cancelBtn.setOnClickListener(this::onCancelButtonClick);

        // The unit spinner defaults to its second entry; the flag input observer registered below
        // replaces this when the view model holds a value.
        unitSpinner.setSelection(1);

        // --- ViewModel initialization
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(
                AppServices.getInstance().viewModelDependencies)).get(TaskCondWiFiLevelViewModel.class);

        // Observers are attached before load so that the loaded task values reach the widgets.
        viewModel.getSsidInput().observe(this, this::setTypeSelection);

        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar v, int i, boolean b) {
                // Only user drags are handled, because setProgress calls from the level observer
                // report false, which prevents an update loop. With a minimum of 10, dragging to 4
                // stores 10, and the observer then moves the thumb to 10.
                if (b) {
                    // keep user-chosen level at or above the minimum
                    int minValue = viewModel.getMinLevel();
                    int actualValue = i < minValue ? minValue : i;
                    viewModel.getLevelInput().setValue(actualValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar v) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar v) {
            }
        });

        viewModel.getMaxLevelInput().observe(this, this::setMaxLevel);
        // SeekBar clamps setProgress to the bar's current maximum, so a level is only shown in
        // full once the maximum has been applied.
        viewModel.getLevelInput().observe(this, this::setProgressLevel);
        viewModel.getPercentText().observe(this, this::setValueText);
        viewModel.getFlagInput().observe(this, this::setUnitSelection);

        viewModel.getResultEvent().observe(this, ResultConsumerAdapter
                .create(action -> handleCloseResult(
                        (TaskCondWiFiLevelViewModel.LevelResultAction) action)));

        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter
                .create(error -> showUnknownError(
                        (TaskCondWiFiLevelViewModel.LevelErrorKind) error)));

        // Load task data
        viewModel.load(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar close icon arrives as android.R.id.home and is treated like cancel;
        // returning true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs again each time the screen returns to the foreground.
        checkPermissions(taskType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Widget state is copied into the view model, which outlives a configuration change, so
        // the observers restore it in the recreated activity; postValue delivers on the main
        // thread later, not immediately.
        viewModel.getLevelInput().postValue(levelSeekBar.getProgress());
        viewModel.getMaxLevelInput().postValue(levelSeekBar.getMax());
        viewModel.getPercentText().postValue((String) valueText.getText());
        super.onSaveInstanceState(outState);
    }

}
