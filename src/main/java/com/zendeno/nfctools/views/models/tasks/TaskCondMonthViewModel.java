/*
 * Edits one condition task of type TASK_COND_IS_MONTH held as two string inputs. The mapped result
 * fields feed the relays, which prefill the inputs from a loaded task. On save the inputs are
 * validated, kept as fields, joined into the data string and stored as a new or updated
 * FilamentModel. A OneShot action or error event then tells the screen what happened.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.DigestUtils;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskCondMonthViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    public enum Error {
        UNKNOWN
    }

    /**
     * Stamped into every saved FilamentModel and passed to findTaskState together with the data
     * string.
     */
    public static final int conditionId = TaskType.TASK_COND_IS_MONTH.id;

    public final LiveData<FieldValue> field1Data;
    public final LiveData<FieldValue> field2Data;

    public final VersionedLiveData<String> field1Input;
    public final VersionedLiveData<String> field2Input;
    public final VersionedLiveData<OneShot<Error>> errorEvents = new VersionedLiveData<>();
    public final VersionedLiveData<OneShot<Action>> actionEvents = new VersionedLiveData<>();

    public TaskCondMonthViewModel(final ProfileRepository repository) {
        super(repository);

        // Must run before the relays are created, since each relay registers these LiveData as
        // sources in its constructor.
        this.field1Data = LiveDataTransformationsKt.map(this.result, filament -> field1ValueOf(filament));
        this.field2Data = LiveDataTransformationsKt.map(this.result, filament -> field2ValueOf(filament));
        this.field1Input = new Field1Relay(this);
        this.field2Input = new Field2Relay(this);
    }
    /**
     * A null model yields null, so field1Data emits null rather than throwing.
     */
    private static FieldValue field1ValueOf(FilamentModel model) {
        return model != null ? model.getField("field1") : null;
    }

    private static FieldValue field2ValueOf(FilamentModel model) {
        return model != null ? model.getField("field2") : null;
    }

    private String buildSummary() {

        final ResourceProvider resProvider = AppCore.getInstance().getResourceProvider();
        final String[] listDataArray = resProvider.getStringArray(ArrayIds.taskCondMonthChoices);
        String selectedAction = "???";

        try {
            // The first input is an index into the choices array. A null or non-numeric value, or
            // one beyond the array's end, is reported through handleException and the summary
            // starts with "???".
            selectedAction = listDataArray[Integer.parseInt(Objects.requireNonNull(this.field1Input.getValue()))];
        } catch (Exception e) {
            AppCore.handleException(e);
        }

        final String onLabel = resProvider.getString(ResourceIds8.choiceZeroLabel);
        // Any field2 value other than exactly "1" shows the choiceZero label, including null.
        final String dataState = ( "1".equals(this.field2Input.getValue()) ? resProvider.getString(ResourceIds8.choiceOneLabel) : onLabel);

        // Example: field1 "0" and field2 "1" give the first array entry, then " : ", then the
        // choiceOne label.
        return selectedAction + " : " + dataState;
    }

    public void save() {
        String data = "";

        final String field1 = this.field1Input.getValue() != null ? this.field1Input.getValue() : "";
        final String field2 = this.field2Input.getValue() != null ? this.field2Input.getValue() : "";
        if (!field1.isEmpty() && !field2.isEmpty()) {
            // Unlike a plain concatenation, the "|" keeps the two values apart; for example, "11"
            // and "1" give "11|1".
            data = new StringBuilder(field1).append("|").append(field2).toString();
        } else {
            // Save stops here with no repository call whenever an input is null or empty.
            this.errorEvents.setValue((new OneShot(Error.UNKNOWN)));
            return;
        }

        // The joined text is stored unchanged as the task data.
        String newFilamentOptions = data;

        final FilamentModel newFilamentModel = new FilamentModel(conditionId);
        newFilamentModel.addField(new FieldValue("field1", field1));
        newFilamentModel.addField(new FieldValue("field2", field2));
        newFilamentModel.setDescription(this.buildSummary());
        newFilamentModel.setData(newFilamentOptions);
        newFilamentModel.setTaskState(this.repository.findTaskState(conditionId, newFilamentOptions));

        // The getText() value, when present, doubles as the task id for updateTask. When it is
        // absent, a random UUID marks a new task for addTask.
        if (this.getText() != null) {
            newFilamentModel.setId(this.getText());
            this.repository.updateTask(this.getText(), newFilamentModel);
        } else {
            newFilamentModel.setId(DigestUtils.randomUuid());
            this.repository.addTask(newFilamentModel);
        }

        // Sent only after the task has been passed to the repository.
        this.actionEvents.setValue(new OneShot(Action.SAVE_AND_CLOSE));

    }

    public void cancel() {
        this.actionEvents.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    public VersionedLiveData<String> getField1Input() {
        return field1Input;
    }

    public VersionedLiveData<String> getField2Input() {
        return field2Input;
    }

    public LiveData<OneShot<TaskCondMonthViewModel.Error>> getErrorEvents() {
        return this.errorEvents;
    }

    public LiveData<OneShot<TaskCondMonthViewModel.Action>> getActionEvents() {
        return this.actionEvents;
    }

    /**
     * Relays each non-null field1 value into field1Input, the same instance after construction.
     * Null entries leave the current input unchanged.
     */
    public class Field1Relay extends VersionedLiveData<String> {
        private final TaskCondMonthViewModel viewModel;

        Field1Relay(TaskCondMonthViewModel viewModel) {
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
     * Same relay for field2, feeding field2Input.
     */
    public class Field2Relay extends VersionedLiveData<String> {
        private final TaskCondMonthViewModel viewModel;

        Field2Relay(TaskCondMonthViewModel viewModel) {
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
