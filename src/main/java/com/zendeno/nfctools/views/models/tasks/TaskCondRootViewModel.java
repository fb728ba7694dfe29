/*
 * Backs an editor for a TASK_COND_IS_ROOT task that has two string inputs. The inherited result is
 * mapped into field1Value and field2Value, and the relays copy any non-null stored field into
 * field1Input and field2Input. save() checks both inputs and builds a FilamentModel with fields, a
 * summary, data and a key. It then updates the task under getText(), or adds it with a fresh UUID.
 * Outcomes reach the view as OneShot values on errorEvent and resultEvent.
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
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondRootViewModel extends BaseViewModel {
    /**
     * save() posts SAVE_AND_CLOSE only after storing the task, while cancel() posts
     * CANCEL_AND_CLOSE without touching the repository.
     */
    public enum ResultAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }
    public enum ErrorKind {
        UNKNOWN,
    }

    public final static int taskTypeId = TaskType.TASK_COND_IS_ROOT.id;

    /**
     * Yields null while result holds no model, and the relay skips nulls, so the inputs keep their
     * values until a model arrives.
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

    /**
     * Declared after field1Value and field2Value because each relay's constructor subscribes to
     * one of them.
     */
    public SourceMergeLiveData field1Input = new Field1Relay(this);
    public SourceMergeLiveData field2Input = new Field2Relay(this);

    public SettableLiveData errorEvent = new SettableLiveData();
    public SettableLiveData resultEvent = new SettableLiveData();

    // Copies the stored field1 value into the editable input.
    public static class Field1Relay extends SourceMergeLiveData {
        private final TaskCondRootViewModel viewModel;

        public Field1Relay(TaskCondRootViewModel viewModel) {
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

    // Copies the stored field2 value into the editable input.
    public static class Field2Relay extends SourceMergeLiveData {
        private final TaskCondRootViewModel viewModel;

        public Field2Relay(TaskCondRootViewModel viewModel) {
            super();

            this.viewModel = viewModel;
            this.addSource(viewModel.field2Value, value -> this.forward((FieldValue) value));
        }

        private void forward(FieldValue value) {
            if (value != null) {
                this.viewModel.field2Input.setValue(value.getValue());
            }
        }
    }

    public TaskCondRootViewModel(ProfileRepository repository) {
        super(repository);
    }

    public void save() {
        // Null becomes "", so the check below treats a missing input and an empty input alike.
        String field1 = this.field1Input.getValue() != null? (String) field1Input.getValue() : "";
        String field2 = this.field2Input.getValue() != null? (String) field2Input.getValue() : "";

        if (field1.isEmpty() || field2.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ErrorKind.UNKNOWN));
            return;
        }

        // The data is the two inputs concatenated and passed to ByteUtils.binaryToDecimal, so
        // field1 "1" and field2 "0" pass "10".
        final String field3 = ByteUtils.binaryToDecimal(field1 + field2);

        final FilamentModel model = new FilamentModel(taskTypeId);
        model.addField(new FieldValue("field1", field1));
        model.addField(new FieldValue("field2", field2));
        model.setDescription(this.buildSummary());
        model.setData(field3);
        model.setKey(taskRepository.resolveKey(taskTypeId, field3));

        // A non-null getText() means an edit, so the task keeps that id and is replaced; otherwise
        // it gets a random UUID and is added.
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

    public SettableLiveData<String> getField1Input() {
        return this.field1Input;
    }

    public SettableLiveData<String> getField2Input() {
        return this.field2Input;
    }

    public LiveData getError() {
        return this.errorEvent;
    }

    public LiveData getResult() {
        return this.resultEvent;
    }

    /**
     * Uses field1 as an index into a string array, so "2" picks the third entry; null, non-numeric
     * or out-of-range text is logged and shown as "???". field2 "1" maps to the on label and
     * anything else to off, giving text such as "label : on".
     */
    private String buildSummary() {
        final ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        final String[] field1All = resources.getStringArray(ArrayIds.screen_tasks_is_root_field1_values);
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
        final String field2 = "1".equals(this.field2Input.getValue()) ? resources.getString(ResourceIds8.generic_on) : off;

        return field1 + " : " + field2;
    }

    /**
     * Alias of getResult(); both return resultEvent.
     */
    public LiveData getCloseEvent() {
        return getResult();
    }

    public LiveData getErrorEvent() {
        return getError();
    }
}
