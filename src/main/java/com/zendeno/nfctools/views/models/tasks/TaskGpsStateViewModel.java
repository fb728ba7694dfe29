/*
 * Creates or edits a GPS task. The base class's result is mapped to its field1 value, and
 * GpsStateObserver copies that value into stateObserver, which holds the editable state. save()
 * builds a FilamentModel from the state and the title and stores it through the repository.
 * Outcomes are posted as OneShot events: save or cancel on closeEvent, missing input on
 * errorEvent. The title starts empty, so setTitle must be given a non-empty title before save()
 * can succeed.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;

public class TaskGpsStateViewModel
        extends BaseViewModel {

    public enum GpsErrorKind { UNKNOWN }
    public enum GpsCloseAction { SAVE_AND_CLOSE, CANCEL_AND_CLOSE }

    /**
     * This task type id is used both to build the FilamentModel and to look up its details.
     */
    public static final int mode = TaskType.TASK_GPS_MODE.id;

    public SourceMergeLiveData stateObserver;
    public LiveData stateSource;
    public String title;
    public VersionedLiveData errorEvent;
    public VersionedLiveData closeEvent;

    public TaskGpsStateViewModel(ProfileRepository repository) {
        super(repository);
        this.title = "";
        // A null result yields a null FieldValue, which GpsStateObserver ignores.
        this.stateSource = LiveDataTransformationsKt.map(result, result -> result != null ? ((FilamentModel) result).getField("field1") : null);
        // This is built after stateSource because the observer's constructor reads stateSource
        // through getStateSource.
        this.stateObserver = new GpsStateObserver(this);
        this.errorEvent = new VersionedLiveData();
        this.closeEvent = new VersionedLiveData();
    }

    public static LiveData getStateSource(TaskGpsStateViewModel model) {
        return model.stateSource;
    }

    public static SourceMergeLiveData getStateObserver(TaskGpsStateViewModel model) {
        return model.stateObserver;
    }

    public VersionedLiveData getState() {
        return stateObserver;
    }

    public void setTitle(String str) {
        title = str;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public void save() {
        String state = stateObserver.getValue() != null ? (String) stateObserver.getValue() : "";

        // Both values are needed: a state of "1" with an unset title still ends in the error
        // branch.
        if (!state.isEmpty() && !title.isEmpty()) {
            final FilamentModel filament = new FilamentModel(mode);
            filament.addField(new FieldValue("field1", state));
            filament.setTitle(title);
            filament.setValue(state);
            filament.setDetails(repository.getTaskDetails(mode, state));

            // A non-null getText() becomes the id, so the existing entry is replaced; otherwise a
            // random UUID creates a new entry.
            if (getText() != null) {
                // Edition
                filament.setId(getText());
                repository.updateTask(getText(), filament);
            } else {
                // Creation
                filament.setId(DigestUtils.randomUuid());
                repository.addTask(filament);
            }
            closeEvent.setValue(new OneShot(GpsCloseAction.SAVE_AND_CLOSE));
        } else {
            // This one error kind covers both a missing state and a missing title.
            errorEvent.setValue(new OneShot(GpsErrorKind.UNKNOWN));
        }
    }

    public void cancel() {
        closeEvent.setValue(new OneShot(GpsCloseAction.CANCEL_AND_CLOSE));
    }

    /**
     * This is the instance form of the static accessor, typed as String; save() casts its value to
     * String.
     */
    public SourceMergeLiveData<String> getStateObserver() {
        return getStateObserver(this);
    }
}
