/*
 * Backs an editor for a Wi-Fi signal level condition task, holding three fields as observable
 * inputs that are filled from a stored task and written back as a new or updated one. Each of
 * ssidEvent, levelEvent and flagEvent maps the base class's result to one named field, and a
 * binder subclass copies that field into the matching input. save validates the inputs, builds a
 * FilamentModel with fields, summary, config and key, stores it, and reports through resultEvent
 * or errorEvent. Java runs field initializers in textual order, so each event must be declared
 * before the binder that subscribes to it, or addSource would receive null.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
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

public class TaskCondWiFiLevelViewModel extends BaseViewModel {
    public static final int taskType = TaskType.TASK_COND_IS_WIFI_SIGNAL_LEVEL.value;
    /**
     * Starting level for a new task and the fallback when a stored level cannot be parsed; the
     * level range runs from getMinLevel (0) to maxLevel.
     */
    public int defaultLevel = 50;
    public int maxLevel = 100;

    public LiveData<FieldValue> ssidEvent = LiveDataTransformationsKt.map(result, filament -> readSsid((FilamentModel) filament));
    public LiveData<FieldValue> levelEvent = LiveDataTransformationsKt.map(result, filament -> readLevel((FilamentModel) filament));
    public LiveData<FieldValue> flagEvent = LiveDataTransformationsKt.map(result, filament -> readFlag((FilamentModel) filament));
    /**
     * buildSummary parses this value as an integer index into wifi_state_array, so it is stored as
     * a digit string rather than free text.
     */
    public VersionedLiveData<String> ssidInput = new SsidBinder(this);
    public VersionedLiveData<Integer> levelInput = new LevelBinder(this);
    public VersionedLiveData<Integer> maxLevelInput = new MaxLevelHolder(this);
    /**
     * Derived display text that PercentBinder keeps in step with levelInput, e.g. 75 becomes
     * "75%".
     */
    public VersionedLiveData<String> percentText = new PercentBinder(this);
    public VersionedLiveData<String> flagInput = new FlagBinder(this);
    public VersionedLiveData<OneShot<LevelErrorKind>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<LevelResultAction>> resultEvent = new VersionedLiveData<>();

    public TaskCondWiFiLevelViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
        // Runs after every field initializer, so the binders already exist; it seeds level 50 and
        // maximum 100 before any stored task can overwrite the level.
        initDefaults();
    }

    private String buildSummary() {
        String ssidName;
        String levelText;
        String flagText;

        ResourceProvider res = AppCore.getInstance().getResourceProvider();

        String[] summaryArray = res.getStringArray(ArrayIds.wifi_state_array);

        try {
            // A value of "2" picks summaryArray[2]; a null, non-numeric or out-of-range value
            // throws, is logged, and falls back to "???" so the summary is still built.
            ssidName = summaryArray[Integer.parseInt(Objects.requireNonNull(ssidInput.getValue()))];
        } catch (Exception ex) {
            AppCore.logException(ex);
            ssidName = "???";
        }

        // save only calls this after checking the level is non-null, so this never yields "null%"
        // on that path.
        levelText = levelInput.getValue() + "%";

        String offVal = res.getString(ResourceIds8.summary_value_off);

        // Only the exact string "1" counts as on; any other value, including null, shows the off
        // text.
        if ("1".equals(flagInput.getValue())) {
            flagText = res.getString(ResourceIds8.summary_value_on);
        } else {
            flagText = offVal;
        }

        // Produces two lines, e.g. the array entry, a space and "75%", then the on or off text.
        return ssidName + " " + levelText + "\n" + flagText;
    }

    /**
     * With no task loaded the filament is null and this returns null, which the binders ignore,
     * leaving the defaults in place.
     */
    private static FieldValue readSsid(FilamentModel filament) {
        return filament != null ? filament.getField("field1") : null;
    }

    private static FieldValue readLevel(FilamentModel filament) {
        return filament != null ? filament.getField("field2") : null;
    }

    private static FieldValue readFlag(FilamentModel filament) {
        return filament != null ? filament.getField("field3") : null;
    }

    private void initDefaults() {
        levelInput.setValue(defaultLevel);
        maxLevelInput.setValue(maxLevel);
    }

    public VersionedLiveData<Integer> getLevelInput() {
        return levelInput;
    }

    public VersionedLiveData<String> getPercentText() {
        return percentText;
    }

    public VersionedLiveData<Integer> getMaxLevelInput() {
        return maxLevelInput;
    }

    /**
     * The lower bound is fixed at 0 and, unlike maxLevel, has no observable input.
     */
    public int getMinLevel() {
        return 0;
    }

    public VersionedLiveData<String> getSsidInput() {
        return ssidInput;
    }

    public VersionedLiveData<String> getFlagInput() {
        return flagInput;
    }

    public void cancel() {
        resultEvent.setValue(new OneShot<>(LevelResultAction.CANCEL_AND_CLOSE));
    }

    /**
     * Writes the form back as a task only when all three inputs are present; otherwise nothing is
     * stored and only an error event is raised.
     */
    public void save() {
        String ssid = ssidInput.getValue() != null ? ssidInput.getValue() : "";
        Integer level = levelInput.getValue() != null ? levelInput.getValue() : null;
        String flag = flagInput.getValue() != null ? flagInput.getValue() : "";

        // An empty SSID, missing level or empty flag all map to the single UNKNOWN error, so the
        // view cannot tell which field failed.
        if (!ssid.isEmpty() && level != null && !flag.isEmpty()) {
            String levelValue = String.valueOf(level);
            // For ssid "1", level 75 and flag "1" this gives "1|75|1", used both as the config and
            // as the input to createKey.
            String tagData = ssid + "|" + levelValue + "|" + flag;
            FilamentModel newModel = new FilamentModel(taskType);
            newModel.addField(new FieldValue("field1", ssid));
            newModel.addField(new FieldValue("field2", levelValue));
            newModel.addField(new FieldValue("field3", flag));
            newModel.setSummary(buildSummary());
            newModel.setConfig(tagData);
            newModel.setKey(taskRepository.createKey(taskType, tagData));
            // A non-null getText value is reused as the id and the existing task is updated;
            // otherwise a random UUID becomes the id and the task is added.
            if (getText() != null) {
                newModel.setId(getText());
                taskRepository.updateTask(getText(), newModel);
            } else {
                newModel.setId(DigestUtils.randomUuid());
                taskRepository.addTask(newModel);
            }
            resultEvent.setValue(new OneShot<>(LevelResultAction.SAVE_AND_CLOSE));
        } else {
            errorEvent.setValue(new OneShot<>(LevelErrorKind.UNKNOWN));
        }
    }

    public LiveData<OneShot<LevelResultAction>> getResultEvent() {
        return resultEvent;
    }

    public LiveData<OneShot<LevelErrorKind>> getErrorEvent() {
        return errorEvent;
    }

    public enum LevelResultAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE;
    }

    public enum LevelErrorKind {
        UNKNOWN
        ;
    }

    public static class SsidBinder extends VersionedLiveData<String> {

        private final TaskCondWiFiLevelViewModel owner;

        public SsidBinder(TaskCondWiFiLevelViewModel owner) {
            this.owner = owner;
            // Each non-null field emitted by ssidEvent, i.e. whenever a stored task arrives, is
            // copied into this binder's value.
            addSource(owner.ssidEvent, event -> apply((FieldValue) event));
        }

        private void apply(FieldValue event) {
            if (event != null) {
                // owner.ssidInput refers to this binder itself once the field assignment
                // completes, so the write lands on the value being mediated.
                owner.ssidInput.setValue(event.getValue());
            }
        }
    }

    public static class LevelBinder extends VersionedLiveData<Integer> {

        private final TaskCondWiFiLevelViewModel owner;

        public LevelBinder(TaskCondWiFiLevelViewModel owner) {
            this.owner = owner;
            addSource(owner.levelEvent, event -> apply((FieldValue) event));
        }

        /**
         * A stored "80" sets the level to 80; "abc" or a null value makes parseInt throw
         * NumberFormatException, which is logged, and the level falls back to defaultLevel, 50.
         */
        private void apply(FieldValue event) {
            if (event != null) {
                int value = owner.defaultLevel;
                try {
                    value = Integer.parseInt(event.getValue());
                } catch (NumberFormatException ex) {
                    AppCore.logException(ex);
                }
                owner.levelInput.setValue(value);
            }
        }
    }

    public static class MaxLevelHolder extends VersionedLiveData<Integer> {

        private final TaskCondWiFiLevelViewModel owner;

        public MaxLevelHolder(TaskCondWiFiLevelViewModel owner) {
            this.owner = owner;
            // maxLevel is already 100 here because its initializer appears earlier in the class;
            // initDefaults later writes the same value again.
            setValue(owner.maxLevel);
        }
    }

    public static class PercentBinder extends VersionedLiveData<String> {

        private final TaskCondWiFiLevelViewModel owner;

        public PercentBinder(TaskCondWiFiLevelViewModel owner) {
            this.owner = owner;
            // Follows levelInput rather than a stored field, so both the defaults and user edits
            // update the percent text.
            addSource(owner.levelInput, value -> apply((Integer) value));
        }

        private void apply(Integer value) {
            if (value != null) {
                owner.percentText.setValue(value + "%");
            }
        }
    }

    public static class FlagBinder extends VersionedLiveData<String> {

        private final TaskCondWiFiLevelViewModel owner;

        public FlagBinder(TaskCondWiFiLevelViewModel owner) {
            this.owner = owner;
            addSource(owner.flagEvent, event -> apply((FieldValue) event));
        }

        private void apply(FieldValue event) {
            if (event != null) {
                owner.flagInput.setValue(event.getValue());
            }
        }
    }
}
