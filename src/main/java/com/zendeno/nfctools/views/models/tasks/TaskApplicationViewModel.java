/*
 * Edits a task that launches an app identified by its package name. The package is loaded from
 * field1 of the base class's result into an editable input. The input can also be filled from a
 * Play Store link or through the app picker command. save stores the package as field1, as the
 * title and as the value. It then updates or adds the task and emits a close command; an empty
 * package emits FIELD_IS_EMPTY instead.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskApplicationViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_LAUNCH_APP.id;

    public enum Command {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_APP_PICKER
    }

    public enum ErrorType {
        FIELD_IS_EMPTY
    }

    /**
     * Copies a loaded non-null package field into the input; a null field leaves any typed or
     * parsed value in place.
     */
    public class PackageObserver extends SourceMergeLiveData<String> {

        public PackageObserver() {
            addSource(TaskApplicationViewModel.this.packageData, fieldValue -> onChanged(fieldValue));
        }

        private void onChanged(FieldValue fieldValue) {
            if (fieldValue != null) {
                TaskApplicationViewModel.this.packageInput.setValue(fieldValue.getValue());
            }
        }
    }

    public TaskApplicationViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    /**
     * Declared before packageInput so that PackageObserver's constructor receives a non-null
     * source.
     */
    public LiveData<FieldValue> packageData = LiveDataTransformationsKt.map(this.result, profile -> {
        if (profile != null) {
            return profile.getField("field1");
        }
        return null;
    });
    public SourceMergeLiveData<String> packageInput = new PackageObserver();
    public MutableLiveData<OneShot<ErrorType>> errorEvent = new MutableLiveData<>();
    public MutableLiveData<OneShot<Command>> commandEvent = new MutableLiveData<>();

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return this.errorEvent;
    }

    public LiveData<OneShot<Command>> getCommandEvent() {
        return this.commandEvent;
    }

    public MutableLiveData<String> getPackageInput() {
        return this.packageInput;
    }

    /**
     * The input changes only when the url is non-null, contains "play.google.com", and
     * ByteUtils.getQueryParameter2 returns a non-null value for "id". Short-circuiting means the
     * query is parsed only after both earlier checks pass. Any other url is silently ignored.
     */
    public void parsePlayStoreUrl(String url) {
        String packageID;
        if (!(url == null || !url.contains("play.google.com") || (packageID = ByteUtils.getQueryParameter2(url, "id")) == null)) {
            this.packageInput.setValue(packageID);
        }
    }

    public void openAppPicker() {
        this.commandEvent.setValue(new OneShot<>(Command.OPEN_APP_PICKER));
    }

    public void cancelAndClose() {
        this.commandEvent.setValue(new OneShot<>(Command.CANCEL_AND_CLOSE));
    }

    /**
     * A null or empty input stops with FIELD_IS_EMPTY before any repository call.
     */
    public void save() {
        String packageName = "";
        if (this.packageInput.getValue() != null) {
            packageName = (String) this.packageInput.getValue();
        }
        if (packageName.isEmpty()) {
            this.errorEvent.setValue(new OneShot<>(ErrorType.FIELD_IS_EMPTY));
            return;
        }
        FilamentModel newProfile = new FilamentModel(taskType);
        newProfile.addField(new FieldValue("field1", packageName));
        newProfile.setTitle(packageName);
        newProfile.setValue(packageName);
        // The id is generated from the package name alone, so it stays the same for a given
        // package regardless of uuid.
        newProfile.setId(this.taskRepository.generateId(taskType, packageName));
        // A non-null getText() marks an edit: its value becomes the uuid and update replaces that
        // task; otherwise a random uuid is assigned and the task is added.
        if (getText() != null) {
            newProfile.setUuid(getText());
            this.taskRepository.update(getText(), newProfile);
        } else {
            newProfile.setUuid(DigestUtils.randomUuid());
            this.taskRepository.add(newProfile);
        }
        this.commandEvent.setValue(new OneShot<>(Command.SAVE_AND_CLOSE));
    }
}
