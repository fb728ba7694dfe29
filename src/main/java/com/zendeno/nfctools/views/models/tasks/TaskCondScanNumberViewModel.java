/*
 * Holds the editing state for a TASK_COND_IS_SCAN_NUMBER task that has two string inputs. Stored
 * fields flow from the inherited result through field1Value and field2Value, and the relays copy
 * them into the editable inputs. On save() both inputs are validated and combined into a data
 * string, a key and a readable summary on a FilamentModel. The model is then updated or added
 * through taskRepository. The view learns the outcome from one-shot values posted to errorEvent or
 * resultEvent.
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

public class TaskCondScanNumberViewModel extends BaseViewModel {
    /**
     * The close reason posted to resultEvent; only SAVE_AND_CLOSE follows a write to the
     * repository.
     */
    public enum ResultAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }
    public enum ErrorKind {
        UNKNOWN,
    }

    /**
     * Static, so every instance tags its FilamentModel and key lookup with the same type id.
     */
    public final static int taskTypeId = TaskType.TASK_COND_IS_SCAN_NUMBER.id;

    /**
     * Maps each emitted model to its field1 entry, or to null when no model is present; a null
     * leaves field1Input unchanged.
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
     * These must come after the mapped values, because the relay constructors call addSource on
     * them.
     */
    public SourceMergeLiveData field1Input = new Field1Relay(this);
    public SourceMergeLiveData field2Input = new Field2Relay(this);

    public SettableLiveData errorEvent = new SettableLiveData();
    public SettableLiveData resultEvent = new SettableLiveData();

    // Copies the stored field1 value into the editable input.
    public static class Field1Relay extends SourceMergeLiveData {
        private final TaskCondScanNumberViewModel viewModel;

        public Field1Relay(TaskCondScanNumberViewModel viewModel) {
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
        private final TaskCondScanNumberViewModel viewModel;

        public Field2Relay(TaskCondScanNumberViewModel viewModel) {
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

    public TaskCondScanNumberViewModel(ProfileRepository repository) {
        super(repository);
    }

    public void save() {
        String field1 = this.field1Input.getValue() != null? (String) field1Input.getValue() : "";
        String field2 = this.field2Input.getValue() != null? (String) field2Input.getValue() : "";

        // Any null or empty input stops the save with ErrorKind.UNKNOWN, and nothing is written.
        if (field1.isEmpty() || field2.isEmpty()) {
            this.errorEvent.setValue(new OneShot(ErrorKind.UNKNOWN));
            return;
        }

        // Both inputs are joined before ByteUtils.binaryToDecimal is applied; for example "1" and
        // "1" are passed as "11".
        final String field3 = ByteUtils.binaryToDecimal(field1 + field2);

        final FilamentModel model = new FilamentModel(taskTypeId);
        model.addField(new FieldValue("field1", field1));
        model.addField(new FieldValue("field2", field2));
        model.setDescription(this.buildSummary());
        model.setData(field3);
        // The key is resolved from the type id and that same data string, so changing either input
        // changes the lookup.
        model.setKey(taskRepository.resolveKey(taskTypeId, field3));

        // Existing tasks identified by getText() are updated in place under that id, and new ones
        // receive a random UUID before addTask.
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
     * The field1 input is parsed as a position in a string array resource; a null value,
     * non-numeric text or an index past the end is logged and replaced by "???". The field2 input
     * reads as on only when it is exactly "1", so "0" yields something like "label : off".
     */
    private String buildSummary() {
        final ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        final String[] field1All = resources.getStringArray(ArrayIds.screen_tasks_cond_scan_number_field1_values);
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
     * Same object as getResult(), exposed under a second name.
     */
    public LiveData getCloseEvent() {
        return getResult();
    }

    public LiveData getErrorEvent() {
        return getError();
    }
}
