/*
 * Backs the editor for a cell signal level condition. Three field streams are mapped from the
 * loaded record, and observers copy them into two text inputs and an integer level. The level also
 * drives a live name, and a fixed maximum is exposed to the view. On save the three inputs are
 * validated and joined into a pipe-separated key and a summary. They are then written as a new
 * record that replaces the loaded one or is created fresh, with results sent on errorEvent and
 * actionEvent.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.BaseViewModel;
import unnamed.IdGenerator;
import unnamed.Field;
import unnamed.FieldValue;
import unnamed.ProfileRepository;
import unnamed.MutableLiveValue;
import unnamed.ObservableValue;
import unnamed.FilamentModel;
import unnamed.ResourceIds;
import unnamed.StringArrayIds;
import unnamed.StringResources;
import unnamed.TaskType;
import unnamed.LiveDataTransformationsKt;
import unnamed.ViewState;

public class TaskCondCellLevelViewModel extends BaseViewModel {

    public static final int CELL_LEVEL_TYPE = TaskType.TASK_COND_IS_CELL_SIGNAL_LEVEL.id;
    public LiveData field1Data;
    public LiveData field2Data;
    public LiveData field3Data;
    public ObservableValue levelInput;
    public ObservableValue field1Input;
    public ObservableValue field2Input;
    public MutableLiveValue levelNameData;
    public MutableLiveValue maxLevelData;

    /**
     * A new task starts at level 1. minLevel..maxLevel (0..4) bounds which levels get a name in
     * the summary.
     */
    public int initialLevel = 1;
    public int minLevel = 0;
    public int maxLevel = 4;

    public MutableLiveValue errorEvent;
    public MutableLiveValue actionEvent;

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum ValidationError {
        UNKNOWN
    }

    public TaskCondCellLevelViewModel(ProfileRepository params) {
        super(params);
        field1Data = LiveDataTransformationsKt.map(recordSource, rec -> TaskCondCellLevelViewModel.extractField1(rec));
        field2Data = LiveDataTransformationsKt.map(recordSource, rec -> TaskCondCellLevelViewModel.extractField2(rec));
        field3Data = LiveDataTransformationsKt.map(recordSource, rec -> TaskCondCellLevelViewModel.extractField3(rec));
        // Order matters here. levelInput is assigned before CellLevelNameObserverData subscribes
        // to it. maxLevel is already 4 when CellLevelMaxLevelData reads it, because field
        // initializers run before this constructor body.
        field1Input = new CellLevelField1Observer(this);
        levelInput = new CellLevelField2Observer(this);
        maxLevelData = new CellLevelMaxLevelData(this);
        levelNameData = new CellLevelNameObserverData(this);
        // field2Input is fed from the record's third field, and save writes it back as field3.
        field2Input = new CellLevelField3Observer(this);
        errorEvent = new MutableLiveValue();
        actionEvent = new MutableLiveValue();

        // Seeds levelInput with initialLevel after every observer exists. A loaded record's
        // field2, when it arrives, overwrites the level through CellLevelField2Observer.
        initLevels();
    }

    private static Field extractField1(FilamentModel rec) {
        return rec != null ? rec.getField("field1") : null;
    }

    private static Field extractField2(FilamentModel rec) {
        return rec != null ? rec.getField("field2") : null;
    }

    private static Field extractField3(FilamentModel rec) {
        return rec != null ? rec.getField("field3") : null;
    }

    /**
     * Builds "value : name" and then the flag on a new line. For field1 "1", level 3 and flag "0"
     * it gives entry 1 of the level values, " : ", entry 3 of the level names, a newline and the
     * false label.
     */
    private String buildDescription() {
        StringResources res = AppCore.getInstance().getStringResources();
        String[] condNames = res.getStringArray(StringArrayIds.SIGNAL_LEVEL_NAMES);
        String[] condValues = res.getStringArray(StringArrayIds.SIGNAL_LEVEL_VALUES);

        String signalMode = res.getString(ResourceIds.CONDITION_FALSE);
        String signalMinMode;

        String signalMin;
        // A null, non-numeric or out-of-range value index is logged and shown as "???".
        try {
            String condIndex = (String) field1Input.getValue();
            Objects.requireNonNull(condIndex);
            signalMin = condValues[Integer.parseInt(condIndex)];
        } catch (Exception e) {
            AppCore.logException(e);
            signalMin = "???";
        }
        if ("1".equals(field2Input.getValue()))
            signalMode = res.getString(ResourceIds.CONDITION_TRUE);

        Integer cellSig = (Integer) levelInput.getValue();
        // A null level or one outside minLevel..maxLevel shows "?" instead of indexing the names
        // array.
        if (cellSig != null && cellSig >= minLevel && cellSig <= maxLevel)
            signalMinMode = condNames[cellSig];
        else
            signalMinMode = "?";

        return signalMin + " : " + signalMinMode + "\n" + signalMode;
    }

    public void doCancel() {
        actionEvent.setValue(new ViewState(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Validates, persists, then signals close. An empty field1Input or field2Input, or a null
     * level, posts UNKNOWN and returns with nothing saved.
     */
    public void doSave() {
        String field1Value = (field1Input.getValue() != null) ? (String) field1Input.getValue() : "";
        Integer field2Value = (levelInput.getValue() != null) ? (Integer) levelInput.getValue() : null;
        String field3Value = (field2Input.getValue() != null) ? (String) field2Input.getValue() : "";
        if (field1Value.isEmpty() || field2Value == null || field3Value.isEmpty()) {
            errorEvent.setValue(new ViewState(ValidationError.UNKNOWN));
            return;
        }

        // The level is stored as text. For field1 "1", level 3 and flag "0" the key is "1|3|0".
        String field2Str = String.valueOf(field2Value);
        String key = field1Value + "|" + field2Str + "|" + field3Value;
        FilamentModel rec = new FilamentModel(CELL_LEVEL_TYPE);
        rec.addField(new FieldValue("field1", field1Value));
        rec.addField(new FieldValue("field2", field2Str));
        rec.addField(new FieldValue("field3", field3Value));
        rec.setSummary(buildDescription());
        rec.setKey(key);
        rec.setUid(taskRepository.createUid(CELL_LEVEL_TYPE, key));
        // When editing, the new record takes the loaded one's id (setParent sets the uid) and
        // replaces it. Otherwise it is added as a new record under a new random id.
        if (getRecord() != null) {
            rec.setParent(getRecord());
            taskRepository.update(getRecord(), rec);
        } else {
            rec.setParent(IdGenerator.randomUuid());
            taskRepository.create(rec);
        }

        // Close is signalled only after the repository update or create call has run.
        actionEvent.setValue(new ViewState(Action.SAVE_AND_CLOSE));
    }

    /**
     * maxLevelData already holds maxLevel from its own constructor, so setting it here repeats the
     * same value.
     */
    private void initLevels() {
        levelInput.setValue(initialLevel);
        maxLevelData.setValue(maxLevel);
    }

    // EXPOSE TO VIEW

    public MutableLiveValue getField2Input() {
        return field2Input;
    }

    public MutableLiveValue getField1Input() {
        return field1Input;
    }

    public MutableLiveValue getLevelInput() {
        return levelInput;
    }

    public MutableLiveValue getLevelNameData() {
        return levelNameData;
    }

    public MutableLiveValue getMaxLevelData() {
        return maxLevelData;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveData getActionEvent() {
        return actionEvent;
    }

    public void cancel() {
        doCancel();
    }

    public void save() {
        doSave();
    }

    /**
     * getMaxLevelOutput and getLevelLabel return the same objects as getMaxLevelData and
     * getLevelNameData.
     */
    public MutableLiveValue getMaxLevelOutput() {
        return maxLevelData;
    }

    public MutableLiveValue getLevelLabel() {
        return levelNameData;
    }

    /**
     * Returns field2Input, the input that is saved as field3.
     */
    public ObservableValue getUnitInput() {
        return field2Input;
    }
}
