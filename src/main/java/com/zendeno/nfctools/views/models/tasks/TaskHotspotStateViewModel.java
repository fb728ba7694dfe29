/*
 * Creates or edits a hotspot state task. The base class's result is mapped to its field1 value,
 * and HotspotStateObserver copies that value into stateObserver as the editable state. save()
 * builds a FilamentModel from that state and the title and then adds it to the repository or
 * updates it. OneShot events carry the outcome: closeEvent for save or cancel, errorEvent when a
 * value is missing. setTitle must supply a non-empty title before save(), because the title starts
 * empty.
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

public class TaskHotspotStateViewModel
        extends BaseViewModel {

    public enum HotspotErrorKind { UNKNOWN }
    public enum HotspotCloseAction { SAVE_AND_CLOSE, CANCEL_AND_CLOSE }

    /**
     * This task type id is passed to FilamentModel and to getTaskDetails.
     */
    public static final int mode = TaskType.TASK_HOTSPOT_STATE.id;

    public SourceMergeLiveData stateObserver;
    public LiveData stateSource;
    public String title;
    public VersionedLiveData errorEvent;
    public VersionedLiveData closeEvent;

    public TaskHotspotStateViewModel(ProfileRepository repository) {
        super(repository);
        this.title = "";
        // A null result yields a null FieldValue, which HotspotStateObserver ignores.
        this.stateSource = LiveDataTransformationsKt.map(result, result -> result != null ? ((FilamentModel) result).getField("field1") : null);
        // This must come after stateSource, because the observer's constructor reads stateSource
        // through getStateSource.
        this.stateObserver = new HotspotStateObserver(this);
        this.errorEvent = new VersionedLiveData();
        this.closeEvent = new VersionedLiveData();
    }

    public static LiveData getStateSource(TaskHotspotStateViewModel model) {
        return model.stateSource;
    }

    public static SourceMergeLiveData getStateObserver(TaskHotspotStateViewModel model) {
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

        // The state and the title must both be non-empty; a state of "0" with an empty title ends
        // in the error branch.
        if (!state.isEmpty() && !title.isEmpty()) {
            final FilamentModel filament = new FilamentModel(mode);
            filament.addField(new FieldValue("field1", state));
            filament.setTitle(title);
            filament.setValue(state);
            filament.setDetails(repository.getTaskDetails(mode, state));

            // A non-null getText() is kept as the id so updateTask replaces that entry; otherwise
            // a random UUID makes a new task.
            if (getText() != null) {
                // Edition
                filament.setId(getText());
                repository.updateTask(getText(), filament);
            } else {
                // Creation
                filament.setId(DigestUtils.randomUuid());
                repository.addTask(filament);
            }
            closeEvent.setValue(new OneShot(HotspotCloseAction.SAVE_AND_CLOSE));
        } else {
            // A single UNKNOWN kind is posted for a missing state and for a missing title alike.
            errorEvent.setValue(new OneShot(HotspotErrorKind.UNKNOWN));
        }
    }

    public void cancel() {
        closeEvent.setValue(new OneShot(HotspotCloseAction.CANCEL_AND_CLOSE));
    }

    /**
     * This is the instance form of the static accessor with a String type argument, matching the
     * cast in save().
     */
    public SourceMergeLiveData<String> getStateObserver() {
        return getStateObserver(this);
    }
}
