/*
 * Edits a battery-temperature condition with a comparison spinner, a seek bar with a text readout,
 * and an option spinner, bound to a view model built through a repository-backed factory. onCreate
 * finds the widgets, registers observers from view model state to widgets, and then loads the item
 * named by the "itemHash" intent extra. Seek-bar drags are pushed into the temperature input as
 * they happen. The two spinner positions are copied in only when validate is pressed, right before
 * save is requested. Back, the up arrow and the cancel button all reach the view model's cancel
 * handler, which closes the screen through close-action events.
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

import com.zendeno.nfctools.views.models.tasks.TaskCondBatteryTempViewModel;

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

public class TaskCondBatteryTempActivity extends PermissionCheckActivity {

    public static final int TASK_ID = TaskType.TASK_COND_IS_BATTERY_TEMP.value;
    /**
     * Once registered with the back dispatcher in onCreate, a back press runs handleBackPressed
     * and cancels through the view model.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            TaskCondBatteryTempActivity.this.handleBackPressed();
        }
    };
    /**
     * These fields stay null until the lookups in onCreate, and the listener and observers below
     * dereference them.
     */
    public Spinner conditionSpinner = null;
    public SeekBar temperatureSeekBar = null;
    public TextView temperatureText = null;
    public Spinner optionSpinner = null;
    public TaskCondBatteryTempViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.taskCondBatteryTemp);
        getBackDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(ResourceIds9.backArrow);
        setupToolbar(toolbar);
        DialogHelper.applyWindowInsetsToActivity(this);

        conditionSpinner = findViewById(ViewIds.conditionSpinner);
        temperatureText = findViewById(ViewIds.temperatureText);
        temperatureSeekBar = findViewById(ViewIds.valueSeekBar);
        optionSpinner = findViewById(ViewIds.optionSpinner);
        Button validateButton = findViewById(ViewIds.validateButton);
        Button cancelButton = findViewById(ViewIds.cancelButton);

        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Default option selection, replaced by the field-three observer when the view model holds
        // a value.
        optionSpinner.setSelection(1);

        // The provider returns the same view model across configuration changes, so state pushed
        // into it survives recreation.
        viewModel = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository)).get(TaskCondBatteryTempViewModel.class);

        // Field one feeds the comparison spinner and field three the option spinner;
        // onValidateButtonClick writes them back in that pairing.
        viewModel.getFieldOneInput().observe(this, it -> setSpinnerValue((String) it));

        temperatureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are forwarded; setLevelValue's setProgress reports fromUser as
                // false, so observer updates do not loop back.
                if (b) {
                    // Never report a temperature below the model's minimum
                    int battMinValue = viewModel.getMinTemperature();
                    // For example, with a minimum of 10, a drag to 3 stores 10, the temperature
                    // observer calls setProgress(10), and the thumb snaps back.
                    if (i < battMinValue) {
                        i = battMinValue;
                    }
                    viewModel.getTemperatureInput().setValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        viewModel.getMaxTemperatureLive().observe(this, it -> setMaxValue((Integer) it));

        viewModel.getTemperatureInput().observe(this, it -> setLevelValue((Integer) it));
        viewModel.getTemperatureText().observe(this, it -> setBattValueText((String) it));

        viewModel.getFieldThreeInput().observe(this, it -> setSpinnerOptionValue((String) it));

        viewModel.getCloseEvent().observe(this, ObserverFactory.create(it -> onCloseEvent((TaskCondBatteryTempViewModel.TempCloseAction) it)));

        viewModel.getErrorEvent().observe(this, ObserverFactory.create(it -> onErrorEvent((TaskCondBatteryTempViewModel.TempErrorKind) it)));

        // Loading runs after every observer is registered so loaded values reach the widgets; a
        // missing extra reaches loadItem as null.
        viewModel.loadItem(getIntent().getStringExtra("itemHash"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as cancel and consumed; onCancelButtonClick ignores its view, so
        // null is passed.
        if (item.getItemId() == android.R.id.home) {
            onCancelButtonClick(null);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission check repeats on each resume for this condition's task type id.
        checkPermissions(TASK_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Copies the seek bar's progress and maximum and the label text into the view model before
        // state is saved. postValue queues each update for the main thread, and the retained view
        // model hands the values back through the observers after recreation.
        viewModel.getTemperatureInput().postValue(temperatureSeekBar.getProgress());
        viewModel.getMaxTemperatureLive().postValue(temperatureSeekBar.getMax());
        viewModel.getTemperatureText().postValue((String) temperatureText.getText());
        super.onSaveInstanceState(savedInstanceState);
    }

    public void handleBackPressed() {
        viewModel.onCancelClicked();
    }

    public final void onCloseEvent(TaskCondBatteryTempViewModel.TempCloseAction it) {
        // The result is set before finish so the caller sees cancel or OK, and the override after
        // finish applies the close animation.
        switch (it) {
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

    public final void onErrorEvent(TaskCondBatteryTempViewModel.TempErrorKind it) {
        // Only UNKNOWN shows a toast; other error kinds are ignored here.
        if (it == TaskCondBatteryTempViewModel.TempErrorKind.UNKNOWN)
            ToastUtils.showToastOnUiThread(this, getString(ResourceIds8.errorUnknown));
    }

    /**
     * Positions are sent as decimal strings, so position 1 becomes "1". Both inputs are set before
     * onSaveClicked so the save uses the current selections.
     */
    public void onValidateButtonClick(View v) {
        viewModel.getFieldOneInput().setValue(String.valueOf(conditionSpinner.getSelectedItemPosition()));
        viewModel.getFieldThreeInput().setValue(String.valueOf(optionSpinner.getSelectedItemPosition()));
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
        // Null values are skipped, leaving the seek bar's maximum, progress or label unchanged
        // instead of failing on unboxing.
        if (value != null) {
            temperatureSeekBar.setMax(value);
        }
    }

    private void setLevelValue(Integer value) {
        if (value != null) {
            temperatureSeekBar.setProgress(value);
        }
    }

    private void setBattValueText(String value) {
        if (value != null) {
            temperatureText.setText(value);
        }
    }

}
