/*
 * Edits a battery-level condition with a comparison spinner, a seek bar with a text readout of the
 * level, and an option spinner, all bound to a view model built through a repository-backed
 * factory. onCreate looks up the widgets, registers observers from view model state to widgets,
 * and only then asks the view model to load the item named by the "itemHash" intent extra, so
 * loaded values reach the widgets through those observers. Seek-bar drags are pushed into the view
 * model's level input as they happen. The two spinner positions are copied in only when validate
 * is pressed, right before save is requested. Back, the toolbar up arrow and the cancel button all
 * reach the view model's cancel handler, and the view model answers with navigation events that
 * set the activity result and finish.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.zendeno.nfctools.views.models.tasks.TaskCondBatteryLevelViewModel;

import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.AppServices;
import unnamed.LayoutRes;
import unnamed.ObserverFactory;
import unnamed.PermissionCheckActivity;
import unnamed.ResourceIds8;
import unnamed.ResourceIds9;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondBatteryLevelActivity extends PermissionCheckActivity {

    public static final int TASK_ID = TaskType.TASK_COND_IS_BATTERY_LEVEL.value;
    /**
     * Once registered with the back dispatcher in onCreate, a back press runs handleBackPressed
     * and so goes through the view model's cancel handler.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            TaskCondBatteryLevelActivity.this.handleBackPressed();
        }
    };
    /**
     * Widget fields stay null until onCreate fills them after setContentView, and the listeners
     * and observers below dereference them, so those must only run after the lookups.
     */
    public Spinner conditionSpinner = null;
    public TextView levelText = null;
    public SeekBar levelSeekBar = null;
    public Spinner optionSpinner = null;

    public TaskCondBatteryLevelViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskCondBatteryLevel);
        getBackDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backArrow);
        setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        conditionSpinner = findViewById(ViewIds.conditionSpinner);
        levelText = findViewById(ViewIds.levelText);
        levelSeekBar = findViewById(ViewIds.valueSeekBar);
        optionSpinner = findViewById(ViewIds.optionSpinner);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Default option selection; the option-input observer registered below replaces it when
        // the view model holds a value.
        optionSpinner.setSelection(1);

        // The provider hands back the same view model for this activity across configuration
        // changes, so values kept in it outlive a recreated view.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondBatteryLevelViewModel.class);

        // The unit input holds the comparison spinner's position as a string, the same form
        // onValidateButtonClick writes back.
        viewModel.getUnitInput().observe(this, it -> setSpinnerValue((String) it));

        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are forwarded; setLevelValue's setProgress reports fromUser as
                // false, so the observer's own update does not loop back into the view model.
                if (b) {
                    // Never report a level below the model's minimum
                    int battMinValue = viewModel.getMinLevel();
                    // For example, with a minimum of 5, a drag to 2 stores 5, the level observer
                    // then calls setProgress(5), and the thumb jumps back to 5.
                    if (i < battMinValue) {
                        i = battMinValue;
                    }
                    viewModel.getLevelInput().setValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        viewModel.getMaxLevelOutput().observe(this, value -> setMaxValue((Integer) value));

        viewModel.getLevelInput().observe(this, value -> setLevelValue((Integer) value));
        viewModel.getLevelTextOutput().observe(this, value -> setBattValueText((String) value));

        viewModel.getOptionInput().observe(this, value -> setSpinnerOptionValue((String) value));

        viewModel.getNavEvents().observe(this, ObserverFactory.create(event -> onCloseEvent((TaskCondBatteryLevelViewModel.BatteryLevelNavEvent) event)));

        viewModel.getErrorEvents().observe(this, ObserverFactory.create(error -> onErrorEvent((TaskCondBatteryLevelViewModel.BatteryLevelErrorEvent) error)));

        // Loading runs last so every observer is already registered when the view model publishes
        // the item; a missing extra reaches loadItem as null.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow reports android.R.id.home and is treated as cancel and consumed;
        // any other item falls back to the default handling.
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancelClicked();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission check is repeated on each resume, keyed by this condition's task type id.
        checkPermissions(TASK_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Copies the seek bar's progress and maximum and the label text into the view model before
        // state is saved. postValue queues each update for the main thread instead of applying it
        // at once, and because the view model outlives recreation, the values return through the
        // observers.
        viewModel.getLevelInput().postValue(levelSeekBar.getProgress());
        viewModel.getMaxLevelOutput().postValue(levelSeekBar.getMax());
        viewModel.getLevelTextOutput().postValue((String) levelText.getText());
        super.onSaveInstanceState(savedInstanceState);
    }

    public void handleBackPressed() {
        viewModel.onCancelClicked();
    }

    /**
     * The result code is set before finish so the caller can tell a cancel from a save, and the
     * transition override follows finish so the close animation replaces the default one.
     */
    public final void onCloseEvent(TaskCondBatteryLevelViewModel.BatteryLevelNavEvent event) {
        switch (event) {
            case CANCEL_AND_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
            case SAVE_AND_CLOSE:
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(ThemeAttrs.closeEnterAnim, ThemeAttrs.closeExitAnim);
                break;
        }
    }

    public final void onErrorEvent(TaskCondBatteryLevelViewModel.BatteryLevelErrorEvent error) {
        // Only the UNKNOWN kind gives feedback, a toast shown on the UI thread; any other error
        // value is ignored here.
        if (error == TaskCondBatteryLevelViewModel.BatteryLevelErrorEvent.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
        }
    }

    /**
     * Spinner positions are sent as decimal strings, so position 2 becomes "2". Both inputs are
     * set before onSaveClicked so the save sees the on-screen selections rather than the loaded
     * ones.
     */
    public void onValidateButtonClick(View v) {
        viewModel.getUnitInput().setValue(String.valueOf(conditionSpinner.getSelectedItemPosition()));
        viewModel.getOptionInput().setValue(String.valueOf(optionSpinner.getSelectedItemPosition()));
        viewModel.onSaveClicked();
    }

    public void onCancelButtonClick(View v) {
        viewModel.onCancelClicked();
    }

    private void setSpinnerValue(String value) {
        TextViewUtils.setSpinnerValue(conditionSpinner, value);
    }

    private void setSpinnerOptionValue(String value) {
        TextViewUtils.setSpinnerValue(optionSpinner, value);
    }

    private void setMaxValue(Integer value) {
        // Null values are skipped so the seek bar keeps its current maximum, progress or label
        // instead of failing on unboxing.
        if (value != null) {
            levelSeekBar.setMax(value);
        }
    }

    private void setLevelValue(Integer value) {
        if (value != null) {
            levelSeekBar.setProgress(value);
        }
    }

    private void setBattValueText(String value) {
        if (value != null) {
            levelText.setText(value);
        }
    }

}
