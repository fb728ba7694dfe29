/*
 * Edits a task that shows an app's details, keyed by its package name. The stored item's field1
 * flows through packageName and a PackageNameObserver into an editable input. setPackageFromUrl or
 * the app picker can also fill that input. save stores the package name as the field, label and
 * data, and adds or replaces the item.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskShowAppDetailsViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_MISC_SHOW_APP_DETAILS.id;

    public LiveData<FieldValue> packageName = LiveDataTransformationsKt.map(result, it -> {
        if (it != null) {
            return it.getField("field1");
        }
        return null;
    });

    /**
     * Must be declared after packageName, because the observer's constructor reads it.
     */
    public VersionedLiveData packageNameObserver = new PackageNameObserver(this);

    public VersionedLiveData errors = new VersionedLiveData();
    public VersionedLiveData navigation = new VersionedLiveData();

    public TaskShowAppDetailsViewModel(ProfileRepository repository) {
        super(repository);
    }

    LiveData<FieldValue> getPackageName() {
        return packageName;
    }

    VersionedLiveData getPackageNameObserver() {
        return packageNameObserver;
    }

    public LiveData getNavigation() {
        return navigation;
    }

    public LiveData getErrors() {
        return errors;
    }

    public VersionedLiveData<String> getPackageNameInput() {
        return packageNameObserver;
    }

    public void openAppPicker() {
        navigation.setValue(new OneShot(AppDetailsAction.OPEN_APP_PICKER));
    }

    /**
     * An empty or unset input emits FIELD_IS_EMPTY and returns before anything is written.
     */
    public void save() {

        String packageNameValue = "";

        if (packageNameObserver.getValue() != null) {
            packageNameValue = (String) packageNameObserver.getValue();
        }

        if (packageNameValue.isEmpty()) {
            errors.setValue(new OneShot(AppDetailsError.FIELD_IS_EMPTY));
            return;
        }

        FilamentModel filamentModel = new FilamentModel(taskType);
        filamentModel.addField(new FieldValue("field1", packageNameValue));
        // The label, data and field all carry the same package name, so the details are built from
        // it too.
        filamentModel.setLabel(packageNameValue);
        filamentModel.setData(packageNameValue);
        filamentModel.setDetails(repository.buildDetails(taskType, packageNameValue));

        // Editing an existing item keeps its id. A new item gets a random UUID.
        if (getText() != null) {
            filamentModel.setId(getText());
            repository.replaceProfile(getText(), filamentModel);
        } else {
            filamentModel.setId(DigestUtils.randomUuid());
            repository.addProfile(filamentModel);
        }

        this.navigation.setValue(new OneShot(AppDetailsAction.SAVE_AND_CLOSE));

    }

    public void cancel() {
        this.navigation.setValue(new OneShot(AppDetailsAction.CANCEL_AND_CLOSE));
    }

    /**
     * Only URLs containing "play.google.com" are considered. The package is taken from the "id"
     * query parameter, and a missing parameter leaves the input unchanged.
     */
    public void setPackageFromUrl(String url) {
        if (url != null && url.contains("play.google.com")) {
            String package_id = ByteUtils.getQueryParameter2(url, "id");
            if (package_id != null) {
                packageNameObserver.setValue(package_id);
            }
        }
    }

    public enum AppDetailsAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_APP_PICKER
    }

    public enum AppDetailsError {
        FIELD_IS_EMPTY
    }

    /**
     * Same as setPackageFromUrl.
     */
    public void updatePackageName(String url) {
        setPackageFromUrl(url);
    }
}
