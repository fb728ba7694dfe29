/*
 * Binds three text fields to three view model inputs in field order. Two buttons ask the view
 * model for a picker, and the view model answers through the event stream that openPicker reads.
 * On save the three texts are copied into the inputs before onSave runs. Validation comes back as
 * one of five Problem values, which showError maps to a field and to either an empty marker or an
 * incorrect marker. A single location pick serves both the latitude and the longitude field.
 */
package com.zendeno.nfctools.views.tasks;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.zendeno.nfctools.views.models.tasks.TaskProximitySearchViewModel;

import unnamed.LayoutRes;
import unnamed.TaskType;
import unnamed.ViewIds;

/**
 * Editor screen for the proximity search task: a keyword (with variables from
 * ChooseVarsActivity) and the latitude and longitude to search around (typed or from the
 * location picker).
 */
public class TaskProximitySearchActivity extends TaskEditorActivity {
    /**
     * getTaskTypeId returns this value, which ties the screen to TASK_MISC_GEO_SEARCH.
     */
    public static final int taskId = TaskType.TASK_MISC_GEO_SEARCH.id;
    public TaskProximitySearchViewModel viewModel;
    public EditText keywordField, latField, lngField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEditor(LayoutRes.taskProximitySearch);
        viewModel = getTaskViewModel(TaskProximitySearchViewModel.class);

        keywordField = findViewById(ViewIds.field1);
        latField = findViewById(ViewIds.field2);
        lngField = findViewById(ViewIds.field3);
        Button selectVarsButton = findViewById(ViewIds.selectVarsButton);
        Button selectLocationButton = findViewById(ViewIds.selectLocationButton);

        // field1, field2 and field3 go to the first, second and third input in that order. Keep
        // this pairing in step with the lookups above and with the setValue calls in saveTask, or
        // values will land in the wrong input.
        bindField(keywordField, viewModel.getField1Input());
        bindField(latField, viewModel.getField2Input());
        bindField(lngField, viewModel.getField3Input());
        selectVarsButton.setOnClickListener(v -> viewModel.onOpenVarPicker());
        selectLocationButton.setOnClickListener(v -> viewModel.onOpenLocationPicker());
        observeCommands(viewModel.getEvents());
        observeErrors(viewModel.getErrors());

        // Called only after every binding and both observers are in place, with the hash of the
        // item being edited.
        viewModel.setText(getItemHash());
    }

    @Override
    public int getTaskTypeId() {
        return taskId;
    }

    @Override
    public void saveTask() {
        // The fields go into the view model first, so save() checks what is on screen.
        viewModel.getField1Input().setValue(textOf(keywordField));
        viewModel.getField2Input().setValue(textOf(latField));
        viewModel.getField3Input().setValue(textOf(lngField));
        viewModel.onSave();
    }

    @Override
    public void cancelTask() {
        viewModel.onCancel();
    }

    @Override
    public void openPicker(Object command) {
        if (command == TaskProximitySearchViewModel.Action.OPEN_VAR_PICKER) {
            // The key "field1" matches the id the keyword field was looked up with.
            openVarPicker(keywordField, "field1");
        } else if (command == TaskProximitySearchViewModel.Action.OPEN_LOCATION_PICKER) {
            // Both coordinate fields go to one picker call, latitude before longitude, so a single
            // choice covers the pair.
            openLocationPicker(latField, lngField);
        }
    }

    @Override
    public void showError(Object error) {
        // Each call carries one Problem, so only one field is marked per call. Latitude and
        // longitude each have two cases: empty, which goes to setEmptyError, and incorrect, which
        // goes to setIncorrectError. Values not listed here are ignored.
        if (error == TaskProximitySearchViewModel.Problem.KEYWORD_IS_EMPTY) {
            setEmptyError(keywordField);
        } else if (error == TaskProximitySearchViewModel.Problem.LAT_IS_EMPTY) {
            setEmptyError(latField);
        } else if (error == TaskProximitySearchViewModel.Problem.LAT_IS_INCORRECT) {
            setIncorrectError(latField);
        } else if (error == TaskProximitySearchViewModel.Problem.LNG_IS_EMPTY) {
            setEmptyError(lngField);
        } else if (error == TaskProximitySearchViewModel.Problem.LNG_IS_INCORRECT) {
            setIncorrectError(lngField);
        }
    }
}
