/*
 * Backs an editor for a notification alert task made of a title and a message. Fields field1 and
 * field2 of the inherited result model are mapped out, and TitleBinder and MessageBinder copy
 * their non-null text into the editable titleInput and messageInput. The picker methods only post
 * actions asking the view to open a variable picker. save() reports each empty input, and when
 * both are present it builds a FilamentModel, adds or updates it in the task repository and posts
 * SAVE_AND_CLOSE.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskNotificationAlertViewModel extends BaseViewModel {

    public final static int taskType = TaskType.TASK_MISC_NOTIFICATION_ALERT.id;

    public final LiveData<FieldValue> titleLiveData = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filamentModel = (FilamentModel) input;
        if(filamentModel != null) {
            return filamentModel.getField("field1");
        }
        return null;
    });
    public final LiveData<FieldValue> messageLiveData = LiveDataTransformationsKt.map(result, input -> {
        FilamentModel filamentModel = (FilamentModel) input;
        if(filamentModel != null) {
            return filamentModel.getField("field2");
        }
        return null;
    });
    /**
     * Must follow the two mapped fields, because the binders' constructors subscribe to them.
     */
    public final VersionedLiveData<String> titleInput = new TitleBinder(this);
    public final VersionedLiveData<String> messageInput = new MessageBinder(this);

    public VersionedLiveData<OneShot<Action>> actions = new VersionedLiveData<>();

    /**
     * Writes loaded title text into itself through viewModel.titleInput, which is this same
     * object; a missing field leaves typed text as it is. MessageBinder does the same for field2.
     */
    public class TitleBinder extends VersionedLiveData<String>{
        private final TaskNotificationAlertViewModel viewModel;

        public TitleBinder(TaskNotificationAlertViewModel viewModel) {
            super();
            this.viewModel = viewModel;
            this.addSource(viewModel.titleLiveData, str -> onTitleChanged((FieldValue) str));
        }

        private void onTitleChanged(FieldValue data) {
            if(data != null) {
                viewModel.titleInput.setValue(data.getValue());
            }
        }
    }
    public class MessageBinder extends VersionedLiveData<String>{
        private final TaskNotificationAlertViewModel viewModel;

        public MessageBinder(TaskNotificationAlertViewModel viewModel) {
            super();
            this.viewModel = viewModel;
            this.addSource(viewModel.messageLiveData, str -> onMessageChanged((FieldValue) str));
        }

        private void onMessageChanged(FieldValue data) {
            if(data != null) {
                viewModel.messageInput.setValue(data.getValue());
            }
        }
    }

    public enum Action {SAVE_AND_CLOSE, CANCEL_AND_CLOSE, OPEN_VAR_PICKER_FOR_TITLE, OPEN_VAR_PICKER_FOR_MESSAGE}
    public VersionedLiveData<OneShot<Error>> errors = new VersionedLiveData<>();
    /**
     * There is no UNKNOWN value, so only the two empty-input cases are ever reported.
     */
    public enum Error {TITLE_IS_EMPTY, MESSAGE_IS_EMPTY}

    public TaskNotificationAlertViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public void openTitlePicker() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_TITLE));
    }

    public void openMessagePicker() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_MESSAGE));
    }

    public void save() {
        String title = "";
        if(titleInput.getValue() != null)
            title = titleInput.getValue();
        String message = "";
        if(messageInput.getValue() != null)
            message = messageInput.getValue();

        // Both checks run, so an empty title and an empty message post two errors in one call; the
        // block below repeats the tests instead of keeping a flag.
        if(title.isEmpty())
            errors.setValue(new OneShot<>(Error.TITLE_IS_EMPTY));
        if(message.isEmpty())
            errors.setValue(new OneShot<>(Error.MESSAGE_IS_EMPTY));

        if(!title.isEmpty() && !message.isEmpty()) {
            // Stored as "[title]message"
            String value = "["+title+"]"+message;
            // Example: title "Hi" and message "Bye" give the value "[Hi]Bye" and a two-line
            // description; the separate fields keep the two parts apart for reloading.
            FilamentModel taskModel = new FilamentModel(taskType);

            taskModel.addField(new FieldValue("field1", title));
            taskModel.addField(new FieldValue("field2", message));

            taskModel.setDescription(title+"\n"+message);
            taskModel.setValue(value);
            taskModel.setTaskData(taskRepository.buildTaskData(taskType, value));

            // A null getText() adds a new task under a random UUID; otherwise the task with that
            // id is replaced.
            if(getText() == null) {
                taskModel.setId(IdGenerator.randomUuid());
                taskRepository.addTask(taskModel);
            } else {
                taskModel.setId(getText());
                taskRepository.updateTask(getText(), taskModel);
            }

            actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        actions.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    public LiveData<OneShot<Error>> getErrors() {
        return errors;
    }

    public VersionedLiveData<String> getTitleInput() {
        return titleInput;
    }

    public VersionedLiveData<String> getMessageInput() {
        return messageInput;
    }
}
