/*
 * Edits an extended do-not-disturb task made of one spinner. The spinner position is bound to the
 * view model's value field. At save time the position and the selected item's text are both handed
 * over, then onSave runs. Only the unknown error is handled, through the shared generic message.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskDoNotDisturbPlusViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the do not disturb (extended) task: one mode chosen in a spinner. Its
 * position is stored; its label goes into the description.
 */
public class TaskDoNotDisturbPlusActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_SOUND_DO_NOT_DISTURB_PLUS.id;
    public TaskDoNotDisturbPlusViewModel viewModel;
    /**
     * Read again in saveTask for both its position and its selected item.
     */
    public Spinner modeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskDoNotDisturbPlus);
        viewModel = getTaskViewModel(TaskDoNotDisturbPlusViewModel.class);

        modeSpinner = findViewById(ViewIds.spinner);

        // Bound by position, so a stored value of 1 selects the second entry of the spinner's
        // items.
        bindSpinner(modeSpinner, viewModel.getValueField());
        observeCommands(viewModel.getNavigationEvent());
        observeErrors(viewModel.getErrorEvent());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getValueField().setValue(positionOf(modeSpinner));
        // getSelectedItem returns null when the spinner has no selection, for example with no
        // items.
        Object label = modeSpinner.getSelectedItem();
        // A null selection becomes an empty string; otherwise the item's toString is passed,
        // before onSave so the text is set when it runs.
        viewModel.setNoteText(label != null ? label.toString() : "");
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void showError(Object error) {
        // No field errors exist for this screen; other values are ignored.
        if (error == TaskDoNotDisturbPlusViewModel.Error.UNKNOWN) {
            showUnknownError();
        }
    }
}
