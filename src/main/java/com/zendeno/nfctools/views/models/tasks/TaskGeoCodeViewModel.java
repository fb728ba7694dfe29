/*
 * Backs an editor for a geographic location task that holds latitude and longitude as strings in
 * field1 and field2. LatObserver and LngObserver copy the loaded fields into latData and lngData,
 * which the view edits. save() checks both with CoordinateValidator and posts a CoordinateError
 * for each bad coordinate on errorEvents. When both pass, it stores a FilamentModel whose data is
 * a geo: URI, then emits SAVE_AND_CLOSE, while openLocationPicker and cancel only emit command
 * events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.CoordinateValidator;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

public class TaskGeoCodeViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_MISC_GEO.code;

    /**
     * Each source yields one field of the loaded record, or null while result is null; the
     * observers skip those nulls.
     */
    public LiveData latSource = LiveDataTransformationsKt.map(result, input -> {
        if (input == null) {
            return null;
        }
        return input.getField("field1");
    });

    public LiveData lngSource = LiveDataTransformationsKt.map(result, input -> {
        if (input == null) {
            return null;
        }
        return input.getField("field2");
    });

    public SourceMergeLiveData latData;
    public SourceMergeLiveData lngData;
    public VersionedLiveData commandEvents;
    public VersionedLiveData errorEvents;

    /**
     * For each coordinate, an empty value and a value rejected by CoordinateValidator are separate
     * errors.
     */
    public enum CoordinateError {
        LAT_IS_EMPTY,
        LAT_IS_INCORRECT,
        LNG_IS_EMPTY,
        LNG_IS_INCORRECT;

        public static CoordinateError[] getAll() {
            return new CoordinateError[]{
                    LAT_IS_EMPTY,
                    LAT_IS_INCORRECT,
                    LNG_IS_EMPTY,
                    LNG_IS_INCORRECT
            };
        }
    }

    public enum CommandEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_LOCATION_PICKER;

        public static CommandEvent[] getAll() {
            return new CommandEvent[]{
                    SAVE_AND_CLOSE,
                    CANCEL_AND_CLOSE,
                    OPEN_LOCATION_PICKER
            };
        }
    }

    /**
     * Each observer is given this model so it can write into its matching mediator.
     */
    public TaskGeoCodeViewModel(ProfileRepository repository) {
        super(repository);
        latData = new LatObserver(this);
        lngData = new LngObserver(this);
        errorEvents = new VersionedLiveData();
        commandEvents = new VersionedLiveData();
    }

    public static LiveData getLatSource(TaskGeoCodeViewModel model) {
        return model.latSource;
    }

    public static LiveData getLngSource(TaskGeoCodeViewModel model) {
        return model.lngSource;
    }

    public static SourceMergeLiveData getLatMediator(TaskGeoCodeViewModel model) {
        return model.latData;
    }

    public static SourceMergeLiveData getLngMediator(TaskGeoCodeViewModel model) {
        return model.lngData;
    }

    public LiveData getCommandEvents() {
        return commandEvents;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public VersionedLiveData getLatData() {
        return latData;
    }

    public VersionedLiveData getLngData() {
        return lngData;
    }

    public void openLocationPicker() {
        commandEvents.setValue(new OneShot(CommandEvent.OPEN_LOCATION_PICKER));
    }

    /**
     * For each coordinate the empty check takes precedence, so there is at most one error each.
     * Longitude is still checked when latitude fails, so up to two errors can be posted, the
     * longitude one last.
     */
    public void save() {
        String lat = (latData.getValue() != null) ? (String) latData.getValue() : "";
        String lng = (lngData.getValue() != null) ? (String) lngData.getValue() : "";
        boolean isValid = true;
        if (lat.isEmpty()) {
            errorEvents.setValue(new OneShot(CoordinateError.LAT_IS_EMPTY));
            isValid = false;
        } else if (!CoordinateValidator.isValidLatitude(lat)) {
            errorEvents.setValue(new OneShot(CoordinateError.LAT_IS_INCORRECT));
            isValid = false;
        }
        if (lng.isEmpty()) {
            errorEvents.setValue(new OneShot(CoordinateError.LNG_IS_EMPTY));
            isValid = false;
        } else if (!CoordinateValidator.isValidLongitude(lng)) {
            errorEvents.setValue(new OneShot(CoordinateError.LNG_IS_INCORRECT));
            isValid = false;
        }
        if (isValid) {
            // The strings are used as typed: lat "10.5" and lng "-20.25" give data
            // "geo:10.5,-20.25" and a description with "10.5" and "-20.25" on separate lines.
            String data = "geo:" + lat + "," + lng;
            FilamentModel filament = new FilamentModel(taskType);
            filament.addField(new FieldValue("field1", lat));
            filament.addField(new FieldValue("field2", lng));
            filament.setDescription(lat+"\n"+lng);
            filament.setData(data);
            // The key is built from the task type and the geo string.
            filament.setKey(repository.buildKey(taskType, data));
            // A non-null getText() is reused as the uuid and the record with that id is updated;
            // otherwise a random uuid is assigned and the record is added.
            if (getText() != null) {
                filament.setUuid(getText());
                repository.update(getText(), filament);
            } else {
                filament.setUuid(DigestUtils.randomUuid());
                repository.add(filament);
            }
            commandEvents.setValue(new OneShot(CommandEvent.SAVE_AND_CLOSE));
        }
    }

    /**
     * Closes without validation or any repository write.
     */
    public void cancel() {
        commandEvents.setValue(new OneShot(CommandEvent.CANCEL_AND_CLOSE));
    }
}
