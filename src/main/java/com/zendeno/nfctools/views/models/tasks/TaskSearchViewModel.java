/*
 * Backs the search task editor. nameField and keywordField read field1 and field2 from
 * filmaentModel, and NameRelay and KeywordRelay copy non-null values into nameInput and
 * keywordInput. A separate plain keyword string, set only through setKeyword, is also checked by
 * save() and starts the title. save() posts an error for each failed check and, only when all
 * pass, writes the task through the repository and posts SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskSearchViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_MISC_SEARCH.value;
    public TaskSearchViewModel(ProfileRepository repository) {
        super(repository);
    }

    // Initialisation order matters: the relays observe the field LiveData declared above them.
    public LiveData nameField = LiveDataTransformationsKt.map(filmaentModel, model -> {
        if (model != null) {
            return ((FilamentModel)model).getField("field1");
        } else {
            return null;
        }
    });
    public LiveData keywordField = LiveDataTransformationsKt.map(filmaentModel, model -> {
        if (model != null) {
            return ((FilamentModel)model).getField("field2");
        } else {
            return null;
        }
    });
    public SourceMergeLiveData nameInput = new NameRelay(this);
    /**
     * A plain String rather than LiveData, set through setKeyword and read in save() as
     * this.keyword, distinct from both keywordInput and save()'s local keyword.
     */
    public String keyword = "";
    public SourceMergeLiveData keywordInput = new KeywordRelay(this);
    public VersionedLiveData errors = new VersionedLiveData();
    public VersionedLiveData actions = new VersionedLiveData();

    public LiveData getActions() {
        return actions;
    }

    public LiveData getErrors() {
        return errors;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    public VersionedLiveData<String> getKeywordInput() {
        return keywordInput;
    }

    public VersionedLiveData<String> getNameInput() {
        return nameInput;
    }

    public void openVarPicker() {
        actions.setValue(new OneShot(SearchAction.OPEN_VAR_PICKER));
    }

    public void save() {
        boolean valid;
        String name = "";
        if (nameInput.getValue() != null) {
            name = (String) nameInput.getValue();
        }
        String keyword = "";
        if (keywordInput.getValue() != null) {
            keyword = (String) keywordInput.getValue();
        }

        // Each failed check below clears valid, and the task is stored only if none of them
        // failed.
        valid = true;
        // This check reads the field this.keyword, not the local copy of keywordInput, and reports
        // UNKNOWN; with all three empty, UNKNOWN and then KEYWORD_IS_EMPTY are set, the latter
        // staying current.
        if (name.isEmpty() || this.keyword.isEmpty()) {
            valid = false;
            errors.setValue(new OneShot(SearchError.UNKNOWN));
        }

        if (keyword.isEmpty()) {
            valid = false;
            errors.setValue(new OneShot(SearchError.KEYWORD_IS_EMPTY));
        }
        if (valid) {

            // Example: name web, input keyword cats and field keyword Search give description
            // web|cats and title Search : cats; generateTaskId receives the description, not the
            // title.
            final String newDescription = name+"|"+keyword;
            final String newTitle = this.keyword+" : "+keyword;
            FilamentModel taskData = new FilamentModel(taskType);
            taskData.addField(new FieldValue("field1", name));
            taskData.addField(new FieldValue("field2", keyword));
            taskData.setName(newTitle);
            taskData.setValue(newDescription);
            taskData.setId(repository.generateTaskId(taskType, newDescription));
            // A non-null getText() is reused as the uuid and passed to updateTask; when it is null
            // a random uuid is set and the task is added as new.
            if (getText() != null) {
                taskData.setUuid(getText());
                repository.updateTask(getText(), taskData);
            } else {
                taskData.setUuid(IdGenerator.randomUuid());
                repository.addTask(taskData);
            }

            actions.setValue(new OneShot(SearchAction.SAVE_AND_CLOSE));
        }
    }



    public void cancel() {
        actions.setValue(new OneShot(SearchAction.CANCEL_AND_CLOSE));
    }

    public static enum SearchAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public static enum SearchError {
        KEYWORD_IS_EMPTY,
        UNKNOWN;
    }
}
