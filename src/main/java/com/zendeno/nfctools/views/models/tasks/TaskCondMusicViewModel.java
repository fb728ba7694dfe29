/*
 * Edits one condition task of type TASK_COND_IS_MUSIC through two string inputs. Stored fields
 * flow from result through the mapped field LiveData into the relay inputs, and the user edits
 * those same inputs. save rejects empty input, packs both values into the data string, attaches a
 * summary, and writes the task with updateTask or addTask. Close and error signals are emitted as
 * OneShot events.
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

public class TaskCondMusicViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum Error {
        UNKNOWN
    }

    /**
     * Task type written into each saved model and used to look up the task state.
     */
    public static final int conditionId = TaskType.TASK_COND_IS_MUSIC.id;

    public final LiveData<FieldValue> field1Data;
    public final LiveData<FieldValue> field2Data;

    public final VersionedLiveData<String> field1Input;
    public final VersionedLiveData<String> field2Input;
    public final VersionedLiveData<OneShot<Error>> errorEvents = new VersionedLiveData<>();
    public final VersionedLiveData<OneShot<Action>> actionEvents = new VersionedLiveData<>();

    public TaskCondMusicViewModel(final ProfileRepository repository) {
        super(repository);

        // These mappings have to exist before Field1Relay and Field2Relay are constructed, because
        // the relays subscribe to them immediately.
        this.field1Data = LiveDataTransformationsKt.map(this.result, filament -> field1ValueOf(filament));
        this.field2Data = LiveDataTransformationsKt.map(this.result, filament -> field2ValueOf(filament));
        this.field1Input = new Field1Relay(this);
        this.field2Input = new Field2Relay(this);
    }


    private String buildSummary() {

        final ResourceProvider resProvider = AppCore.getInstance().getResourceProvider();
        final String[] listDataArray = resProvider.getStringArray(ArrayIds.taskCondMusicChoices);
        String selectedAction = "???";

        try {
            // Parses field1 as an array index. A null value, a parse failure or an out-of-range
            // index is handed to handleException, and the label keeps "???".
            selectedAction = listDataArray[Integer.parseInt(Objects.requireNonNull(this.field1Input.getValue()))];
        } catch (Exception e) {
            AppCore.handleException(e);
        }

        final String onLabel = resProvider.getString(ResourceIds8.choiceZeroLabel);
        // Only "1" maps to the choiceOne label; every other value, null included, maps to
        // choiceZero.
        final String dataState = ( "1".equals(this.field2Input.getValue()) ? resProvider.getString(ResourceIds8.choiceOneLabel) : onLabel);

        return selectedAction + " : " + dataState;
    }

    public void save() {
        String data = "";

        final String field1 = this.field1Input.getValue() != null ? this.field1Input.getValue() : "";
        final String field2 = this.field2Input.getValue() != null ? this.field2Input.getValue() : "";
        // Both inputs must be non-empty after null is treated as "". Otherwise an UNKNOWN error is
        // emitted and nothing is saved.
        if (!field1.isEmpty() && !field2.isEmpty()) {
            data = field1.concat(field2);
        } else {
            this.errorEvents.setValue((new OneShot(Error.UNKNOWN)));
            return;
        }

        // The joined inputs, such as "0" and "1" giving "01", are converted by binaryToDecimal
        // before storage and the task-state lookup.
        String newFilamentOptions = ByteUtils.binaryToDecimal(data);

        final FilamentModel newFilamentModel = new FilamentModel(conditionId);
        newFilamentModel.addField(new FieldValue("field1", field1));
        newFilamentModel.addField(new FieldValue("field2", field2));
        newFilamentModel.setDescription(this.buildSummary());
        newFilamentModel.setData(newFilamentOptions);
        newFilamentModel.setTaskState(this.repository.findTaskState(conditionId, newFilamentOptions));

        // A non-null getText() selects an update of that id. A null one creates a new task under a
        // random UUID.
        if (this.getText() != null) {
            newFilamentModel.setId(this.getText());
            this.repository.updateTask(this.getText(), newFilamentModel);
        } else {
            newFilamentModel.setId(DigestUtils.randomUuid());
            this.repository.addTask(newFilamentModel);
        }

        // Observers see this only after the repository call returns.
        this.actionEvents.setValue(new OneShot(Action.SAVE_AND_CLOSE));

    }

    /**
     * Emits the close signal without changing inputs or storage.
     */
    public void cancel() {
        this.actionEvents.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    public VersionedLiveData<String> getField1Input() {
        return field1Input;
    }

    public VersionedLiveData<String> getField2Input() {
        return field2Input;
    }

    public LiveData<OneShot<TaskCondMusicViewModel.Error>> getErrorEvents() {
        return this.errorEvents;
    }

    public LiveData<OneShot<TaskCondMusicViewModel.Action>> getActionEvents() {
        return this.actionEvents;
    }

    /**
     * A null-safe lookup, so a null result maps to null.
     */
    private static FieldValue field1ValueOf(FilamentModel model) {
        return model != null ? model.getField("field1") : null;
    }

    private static FieldValue field2ValueOf(FilamentModel model) {
        return model != null ? model.getField("field2") : null;
    }

    /**
     * Copies each non-null field1 value into field1Input, which is this relay itself once
     * assigned. A null entry keeps the current input.
     */
    public class Field1Relay extends VersionedLiveData<String> {
        private final TaskCondMusicViewModel viewModel;

        Field1Relay(TaskCondMusicViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(field1Data, entry -> {
                if (entry != null) {

                    // Обновляем данные при изменении настройки
                    this.viewModel.field1Input.setValue(entry.getValue());

                }
            });
        }
    }

    /**
     * Copies each non-null field2 value into field2Input.
     */
    public class Field2Relay extends VersionedLiveData<String> {
        private final TaskCondMusicViewModel viewModel;

        Field2Relay(TaskCondMusicViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(field2Data, entry -> {
                if (entry != null) {

                    // Обновляем данные при изменении настройки
                    this.viewModel.field2Input.setValue(entry.getValue());

                }
            });
        }
    }
}
