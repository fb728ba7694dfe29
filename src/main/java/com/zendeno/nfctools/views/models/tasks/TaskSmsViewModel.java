/*
 * Backs the SMS task editor. The number and body inputs are seeded from the loaded task through
 * two sources mapped from the inherited result. saveSms turns the inputs into a task stored
 * through the repository: with an empty number it emits FIELD_IS_EMPTY instead, otherwise it
 * builds an sms: URI, adds or updates the task and emits SAVE_AND_CLOSE. The other public actions
 * only post a screen action for the view to react to.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;

public class TaskSmsViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_MISC_SMS.id;

    /**
     * Must be declared before numberInput, because NumberFieldObserver subscribes to it in its
     * constructor and would get a null source otherwise; result is already set by the base
     * constructor.
     */
    public LiveData<FieldValue> numberSource = LiveDataTransformationsKt.map(result, input -> numberOf(input));
    /**
     * Reads field2, the message body; it must precede bodyInput for the same reason.
     */
    public LiveData<FieldValue> bodySource = LiveDataTransformationsKt.map(result, input -> bodyOf(input));

    public SourceMergeLiveData<String> numberInput = new NumberFieldObserver(this);
    public SourceMergeLiveData<String> bodyInput = new BodyFieldObserver(this);

    public enum ErrorType {
        FIELD_IS_EMPTY
    }

    public enum ScreenAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_CONTACT_PICKER,
        OPEN_VAR_PICKER
    }

    /**
     * errorEvent carries validation failures and actionEvent carries screen actions; each post
     * wraps a new OneShot.
     */
    public VersionedLiveData<OneShot<TaskSmsViewModel.ErrorType>> errorEvent = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<TaskSmsViewModel.ScreenAction>> actionEvent = new VersionedLiveData<>();

    public TaskSmsViewModel(ProfileRepository repository) {
        super(repository);
    }

    /**
     * A null model yields a null field, which the observers skip instead of overwriting the input.
     */
    private static FieldValue numberOf(FilamentModel result) {
        if (result != null) {
            return result.getField("field1");
        }
        return null;
    }

    private static FieldValue bodyOf(FilamentModel result) {
        if (result != null) {
            return result.getField("field2");
        }
        return null;
    }

    public static LiveData<FieldValue> getNumberSource(TaskSmsViewModel m) {
        return m.numberSource;
    }

    public static LiveData<FieldValue> getBodySource(TaskSmsViewModel m) {
        return m.bodySource;
    }

    public static SourceMergeLiveData<String> getBodyInput(TaskSmsViewModel m) {
        return m.bodyInput;
    }

    public static SourceMergeLiveData<String> getNumberInput(TaskSmsViewModel m) {
        return m.numberInput;
    }

    public LiveData<OneShot<TaskSmsViewModel.ScreenAction>> getActionEvent() {
        return actionEvent;
    }

    public LiveData<OneShot<TaskSmsViewModel.ErrorType>> getErrorEvent() {
        return errorEvent;
    }

    /**
     * Returns the same numberInput, typed as VersionedLiveData, which SourceMergeLiveData extends.
     */
    public VersionedLiveData getNumberInputData() {
        return numberInput;
    }

    public VersionedLiveData getBodyInputData() {
        return bodyInput;
    }

    /**
     * Null inputs count as empty strings. Example: number "555" and body "hi" give description
     * "555\nhi" and content "sms:555?body=hi"; an empty body gives description "555" and content
     * "sms:555".
     */
    public void saveSms() {
        String number = "";
        String body = "";
        if (numberInput.getValue() != null) number = numberInput.getValue();
        if (bodyInput.getValue() != null) body = bodyInput.getValue();
        // Only the number is required; an empty body is still stored in field2 as "".
        if (!number.isEmpty()) {

            String number_tag = number;
            String content = "sms:" + number;
            if (!body.isEmpty()) {
                number_tag = number_tag + "\n" + body;
                content = content + "?body=" + body;
            }

            FilamentModel task = new FilamentModel(taskType);
            task.addField(new FieldValue("field1", number));
            task.addField(new FieldValue("field2", body));
            task.setDescription(number_tag);
            task.setContent(content);
            // Size is computed from the finished content, so this must follow the body being
            // appended.
            task.setSize(taskRepository.computeSize(taskType, content));
            // A non-null text from the base model is taken as the id of the task being edited, so
            // the task keeps that id and replaces the stored one; otherwise it gets a fresh random
            // UUID and is added.
            if (getText() != null) {
                task.setId(getText());
                taskRepository.updateTask(getText(), task);
            } else {
                task.setId(IdGenerator.randomUuid());
                taskRepository.addTask(task);
            }
            // Posted only after the repository call has returned.
            actionEvent.setValue(new OneShot<>(ScreenAction.SAVE_AND_CLOSE));
        } else {
            // Nothing is written to the repository when the number is missing.
            errorEvent.setValue(new OneShot<>(ErrorType.FIELD_IS_EMPTY));
        }
    }

    public void cancelAndClose() {
        actionEvent.setValue(new OneShot<>(ScreenAction.CANCEL_AND_CLOSE));
    }

    public void pickContact() {
        actionEvent.setValue(new OneShot<>(ScreenAction.OPEN_CONTACT_PICKER));
    }

    public void pickVariable() {
        actionEvent.setValue(new OneShot<>(ScreenAction.OPEN_VAR_PICKER));
    }
}
