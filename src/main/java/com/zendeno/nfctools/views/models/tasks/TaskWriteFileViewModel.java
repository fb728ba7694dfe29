/*
 * Backs the form for a write-file task. Four fields of the inherited result model are mapped into
 * LiveData, and binders copy those fields into editable inputs. save() validates the inputs, then
 * builds a new model and adds or updates it in the repository. User actions and validation
 * failures are posted as OneShot values on events and errors. setTitle must be given a non-empty
 * title before save, or validation fails with UNKNOWN.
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

public class TaskWriteFileViewModel extends BaseViewModel {

    public static final int taskId = TaskType.TASK_MISC_WRITE_FILE.id;

    /**
     * Each mapping reads one keyed field out of the inherited result model. A null model maps to a
     * null field.
     */
    public LiveData fileNameData = LiveDataTransformationsKt.map(result,(f) -> TaskWriteFileViewModel.fileNameField((FilamentModel)f));
    public LiveData contentData = LiveDataTransformationsKt.map(result,(f) -> TaskWriteFileViewModel.contentField((FilamentModel)f));
    public LiveData filePathData = LiveDataTransformationsKt.map(result,(f) -> TaskWriteFileViewModel.filePathField((FilamentModel)f));
    public LiveData extraData = LiveDataTransformationsKt.map(result,(f) -> TaskWriteFileViewModel.extraField((FilamentModel)f));


    /**
     * The keys follow the order save() writes them: field1 is the file name, field2 the path,
     * field3 the extra value and field4 the content.
     */
    public static FieldValue fileNameField(FilamentModel f ){
        if(f != null) {
            return ( ( (FilamentModel)f ).getField("field1") );
        }

        return null;
    }
    public static FieldValue filePathField(FilamentModel f ){
        if(f != null) {
            return ( ( (FilamentModel)f ).getField("field2") );
        }

        return null;
    }
    public static FieldValue extraField(FilamentModel f ){
        if(f != null) {
            return ( ( (FilamentModel)f ).getField("field3") );
        }

        return null;
    }
    public static FieldValue contentField(FilamentModel f ){
        if(f != null) {
            return ( ( (FilamentModel)f ).getField("field4") );
        }

        return null;
    }

    /**
     * These must stay below the mapped LiveData fields. Java runs field initializers in order, and
     * each binder's constructor reads its mapped field, which would still be null if it were
     * declared later.
     */
    public VersionedLiveData fileNameInput = new FileNameBinder(this);

    public VersionedLiveData filePathInput = new FilePathBinder(this);
    public VersionedLiveData extraInput = new ExtraBinder(this);
    public VersionedLiveData contentInput = new ContentBinder(this);


    public enum ValidationError {
        FILE_NAME_IS_EMPTY,
        FILE_PATH_IS_EMPTY,
        CONTENT_IS_EMPTY,
        UNKNOWN
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER,
        OPEN_VAR_PICKER_FOR_FILE_NAME,
        OPEN_VAR_PICKER_FOR_CONTENT
    }



    /**
     * Starts empty. save() rejects an empty title and puts the title at the start of the
     * description.
     */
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
    public VersionedLiveData getFileNameInput() {
        return fileNameInput;
    }
    public VersionedLiveData getFilePathInput() {
        return filePathInput;
    }
    public VersionedLiveData getExtraInput() {
        return extraInput;
    }



    public VersionedLiveData getContentInput() {
        return contentInput;
    }


    public TaskWriteFileViewModel(ProfileRepository r) {
        super(r);
    }

    public void openVarPickerForContent(){
        this.events.setValue(new OneShot(Action.OPEN_VAR_PICKER_FOR_CONTENT));
    }
    public void openVarPickerForFileName(){
        this.events.setValue(new OneShot(Action.OPEN_VAR_PICKER_FOR_FILE_NAME));
    }
    public void openFilePicker(){

        this.events.setValue(new OneShot(Action.OPEN_FILE_PICKER));
    }

    public void cancel() {
        this.events.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    public void save() {
        String vName = "";
        String vPath = "";
        String vExtra = "";
        String vContent = "";

        // A null input counts as an empty string, so the isEmpty checks below never see null.
        if(fileNameInput.getValue() != null) {
            vName = (String)fileNameInput.getValue();
        }
        if(filePathInput.getValue() != null) {
            vPath = (String)filePathInput.getValue();
        }
        if(extraInput.getValue() != null) {
            vExtra = (String)extraInput.getValue();
        }
        if(contentInput.getValue() != null) {
            vContent = (String)contentInput.getValue();
        }
        boolean formOk = true;
        // All checks run even after one fails, so a single call can post several OneShot errors in
        // this order. A missing extra value or title has no error of its own and is reported as
        // UNKNOWN.
        if(vExtra.isEmpty() || this.title.isEmpty()) {
            this.errors.setValue(new OneShot(ValidationError.UNKNOWN));
            formOk = false;
        }

        if(vName.isEmpty()) {
            this.errors.setValue(new OneShot(ValidationError.FILE_NAME_IS_EMPTY));
            formOk = false;
        }
        if(vPath.isEmpty()) {
            this.errors.setValue(new OneShot(ValidationError.FILE_PATH_IS_EMPTY));
            formOk = false;
        }
        if(vContent.isEmpty()) {
            this.errors.setValue(new OneShot(ValidationError.CONTENT_IS_EMPTY));
            formOk = false;
        }
        if(formOk) {
            // Stored form: "path/name|extra|content"
            String identifier = vPath +"/"+ vName ;

            // For example, path "docs", name "a.txt", extra "x" and content "hi" give the
            // identifier "docs/a.txt|x|hi" and the description "Title : docs/a.txt\nhi".
            identifier =  identifier  + "|" + vExtra;
            identifier =  identifier   + "|" + vContent;
            String uiDescription = this.title + " : " + vPath +"/"+ vName + "\n" + vContent;
            // The model stores each value as its own keyed field, which the mappings above read
            // back, and also stores the joined identifier as data.
            FilamentModel f = new FilamentModel(taskId);
            f.addField(new FieldValue("field1",vName));
            f.addField(new FieldValue("field2",vPath));
            f.addField(new FieldValue("field3",vExtra));
            f.addField(new FieldValue("field4",vContent));
            f.setDescription(uiDescription);
            f.setData(identifier);
            // The task info is looked up with the same identifier that is stored as data.
            f.setTaskInfo(this.repository.getTaskInfo(taskId,identifier));


            // An existing item is updated, otherwise a new one is added under a fresh id
            if(this.getText() != null) {
                // getText() is used as the id of the edited item, so the replacement keeps the
                // same id.
                f.setId(this.getText());
                this.repository.updateTask(this.getText(),f);
            } else {
                f.setId( DigestUtils.randomUuid() );
                this.repository.addTask(f);
            }

            // Close is only requested after the repository call. When validation fails, no event
            // is posted.
            this.events.setValue(new OneShot(Action.SAVE_AND_CLOSE));
        }
    }
}
