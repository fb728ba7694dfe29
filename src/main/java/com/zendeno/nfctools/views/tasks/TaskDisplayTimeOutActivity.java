/*
 * Edits a display-timeout task made of one spinner. The spinner position is bound to the view
 * model's value field. At save time the position and the selected item's text are both handed
 * over, then onSave runs. Only the unknown error is handled, through the shared generic message.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Spinner;

import com.zendeno.nfctools.views.models.tasks.TaskDisplayTimeOutViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the display timeout task: one duration chosen in a spinner. Its position is
 * stored; its label goes into the description.
 */
public class TaskDisplayTimeOutActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_SCREEN_DISPLAY_SLEEP.id;
    public TaskDisplayTimeOutViewModel viewModel;
    /**
     * Read again in saveTask for both its position and its selected item.
     */
    public Spinner modeSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskDisplayTimeOut);
        viewModel = getTaskViewModel(TaskDisplayTimeOutViewModel.class);

        modeSpinner = findViewById(ViewIds.spinner);

        // Bound by position, so a stored value of 2 selects the third entry of the spinner's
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
        // A null selection becomes an empty label; otherwise the item's toString is passed, before
        // onSave so the label is set when it runs.
        viewModel.setTimeoutLabel(label != null ? label.toString() : "");
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void showError(Object error) {
        // No field errors exist for this screen; other values are ignored.
        if (error == TaskDisplayTimeOutViewModel.Error.UNKNOWN) {
            showUnknownError();
        }
    }
}
