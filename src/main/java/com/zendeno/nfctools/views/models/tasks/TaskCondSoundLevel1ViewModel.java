/*
 * Edits a TASK_COND_IS_SOUND_LEVEL_1 task made of a selected item, a ring volume and a flag. The
 * constructor reads the device ring stream range and current level into volumeInput and
 * maxVolumeEvent. The three mapped values then pass any stored fields through relays into the
 * inputs. VolumeTextRelay mirrors volumeInput as text. save() validates all three inputs, joins
 * them with "|" into the task data, adds a key and summary, and updates or adds the task. Errors
 * and close requests go out as OneShot values on errorEvent and resultEvent.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.content.Context;
import android.media.AudioManager;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.DigestUtils;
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

public class TaskCondSoundLevel1ViewModel extends BaseViewModel {
    public static final int taskTypeId = TaskType.TASK_COND_IS_SOUND_LEVEL_1.id;

    /**
     * These defaults stand until loadVolumes() runs and remain if no AudioManager is returned.
     * They sit above the relays because MaxVolumeEvent reads maxVolume during its own
     * construction.
     */
    public int currentVolume = 1;
    public int minVolume = 1;
    public int maxVolume = 100;

    public enum ResultAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum ErrorKind {
        UNKNOWN,
    }

    /**
     * Each mapping returns the named field of the loaded model, or null when there is none; the
     * relays ignore nulls.
     */
    public LiveData field1Value = LiveDataTransformationsKt.map(result, value -> {
        final FilamentModel model = (FilamentModel) value;

        if (model != null) {
            return model.getField("field1");
        }

        return null;
    });

    public LiveData field2Value = LiveDataTransformationsKt.map(result, value -> {
        final FilamentModel model = (FilamentModel) value;

        if (model != null) {
            return model.getField("field2");
        }

        return null;
    });

    public LiveData field3Value = LiveDataTransformationsKt.map(result, value -> {
        final FilamentModel model = (FilamentModel) value;

        if (model != null) {
            return model.getField("field3");
        }

        return null;
    });

    /**
     * volumeInput is declared before VolumeTextRelay, which subscribes to it in its constructor.
     */
    public SourceMergeLiveData field1Input = new Field1Relay(this);
    public SourceMergeLiveData volumeInput = new VolumeInputRelay(this);
    public SettableLiveData maxVolumeEvent = new MaxVolumeEvent(this);
    public SettableLiveData volumeText = new VolumeTextRelay(this);
    public SourceMergeLiveData field3Input = new Field3Relay(this);

    public SettableLiveData errorEvent = new SettableLiveData();
    public SettableLiveData resultEvent = new SettableLiveData();

    public TaskCondSoundLevel1ViewModel(ProfileRepository repository) {
        super(repository);

        // Runs after every field initializer, so volumeInput and maxVolumeEvent already exist and
        // receive the device values.
        this.loadVolumes();
    }

    // Reads the ring stream volume range; the current level never goes below minVolume.
    private void loadVolumes() {
        final AudioManager audioMgr = (AudioManager) AppCore.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        if (audioMgr != null) {
            this.currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_RING);
            this.maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_RING);
        }

        // A silent ring stream reporting 0 is raised to 1 here, so the initial selection sits
        // inside the min to max range.
        if (this.currentVolume < this.minVolume) {
            this.currentVolume = this.minVolume;
        }

        // This is only an initial value; a stored volume arriving later through VolumeInputRelay
        // overwrites it.
        this.volumeInput.setValue(this.currentVolume);
        this.maxVolumeEvent.setValue(this.maxVolume);
    }

    public void save() {
        String field1 = this.field1Input.getValue() != null? (String) field1Input.getValue() : "";
        // The volume is an Integer with no empty form, so only null fails the check below.
        Integer field2 = (Integer) this.volumeInput.getValue();
        String field3 = this.field3Input.getValue() != null? (String) field3Input.getValue() : "";

        if (field1.isEmpty() || field2 == null || field3.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ErrorKind.UNKNOWN));
            return;
        }

        final String field2Str = String.valueOf(field2);
        // Data joins the three values with "|", so field1 "2", volume 5 and field3 "1" give
        // "2|5|1", and the key is resolved from this string.
        final String field4 = field1 + "|" + field2Str + "|" + field3;

        final FilamentModel model = new FilamentModel(taskTypeId);
        model.addField(new FieldValue("field1", field1));
        model.addField(new FieldValue("field2", field2Str));
        model.addField(new FieldValue("field3", field3));
        model.setDescription(this.buildSummary());
        model.setData(field4);
        model.setKey(taskRepository.resolveKey(taskTypeId, field4));

        // A non-null getText() keeps that id and replaces the task; otherwise a random UUID is
        // assigned and the task is added.
        if (this.getText() != null) {
            model.setId(this.getText());
            taskRepository.updateTask(this.getText(), model);
        } else {
            model.setId(DigestUtils.randomUuid());
            taskRepository.addTask(model);
        }

        this.resultEvent.setValue(new OneShot(ResultAction.SAVE_AND_CLOSE));
    }

    public void cancel() {
        this.resultEvent.setValue(new OneShot(ResultAction.CANCEL_AND_CLOSE));
    }

    public SettableLiveData getField1Input() {
        return this.field1Input;
    }

    public SettableLiveData<Integer> getVolumeInput() {
        return this.volumeInput;
    }

    public SettableLiveData<String> getVolumeText() {
        return this.volumeText;
    }

    public SettableLiveData<Integer> getMaxVolumeEvent() {
        return this.maxVolumeEvent;
    }

    public int getMinVolume() {
        return this.minVolume;
    }

    public SettableLiveData getField3Input() {
        return this.field3Input;
    }

    public LiveData getError() {
        return this.errorEvent;
    }

    public LiveData getResult() {
        return this.resultEvent;
    }

    /**
     * field1 indexes a string array resource, falling back to "???" after logging when it is null,
     * non-numeric or out of range. The volume follows after a space, and the on or off label for
     * field3 follows on a new line; field3 counts as on only when it equals "1".
     */
    private String buildSummary() {
        final ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        final String[] field1All = resources.getStringArray(ArrayIds.screen_tasks_cond_sound_level_1_field1_values);
        String field1;

        try {
            final String index = (String) this.field1Input.getValue();
            Objects.requireNonNull(index);
            field1 = field1All[Integer.parseInt(index)];
        } catch (Exception e) {
            AppCore.logException(e);
            field1 = "???";
        }

        final String off = resources.getString(ResourceIds8.generic_off);
        final String field3 = "1".equals(this.field3Input.getValue()) ? resources.getString(ResourceIds8.generic_on) : off;

        return field1 + " " + this.volumeInput.getValue() + "\n" + field3;
    }

    // Copies the stored field1 value into the editable input.
    public static class Field1Relay extends SourceMergeLiveData {
        private final TaskCondSoundLevel1ViewModel viewModel;

        public Field1Relay(TaskCondSoundLevel1ViewModel viewModel) {
            super();

            this.viewModel = viewModel;
            this.addSource(viewModel.field1Value, value -> this.forward((FieldValue) value));
        }

        private void forward(FieldValue value) {
            if (value != null) {
                this.viewModel.field1Input.setValue(value.getValue());
            }
        }
    }

    // Parses the stored volume, falling back to the current device volume.
    public static class VolumeInputRelay extends SourceMergeLiveData {
        private final TaskCondSoundLevel1ViewModel viewModel;

        public VolumeInputRelay(TaskCondSoundLevel1ViewModel viewModel) {
            super();

            this.viewModel = viewModel;
            this.addSource(viewModel.field2Value, value -> this.forward((FieldValue) value));
        }

        /**
         * A stored value that is not a number is logged and replaced by currentVolume, so "abc"
         * with a device ring volume of 4 sets 4.
         */
        private void forward(FieldValue value) {
            if (value != null) {
                int field2 = this.viewModel.currentVolume;

                try {
                    field2 = Integer.parseInt(value.getValue());
                } catch (NumberFormatException e) {
                    AppCore.logException(e);
                }

                this.viewModel.volumeInput.setValue(field2);
            }
        }
    }

    /**
     * Starts with maxVolume as it stands during field initialization, still the default 100, until
     * loadVolumes() posts the device maximum. It has no source, so only direct setValue calls
     * change it.
     */
    public static class MaxVolumeEvent extends SettableLiveData {
        private final TaskCondSoundLevel1ViewModel viewModel;

        public MaxVolumeEvent(TaskCondSoundLevel1ViewModel viewModel) {
            super();

            this.viewModel = viewModel;
            this.setValue(viewModel.maxVolume);
        }
    }

    // Mirrors the selected volume as text.
    public static class VolumeTextRelay extends SourceMergeLiveData {
        private final TaskCondSoundLevel1ViewModel viewModel;

        public VolumeTextRelay(TaskCondSoundLevel1ViewModel viewModel) {
            super();

            this.viewModel = viewModel;
            // Every change to volumeInput, whether from loadVolumes(), a stored model or a setter,
            // is mirrored as decimal text.
            this.addSource(viewModel.volumeInput, value -> this.forward((Integer) value));
        }

        private void forward(Integer value) {
            if (value != null) {
                this.viewModel.volumeText.setValue(String.valueOf(value));
            }
        }
    }

    // Copies the stored field3 value into the editable input.
    public static class Field3Relay extends SourceMergeLiveData {
        private final TaskCondSoundLevel1ViewModel viewModel;

        public Field3Relay(TaskCondSoundLevel1ViewModel viewModel) {
            super();

            this.viewModel = viewModel;
            this.addSource(viewModel.field3Value, value -> this.forward((FieldValue) value));
        }

        private void forward(FieldValue value) {
            if (value != null) {
                this.viewModel.field3Input.setValue(value.getValue());
            }
        }
    }

    /**
     * These accessors return the same objects as getField1Input() and getField3Input(), under
     * other names.
     */
    public SettableLiveData<String> getSelectedItemInput() {
        return field1Input;
    }

    public SettableLiveData<String> getFlagInput() {
        return field3Input;
    }
}
