/*
 * Backs the mail task screen. Three derived streams read field1, field2 and field3 of the loaded
 * task, and three input sources mirror them into editable address, subject and body. save checks
 * the address, builds a mailto payload with subject and body as encoded query parameters, and
 * stores a task whose title lists the plain parts on separate lines. The two variable-picker
 * requests share closeEvent with save and cancel.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.CoordinateValidator;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.VersionedLiveData;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;

public class TaskMailViewModel extends BaseViewModel {

    public enum ErrorType {
        MAIL_IS_EMPTY,
        MAIL_IS_INCORRECT
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_OBJECT,
        OPEN_VAR_PICKER_FOR_MESSAGE
    }

    public final static int TASK_ID = TaskType.TASK_MISC_MAIL.id;

    public VersionedLiveData<OneShot<ErrorType>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Action>> closeEvent = new VersionedLiveData<>();

    /**
     * Each field stream is null while no task is loaded; the input sources skip null, so the
     * inputs then keep their current values.
     */
    public LiveData<FieldValue> addressField = LiveDataTransformationsKt.map(result, task -> {
        if (task != null) {
            return task.getField("field1");
        }
        return null;
    });

    public LiveData<FieldValue> subjectField = LiveDataTransformationsKt.map(result, task -> {
        if (task != null) {
            return task.getField("field2");
        }
        return null;
    });

    public LiveData<FieldValue> bodyField = LiveDataTransformationsKt.map(result, task -> {
        if (task != null) {
            return task.getField("field3");
        }
        return null;
    });

    /**
     * Declared after the three field streams, because each input source reads its stream in its
     * constructor.
     */
    public VersionedLiveData<String> addressInput = new TaskMailAddressInputSource(this);
    public VersionedLiveData<String> subjectInput = new TaskMailSubjectInputSource(this);
    public VersionedLiveData<String> bodyInput = new TaskMailBodyInputSource(this);

    public static LiveData<FieldValue> addressFieldOf(TaskMailViewModel viewModel) {
        return viewModel.addressField;
    }

    public static LiveData<FieldValue> subjectFieldOf(TaskMailViewModel viewModel) {
        return viewModel.subjectField;
    }

    public static LiveData<FieldValue> bodyFieldOf(TaskMailViewModel viewModel) {
        return viewModel.bodyField;
    }

    public static VersionedLiveData<String> addressInputOf(TaskMailViewModel viewModel) {
        return viewModel.addressInput;
    }

    public static VersionedLiveData<String> subjectInputOf(TaskMailViewModel viewModel) {
        return viewModel.subjectInput;
    }

    public static VersionedLiveData<String> bodyInputOf(TaskMailViewModel viewModel) {
        return viewModel.bodyInput;
    }

    public TaskMailViewModel(ProfileRepository repository) {
        super(repository);
    }

    public VersionedLiveData<String> getAddressInput() {
        return addressInput;
    }

    public VersionedLiveData<String> getSubjectInput() {
        return subjectInput;
    }

    public VersionedLiveData<String> getBodyInput() {
        return bodyInput;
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

    public void openVarPickerForObject() {
        closeEvent.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_OBJECT));
    }

    public void openVarPickerForMessage() {
        closeEvent.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_MESSAGE));
    }

    public void save() {

        String address = addressInput.getValue() != null ? addressInput.getValue() : "";
        String subject = subjectInput.getValue() != null ? subjectInput.getValue() : "";
        String body = bodyInput.getValue() != null ? bodyInput.getValue() : "";

        // Checks run in order. An empty or null address gives MAIL_IS_EMPTY before
        // CoordinateValidator.isValid is consulted, and a failed check gives MAIL_IS_INCORRECT.
        // Subject and body may both be empty.
        if (!address.isEmpty()) {
            if (CoordinateValidator.isValid(address)) {

                // The address goes in without encoding, while subject and body pass through
                // Uri.encode.
                String payload = "mailto:" + address;
                String output = address;

                if (!subject.isEmpty()) {
                    payload += "?subject=" + Uri.encode(subject);
                    output += "\n" + subject;
                }

                if (!body.isEmpty()) {
                    // The separator depends on whether a subject was added. Address A, subject "Hi
                    // there" and body "ok" give mailto:A?subject=Hi%20there&body=ok; with no
                    // subject, the body starts the query as ?body=ok.
                    payload += (!subject.isEmpty() ? "&body=" : "?body=") + Uri.encode(body);
                    output += "\n" + body;
                }

                FilamentModel task = new FilamentModel(TASK_ID);
                // All three fields are stored even when empty, so reloading the task sets an empty
                // subject or body input to "".
                task.addField(new FieldValue("field1", address));
                task.addField(new FieldValue("field2", subject));
                task.addField(new FieldValue("field3", body));
                task.setTitle(output);
                task.setValue(payload);
                // The id is built from the whole payload, not from the address alone.
                task.setId(repository.buildId(TASK_ID, payload));

                // A non-null getText() means an edit that keeps its uuid and calls updateTask;
                // otherwise a random uuid is assigned and saveTask stores a new record.
                if (getText() != null) {
                    task.setUuid(getText());
                    repository.updateTask(getText(), task);
                } else {
                    task.setUuid(DigestUtils.randomUuid());
                    repository.saveTask(task);
                }

                closeEvent.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));

            } else {
                errorEvent.setValue(new OneShot<>(ErrorType.MAIL_IS_INCORRECT));
            }
        } else {
            errorEvent.setValue(new OneShot<>(ErrorType.MAIL_IS_EMPTY));
        }

    }

    /**
     * Aliases: the field2 and field3 names refer to subject and body, and selectVarsForField2 and
     * selectVarsForField3 request the object and message variable pickers.
     */
    public VersionedLiveData<String> getMailValue() {
        return addressInput;
    }

    public VersionedLiveData<String> getField2Value() {
        return subjectInput;
    }

    public VersionedLiveData<String> getField3Value() {
        return bodyInput;
    }

    public LiveData<OneShot<Action>> getNavigationEvent() {
        return closeEvent;
    }

    public void selectVarsForField2() {
        openVarPickerForObject();
    }

    public void selectVarsForField3() {
        openVarPickerForMessage();
    }
}
