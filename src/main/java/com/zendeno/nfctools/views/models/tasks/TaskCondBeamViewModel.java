/*
 * Edits a condition task that has two string fields. fieldOne and fieldTwo map the task in result
 * to its field1 and field2, and the sync objects copy them into editable inputs. save checks both
 * inputs, builds a FilamentModel with a summary and derived data, stores it through the repository
 * and sends a close event; cancel sends only the close event.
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
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskCondBeamViewModel extends BaseViewModel {

    public enum BeamCloseAction { SAVE_AND_CLOSE, CANCEL_AND_CLOSE }
    public enum BeamErrorKind { UNKNOWN }

    public static final int taskType = TaskType.TASK_COND_IS_NFC_BEAM.taskTypeId;

    public LiveData fieldOne = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel task = (FilamentModel) input;
        if (task != null) {
            FieldValue field = task.getField("field1");
            return field;
        }
        return null;
    });

    public LiveData fieldTwo = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel task = (FilamentModel) input;
        if (task != null) {
            FieldValue field = task.getField("field2");
            return field;
        }
        return null;
    });

    /**
     * These must follow fieldOne and fieldTwo, because each sync constructor passes one of them to
     * addSource and field initializers run top to bottom.
     */
    public VersionedLiveData fieldOneInput = new BeamFieldOneSync(this);

    public VersionedLiveData fieldTwoInput = new BeamFieldTwoSync(this);

    public VersionedLiveData errorEvent = new VersionedLiveData();

    public VersionedLiveData closeEvent = new VersionedLiveData();

    public VersionedLiveData getFieldOneInput() {
        return fieldOneInput;
    }

    public VersionedLiveData getFieldTwoInput() {
        return fieldTwoInput;
    }

    public TaskCondBeamViewModel(ProfileRepository repository) {
        super(repository);
    }

    /**
     * Looks up the stateOptions entry by the field-one index and appends " : " with the true or
     * false label. For example, "0" and "1" give entry 0, " : ", then the labelTrue string. A
     * null, non-numeric or out-of-range index is logged and becomes "???".
     */
    private String buildSummary() {
        ResourceProvider res = AppCore.getInstance().getResourceProvider();
        String[] sd = res.getStringArray(ArrayIds.stateOptions);
        String device;
        try {
            String index = (String) fieldOneInput.getValue();
            Objects.requireNonNull(index);
            device = sd[Integer.parseInt(index)];
        } catch (Exception e) {
            AppCore.logException(e);
            device = "???";
        }
        String state = res.getString(ResourceIds8.labelFalse);
        // The true label needs exactly "1"; any other value, null included, leaves the false
        // label.
        if ("1".equals(fieldTwoInput.getValue())) {
            state = res.getString(ResourceIds8.labelTrue);
        }

        return device + " : " + state;
    }

    /**
     * A null input is treated as empty, and either empty input sends the UNKNOWN error without
     * storing anything.
     */
    public void save() {
        String fvalue1 = "";
        if (fieldOneInput.getValue() != null) { fvalue1 = (String) fieldOneInput.getValue(); }

        String fvalue2 = "";
        if (fieldTwoInput.getValue() != null) { fvalue2 = (String) fieldTwoInput.getValue(); }

        if (fvalue1.isEmpty() || fvalue2.isEmpty()) {
            errorEvent.setValue(new OneShot(BeamErrorKind.UNKNOWN));
            return;
        }

        // With no separator, "1" and "0" join to "10". The result of ByteUtils.binaryToDecimal is
        // used as the data and passed to buildDetails.
        String profileName = fvalue1 + fvalue2;
        String hexaUidStr = ByteUtils.binaryToDecimal(profileName);

        FilamentModel task = new FilamentModel(taskType);
        task.addField(new FieldValue("field1", fvalue1));
        task.addField(new FieldValue("field2", fvalue2));
        task.setDescription(buildSummary());
        task.setData(hexaUidStr);
        task.setTitle(repository.buildDetails(taskType, hexaUidStr));
        // With a value from getText(), that id is kept and the stored profile with it is replaced.
        // Without one, a random UUID id is assigned and the task is added.
        if(getText() != null) {
            task.setId(getText());
            repository.replaceProfile(getText(), task);
        } else {
            task.setId(DigestUtils.randomUuid());
            repository.addProfile(task);
        }

        closeEvent.setValue(new OneShot(BeamCloseAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        closeEvent.setValue(new OneShot(BeamCloseAction.CANCEL_AND_CLOSE));
    }

    public LiveData getCloseEvent() { return closeEvent; }

    public LiveData getErrorEvent() { return errorEvent; }
}
