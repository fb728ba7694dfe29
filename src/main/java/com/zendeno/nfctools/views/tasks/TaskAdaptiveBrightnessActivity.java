/*
 * Edits the adaptive brightness level through a seek bar. The view model supplies the bar's
 * maximum, the stored level and the label text. User moves go back to it as they happen, and on
 * save the bar's progress is copied in once more before saving. Close and error events are handed
 * to the editor base class, which calls back into saveTask, cancelTask and showError.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendeno.nfctools.views.models.tasks.TaskAdaptiveBrightnessViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.TextViewUtils;
import unnamed.ViewIds;

/**
 * Editor screen for the adaptive brightness task: one level on a seek bar, shown with its label.
 */
public class TaskAdaptiveBrightnessActivity extends TaskEditorActivity {
    /**
     * Returned by getTaskTypeId so the shared editor knows which task type this screen edits.
     */
    public static final int taskId = TaskType.TASK_SCREEN_ADAPTIVE_BRIGHTNESS.id;
    public TaskAdaptiveBrightnessViewModel viewModel;
    public SeekBar brightnessSeekBar;
    public TextView brightnessLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view lookups below, which depend on the layout given here.
        setupEditor(LayoutRes.taskAdaptiveBrightness);
        viewModel = getTaskViewModel(TaskAdaptiveBrightnessViewModel.class);

        brightnessSeekBar = findViewById(ViewIds.seekBar);
        brightnessLabel = findViewById(ViewIds.seekBarValue);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's moves go back to the view model; loaded values set the bar.
                if (fromUser) {
                    viewModel.getBrightnessValue().setValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // SeekBar clamps setProgress to the current max. A stored level of 150 set while the max
        // is still the default 100 would become 100, which is why the max is applied as its own
        // observed value.
        viewModel.getDefaultBrightness().observe(this, max -> {
            if (max != null) {
                brightnessSeekBar.setMax((Integer) max);
            }
        });
        // Setting progress here calls onProgressChanged with fromUser false, so the value is not
        // echoed back to the view model.
        viewModel.getBrightnessValue().observe(this, value -> {
            if (value != null) {
                brightnessSeekBar.setProgress((Integer) value);
            }
        });
        viewModel.getBrightnessLabel().observe(this,
                label -> TextViewUtils.setTextViewValue(brightnessLabel, (String) label));
        observeCommands(viewModel.getCloseEvent());
        observeErrors(viewModel.getErrorEvent());

        // Loads the task named by the item hash; the observers above then fill the bar and label.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // Copied again so an untouched bar still saves the level shown.
        viewModel.getBrightnessValue().setValue(brightnessSeekBar.getProgress());
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void showError(Object error) {
        // Only UNKNOWN is handled; other error values show nothing.
        if (error == TaskAdaptiveBrightnessViewModel.ErrorCode.UNKNOWN) {
            showUnknownError();
        }
    }
}
