/*
 * Backs the screen that edits a proximity-search task: a keyword in field1, a latitude in field2
 * and a longitude in field3. Each field of the inherited result is mapped to a source and copied
 * by a mediator into the matching input that the view edits. onSave checks the keyword for
 * emptiness and both coordinates for emptiness and validity. It then stores the three values with
 * a '|'-joined key and a three-line summary, updates or creates the task, and emits
 * SAVE_AND_CLOSE. Location and variable pickers are requested only through events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.CoordinateValidator;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskProximitySearchViewModel extends BaseViewModel {
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER,
        OPEN_LOCATION_PICKER,
    }

    public enum Problem {
        KEYWORD_IS_EMPTY,
        LAT_IS_EMPTY,
        LAT_IS_INCORRECT,
        LNG_IS_EMPTY,
        LNG_IS_INCORRECT,
    }

    /*------------------------------------------------------*
     * LiveData Sources                                     *
     *------------------------------------------------------*/

    public static final int TASK_ID = TaskType.TASK_MISC_GEO_SEARCH.id;

    /**
     * Returns null for a null filament, which the field3 mediator ignores.
     */
    public static FieldValue field3FieldOf(FilamentModel filament) {
        return (filament != null) ? filament.getField("field3") : null;
    }

    public static LiveData<FieldValue> field3SourceOf(TaskProximitySearchViewModel self) {
        return self.field3Source;
    }

    public static SourceMergeLiveData<String> field3InputOf(TaskProximitySearchViewModel self) {
        return self.field3Input;
    }

    public static FieldValue field2FieldOf(FilamentModel filament) {
        return (filament != null) ? filament.getField("field2") : null;
    }

    public static LiveData<FieldValue> field2SourceOf(TaskProximitySearchViewModel self) {
        return self.field2Source;
    }

    public static SourceMergeLiveData<String> field2InputOf(TaskProximitySearchViewModel self) {
        return self.field2Input;
    }

    public static FieldValue field1FieldOf(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    public static LiveData<FieldValue> field1SourceOf(TaskProximitySearchViewModel self) {
        return self.field1Source;
    }

    public static SourceMergeLiveData<String> field1InputOf(TaskProximitySearchViewModel self) {
        return self.field1Input;
    }

    /*------------------------------------------------------*
     * Fields                                               *
     *------------------------------------------------------*/

    public LiveData<FieldValue> field1Source = LiveDataTransformationsKt.map(result, TaskProximitySearchViewModel::field1FieldOf);

    public LiveData<FieldValue> field2Source = LiveDataTransformationsKt.map(result, TaskProximitySearchViewModel::field2FieldOf);

    public LiveData<FieldValue> field3Source = LiveDataTransformationsKt.map(result, TaskProximitySearchViewModel::field3FieldOf);

    /**
     * Inputs follow all three sources because each mediator reads its source during construction;
     * an input placed above its source would get null.
     */
    public SourceMergeLiveData<String> field1Input = new TaskProximitySearchField1Mediator(this);

    public SourceMergeLiveData<String> field2Input = new TaskProximitySearchField2Mediator(this);

    public SourceMergeLiveData<String> field3Input = new TaskProximitySearchField3Mediator(this);

    /**
     * Receives one new OneShot for each failed check during onSave.
     */
    public SettableLiveData<OneShot<Problem>> errors = new SettableLiveData<>();

    public SettableLiveData<OneShot<Action>> events = new SettableLiveData<>();

    /*------------------------------------------------------*
     * Inits                                                *
     *------------------------------------------------------*/

    public TaskProximitySearchViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    /*------------------------------------------------------*
     * Input Actions                                        *
     *------------------------------------------------------*/

    public void onSave() {
        // Unset inputs count as empty strings, so a null keyword reports KEYWORD_IS_EMPTY.
        String field1 = (this.field1Input.getValue() != null) ? this.field1Input.getValue() : "";
        String field2 = (this.field2Input.getValue() != null) ? this.field2Input.getValue() : "";
        String field3 = (this.field3Input.getValue() != null) ? this.field3Input.getValue() : "";

        // All three checks run regardless of earlier failures, so errors may be set up to three
        // times, and the longitude problem, checked last, is the final value; e.g. an empty
        // keyword and a bad longitude set KEYWORD_IS_EMPTY, then LNG_IS_INCORRECT.
        boolean isValid = true;

        if (field1.isEmpty()) {
            errors.setValue(new OneShot<>(Problem.KEYWORD_IS_EMPTY));
            isValid = false;
        }

        // The validator runs only on non-empty text, so an empty latitude reports LAT_IS_EMPTY
        // rather than LAT_IS_INCORRECT.
        if (field2.isEmpty()) {
            errors.setValue(new OneShot<>(Problem.LAT_IS_EMPTY));
            isValid = false;
        } else if (!CoordinateValidator.isValidLatitude(field2)) {
            errors.setValue(new OneShot<>(Problem.LAT_IS_INCORRECT));
            isValid = false;
        }

        // Longitude follows the same empty-then-valid order, with its own problems.
        if (field3.isEmpty()) {
            errors.setValue(new OneShot<>(Problem.LNG_IS_EMPTY));
            isValid = false;
        } else if (!CoordinateValidator.isValidLongitude(field3)) {
            errors.setValue(new OneShot<>(Problem.LNG_IS_INCORRECT));
            isValid = false;
        }

        if (isValid) {
            // The key puts the coordinates first, e.g. keyword "cafe", latitude "48.85", longitude
            // "2.35" give "48.85|2.35|cafe", while the summary keeps field order:
            // "cafe\n48.85\n2.35".
            String key = field2 + '|' + field3 + '|' + field1;
            String summary = field1 + '\n' + field2 + '\n' + field3;

            FilamentModel filament = new FilamentModel(TASK_ID);
            filament.addField(new FieldValue("field1", field1));
            filament.addField(new FieldValue("field2", field2));
            filament.addField(new FieldValue("field3", field3));
            filament.setSummary(summary);
            filament.setKey(key);
            // The hash is built from the task id and that key, so edits to the keyword or either
            // coordinate change its input.
            filament.setHash(taskRepository.buildHash(TASK_ID, key));

            // A non-null getText() is the id of the edited task and is kept for the update; null
            // creates a new task with a random id.
            if (this.getText() != null) {
                filament.setUuid(this.getText());
                taskRepository.update(this.getText(), filament);
            } else {
                filament.setUuid(IdGenerator.randomUuid());
                taskRepository.create(filament);
            }

            // Emitted only after a valid save; any failure leaves the screen open with the last
            // problem in errors.
            events.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    public void onCancel() {
        events.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    /*------------------------------------------------------*
     * Outputs Events                                       *
     *------------------------------------------------------*/

    public LiveData<OneShot<Action>> getEvents() {
        return events;
    }

    public LiveData<OneShot<Problem>> getErrors() {
        return errors;
    }

    /**
     * The returned inputs are the same mediator objects that the loaded task fills, so user edits
     * and prefill share one value.
     */
    public SettableLiveData<String> getField1Input() {
        return field1Input;
    }

    public SettableLiveData<String> getField2Input() {
        return field2Input;
    }

    public SettableLiveData<String> getField3Input() {
        return field3Input;
    }

    /**
     * Picker requests only emit an event; nothing here changes the inputs.
     */
    public void onOpenLocationPicker() {
        events.setValue(new OneShot<>(Action.OPEN_LOCATION_PICKER));
    }

    public void onOpenVarPicker() {
        events.setValue(new OneShot<>(Action.OPEN_VAR_PICKER));
    }
}
