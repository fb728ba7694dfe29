/*
 * Edits the one-field HTTP GET task. The loaded model's field1 flows through fieldSource into
 * fieldValue, which the view both reads and writes, and save() turns that text into a
 * FilamentModel for the repository. Validation failures and navigation requests leave through
 * errorEvent and actionEvent, wrapped in OneShot. fieldSource is declared before fieldValue
 * because FieldValueObserver subscribes to it in its constructor, and field initialisers run top
 * to bottom.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskHttpGetViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum ErrorType {
        FIELD_IS_EMPTY
    }

    public static final int taskType = TaskType.TASK_NETWORK_HTTP_GET.id;

    /**
     * Maps the inherited result model to its "field1" entry. A null model yields null, which
     * FieldValueObserver ignores.
     */
    public LiveData fieldSource = LiveDataTransformationsKt.map(result,
        model -> {
            if (model != null) {
                return model.getField("field1");
            }
            return null;
        }
    );
    /**
     * The observer is itself the fieldValue instance, so pushValue writes into the same holder
     * that listens to fieldSource. Loaded values and user edits therefore share this one object.
     */
    public VersionedLiveData fieldValue = new TaskHttpGetViewModel.FieldValueObserver(this);
    public VersionedLiveData errorEvent = new VersionedLiveData();
    public VersionedLiveData actionEvent = new VersionedLiveData();

    public TaskHttpGetViewModel(ProfileRepository repository) {
        super(repository);
    }

    public void cancel() {
        actionEvent.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    public LiveData getActionEvent() {
        return actionEvent;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public VersionedLiveData getFieldValue() {
        return fieldValue;
    }

    public void openVarPicker() {
        actionEvent.setValue(new OneShot(Action.OPEN_VAR_PICKER));
    }

    /**
     * A null value counts as empty. An empty value raises FIELD_IS_EMPTY, and nothing is stored
     * and no close action is sent. Otherwise the same text serves as field1, description, data and
     * the input to buildTaskInfo.
     */
    public void save() {
        String fieldValue = "";
        if (this.fieldValue.getValue() != null) {
            fieldValue = (String) this.fieldValue.getValue();
        }
        boolean checkFields = true;
        if (fieldValue.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ErrorType.FIELD_IS_EMPTY));
            checkFields = false;
        }

        if (checkFields) {
            FilamentModel model = new FilamentModel(taskType);
            model.addField(new FieldValue("field1", fieldValue));
            model.setDescription(fieldValue);
            model.setData(fieldValue);
            model.setTaskInfo(repository.buildTaskInfo(taskType, fieldValue));

            // Updating the existing task or adding a new one
            if (getText() != null) {
                // When getText() is non-null, it is used as the id of the entry to replace.
                // Otherwise a random UUID is assigned and the model is added as a new entry.
                model.setId(getText());
                repository.update(getText(), model);
            } else {
                model.setId(DigestUtils.randomUuid());
                repository.add(model);
            }

            this.actionEvent.setValue(new OneShot(Action.SAVE_AND_CLOSE));
        }
    }

    public class FieldValueObserver extends VersionedLiveData {
        private final TaskHttpGetViewModel viewModel;

        public FieldValueObserver(TaskHttpGetViewModel viewModel) {
            this.viewModel = viewModel;

            addSource(viewModel.fieldSource, (fieldValue) -> pushValue((FieldValue) fieldValue));
        }

        /**
         * A null FieldValue (no model, or no field1) leaves the current text as it is instead of
         * clearing it.
         */
        private void pushValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.fieldValue.setValue(fieldValue.getValue());
            }
        }
    }
}
