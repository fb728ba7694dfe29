/*
 * Edits a Street View task as two text fields, latitude and longitude, held in a
 * TaskStreetViewViewModel. onCreate binds both fields and the picker button to the view model,
 * then subscribes to its command and error streams. Commands come back through openPicker and
 * errors through showError, each matched by identity against the view model's constants. When the
 * task is saved, the field text is pushed into the view model before save() runs.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskStreetViewViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the Street View task: latitude and longitude, typed or chosen in the
 * location picker.
 */
public class TaskStreetViewActivity extends TaskEditorActivity {
    public static final int taskId = TaskType.TASK_MISC_STREETVIEW.id;
    public TaskStreetViewViewModel viewModel;
    public EditText latField, lngField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskStreetView);
        viewModel = getTaskViewModel(TaskStreetViewViewModel.class);

        latField = findViewById(ViewIds.field1);
        lngField = findViewById(ViewIds.field2);
        Button selectLocationButton = findViewById(ViewIds.selectLocationButton);

        bindField(latField, viewModel.getLatitudeInput());
        bindField(lngField, viewModel.getLongitudeInput());
        selectLocationButton.setOnClickListener(v -> viewModel.openLocationPicker());
        observeCommands(viewModel.getCommands());
        observeErrors(viewModel.getErrors());

        // This comes after the bindings and both observe calls, so they are already in place when
        // the view model receives the item hash.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getLatitudeInput().setValue(textOf(latField));
        viewModel.getLongitudeInput().setValue(textOf(lngField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        // The button does not open the picker itself; it asks the view model. Only
        // OPEN_LOCATION_PICKER is acted on here, by passing both fields to openLocationPicker. Any
        // other command is ignored.
        if (command == TaskStreetViewViewModel.Command.OPEN_LOCATION_PICKER) {
            openLocationPicker(latField, lngField);
        }
    }

    @Override
    public void showError(Object error) {
        // Each error marks exactly one field. An error not listed here shows nothing.
        if (error == TaskStreetViewViewModel.ValidationError.LAT_IS_EMPTY) {
            setEmptyError(latField);
        } else if (error == TaskStreetViewViewModel.ValidationError.LAT_IS_INCORRECT) {
            setIncorrectError(latField);
        } else if (error == TaskStreetViewViewModel.ValidationError.LNG_IS_EMPTY) {
            setEmptyError(lngField);
        } else if (error == TaskStreetViewViewModel.ValidationError.LNG_IS_INCORRECT) {
            setIncorrectError(lngField);
        }
    }
}
