/*
 * Backs an edit screen for an is-app-installed condition task: field1 holds a package id and
 * field2 a flag where "1" means true. The inherited result model is mapped separately to its
 * "field1" and "field2" entries, and one forwarder per field copies each entry into its own UI
 * holder. The package id can also be filled from a Play Store link or an app picker that the UI
 * opens on request. save() needs both fields non-empty, joins them with "|" as the stored value,
 * builds a two-line summary title and updates or adds the task through the repository.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.FilamentModel;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.WritableLiveData;

public class TaskCondAppInstalledViewModel extends BaseViewModel {
    // PROPERTIES

    public static final int taskType = TaskType.TASK_COND_IS_APP_INSTALLED.id;

    // EVENTS

    private final WritableLiveData errorEvent;
    /**
     * Carries CloseAction values wrapped in OneShot, including OPEN_APP_PICKER, which asks the UI
     * for a picker rather than closing.
     */
    private final WritableLiveData closeEvent;

    // FIELDS PARSING

    private LiveData parsedField1;
    private LiveData parsedField2;

    // UI STATES HOLDER

    private SourceMergeLiveData fieldOneHolder;
    private SourceMergeLiveData fieldTwoHolder;



    public TaskCondAppInstalledViewModel(ProfileRepository profileRepository) {
        super(profileRepository);

        this.closeEvent = new WritableLiveData();
        this.errorEvent = new WritableLiveData();

        // Each mapping yields that field's FieldValue from the model the inherited result emits,
        // or null when the model is null.
        this.parsedField1 = LiveDataTransformationsKt.map(result, (FilamentModel profileModel) -> {
            if (profileModel!=null){
                return profileModel.getField("field1");
            }else {
                return null;
            }
        });
        this.parsedField2 = LiveDataTransformationsKt.map(result, (FilamentModel profileModel) -> {
            if (profileModel!=null){
                return profileModel.getField("field2");
            }else {
                return null;
            }
        });

        // Forwarders are built after both parsed fields because each subscribes to its parsed
        // field in its constructor.
        this.fieldOneHolder = new TaskCondAppInstalledViewModel.FieldOneForwarder(this);
        this.fieldTwoHolder = new TaskCondAppInstalledViewModel.FieldTwoForwarder(this);
    }

    /**
     * Returns the package label and id on the first line and the state text on the second; field2
     * "0" or any value other than "1" gives the conditionFalse text.
     */
    private String buildSummary() {
        ResourceProvider resources = AppCore.getInstance().getResourceProvider();
        String state = resources.getString(ResourceIds8.conditionFalse);
        String name = resources.getString(ResourceIds8.appPackageLabel) + " : " + (String) fieldOneHolder.getValue();
        if ("1".equals(fieldTwoHolder.getValue())) {
            state = resources.getString(ResourceIds8.conditionTrue);
        }
        return name + "\n" + state;
    }

    public void cancel() {
        closeEvent.setValue(new OneShot(TaskCondAppInstalledViewModel.CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public WritableLiveData getFieldTwoHolder() {
        return fieldTwoHolder;
    }

    // Takes the package id from a Play Store link
    public void parseAppId(String url) {
        // A null input or one not containing "play.google.com" leaves the holder untouched.
        if (url == null || !url.contains("play.google.com")) {
            return;
        }
        // Only a non-null "id" query value replaces the package id; a link without that parameter
        // changes nothing.
        String fieldValue = ByteUtils.getQueryParameter2(url, "id");
        if (fieldValue != null) {
            fieldOneHolder.setValue(fieldValue);
        }
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public WritableLiveData getFieldOneHolder() {
        return fieldOneHolder;
    }

    /**
     * Reuses the close channel to ask the UI for an app picker.
     */
    public void openAppPicker() {
        closeEvent.setValue(new OneShot(TaskCondAppInstalledViewModel.CloseAction.OPEN_APP_PICKER));
    }

    public void save() {
        // Null holder values read as empty strings, so either missing field takes the
        // FIELD_IS_EMPTY branch.
        final String field1 = (fieldOneHolder.getValue() != null) ? (String) fieldOneHolder.getValue() : "";
        final String field2 = (fieldTwoHolder.getValue() != null) ? (String) fieldTwoHolder.getValue() : "";

        if (!field1.isEmpty() && !field2.isEmpty()) {
            // The stored value is the two fields joined by "|", e.g. package id plus flag "1"
            // gives "<package id>|1", and the same string feeds buildDescription.
            final String keyValue = field1 + "|" + field2;
            final FilamentModel profileModel = new FilamentModel(taskType);
            profileModel.addField(new FieldValue("field1", field1));
            profileModel.addField(new FieldValue("field2", field2));
            // buildSummary reads the holders, which have just passed the non-empty check.
            profileModel.setTitle(buildSummary());
            profileModel.setValue(keyValue);
            profileModel.setDescription(repository.buildDescription(taskType, keyValue));
            // A non-null getText() keeps that id and updates the existing task; otherwise a fresh
            // random UUID id adds a new task.
            if (getText() != null) {
                profileModel.setId(getText());
                repository.updateTask(getText(), profileModel);
            } else {
                profileModel.setId(DigestUtils.randomUuid());
                repository.addTask(profileModel);
            }
            closeEvent.setValue(new OneShot(TaskCondAppInstalledViewModel.CloseAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new OneShot(TaskCondAppInstalledViewModel.ErrorType.FIELD_IS_EMPTY));
        }
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_APP_PICKER
    }

    public enum ErrorType {
        FIELD_IS_EMPTY
    }

    // Copies the value of the first parsed field into this holder
    class FieldOneForwarder extends SourceMergeLiveData {
        private final TaskCondAppInstalledViewModel viewModel;

        FieldOneForwarder(TaskCondAppInstalledViewModel taskCondAppInstalledViewModel) {
            super();
            this.viewModel = taskCondAppInstalledViewModel;
            addSource(viewModel.parsedField1,
                    fieldValue -> pushValue((FieldValue) fieldValue));
        }

        /**
         * Null is skipped, so a null model or one without "field1" keeps the holder value,
         * including one set by parseAppId; the write goes through fieldOneHolder, which is this
         * same forwarder after construction.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null)
                viewModel.fieldOneHolder.setValue(fieldValue.getValue());
        }
    }

    // Copies the value of the second parsed field into this holder
    class FieldTwoForwarder extends SourceMergeLiveData {
        private final TaskCondAppInstalledViewModel viewModel;

        FieldTwoForwarder(TaskCondAppInstalledViewModel taskCondAppInstalledViewModel) {
            super();
            this.viewModel = taskCondAppInstalledViewModel;
            addSource(viewModel.parsedField2,
                    fieldValue -> pushValue((FieldValue) fieldValue));
        }

        /**
         * Same rule for "field2": null is ignored and the value lands in fieldTwoHolder, which is
         * this forwarder after construction.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null)
                viewModel.fieldTwoHolder.setValue(fieldValue.getValue());
        }
    }
}
