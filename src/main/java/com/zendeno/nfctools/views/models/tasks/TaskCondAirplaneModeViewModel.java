/*
 * Backs an edit screen for an airplane-mode condition task built from two string fields. The
 * inherited result model is mapped separately to its "field1" and "field2" entries, and one
 * forwarder per field copies each entry into its own UI holder. field1 is read as an index into a
 * string array of condition names. field2 is read as a true/false flag where only "1" counts as
 * true. save() needs both fields non-empty, builds a summary title and a combined value, and then
 * updates or adds the task through the repository.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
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

public class TaskCondAirplaneModeViewModel extends BaseViewModel {
    // PROPERTIES

    public static final int taskType = TaskType.TASK_COND_IS_AIRPLANE.id;

    // EVENTS

    private final WritableLiveData errorEvent;
    /**
     * Carries CloseAction values wrapped in OneShot for cancel and a successful save.
     */
    private final WritableLiveData closeEvent;
    // FIELDS PARSING

    private LiveData parsedField1;
    private LiveData parsedField2;
    // UI STATES HOLDERS

    private SourceMergeLiveData fieldOneHolder;
    private SourceMergeLiveData fieldTwoHolder;


    public TaskCondAirplaneModeViewModel(ProfileRepository profileRepository) {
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
        this.fieldOneHolder = new TaskCondAirplaneModeViewModel.FieldOneForwarder(this);
        this.fieldTwoHolder = new TaskCondAirplaneModeViewModel.FieldTwoForwarder(this);
    }


    public void cancel() {
        closeEvent.setValue(new OneShot(TaskCondAirplaneModeViewModel.CloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public WritableLiveData getFieldOneHolder() {
        return fieldOneHolder;
    }

    public WritableLiveData getFieldTwoHolder() {
        return fieldTwoHolder;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    /**
     * Builds "condition name : state"; for example, field1 "1" picks the array's second entry and
     * field2 "1" picks the conditionTrue text.
     */
    public final String buildSummary() {
        ResourceProvider resources = AppCore.getInstance().getResourceProvider();
        String title;
        String[] arr = resources.getStringArray(ArrayIds.airplaneModeConditions);
        try {
            // A null, non-numeric or out-of-range field1 throws here; the catch logs it and falls
            // back to "???" so a summary is always returned.
            int mode = Integer.parseInt(Objects.requireNonNull((String) fieldOneHolder.getValue()));
            title = arr[mode];
        } catch (Exception e) {
            AppCore.logException(e);
            title = "???";
        }
        // Any field2 value other than "1", null included, leaves the conditionFalse text.
        String state = resources.getString(ResourceIds8.conditionFalse);
        if ("1".equals(fieldTwoHolder.getValue())) {
            state = resources.getString(ResourceIds8.conditionTrue);
        }
        return title + " : " + state;
    }

    public void save() {
        final String field1 = (fieldOneHolder.getValue() != null) ? (String) fieldOneHolder.getValue() : "";
        final String field2 = (fieldTwoHolder.getValue() != null) ? (String) fieldTwoHolder.getValue() : "";

        if (!field1.isEmpty() && !field2.isEmpty()) {
            // The two strings are concatenated before conversion, so field1 "0" and field2 "1"
            // pass "01"; the converted string becomes both the stored value and the description
            // input.
            final String keyValue = ByteUtils.binaryToDecimal(field1 + field2);
            final FilamentModel profileModel = new FilamentModel(taskType);
            profileModel.addField(new FieldValue("field1", field1));
            profileModel.addField(new FieldValue("field2", field2));
            // The summary reads the holders rather than the local copies, and both have just
            // passed the non-empty check.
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
            closeEvent.setValue(new OneShot(TaskCondAirplaneModeViewModel.CloseAction.SAVE_AND_CLOSE));
        } else {
            // Either field being null or empty leads here with the single UNKNOWN error.
            errorEvent.setValue(new OneShot(TaskCondAirplaneModeViewModel.ErrorType.UNKNOWN));
        }
    }

    public enum CloseAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum ErrorType {
        UNKNOWN
    }

    // Copies the value of the first parsed field into this holder
    class FieldOneForwarder extends SourceMergeLiveData {
        private final TaskCondAirplaneModeViewModel viewModel;

        FieldOneForwarder(TaskCondAirplaneModeViewModel taskCondAirplaneModeViewModel) {
            super();
            this.viewModel = taskCondAirplaneModeViewModel;
            addSource(viewModel.parsedField1,
                    fieldValue -> pushValue((FieldValue) fieldValue));
        }

        /**
         * Null is skipped, so a null model or one without "field1" keeps the holder value; the
         * write goes through fieldOneHolder, which is this same forwarder once the view model
         * constructor has stored it.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null)
                viewModel.fieldOneHolder.setValue(fieldValue.getValue());
        }
    }

    // Copies the value of the second parsed field into this holder
    class FieldTwoForwarder extends SourceMergeLiveData {
        private final TaskCondAirplaneModeViewModel viewModel;

        FieldTwoForwarder(TaskCondAirplaneModeViewModel taskCondAirplaneModeViewModel) {
            super();
            this.viewModel = taskCondAirplaneModeViewModel;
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
