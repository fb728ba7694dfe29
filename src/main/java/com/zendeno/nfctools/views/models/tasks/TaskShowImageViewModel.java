/*
 * Edits a task that shows an image from a path. The stored item's field1 reaches the editable
 * input through imagePath and ImagePathObserver. The file picker action or the user can change it.
 * save requires a non-empty path and uses it as field, label and data before adding or replacing
 * the item.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskShowImageViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_SCREEN_SHOW_IMAGE.id;

    public LiveData<FieldValue> imagePath = LiveDataTransformationsKt.map(result, it -> {
        if (it != null) {
            return it.getField("field1");
        }
        return null;
    });

    /**
     * Declared after imagePath, which the observer subscribes to in its constructor.
     */
    public VersionedLiveData imagePathObserver = new ImagePathObserver(this);

    public VersionedLiveData errors = new VersionedLiveData();
    public VersionedLiveData navigation = new VersionedLiveData();

    public TaskShowImageViewModel(ProfileRepository repository) {
        super(repository);
    }

    LiveData<FieldValue> getImagePath() {
        return imagePath;
    }

    VersionedLiveData getImagePathObserver() {
        return imagePathObserver;
    }

    public LiveData getNavigation() {
        return navigation;
    }

    public LiveData getErrors() {
        return errors;
    }

    public VersionedLiveData getImagePathInput() {
        return imagePathObserver;
    }

    /**
     * Only signals the view; the chosen path is expected to come back through getImagePathInput.
     */
    public void openFilePicker() {
        navigation.setValue(new OneShot(ImageAction.OPEN_FILE_PICKER));
    }

    /**
     * An empty or null path emits FIELD_IS_EMPTY and returns without touching the repository.
     */
    public void save() {

        String fieldValue = "";

        if (imagePathObserver.getValue() != null) {
            fieldValue = (String) imagePathObserver.getValue();
        }

        if (fieldValue.isEmpty()) {
            errors.setValue(new OneShot(ImageError.FIELD_IS_EMPTY));
            return;
        }

        FilamentModel filamentModel = new FilamentModel(taskType);
        filamentModel.addField(new FieldValue("field1", fieldValue));
        filamentModel.setLabel(fieldValue);
        filamentModel.setData(fieldValue);
        filamentModel.setDetails(repository.buildDetails(taskType, fieldValue));

        // An existing id means the stored item is replaced under that id. Otherwise a new random
        // id is added.
        if (getText() != null) {
            filamentModel.setId(getText());
            repository.replaceProfile(getText(), filamentModel);
        } else {
            filamentModel.setId(DigestUtils.randomUuid());
            repository.addProfile(filamentModel);
        }

        this.navigation.setValue(new OneShot(ImageAction.SAVE_AND_CLOSE));

    }

    public void cancel() {
        this.navigation.setValue(new OneShot(ImageAction.CANCEL_AND_CLOSE));
    }

    public enum ImageAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER
    }

    public enum ImageError {
        FIELD_IS_EMPTY
    }

}
