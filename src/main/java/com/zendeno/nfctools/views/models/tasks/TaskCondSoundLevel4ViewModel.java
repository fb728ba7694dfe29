/*
 * Backs the editor for a task condition that compares the system stream volume. Each fieldNSource
 * maps the inherited result to one FieldValue, and an observer class copies it into nameInput,
 * levelInput or extraInput. LevelTextUpdater mirrors levelInput as text, and the AudioManager
 * seeds the level and its maximum. save() writes a FilamentModel through taskRepository and
 * reports back through resultEvents or errorEvents, each wrapped in OneShot. The field
 * declarations must keep their order, because each observer constructor reads fields declared
 * above it.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.content.Context;
import android.media.AudioManager;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.UuidUtils;

public class TaskCondSoundLevel4ViewModel extends BaseViewModel {

    public enum Result {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum Error {
        UNKNOWN
    }

    public static final int taskType = TaskType.TASK_COND_IS_SOUND_LEVEL_4.id;

    // Current stream volume, never below minLevel once read
    public int volume = 1;
    /**
     * Lowest level allowed; initVolume() lifts a stream volume of 0 to this value, and the view
     * reads it through getMinLevel().
     */
    public int minLevel = 1;
    /**
     * Placeholder until initVolume() reads the stream maximum; MaxLevelInitializer publishes this
     * default first.
     */
    public int maxVolume = 100;

    /**
     * Yields null while the result is null, and the observers below ignore null, so the inputs
     * keep their current values until a task is loaded.
     */
    public LiveData<FieldValue> field1Source = LiveDataTransformationsKt.map(result, s -> {
        if (s != null)
            return s.getField("field1");
        return null;
    });
    public LiveData<FieldValue> field2Source = LiveDataTransformationsKt.map(result, s -> {
        if (s != null)
            return s.getField("field2");
        return null;
    });
    public LiveData<FieldValue> field3Source = LiveDataTransformationsKt.map(result, s -> {
        if (s != null)
            return s.getField("field3");
        return null;
    });

    /**
     * These come after the field sources and before levelText, which reads levelInput in its
     * constructor; a line moved above its source would hand null to addSource.
     */
    public SourceMergeLiveData<String> nameInput = new Field1Observer(this);
    public SourceMergeLiveData<Integer> levelInput = new LevelInputObserver(this);
    public SettableLiveData<Integer> maxLevel = new MaxLevelInitializer(this);
    public SettableLiveData<String> levelText = new LevelTextUpdater(this);
    public SourceMergeLiveData<String> extraInput = new Field3Observer(this);
    public SettableLiveData<OneShot<Error>> errorEvents = new SettableLiveData<>();
    public SettableLiveData<OneShot<Result>> resultEvents = new SettableLiveData<>();

    /**
     * Runs after all field initializers, so initVolume() overwrites the defaults the observer
     * constructors published.
     */
    public TaskCondSoundLevel4ViewModel(ProfileRepository result) {
        super(result);
        initVolume();
    }

    /**
     * nameInput holds an index into the conditionChoices array, so "0" picks its first entry; the
     * second line is labelSelected when extraInput is "1" and labelDefault otherwise.
     */
    private String buildSummary() {
        ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
        String[] repeatNumber = resourceProvider.getStringArray(ArrayIds.conditionChoices);
        String str1;
        try {
            String selected = nameInput.getValue();
            Objects.requireNonNull(selected);
            // A null value, a non-number or an index outside the array all throw here, and the
            // summary falls back to "???" instead of failing the save.
            str1 = repeatNumber[Integer.parseInt(selected)];
        } catch (Exception err) {
            AppCore.logException(err);
            str1 = "???";
        }
        String str2 = resourceProvider.getString(ResourceIds8.labelDefault);
        if("1".equals(extraInput.getValue())){
            str2 = resourceProvider.getString(ResourceIds8.labelSelected);
        }
        // For example, a choice "A", level 5 and extra "1" give "A 5" and then the labelSelected
        // text on a new line.
        String result = str1 + " " + levelInput.getValue() + "\n" + str2;
        return result;
    }

    /**
     * Reads the current and maximum STREAM_SYSTEM volume; if the audio service is unavailable, the
     * defaults 1 and 100 stay.
     */
    private void initVolume() {

        AudioManager manager = (AudioManager) AppCore.getInstance().getApplicationContext().getSystemService(
            Context.AUDIO_SERVICE);
        if (manager != null) {
            volume = manager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            maxVolume = manager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        }

        // A muted stream reads 0 and becomes 1, so the slider never starts below getMinLevel().
        if (volume < minLevel) {
            volume = minLevel;
        }

        // Assign LiveData
        levelInput.setValue(volume);
        // Replaces the 100 that MaxLevelInitializer set during field initialization.
        maxLevel.setValue(maxVolume);

    }

    public SettableLiveData<Integer> getLevelInput() {
        return levelInput;
    }

    public SettableLiveData<String> getLevelText() {
        return levelText;
    }

    public SettableLiveData<Integer> getMaxLevel() {
        return maxLevel;
    }

    public int getMinLevel() {
        return minLevel;
    }

    public SettableLiveData<String> getNameInput() {
        return nameInput;
    }

    /**
     * Checks the inputs and packs them into a new FilamentModel. It then updates the task whose id
     * is getText(), or adds one under a fresh UUID, and signals the view to close.
     */
    public void save() {

        String name = nameInput.getValue() != null ? nameInput.getValue() : "";
        Integer level = levelInput.getValue();
        String extra = extraInput.getValue() != null ? extraInput.getValue() : "";

        // A failed check only emits the error; nothing is stored and no result event follows.
        if (name.isEmpty() || level == null || extra.isEmpty()) {
            errorEvents.setValue(new OneShot<>(Error.UNKNOWN));
            return;
        }

        String levelString = String.valueOf(level);

        FilamentModel task = new FilamentModel(taskType);
        task.addField(new FieldValue("field1", name));
        task.addField(new FieldValue("field2", levelString));
        task.addField(new FieldValue("field3", extra));
        task.setDescription(buildSummary());

        // Build Task content
        String tId = name + "|" + levelString + "|" + extra;
        // The content joins the three values with '|', so name "0", level 5 and extra "1" give
        // "0|5|1"; the same string keys the getTaskInfo lookup.
        task.setContent(tId);

        task.setTaskInfo(taskRepository.getTaskInfo(taskType, tId));

        // A non-null getText() marks an edit of an existing task, whose id is kept.
        if (getText() != null) {
            task.setId(getText());
            taskRepository.updateTask(getText(), task);
        } else {
            task.setId(UuidUtils.randomUuid());
            taskRepository.addTask(task);
        }

        resultEvents.setValue(new OneShot<>(Result.SAVE_AND_CLOSE));

    }

    public void cancel() {
        resultEvents.setValue(new OneShot<>(Result.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<Result>> resultEvents() {
        return resultEvents;
    }

    public SettableLiveData<String> getExtraInput() {
        return extraInput;
    }

    public LiveData<OneShot<Error>> errorEvents() {
        return errorEvents;
    }

    /**
     * Publishes maxVolume as it stands during field initialization, which is 100 until
     * initVolume() runs.
     */
    public static class MaxLevelInitializer extends SettableLiveData<Integer> {
        public final TaskCondSoundLevel4ViewModel viewModel;

        public MaxLevelInitializer(TaskCondSoundLevel4ViewModel viewModel) {
            this.viewModel = viewModel;
            setValue(peekMaxLevel(viewModel));
        }
    }

    /**
     * Copies each non-null levelInput value into levelText as its decimal string, so 7 becomes
     * "7".
     */
    public static class LevelTextUpdater extends SourceMergeLiveData<String> {
        public final TaskCondSoundLevel4ViewModel viewModel;

        public LevelTextUpdater(TaskCondSoundLevel4ViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(peekLevelInput(viewModel), this::pushLevelText);
        }

        private void pushLevelText(Integer value) {
            if (value != null)
                peekLevelText(viewModel).setValue(String.valueOf(value));
        }
    }

    /**
     * Copies the stored field1 string into nameInput whenever a non-null FieldValue arrives.
     */
    public static class Field1Observer extends SourceMergeLiveData<String> {
        public final TaskCondSoundLevel4ViewModel viewModel;

        public Field1Observer(TaskCondSoundLevel4ViewModel viewModel) {
            this.viewModel = viewModel;

            LiveData<FieldValue> liveData = peekField1Source(viewModel);

            Field1Observer owner = this;

            addSource(liveData, p1 -> owner.pushName(p1));

        }

        private void pushName(FieldValue value) {
            if (value != null)
                peekNameInput(viewModel).setValue(value.getValue());
        }

    }

    public static class Field3Observer extends SourceMergeLiveData<String> {
        public final TaskCondSoundLevel4ViewModel viewModel;

        public Field3Observer(TaskCondSoundLevel4ViewModel viewModel) {
            this.viewModel = viewModel;

            LiveData<FieldValue> liveData = peekField3Source(viewModel);

            Field3Observer owner = this;

            addSource(liveData, p1 -> owner.pushExtra(p1));

        }

        private void pushExtra(FieldValue value) {
            if (value != null)
                peekExtraInput(viewModel).setValue(value.getValue());
        }

    }

    /**
     * Turns the stored field2 string into the slider level.
     */
    public static class LevelInputObserver extends SourceMergeLiveData<Integer> {
        public final TaskCondSoundLevel4ViewModel viewModel;

        public LevelInputObserver(TaskCondSoundLevel4ViewModel viewModel) {
            this.viewModel = viewModel;

            LiveData<FieldValue> liveData = peekField2Source(viewModel);

            LevelInputObserver owner = this;

            addSource(liveData, p1 -> owner.applyLevel(p1));

        }

        private void applyLevel(FieldValue value) {
            if (value != null) {
                // Starts from the clamped device volume, so a value such as "abc" logs the parse
                // error and keeps that volume rather than 0.
                int level = peekLevel(viewModel);
                try {
                    level = Integer.parseInt(value.getValue());
                } catch (NumberFormatException err) {
                    AppCore.logException(err);
                }
                peekLevelInput(viewModel).setValue(level);
            }
        }
    }

    /**
     * These accessors hand the nested classes the outer fields as they are at call time; a field
     * not yet initialized reads as null.
     */
    private static int peekLevel(TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.volume;
    }

    private static int peekMaxLevel(TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.maxVolume;
    }

    private static LiveData<FieldValue> peekField1Source(TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.field1Source;
    }

    private static LiveData<FieldValue> peekField2Source(TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.field2Source;
    }

    private static LiveData<FieldValue> peekField3Source(TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.field3Source;
    }

    private static SourceMergeLiveData<Integer> peekLevelInput(
        TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.levelInput;
    }

    private static SettableLiveData<String> peekLevelText(TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.levelText;
    }

    private static SourceMergeLiveData<String> peekNameInput(
        TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.nameInput;
    }

    private static SourceMergeLiveData<String> peekExtraInput(
        TaskCondSoundLevel4ViewModel viewModel) {
        return viewModel.extraInput;
    }

}
