/*
 * Backs the editor for a wired-headset condition task. A loaded result is split into field1 and
 * field2 entries and mirrored into two editable string sources; save() turns those strings back
 * into a FilamentModel stored through taskRepository. The first string is an index into the
 * headset-state names, and the second is a flag where "1" selects the alternate text. Outcomes go
 * out on closeEvent (saved or cancelled) or on errorEvent (a field is empty). getPrimaryInput,
 * getSecondaryInput and getResultEvent return the same objects as getField1Source, getField2Source
 * and getCloseEvent.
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
import unnamed.LiveDataTransformationsKt;
import unnamed.MutableLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondWiredHeadsetViewModel extends BaseViewModel {
    public final static int taskType = TaskType.TASK_COND_IS_WIRED_HEADSET.code;

    /**
     * Built from the inherited result. These must be initialised before the mirror fields below,
     * whose constructors read them through field1LiveOf and field2LiveOf; moving the mirrors above
     * them would hand null to addSource.
     */
    public LiveData<FieldValue> field1Live = LiveDataTransformationsKt.map(result, f -> extractField1((FilamentModel) f));
    public LiveData<FieldValue> field2Live = LiveDataTransformationsKt.map(result, f -> extractField2((FilamentModel) f));

    public SourceMergeLiveData<String> field1Source = new TaskCondWiredHeadsetField1Mirror(this);
    public SourceMergeLiveData<String> field2Source = new TaskCondWiredHeadsetField2Mirror(this);
    public MutableLiveData<OneShot<WiredHeadsetErrorKind>> errorEvent = new MutableLiveData<>();
    public MutableLiveData<OneShot<WiredHeadsetResultAction>> closeEvent = new MutableLiveData<>();

    public enum WiredHeadsetErrorKind {
        UNKNOWN
    }

    public enum WiredHeadsetResultAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE
    }

    /**
     * Parses field1 as an index into the HEADSET_STATES array, so "1" picks headsetStates[1]. A
     * null, non-numeric or out-of-range value is logged and shown as "???" instead of failing
     * save. A field2 of "1" picks SELECTED_TEXT and anything else picks DEFAULT_TEXT, and the
     * result reads "state : text".
     */
    private String buildSummary() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

        String[] headsetStates = resourceProvider.getStringArray(ArrayIds.HEADSET_STATES);
        String state;

        try {
            state = headsetStates[Integer.parseInt(Objects.requireNonNull(field1Source.getValue()))];
        } catch (Exception e) {
            AppCore.logException(e);
            state = "???";
        }

        String state2 = resourceProvider.getString(ResourceIds8.DEFAULT_TEXT);

        if ("1".equals(field2Source.getValue()))
            state2 = resourceProvider.getString(ResourceIds8.SELECTED_TEXT);

        return state + " : " + state2;
    }

    public TaskCondWiredHeadsetViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue extractField1(FilamentModel f) {
        return (f != null) ? f.getField("field1") : null;
    }

    private static FieldValue extractField2(FilamentModel f) {
        return (f != null) ? f.getField("field2") : null;
    }

    public static SourceMergeLiveData<String> field2SourceOf(TaskCondWiredHeadsetViewModel model) {
        return model.field2Source;
    }

    public static LiveData<FieldValue> field1LiveOf(TaskCondWiredHeadsetViewModel model) {
        return model.field1Live;
    }

    public static LiveData<FieldValue> field2LiveOf(TaskCondWiredHeadsetViewModel model) {
        return model.field2Live;
    }

    public static SourceMergeLiveData<String> field1SourceOf(TaskCondWiredHeadsetViewModel model) {
        return model.field1Source;
    }

    public MutableLiveData<String> getField1Source() {
        return field1Source;
    }

    public MutableLiveData<String> getField2Source() {
        return field2Source;
    }

    public LiveData<OneShot<WiredHeadsetErrorKind>> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot<WiredHeadsetResultAction>> getCloseEvent() {
        return closeEvent;
    }

    /**
     * Null and empty inputs count alike. If either field is empty, only errorEvent fires and
     * nothing is stored.
     */
    public void save() {
        String field1Value = "";
        String field2Value = "";

        if (field1Source.getValue() != null) field1Value = field1Source.getValue();
        if (field2Source.getValue() != null) field2Value = field2Source.getValue();

        if ((!field1Value.isEmpty()) && (!field2Value.isEmpty())) {
            // The two strings are joined with no separator and then passed to binaryToDecimal, so
            // "1" and "0" become "10" before conversion. The converted string is both the model's
            // value and the input to createKey.
            String key = field1Value.concat(field2Value);
            key = ByteUtils.binaryToDecimal(key);

            FilamentModel model = new FilamentModel(taskType);
            model.addField(new FieldValue("field1", field1Value));
            model.addField(new FieldValue("field2", field2Value));
            model.setTitle(buildSummary());
            model.setValue(key);
            model.setId(taskRepository.createKey(taskType, key));

            // A non-null getText() is treated as the uuid of the task being edited, which is kept
            // and passed to update. Otherwise a fresh random uuid marks a new task for save.
            if (getText() != null) {
                // edit
                model.setUuid(getText());
                taskRepository.update(getText(), model);
            } else {
                // new
                model.setUuid(DigestUtils.randomUuid());
                taskRepository.save(model);
            }

            // Posted only after the repository call returns.
            closeEvent.setValue(new OneShot<>(WiredHeadsetResultAction.SAVE_AND_CLOSE));

        } else {
            errorEvent.setValue(new OneShot<>(WiredHeadsetErrorKind.UNKNOWN));
        }
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(WiredHeadsetResultAction.CANCEL_AND_CLOSE));
    }

    public MutableLiveData<String> getPrimaryInput() {
        return field1Source;
    }

    public MutableLiveData<String> getSecondaryInput() {
        return field2Source;
    }

    public LiveData<OneShot<WiredHeadsetResultAction>> getResultEvent() {
        return closeEvent;
    }
}
