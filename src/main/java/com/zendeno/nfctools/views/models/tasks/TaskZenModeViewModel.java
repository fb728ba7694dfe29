/*
 * Backs the form for a zen-mode task that has a single name field. The result model's field1 is
 * mapped to nameData, NameBinder copies it into nameInput, and save() builds a model from that
 * input and adds or updates it in the repository. Any validation failure posts only UNKNOWN to
 * errors. Save and cancel are posted as OneShot actions on events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.VersionedLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;

public class TaskZenModeViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_ZEN_MODE.id;

    /**
     * A null model maps to a null field, which NameBinder skips.
     */
    public LiveData nameData = LiveDataTransformationsKt.map(result,(f) -> TaskZenModeViewModel.nameField((FilamentModel)f));

    public static FieldValue nameField(FilamentModel f ){
        if(f != null) {
            return ( ( (FilamentModel)f ).getField("field1") );
        }

        return null;
    }

    /**
     * This must stay below nameData, because NameBinder's constructor reads nameData while fields
     * are being initialized.
     */
    public VersionedLiveData nameInput = new NameBinder(this);



    public enum ValidationError {
        UNKNOWN
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }



    public String title = "";
    public void setTitle(String value) {
        this.title = value;
    }

    public VersionedLiveData errors = new VersionedLiveData();
    public LiveData getErrors() {
        return this.errors;
    }

    public VersionedLiveData events = new VersionedLiveData();
    public LiveData getEvents() {
        return this.events;
    }
    public VersionedLiveData<String> getNameInput() {
        return nameInput;
    }



    public TaskZenModeViewModel(ProfileRepository r) {
        super(r);
    }

    public void cancel() {
        this.events.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    public void save() {
        String vName = "";


        if(nameInput.getValue() != null) {
            vName = (String)nameInput.getValue();
        }

        boolean formOk = true;
        // An empty name and an empty title share the single UNKNOWN error. A null input was
        // already turned into an empty string above.
        if(vName.isEmpty() || this.title.isEmpty()) {
            this.errors.setValue(new OneShot(ValidationError.UNKNOWN));
            formOk = false;
        }


        if(formOk) {
            // The name alone serves as the identifier. A name "quiet" is stored as the data
            // "quiet" and used for the task-info lookup, while the description is just the title.
            String identifier = vName ;

            String uiDescription = this.title;
            FilamentModel f = new FilamentModel(taskId);
            f.addField(new FieldValue("field1",vName));
            f.setDescription(uiDescription);
            f.setData(identifier);
            f.setTaskInfo(this.repository.getTaskInfo(taskId,identifier));


            // An existing item is updated, otherwise a new one is added under a fresh id
            if(this.getText() != null) {
                f.setId(this.getText());
                this.repository.updateTask(this.getText(),f);
            } else {
                f.setId( DigestUtils.randomUuid() );
                this.repository.addTask(f);
            }

            // Close is only requested after a successful save. Validation failures leave the form
            // open.
            this.events.setValue(new OneShot(Action.SAVE_AND_CLOSE));
        }
    }
}
