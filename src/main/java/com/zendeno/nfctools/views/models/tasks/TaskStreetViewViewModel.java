/*
 * Backs the editor for a street-view task built from a latitude and a longitude. Both coordinates
 * are mapped out of the inherited loaded-task stream as fields one and two, then copied into two
 * editable inputs by the sync helpers. Save reads those inputs back, validates them, builds a task
 * model and adds or updates it in the task repository. Outcomes reach the screen as values wrapped
 * in OneShot: validation problems on the errors stream, and close or picker requests on the
 * commands stream.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.CoordinateValidator;
import unnamed.IdGenerator;
import unnamed.TaskField;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.SettableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskStreetViewViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_MISC_STREETVIEW.value;

    /**
     * These mapped streams must stay declared above the inputs. Field initialisers run in textual
     * order, and the sync helpers read these streams in their constructors, so moving them lower
     * would hand null sources to addSource.
     */
    private LiveData latitudeData = LiveDataTransformationsKt.map(result, value -> latitudeFrom((FilamentModel) value));
    private LiveData longitudeData = LiveDataTransformationsKt.map(result, value -> longitudeFrom((FilamentModel) value));
    private SourceMergeLiveData latitudeInput = new LatitudeSync(this);
    private SourceMergeLiveData longitudeInput = new LongitudeSync(this);
    private SettableLiveData errors = new SettableLiveData();
    private SettableLiveData commands = new SettableLiveData();

    public TaskStreetViewViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    /**
     * Static accessors let the sync helpers reach the private streams of a given instance.
     */
    public static LiveData getLatitudeData(TaskStreetViewViewModel viewModel) {
        return viewModel.latitudeData;
    }

    public static LiveData getLongitudeData(TaskStreetViewViewModel viewModel) {
        return viewModel.longitudeData;
    }

    public static SourceMergeLiveData getLatitudeSync(TaskStreetViewViewModel viewModel) {
        return viewModel.latitudeInput;
    }

    public static SourceMergeLiveData getLongitudeSync(TaskStreetViewViewModel viewModel) {
        return viewModel.longitudeInput;
    }

    public void save() {
        // A null input counts as an empty string, so it fails the emptiness check below instead of
        // throwing on the cast or the check.
        String latitude = latitudeInput.getValue() != null ? (String) latitudeInput.getValue() : "";
        String longitude = longitudeInput.getValue() != null ? (String) longitudeInput.getValue() : "";

        // Both coordinates are checked before returning, so one save can post a latitude error and
        // a longitude error. When both fail, the longitude error is the one set last.
        boolean valid = true;

        if (latitude.isEmpty()) {
            valid = false;
            errors.setValue(new OneShot(ValidationError.LAT_IS_EMPTY));
        } else if (!CoordinateValidator.isValidLatitude(latitude)) {
            valid = false;
            errors.setValue(new OneShot(ValidationError.LAT_IS_INCORRECT));
        }

        if (longitude.isEmpty()) {
            valid = false;
            errors.setValue(new OneShot(ValidationError.LNG_IS_EMPTY));
        } else if (!CoordinateValidator.isValidLongitude(longitude)) {
            valid = false;
            errors.setValue(new OneShot(ValidationError.LNG_IS_INCORRECT));
        }

        if (!valid) {
            return;
        }

        // The pair joined by a comma, for example 48.85 and 2.35 giving 48.85,2.35, becomes the
        // task data and the key for the task-info lookup.
        String uid = latitude + "," + longitude;

        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", latitude));
        filament.addField(new FieldValue("field2", longitude));
        // The description shows the two coordinates on separate lines.
        filament.setDescription(latitude + "\n" + longitude);
        filament.setData(uid);
        filament.setTaskInfo(taskRepository.lookupTaskInfo(taskType, uid));

        // Update the edited task, or add a new one under a fresh id
        if (getText() != null) {
            // The inherited text is used as the id of the task being edited, so the update targets
            // that entry.
            filament.setId(getText());
            taskRepository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            taskRepository.addTask(filament);
        }

        // Closing is requested only after the repository call, and never when validation failed.
        commands.setValue(new OneShot(Command.SAVE_AND_CLOSE));
    }

    public void cancel() {
        commands.setValue(new OneShot(Command.CANCEL_AND_CLOSE));
    }

    /**
     * Only posts the request. Save reads nothing but the two inputs, so a picked location counts
     * only once it is written into them.
     */
    public void openLocationPicker() {
        commands.setValue(new OneShot(Command.OPEN_LOCATION_PICKER));
    }

    /**
     * Handed out as settable streams so the screen writes user edits into the same objects that
     * save reads.
     */
    public SettableLiveData getLatitudeInput() {
        return latitudeInput;
    }

    public SettableLiveData getLongitudeInput() {
        return longitudeInput;
    }

    public LiveData getErrors() {
        return errors;
    }

    public LiveData getCommands() {
        return commands;
    }

    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_LOCATION_PICKER
    }

    public enum ValidationError {
        LAT_IS_EMPTY,
        LAT_IS_INCORRECT,
        LNG_IS_EMPTY,
        LNG_IS_INCORRECT
    }

    /**
     * Field one holds the latitude and field two the longitude, matching what save writes. A null
     * model yields null, which the sync helpers skip.
     */
    private static TaskField latitudeFrom(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

    private static TaskField longitudeFrom(FilamentModel filament) {
        return filament != null ? filament.getField("field2") : null;
    }

}
