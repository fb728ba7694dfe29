/*
 * Backs the screen that edits a battery-level condition task built from three fields: a unit
 * index, a level and an option flag. currentTask's fields feed UnitObserver, LevelObserver and
 * OptionObserver, while LevelTextFormatter turns the level into a percent label. The constructor
 * preselects the device's current battery level and publishes maxLevel. Saving requires all three
 * values, writes the task with pipe-joined data and a text summary, and replaces or adds it in the
 * repository before emitting SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.BatteryUtils;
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

public class TaskCondBatteryLevelViewModel extends BaseViewModel {

    /**
     * LevelObserver keeps this value when a stored level fails to parse; initLevel overwrites it
     * with the current battery level.
     */
    public       int                                currentLevel = 1;
    public final static int CONDITION_ID = TaskType.TASK_COND_IS_BATTERY_LEVEL.id;
    /**
     * Inclusive bounds used by initLevel; maxLevel is also published through maxLevelHolder.
     */
    public int minLevel = 1;
    public int maxLevel = 100;
    // Fields of the task being edited, null when a new task is created
    public LiveData unitSource = LiveDataTransformationsKt.map(currentTask, object -> {
        FilamentModel task = (FilamentModel) object;
        return task != null ? task.getField("field1") : null;
    });
    public LiveData levelSource = LiveDataTransformationsKt.map(currentTask, object -> {
        FilamentModel task = (FilamentModel) object;
        return task != null ? task.getField("field2") : null;
    });
    public LiveData optionSource = LiveDataTransformationsKt.map(currentTask, object -> {
        FilamentModel task = (FilamentModel) object;
        return task != null ? task.getField("field3") : null;
    });
    public VersionedLiveData unitObserver = new UnitObserver(this);
    public VersionedLiveData        levelObserver = new LevelObserver(this);
    public VersionedLiveData maxLevelHolder = new MaxLevelHolder(this);
    /**
     * Must follow levelObserver, since its constructor subscribes to getLevelInput(), which
     * returns null until levelObserver is assigned.
     */
    public VersionedLiveData levelTextFormatter = new LevelTextFormatter(this);
    public VersionedLiveData        optionObserver = new OptionObserver(this);
    public VersionedLiveData                 errorEvents       = new VersionedLiveData();
    public VersionedLiveData                 navEvents         = new VersionedLiveData();

    public TaskCondBatteryLevelViewModel(ProfileRepository repository) {
        super(repository);
        // Runs after every field initializer, so all the holders already exist.
        initLevel();
    }

    // Preselects the current battery level when it lies within the allowed range
    private void initLevel() {
        // The reading is scaled by 100 and rounded, e.g. 0.456 becomes 45.6, which rounds to 46.
        currentLevel = Math.round(BatteryUtils.getLevel() * 100.0f);

        // A value outside minLevel..maxLevel, such as 0, is replaced by 1.
        if (currentLevel < minLevel || currentLevel > maxLevel) {
            currentLevel = 1;
        }

        // Setting the level also drives LevelTextFormatter, e.g. 46 shows as "46%"; maxLevelHolder
        // is set again to the same maxLevel.
        levelObserver.setValue(currentLevel);
        maxLevelHolder.setValue(maxLevel);
    }

    public VersionedLiveData getLevelInput() {
        return levelObserver;
    }

    public VersionedLiveData getMaxLevelOutput() {
        return maxLevelHolder;
    }

    public VersionedLiveData getLevelTextOutput() {
        return levelTextFormatter;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public VersionedLiveData getUnitInput() {
        return unitObserver;
    }

    public void onSaveClicked() {
        String unitField = unitObserver.getValue() != null ? (String) unitObserver.getValue() : "";
        // The level is kept as an Integer with no empty default; a null level fails the check
        // below.
        Integer levelField = (Integer) levelObserver.getValue();
        String optionField = optionObserver.getValue() != null ? (String) optionObserver.getValue() : "";

        if (unitField.isEmpty() || levelField == null || optionField.isEmpty()) {
            errorEvents.setValue(new OneShot(BatteryLevelErrorEvent.UNKNOWN));
            return;
        }

        // Example: unit "0", level 46 and option "1" give the data string "0|46|1", which also
        // feeds the title.
        String convercedField = String.valueOf(levelField);
        String profileName = unitField + "|" + convercedField + "|" + optionField;
        FilamentModel task = new FilamentModel(CONDITION_ID);
        task.addField(new FieldValue("field1", unitField));
        task.addField(new FieldValue("field2", convercedField));
        task.addField(new FieldValue("field3", optionField));
        task.setDescription(buildSummary());
        task.setData(profileName);
        task.setTitle(repository.buildDetails(CONDITION_ID, profileName));

        // A non-null getText() becomes both the task id and the replaceProfile key, so an edited
        // entry keeps its id; otherwise a random UUID is assigned and the task is added.
        if (getText() != null) {
            task.setId(getText());
            repository.replaceProfile(getText(), task);
        } else {
            task.setId(DigestUtils.randomUuid());
            repository.addProfile(task);
        }

        navEvents.setValue(new OneShot(BatteryLevelNavEvent.SAVE_AND_CLOSE));
    }

    private String buildSummary() {
        ResourceProvider provider = AppCore.getInstance().getResourceProvider();
        String[]         rotation = provider.getStringArray(ArrayIds.batteryLevelConditions);
        String batteryLevelUnit = "???";
        
        try {
            String unitValue = (String) unitObserver.getValue();
            Objects.requireNonNull(unitValue);
            // The unit is an index into the conditions array; a null, non-numeric or out-of-range
            // value throws, is logged, and leaves "???".
            batteryLevelUnit = rotation[Integer.parseInt(unitValue)];
        } catch (Exception e) {
            AppCore.logException(e);
        }

        // Defaults to the "no" string; it becomes "yes" only when the option value is exactly "1".
        String nfcEnable    = provider.getString(ResourceIds8.optionNo);

        if ("1".equals(optionObserver.getValue())) {
            nfcEnable = provider.getString(ResourceIds8.optionYes);
        }

        // Produces two lines, e.g. "<condition label> 46%" followed by the yes or no label.
        return batteryLevelUnit + " " + levelObserver.getValue() + "%\n" + nfcEnable;
    }

    public void onCancelClicked() {
        navEvents.setValue(new OneShot(BatteryLevelNavEvent.CANCEL_AND_CLOSE));
    }

    public LiveData getNavEvents() { return navEvents; }
    public VersionedLiveData getOptionInput() { return optionObserver; }
    public LiveData getErrorEvents() { return errorEvents; }

    public enum BatteryLevelNavEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum BatteryLevelErrorEvent {
        UNKNOWN,
    }
}
