/*
 * Edits a task that holds a latitude and a longitude as text. Both fields are bound to the view
 * model and copied into it on Validate. The view model reports an empty or incorrect value for
 * each coordinate, and the error appears on that coordinate's field. The location button goes
 * through the view model, whose command opens the location picker with the typed values as its
 * start when both parse.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskGeoCodeViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the open location task: latitude and longitude, typed or chosen in the
 * location picker.
 */
public class TaskGeoCodeActivity extends TaskEditorActivity {
    /**
     * Passed to the permission check on each resume.
     */
    public static final int taskId = TaskType.TASK_MISC_GEO.id;
    public TaskGeoCodeViewModel viewModel;
    public EditText latField, lngField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskGeoCode);
        viewModel = getTaskViewModel(TaskGeoCodeViewModel.class);

        latField = findViewById(ViewIds.field1);
        lngField = findViewById(ViewIds.field2);
        Button selectLocationButton = findViewById(ViewIds.selectLocationButton);

        bindField(latField, viewModel.getLatData());
        bindField(lngField, viewModel.getLngData());
        selectLocationButton.setOnClickListener(v -> viewModel.openLocationPicker());
        observeCommands(viewModel.getCommandEvents());
        observeErrors(viewModel.getErrorEvents());

        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getLatData().setValue(textOf(latField));
        viewModel.getLngData().setValue(textOf(lngField));
        viewModel.save();
    }

    @Override
    public void cancelTask() {
        viewModel.cancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskGeoCodeViewModel.CommandEvent.OPEN_LOCATION_PICKER) {
            // Latitude is the result target and longitude the second one; both are filled
            // together, and only when both coordinates come back.
            openLocationPicker(latField, lngField);
        }
    }

    @Override
    public void showError(Object error) {
        if (error == TaskGeoCodeViewModel.CoordinateError.LAT_IS_EMPTY) {
            // Each coordinate has an empty case and an incorrect case, shown with different
            // messages on the same field.
            setEmptyError(latField);
        } else if (error == TaskGeoCodeViewModel.CoordinateError.LAT_IS_INCORRECT) {
            setIncorrectError(latField);
        } else if (error == TaskGeoCodeViewModel.CoordinateError.LNG_IS_EMPTY) {
            setEmptyError(lngField);
        } else if (error == TaskGeoCodeViewModel.CoordinateError.LNG_IS_INCORRECT) {
            setIncorrectError(lngField);
        }
    }
}
