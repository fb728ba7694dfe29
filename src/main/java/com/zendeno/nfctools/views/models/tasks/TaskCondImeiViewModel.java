/*
 * Backs the editor for the IMEI condition task. Two string inputs are filled from a loaded task
 * model, and save() validates them and stores a FilamentModel through the task repository. Each
 * input is a SourceMergeLiveData subclass that copies non-null field1 or field2 values out of the
 * inherited result stream. actionEvent and errorEvent carry OneShot-wrapped close requests and
 * validation errors. The first input is shown after the IMEI label, and the second is a flag where
 * only "1" reads as yes.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondImeiViewModel extends BaseViewModel {
    private final SourceMergeLiveData firstInput;
    private final SourceMergeLiveData secondInput;
    private final SettableLiveData errorEvent;
    private final SettableLiveData actionEvent;

    public static final int taskId = TaskType.TASK_COND_IMEI.id;

    /**
     * Emits the field1 FieldValue of each loaded model, or null for a null model; FirstObserver
     * feeds it into firstInput.
     */
    private final LiveData firstValue = LiveDataTransformationsKt.map(result, (x) -> {
        if (x != null) {
            return ((FilamentModel) x).getField("field1");
        } else {
            return null;
        }
    });

    /**
     * Same mapping for field2, consumed by SecondObserver.
     */
    private final LiveData secondValue = LiveDataTransformationsKt.map(result, (x) -> {
        if (x != null) {
            return ((FilamentModel) x).getField("field2");
        } else {
            return null;
        }
    });

    public SettableLiveData getSecondInput() {
        return secondInput;
    }

    public SettableLiveData getFirstInput() {
        return firstInput;
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,;
        public static Action[] allValues() {
            return new Action[]{
                    SAVE_AND_CLOSE,
                    CANCEL_AND_CLOSE
            };
        }
    }

    /**
     * FIELD_IS_EMPTY is posted for an empty first input and UNKNOWN for an empty second input.
     */
    public enum ValidationError {
        FIELD_IS_EMPTY,
        UNKNOWN,;
        public static ValidationError[] allValues() {
            return new ValidationError[]{
                    FIELD_IS_EMPTY,
                    UNKNOWN
            };
        }
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveData getActionEvent() {
        return actionEvent;
    }

    /**
     * Field initializers, including the two map fields, run before this body, so the observers
     * find their sources already built.
     */
    public TaskCondImeiViewModel(ProfileRepository repo) {
        super(repo);
        firstInput = new FirstObserver(this);
        secondInput = new SecondObserver(this);
        errorEvent = new SettableLiveData();
        actionEvent = new SettableLiveData();
    }

    /**
     * Builds two lines: the IMEI label with the first input, then yes only when the second input
     * equals "1". Example: first "123", second "0" gives "<imei label> 123" and "<no>".
     */
    private String buildDescription() {
        ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        String result;
        if ("1".equals(secondInput.getValue())) {
            result = resources.getString(ResourceIds8.common_yes);
        } else {
            result = resources.getString(ResourceIds8.common_no);
        }
        String content = resources.getString(ResourceIds8.tasks_cond_group_field_imei) + " " + firstInput.getValue();

        return content + "\n" + result;
    }

    /**
     * Null inputs count as empty. The else-if posts at most one error per call. FIELD_IS_EMPTY
     * wins whenever the first input is empty, even if the second is empty too, and UNKNOWN is
     * posted only when the first input is filled and the second is empty.
     */
    public void save() {
        boolean valid = true;

        String first;
        String second;

        if (firstInput.getValue() == null) {
            first = "";
        } else {
            first = (String) firstInput.getValue();
        }
        if (secondInput.getValue() == null) {
            second = "";
        } else {
            second = (String) secondInput.getValue();
        }

        if (first.isEmpty()) {
            valid = false;
            errorEvent.setValue(new OneShot(ValidationError.FIELD_IS_EMPTY));
        } else if (second.isEmpty()) {
            valid = false;
            errorEvent.setValue(new OneShot(ValidationError.UNKNOWN));
        }

        if (valid) {
            // Joins the inputs with '|' and no escaping. Example: "123" and "1" give "123|1",
            // which also feeds the task key below.
            String settings = first + "|" + second;

            FilamentModel t = new FilamentModel(taskId);
            t.addField(new FieldValue("field1", first));
            t.addField(new FieldValue("field2", second));

            t.setDescription(buildDescription());
            t.setSettings(settings);
            t.setTaskKey(taskRepository.createTaskKey(taskId, settings));

            // A non-null getText() becomes the id of the task being updated; otherwise a random
            // UUID is assigned and the task is added.
            if (getText() != null) {
                t.setId(getText());
                taskRepository.updateTask(getText(), t);
            } else {
                t.setId(IdUtils.randomUuid());
                taskRepository.addTask(t);
            }

            actionEvent.setValue(new OneShot(Action.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        actionEvent.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    /**
     * getFirstInput() is this object, so each non-null field1 value becomes its own value, and
     * null emissions keep what the user typed.
     */
    private static class FirstObserver extends SourceMergeLiveData {
        private final TaskCondImeiViewModel viewModel;

        FirstObserver(TaskCondImeiViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.firstValue, (x) -> this.propagate((FieldValue) x));
        }

        private void propagate(FieldValue value) {
            if (value != null) {
                viewModel.getFirstInput().setValue(value.getValue());
            }
        }
    }

    /**
     * Same pattern as FirstObserver, for field2 into secondInput.
     */
    private static class SecondObserver extends SourceMergeLiveData {
        private final TaskCondImeiViewModel viewModel;

        SecondObserver(TaskCondImeiViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.secondValue, (x) -> this.propagate((FieldValue) x));
        }

        private void propagate(FieldValue value) {
            if (value != null) {
                viewModel.getSecondInput().setValue(value.getValue());
            }
        }
    }
}
