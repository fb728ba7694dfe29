/*
 * Holds the chosen notification sound in a single text field that is bound to the view model's
 * ringtone input. The select button does not open a picker directly. It asks the view model, which
 * replies with OPEN_RINGTONE_PICKER through the actions stream that openPicker handles. saveTask
 * copies the field text into the input before onSave, and an empty field comes back as an error
 * through showError.
 */
package com.zendeno.nfctools.views.tasks;

import android.media.RingtoneManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskRingtone2ViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the notification sound task: one field, filled from the ringtone picker.
 */
public class TaskRingtone2Activity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_SOUND_RINGTONE2.
     */
    public static final int taskId = TaskType.TASK_SOUND_RINGTONE2.id;
    public TaskRingtone2ViewModel viewModel;
    public EditText ringtoneField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskRingtone2);
        viewModel = getTaskViewModel(TaskRingtone2ViewModel.class);

        ringtoneField = findViewById(ViewIds.field1);
        Button selectRingtoneButton = findViewById(ViewIds.selectRingtoneButton);

        bindField(ringtoneField, viewModel.getRingtoneInput());
        // The click only notifies the view model, and the picker opens later when the command
        // returns through openPicker.
        selectRingtoneButton.setOnClickListener(v -> viewModel.onPickRingtone());
        observeCommands(viewModel.getActions());
        observeErrors(viewModel.getErrors());

        // Runs after the binding and both observers are registered, with the hash from
        // getItemHash().
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getRingtoneInput().setValue(textOf(ringtoneField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskRingtone2ViewModel.Action.OPEN_RINGTONE_PICKER) {
            // Passes the platform's notification sound type, RingtoneManager.TYPE_NOTIFICATION, as
            // the kind of sound to pick. This constant is the only difference from the alarm
            // editor's picker call.
            openRingtonePicker(ringtoneField, RingtoneManager.TYPE_NOTIFICATION);
        }
    }

    @Override
    public void showError(Object error) {
        // Only FIELD_IS_EMPTY is mapped, and other Error values are ignored here.
        if (error == TaskRingtone2ViewModel.Error.FIELD_IS_EMPTY) {
            setEmptyError(ringtoneField);
        }
    }
}
