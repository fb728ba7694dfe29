/*
 * Edits one sound-level condition on a screen with an operator spinner, a unit spinner and a seek
 * bar whose label text comes from the view model. onCreate looks up the widgets, creates the view
 * model and observes its LiveData. Stored values reach the widgets through the private setters.
 * User input goes back in two ways: seek-bar drags, and the OK handler copying the spinner
 * positions before save. Cancel, toolbar Up and Back all call cancel, and the view model's close
 * event picks the result code the activity finishes with.
 */
package com.zendeno.nfctools.views.tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondSoundLevel7ViewModel;

import unnamed.AnimIds;
import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableIds;
import unnamed.Layouts;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.StringIds;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondSoundLevel7Activity extends PermissionCheckActivity {

    public Spinner unitSpinner;
    public Spinner operatorSpinner;
    public SeekBar levelSeekBar;
    public TextView valueText;
    public TaskCondSoundLevel7ViewModel viewModel;
    /**
     * Registered with the back-press dispatcher in onCreate, so Back goes through the view model's
     * cancel just like the Cancel button and the toolbar Up item.
     */
    public final CancellableComponent backPressCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelEditing();
        }
    };
    public static final int TASK_ID = TaskType.TASK_COND_IS_SOUND_LEVEL_7.viewId;

    private void setOperatorValue(String value) {
        TextViewUtils.setSpinnerValue(operatorSpinner, value);
    }

    /**
     * The null checks let these setters skip LiveData values that are not set yet; handing a null
     * Integer to setMax or setProgress would unbox it and throw NullPointerException.
     */
    private void setLevelMax(Integer value) {
        if (value != null) {
            levelSeekBar.setMax(value);
        }
    }

    private void setLevelProgress(Integer value) {
        if (value != null) {
            levelSeekBar.setProgress(value);
        }
    }

    private void setValueText(String value) {
        if (value != null) {
            valueText.setText(value);
        }
    }

    private void setUnitValue(String value) {
        TextViewUtils.setSpinnerValue(unitSpinner, value);
    }

    public void cancelEditing() {
        viewModel.cancel();
    }

    /**
     * A save event finishes with RESULT_OK and a cancel event with RESULT_CANCELED.
     * overridePendingTransition is called right after finish so the close animation is used. Any
     * other constant leaves the screen open.
     */
    public final void handleFinishEvent(TaskCondSoundLevel7ViewModel.CloseAction closeAction) {
        switch (closeAction) {
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
                break;
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(AnimIds.close_enter, AnimIds.close_exit);
                break;
        }
    }

    public final void showUnknownError(TaskCondSoundLevel7ViewModel.ErrorType errorType) {
        if (errorType == TaskCondSoundLevel7ViewModel.ErrorType.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringIds.error_unknown));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.task_cond_sound_level_7);

        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableIds.navigation_icon);
        setSupportActionBar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        operatorSpinner = findViewById(ViewIds.condSoundLevelSpinnerOperator);
        valueText = findViewById(ViewIds.condSoundLevelText);
        levelSeekBar = findViewById(ViewIds.condSoundLevelSeekBar);
        unitSpinner = findViewById(ViewIds.taskSpinner);
        Button okButton = findViewById(ViewIds.okButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        okButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Preselects the second unit entry as a default. The detail-input observer registered
        // below replaces it once the view model holds a unit value.
        unitSpinner.setSelection(1);

        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().service)).get(TaskCondSoundLevel7ViewModel.class);
        viewModel.getTypeInput().observe(this, str ->  setOperatorValue((String) str));

        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are handled. Progress set by the level observer arrives
                // with fromUser false, which keeps that observer and this listener from feeding
                // each other.
                if (fromUser) {
                    int level = progress;
                    int minLevel = viewModel.getMinLevel();
                    // Keep the level at or above the minimum
                    if (level < minLevel) {
                        level = minLevel;
                    }
                    // With a minimum of 10 and the thumb dragged to 4, the level input becomes 10.
                    // setValue then runs the level observer at once, which moves the bar back to
                    // 10. A drag to 25 is stored unchanged.
                    viewModel.getLevelInput().setValue(level);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        viewModel.getMaxLevel().observe(this, max ->  setLevelMax((Integer) max));
        viewModel.getLevelInput().observe(this, progress ->  setLevelProgress((Integer) progress));
        viewModel.getLevelText().observe(this, value ->  setValueText((String) value));
        viewModel.getDetailInput().observe(this, input ->  setUnitValue((String) input));

        viewModel.getCloseEvent().observe(this, ObserverFactory.create(closeAction -> handleFinishEvent((TaskCondSoundLevel7ViewModel.CloseAction) closeAction)));
        viewModel.getErrorEvent().observe(this, ObserverFactory.create(errorType -> showUnknownError((TaskCondSoundLevel7ViewModel.ErrorType) errorType)));

        Intent intent = getIntent();
        String itemHash = intent.getStringExtra("itemHash");
        viewModel.setText(itemHash);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            viewModel.cancel();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        checkPermissions(TASK_ID);
    }

    public void onCancelButtonClick(View v) {
        viewModel.cancel();
    }

    /**
     * Spinner positions are stored as decimal strings, so the third operator entry becomes "2".
     * setValue is synchronous, so the view model holds the current selections when save is called.
     */
    public void onValidateButtonClick(View v) {
        viewModel.getTypeInput().setValue(String.valueOf(operatorSpinner.getSelectedItemPosition()));
        viewModel.getDetailInput().setValue(String.valueOf(unitSpinner.getSelectedItemPosition()));

        viewModel.save();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the bar's progress, maximum and label into the view model, which outlives a
        // configuration change, so the observers in the recreated activity restore these widgets.
        // postValue delivers later on the main thread, not right away.
        viewModel.getLevelInput().postValue(levelSeekBar.getProgress());
        viewModel.getMaxLevel().postValue(levelSeekBar.getMax());
        viewModel.getLevelText().postValue((String) valueText.getText());

        super.onSaveInstanceState(outState);
    }
}
