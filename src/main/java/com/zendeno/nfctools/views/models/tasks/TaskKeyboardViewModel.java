/*
 * Backs the screen that sets up a key-press task. The saved task's field1 flows through fieldValue
 * into the editable inputText. save turns the chosen key index into a task and stores it through
 * the repository. Results go out as one-shot events: closeEvent for save or cancel, and errorEvent
 * for any failure. Several getters are aliases that return the same live data under other names.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.view.KeyEvent;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.VersionedLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceProvider;
import unnamed.TaskType;

public class TaskKeyboardViewModel extends BaseViewModel {

    public enum ErrorType {
        UNKNOWN
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    public final static int TASK_ID = TaskType.TASK_KEYBOARD.id;

    public VersionedLiveData<OneShot<ErrorType>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvent = new VersionedLiveData<>();

    /**
     * Derived from the base class's result and null while no task is loaded; the input source
     * ignores null, so a new task starts with an untouched input.
     */
    public LiveData<FieldValue> fieldValue = LiveDataTransformationsKt.map(result, task -> {
        if (task != null) {
            return task.getField("field1");
        }
        return null;
    });

    /**
     * Must stay declared after fieldValue, because the input source reads fieldValue in its
     * constructor and field initializers run in order.
     */
    public VersionedLiveData<String> inputText = new TaskKeyboardInputSource(this);

    public static LiveData<FieldValue> fieldValueOf(TaskKeyboardViewModel viewModel) {
        return viewModel.fieldValue;
    }

    public static VersionedLiveData<String> inputTextOf(TaskKeyboardViewModel viewModel) {
        return viewModel.inputText;
    }

    public TaskKeyboardViewModel(ProfileRepository repository) {
        super(repository);
    }

    public VersionedLiveData<String> getInputText() {
        return inputText;
    }

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot<Action>> getCloseEvent() {
        return closeEvent;
    }

    public void cancel() {
        closeEvent.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void save() {

        // A null input counts as empty and ends in an UNKNOWN error.
        String text = inputText.getValue() != null ? inputText.getValue() : "";

        if (!text.isEmpty()) {
            // The text holds the index of the chosen key in both arrays.
            ResourceProvider resources = AppCore.getInstance().getResourceProvider();
            String[] names = resources.getStringArray(ArrayIds.KEYBOARD_KEY_LABELS);
            String[] keys = resources.getStringArray(ArrayIds.KEYBOARD_KEY_NAMES);
            try {
                // Non-numeric text throws NumberFormatException, and an index past either array
                // throws ArrayIndexOutOfBoundsException; both reach the catch and raise UNKNOWN
                // without saving. For text "3", the title is names[3] and the value is the key
                // code of keys[3], written as a decimal string.
                String name = names[Integer.parseInt(text)];
                String info = String.valueOf(KeyEvent.keyCodeFromString(keys[Integer.parseInt(text)]));

                FilamentModel task = new FilamentModel(TASK_ID);
                task.addField(new FieldValue("field1", text));
                task.setTitle(name);
                task.setValue(info);
                task.setId(repository.buildId(TASK_ID, info));

                // A non-null getText() marks an edit: the existing uuid is kept and the record is
                // updated. Otherwise a random uuid is set and the task is saved as new.
                if (getText() != null) {
                    task.setUuid(getText());
                    repository.updateTask(getText(), task);
                } else {
                    task.setUuid(DigestUtils.randomUuid());
                    repository.saveTask(task);
                }

                closeEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));

            } catch (Exception e) {
                errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
            }

        } else {
            errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
        }

    }

    public VersionedLiveData<String> getKeyboardType() {
        return inputText;
    }

    public LiveData<OneShot<Action>> getNavigationEvent() {
        return closeEvent;
    }
}
