/*
 * Keeps the editor state for a task condition built from two selections and saves it as a task.
 * When a task model is loaded into the inherited result, two mapped LiveData pick out field1 and
 * field2, and forwarders copy them into the editable inputs. save() requires both inputs, joins
 * them, and passes the joined string through ByteUtils.binaryToDecimal to get the stored value. It
 * then writes a summary from buildSummary and adds or updates the task through the repository.
 * Results reach the view as one-shot events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondIsPluggedInViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public enum Error {
        UNKNOWN
    }

    public static final int taskTypeId = TaskType.TASK_COND_IS_PLUGGED_IN.id;

    /**
     * field1 holds an index into the cond_is_plugged_in_origin_list resource array, since
     * buildSummary parses it that way.
     */
    public LiveData<FieldValue> firstData = LiveDataTransformationsKt.map(result, x -> {
        FilamentModel taskDataModel = (FilamentModel) x;
        if (taskDataModel != null) {
            return taskDataModel.getField("field1");
        }
        return null;
    });

    /**
     * field2 holds the flag that buildSummary compares with "1".
     */
    public LiveData<FieldValue> secondData = LiveDataTransformationsKt.map(result, x -> {
        FilamentModel taskDataModel = (FilamentModel) x;
        if (taskDataModel != null) {
            return taskDataModel.getField("field2");
        }
        return null;
    });

    /**
     * getFirstInput() returns this same forwarder, so a loaded field1 value is posted into it and
     * seeds the input; a null FieldValue posts nothing.
     */
    public class FirstForwarder extends SourceMergeLiveData<String> {
        private final TaskCondIsPluggedInViewModel viewModel;

        public FirstForwarder(TaskCondIsPluggedInViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.firstData, sv -> {
                forward((FieldValue) sv);
            });
        }

        private void forward(FieldValue x) {
            if (x != null) {
                viewModel.getFirstInput().postValue(x.getValue());
            }
        }
    }

    public class SecondForwarder extends SourceMergeLiveData<String> {
        private final TaskCondIsPluggedInViewModel viewModel;

        public SecondForwarder(TaskCondIsPluggedInViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.secondData, sv -> {
                forward((FieldValue) sv);
            });
        }

        private void forward(FieldValue x) {
            if (x != null) {
                viewModel.getSecondInput().postValue(x.getValue());
            }
        }
    }

    /**
     * This must stay below firstData and secondData: initializers run in order and the forwarder
     * constructors read those fields, which would otherwise still be null.
     */
    public SourceMergeLiveData<String> firstInput = new FirstForwarder(this);

    public SourceMergeLiveData<String> secondInput = new SecondForwarder(this);

    public SettableLiveData<OneShot<Error>> errorEvent = new SettableLiveData<>();

    public SettableLiveData<OneShot<Action>> actionEvent = new SettableLiveData<>();

    public TaskCondIsPluggedInViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public SettableLiveData<String> getFirstInput() {
        return firstInput;
    }

    public SettableLiveData<String> getSecondInput() {
        return secondInput;
    }

    public LiveData<OneShot<Error>> getErrorEvent() {
        return this.errorEvent;
    }

    public LiveData<OneShot<Action>> getActionEvent() {
        return this.actionEvent;
    }

    public void save() {

        final String p1 = this.firstInput.getValue() != null ? this.firstInput.getValue() : "";
        final String p2 = this.secondInput.getValue() != null ? this.secondInput.getValue() : "";

        boolean isOk = true;

        // A missing value in either input posts the same UNKNOWN error, and nothing is saved.
        if (p1.isEmpty() || p2.isEmpty()) {
            isOk = false;
            this.errorEvent.postValue(new OneShot<>(Error.UNKNOWN));
        }

        if (isOk) {

            // The inputs are joined with first before second, so "1" and "0" give "10". The
            // converted result, not the raw inputs, becomes both the value and the input for the
            // title.
            String value = p1 + p2;
            value = ByteUtils.binaryToDecimal(value);

            // Save
            final FilamentModel taskModel = new FilamentModel(taskTypeId);
            // The raw inputs are stored as fields so that editing the task later can restore them
            // through the forwarders.
            taskModel.addField(new FieldValue("field1", p1));
            taskModel.addField(new FieldValue("field2", p2));
            taskModel.setDescription(this.buildSummary());
            taskModel.setValue(value);
            taskModel.setTitle(taskRepository.buildTitle(taskTypeId, value));

            // A non-null getText() is used as the id of the task being edited and that task is
            // updated; otherwise a random UUID is assigned and the task is added.
            if (this.getText() != null) {
                taskModel.setId(this.getText());
                taskRepository.updateTask(this.getText(), taskModel);
            } else {
                taskModel.setId(IdGenerator.randomUuid());
                taskRepository.addTask(taskModel);
            }

            this.actionEvent.postValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        this.actionEvent.postValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    private String buildSummary() {
        final ResourceProvider res = AppCore.getInstance().getResourceProvider();
        final String[] camOptions = res.getStringArray(ArrayIds.cond_is_plugged_in_origin_list);

        String resume;
        try {
            // requireNonNull sends a missing first value down the same path as a non-numeric or
            // out-of-range index. For example, "5" with a three-entry array is logged and shown as
            // "???".
            final String first = this.firstInput.getValue();
            Objects.requireNonNull(first);
            final String charging = camOptions[Integer.parseInt(first)];
            resume = charging;
        } catch (Exception e) {
            AppCore.logException(e);
            resume = "???";
        }

        // Example result: first "0" and second "1" give "<origin entry 0> : <contains text>".
        resume = resume + " : ";

        String extra2 = res.getString(ResourceIds8.common_not_contains);

        // Only the exact string "1" selects the contains text; anything else, including null,
        // keeps not-contains.
        if ("1".equals(this.secondInput.getValue())) {
            extra2 = res.getString(ResourceIds8.common_contains);
        }

        resume = resume + extra2;

        return resume;
    }
}
