/*
 * Edits one condition task of type TASK_COND_IS_CELL_NETWORK_AVAILABLE as two string inputs. The
 * result from BaseViewModel is mapped to the stored fields, and relays push them into the inputs
 * the form edits. save validates the inputs, converts their joined text into the data string, sets
 * a readable summary and the looked-up task state, then stores the model. Completion or failure is
 * signalled through OneShot events.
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

public class TaskCondNetworkAvailabilityViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum Error {
        UNKNOWN
    }

    /**
     * The condition type used for every saved model and for findTaskState.
     */
    public static final int conditionId = TaskType.TASK_COND_IS_CELL_NETWORK_AVAILABLE.id;

    public final LiveData<FieldValue> field1Data;
    public final LiveData<FieldValue> field2Data;

    public final VersionedLiveData<String> field1Input;
    public final VersionedLiveData<String> field2Input;
    public final VersionedLiveData<OneShot<Error>> errorEvents = new VersionedLiveData<>();
    public final VersionedLiveData<OneShot<Action>> actionEvents = new VersionedLiveData<>();

    public TaskCondNetworkAvailabilityViewModel(final ProfileRepository repository) {
        super(repository);

        // Assigned before the relays because each relay calls addSource on these fields while
        // being constructed.
        this.field1Data = LiveDataTransformationsKt.map(this.result, filament -> field1ValueOf(filament));
        this.field2Data = LiveDataTransformationsKt.map(this.result, filament -> field2ValueOf(filament));
        this.field1Input = new Field1Relay(this);
        this.field2Input = new Field2Relay(this);

    }

    /**
     * Returns null for a null model, so the mapped LiveData emits null instead of failing.
     */
    private static FieldValue field2ValueOf(FilamentModel model) {
        return model != null ? model.getField("field2") : null;
    }

    private static FieldValue field1ValueOf(FilamentModel model) {
        return model != null ? model.getField("field1") : null;
    }

    private String buildSummary() {

        final ResourceProvider resProvider = AppCore.getInstance().getResourceProvider();
        final String[] listDataArray = resProvider.getStringArray(ArrayIds.taskCondNetworkAvailabilityChoices);
        String selectedAction = "???";

        try {
            // field1 is read as an index into the choices array. Null, unparsable text or an index
            // past the end goes to handleException, and "???" is kept.
            selectedAction = listDataArray[Integer.parseInt(Objects.requireNonNull(this.field1Input.getValue()))];
        } catch (Exception e) {
            AppCore.handleException(e);
        }

        final String onLabel = resProvider.getString(ResourceIds8.choiceZeroLabel);
        // Exactly "1" shows choiceOne; "0", other text or null shows choiceZero.
        final String dataState = ( "1".equals(this.field2Input.getValue()) ? resProvider.getString(ResourceIds8.choiceOneLabel) : onLabel);

        // Example: field1 "1" and field2 "0" give the second array entry, " : ", then the
        // choiceZero label.
        return selectedAction + " : " + dataState;
    }

    public void save() {
        String data = "";

        final String field1 = this.field1Input.getValue() != null ? this.field1Input.getValue() : "";
        final String field2 = this.field2Input.getValue() != null ? this.field2Input.getValue() : "";
        if (!field1.isEmpty() && !field2.isEmpty()) {
            // Reached only when both inputs are non-empty. The values are joined directly, so "1"
            // and "1" become "11".
            data = field1.concat(field2);
        } else {
            // Ends save with no model built and no repository call.
            this.errorEvents.setValue((new OneShot(Error.UNKNOWN)));
            return;
        }

        String newFilamentOptions = ByteUtils.binaryToDecimal(data);

        final FilamentModel newFilamentModel = new FilamentModel(conditionId);
        newFilamentModel.addField(new FieldValue("field1", field1));
        newFilamentModel.addField(new FieldValue("field2", field2));
        newFilamentModel.setDescription(this.buildSummary());
        newFilamentModel.setData(newFilamentOptions);
        newFilamentModel.setTaskState(this.repository.findTaskState(conditionId, newFilamentOptions));

        // An existing id from getText() means update in place. Without one, the task gets a random
        // UUID and is added.
        if (this.getText() != null) {
            newFilamentModel.setId(this.getText());
            this.repository.updateTask(this.getText(), newFilamentModel);
        } else {
            newFilamentModel.setId(DigestUtils.randomUuid());
            this.repository.addTask(newFilamentModel);
        }

        // Raised after the repository has been given the task, so the screen closes after the
        // write call.
        this.actionEvents.setValue(new OneShot(Action.SAVE_AND_CLOSE));

    }

    /**
     * Closing without saving only emits the event.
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

    public LiveData<OneShot<TaskCondNetworkAvailabilityViewModel.Error>> getErrorEvents() {
        return this.errorEvents;
    }

    public LiveData<OneShot<TaskCondNetworkAvailabilityViewModel.Action>> getActionEvents() {
        return this.actionEvents;
    }

    /**
     * Mirrors field1Data into field1Input, which is this relay after construction. Null entries
     * are ignored so the input is not cleared.
     */
    public class Field1Relay extends VersionedLiveData<String> {
        private final TaskCondNetworkAvailabilityViewModel viewModel;

        Field1Relay(TaskCondNetworkAvailabilityViewModel viewModel) {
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
     * Mirrors non-null field2Data values into field2Input.
     */
    public class Field2Relay extends VersionedLiveData<String> {
        private final TaskCondNetworkAvailabilityViewModel viewModel;

        Field2Relay(TaskCondNetworkAvailabilityViewModel viewModel) {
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
