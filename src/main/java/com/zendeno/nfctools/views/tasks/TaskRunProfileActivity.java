/*
 * Binds the profile name field to the view model's profile input. The select button asks the view
 * model to open the profile picker, and the view model's OPEN_PROFILE_PICKER action comes back
 * through openPicker, which hands the field to openProfilePicker. Saving copies the field text
 * into the input and then calls onSave. FIELD_IS_EMPTY marks the field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskRunProfileViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the run profile task: the profile name, typed or chosen in
 * ChooseRunProfileActivity.
 */
public class TaskRunProfileActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_MISC_RUN_PROFILE.
     */
    public static final int taskId = TaskType.TASK_MISC_RUN_PROFILE.id;
    public TaskRunProfileViewModel viewModel;
    public EditText profileField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskRunProfile);
        viewModel = getTaskViewModel(TaskRunProfileViewModel.class);

        profileField = findViewById(ViewIds.field1);
        Button selectProfileButton = findViewById(ViewIds.selectProfileButton);

        bindField(profileField, viewModel.getProfileInput());
        // The click goes to the view model, and the picker opens only when its action returns.
        selectProfileButton.setOnClickListener(v -> viewModel.onPickProfile());
        observeCommands(viewModel.getActions());
        observeErrors(viewModel.getErrors());

        // Runs last, after the field is bound and both observers are registered.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getProfileInput().setValue(textOf(profileField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskRunProfileViewModel.Action.OPEN_PROFILE_PICKER) {
            // The profile field is passed so the picker has a target field.
            openProfilePicker(profileField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskRunProfileViewModel.Error.FIELD_IS_EMPTY) {
            // Any other error value is ignored here.
            setEmptyError(profileField);
        }
    }
}
