/*
 * Edits a brightness-level task condition with a state spinner, an option spinner and a seek bar
 * with a text label, all mirrored through LiveData in a TaskCondBrightnessLevelViewModel. The view
 * model supplies the seek bar's max, progress and label text. User drags flow back through the
 * level input after being raised to the view model's minimum. Validate stores both spinner
 * positions as strings and saves, and cancel, back and the home icon cancel. Before instance state
 * is saved, the widgets' current values are posted back to the view model.
 */
package com.zendeno.nfctools.views.tasks;

import android.app.Activity;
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

import com.zendeno.nfctools.views.models.tasks.TaskCondBrightnessLevelViewModel;

import unnamed.AppServices;
import unnamed.BaseViewModel;
import unnamed.CancellableComponent;
import unnamed.DialogHelper;
import unnamed.DrawableRes;
import unnamed.LayoutRes;
import unnamed.PermissionCheckActivity;
import unnamed.ResultConsumerAdapter;
import unnamed.StringRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ThemeAttrs;
import unnamed.ToastUtils;
import unnamed.ViewIds;

public class TaskCondBrightnessLevelActivity extends PermissionCheckActivity {

    public static final int taskCondId = TaskType.TASK_COND_IS_BRIGHTNESS_LEVEL.id;

    public Spinner stateSpinner;
    public TextView levelLabel;
    public SeekBar levelSeekBar;
    public Spinner optionSpinner;
    public TaskCondBrightnessLevelViewModel viewModel;
    /**
     * Registered with the back-press dispatcher in onCreate, so a back press becomes a cancel
     * request to the view model.
     */
    public final CancellableComponent backCallback = new CancellableComponent(true) {
        @Override
        public void execute() {
            cancelEditing();
        }
    };

    private void setStateSelection(String value) {
        TextViewUtils.setSpinnerValue(stateSpinner, value);
    }

    /**
     * Skips null so an unset or cleared value never reaches setMax's int parameter, where unboxing
     * would throw; the same guard protects the progress and label setters.
     */
    private void setSeekBarMax(Integer max) {
        if (max != null) {
            levelSeekBar.setMax(max);
        }
    }

    private void setSeekBarProgress(Integer progress) {
        if (progress != null) {
            levelSeekBar.setProgress(progress);
        }
    }

    private void setLevelText(String text) {
        if (text != null) {
            levelLabel.setText(text);
        }
    }

    private void setOptionSelection(String value) {
        TextViewUtils.setSpinnerValue(optionSpinner, value);
    }

    public void cancelEditing() {
        viewModel.cancel();
    }

    /**
     * The result is set before finish so the caller gets it, and the transition override follows
     * finish directly, which is where Android honours it.
     */
    public final void handleCloseEvent(final TaskCondBrightnessLevelViewModel.BrightnessLevelCloseAction action) {
        switch (action) {
            case SAVE_AND_CLOSE:
                setResult(Activity.RESULT_OK);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
            case CANCEL_AND_CLOSE:
                setResult(Activity.RESULT_CANCELED);
                this.finish();
                overridePendingTransition(ThemeAttrs.ATTR_FIRST, ThemeAttrs.ATTR_SECOND);
                break;
        }
    }

    /**
     * Only UNKNOWN produces a toast; other reasons pass silently.
     */
    public final void showUnknownError(final TaskCondBrightnessLevelViewModel.BrightnessLevelErrorReason reason) {
        if (reason == TaskCondBrightnessLevelViewModel.BrightnessLevelErrorReason.UNKNOWN) {
            ToastUtils.showToastOnUiThread(this, getString(StringRes.cond_error_unknow));
        }
    }

    public void onCancelButtonClick(View view) {
        viewModel.cancel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutRes.task_cond_brightness_level);

        this.getOnBackPressedDispatcher().addCallback(this, backCallback);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(DrawableRes.navigation_icon);
        this.setSupportActionBar(toolbar);

        DialogHelper.applyWindowInsetsToActivity(this);

        stateSpinner = findViewById(ViewIds.level_state_spinner);
        levelLabel = findViewById(ViewIds.level_text);
        levelSeekBar = findViewById(ViewIds.level_seekbar);
        optionSpinner = findViewById(ViewIds.option_spinner);
        Button validateButton = findViewById(ViewIds.validate_button);
        Button cancelButton = findViewById(ViewIds.cancel_button);
        validateButton.setOnClickListener(this::onValidateButtonClick);
        cancelButton.setOnClickListener(this::onCancelButtonClick);

        // Default option before observing, so a flag already held by the view model overrides it
        // when delivered.
        optionSpinner.setSelection(1);

        ViewModelProvider provider = new ViewModelProvider(this, new BaseViewModel.ViewModelFactory(AppServices.getInstance().repository));
        viewModel = provider.get(TaskCondBrightnessLevelViewModel.class);
        viewModel.getStateInput().observe(this, value -> setStateSelection((String) value));
        levelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are handled. When the level observer calls setProgress,
                // fromUser is false, so the value is not written back and no loop forms.
                if (fromUser) {
                    // Keep user input at or above the minimum level
                    int minValue = viewModel.getMinLevel();
                    // With a minimum of 10, a drag to 4 stores 10, and the level observer then
                    // moves the thumb to 10, so the bar never rests below the minimum.
                    int resultValue = progress < minValue ? minValue : progress;
                    viewModel.getLevelInput().setValue(resultValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Max is observed before the level because SeekBar clamps progress to its current max.
        // When both values are already held, the range is therefore in place before the progress
        // is applied.
        viewModel.getMaxLevelInput().observe(this, value -> setSeekBarMax((Integer) value));
        viewModel.getLevelInput().observe(this, value -> setSeekBarProgress((Integer) value));
        viewModel.getLevelText().observe(this, value -> setLevelText((String) value));
        viewModel.getFlagInput().observe(this, value -> setOptionSelection((String) value));
        viewModel.getCloseEvent().observe(this, ResultConsumerAdapter.create(action -> handleCloseEvent((TaskCondBrightnessLevelViewModel.BrightnessLevelCloseAction) action)));
        viewModel.getErrorEvent().observe(this, ResultConsumerAdapter.create(reason -> showUnknownError((TaskCondBrightnessLevelViewModel.BrightnessLevelErrorReason) reason)));

        Intent intent = getIntent();
        // getStringExtra yields null if the intent has no itemHash.
        viewModel.setItemHash(intent.getStringExtra("itemHash"));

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
        // Rechecked on every resume.
        checkPermissions(taskCondId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies what the widgets show into the view model, which outlives a configuration change,
        // so the recreated activity's observers restore progress, max and label. postValue queues
        // these updates on the main thread instead of applying them at once.
        viewModel.getLevelInput().postValue(levelSeekBar.getProgress());
        viewModel.getMaxLevelInput().postValue(levelSeekBar.getMax());
        viewModel.getLevelText().postValue((String) levelLabel.getText());

        super.onSaveInstanceState(outState);
    }

    public void onValidateButtonClick(View view) {
        // The level is not read here because the drag listener already keeps the level input
        // current. Only the spinner positions are copied, as strings such as "1".
        viewModel.getStateInput().setValue((String.valueOf(stateSpinner.getSelectedItemPosition())));
        viewModel.getFlagInput().setValue((String.valueOf(optionSpinner.getSelectedItemPosition())));
        viewModel.save();
    }
}
