/*
 * Backs the editor for the internet-availability condition task. The first input holds a numeric
 * index into the network_types string array and the second holds a yes/no flag. Both are filled
 * from a loaded task model by observers that copy non-null field1 or field2 values from the
 * inherited result stream. save() requires both inputs, converts their concatenation with
 * ByteUtils.binaryToDecimal into the settings string, and stores the model. Close requests and the
 * single error kind leave through OneShot values on actionEvent and errorEvent.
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
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondInternetAvailabilityViewModel extends BaseViewModel {
    private final SourceMergeLiveData firstInput;
    private final SourceMergeLiveData secondInput;
    private final SettableLiveData errorEvent;
    private final SettableLiveData actionEvent;

    public static final int taskId = TaskType.TASK_COND_INTERNET_AVAILABILITY.id;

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
     * The only error kind; save() posts it when either input is empty.
     */
    public enum ErrorKind {
        UNKNOWN,;
        public static ErrorKind[] allValues() {
            return new ErrorKind[]{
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
     * Field initializers run before this body, so firstValue and secondValue exist when the
     * observers subscribe to them.
     */
    public TaskCondInternetAvailabilityViewModel(ProfileRepository repo) {
        super(repo);
        firstInput = new FirstObserver(this);
        secondInput = new SecondObserver(this);
        errorEvent = new SettableLiveData();
        actionEvent = new SettableLiveData();
    }

    /**
     * Produces "<network type> : <yes/no>". Example: first "1", second "1" gives the array entry
     * at index 1, then " : ", then the localized yes.
     */
    private String buildDescription() {
        ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        //Get type of network in a nice format
        String itemTypes[] = resources.getStringArray(ArrayIds.network_types);
        String searchType;
        try {
            String type = (String) firstInput.getValue();
            Objects.requireNonNull(type);
            // A null input, a non-numeric string or an index outside the array all throw here and
            // fall through to the "???" fallback.
            searchType = itemTypes[Integer.parseInt(type)];
        } catch (Exception ex) {
            //If error, replace with '???'
            AppCore.logException(ex);
            searchType = "???";
        }

        String result;
        // Only "1" counts as yes; null or any other value gives no.
        if ("1".equals(secondInput.getValue())) {
            result = resources.getString(ResourceIds8.common_yes);
        } else {
            result = resources.getString(ResourceIds8.common_no);
        }

        return searchType + " : " + result;
    }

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

        // Null inputs count as empty, and one UNKNOWN error covers either input being empty.
        if (first.isEmpty() || second.isEmpty()) {
            valid = false;
            errorEvent.setValue(new OneShot(ErrorKind.UNKNOWN));
        }

        if (valid) {
            // The inputs are concatenated with no separator before conversion. Example: "1" and
            // "0" become "10", which is passed to binaryToDecimal. The fields keep the unconverted
            // inputs, and the converted string also feeds the task key.
            String settings = first + second;
            settings = ByteUtils.binaryToDecimal(settings);

            FilamentModel t = new FilamentModel(taskId);
            t.addField(new FieldValue("field1", first));
            t.addField(new FieldValue("field2", second));

            t.setDescription(buildDescription());
            t.setSettings(settings);
            t.setTaskKey(taskRepository.createTaskKey(taskId, settings));

            // A non-null getText() is used as the id of the task to update; otherwise a random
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
     * getFirstInput() returns this object, so each non-null field1 value becomes its own value,
     * while null emissions leave the current selection unchanged.
     */
    private static class FirstObserver extends SourceMergeLiveData {
        private final TaskCondInternetAvailabilityViewModel viewModel;

        FirstObserver(TaskCondInternetAvailabilityViewModel viewModel) {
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
        private final TaskCondInternetAvailabilityViewModel viewModel;

        SecondObserver(TaskCondInternetAvailabilityViewModel viewModel) {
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
