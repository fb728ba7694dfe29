/*
 * Backs the send-SMS task editor. toField, messageField and dlrField read field1 to field3 from
 * filmaentModel, and ToRelay, MessageRelay and DlrRelay copy each non-null value into the matching
 * input the view edits. save() requires a recipient and a message, and builds an sms: URI
 * description and a multi-line display name from them and the delivery-report flag. It then stores
 * the task through the repository and posts SAVE_AND_CLOSE. The contact picker, variable picker
 * and cancel methods only post one-shot actions.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskSendSmsViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_MISC_SEND_SMS.value;

    public TaskSendSmsViewModel(ProfileRepository repository) {
        super(repository);
    }

    // Initialisation order matters: the relays observe the field LiveData declared above them.
    public LiveData toField = LiveDataTransformationsKt.map(filmaentModel, model -> {
        if (model != null) {
            return ((FilamentModel)model).getField("field1");
        } else {
            return null;
        }
    });
    public LiveData messageField = LiveDataTransformationsKt.map(filmaentModel, model -> {
        if (model != null) {
            return ((FilamentModel)model).getField("field2");
        } else {
            return null;
        }
    });
    public LiveData dlrField = LiveDataTransformationsKt.map(filmaentModel, model -> {
        if (model != null) {
            return ((FilamentModel)model).getField("field3");
        } else {
            return null;
        }
    });
    public SourceMergeLiveData toInput = new ToRelay(this);
    public SourceMergeLiveData messageInput = new MessageRelay(this);
    /**
     * dlrInput holds the delivery-report flag as a String, which save() parses as a boolean.
     */
    public SourceMergeLiveData dlrInput = new DlrRelay(this);
    public VersionedLiveData errors = new VersionedLiveData();
    public VersionedLiveData actions = new VersionedLiveData();

    public void save() {
        // Each null input reads as an empty string; dlr stays a string and is stored as it is in
        // field3, even when it is not a boolean word.
        String to = "";
        if (toInput.getValue() != null) {
            to = (String) toInput.getValue();
        }
        String message = "";
        if (messageInput.getValue() != null) {
            message = (String) messageInput.getValue();
        }
        String dlr = "";
        if (dlrInput.getValue() != null) {
            dlr = (String) dlrInput.getValue();
        }

        // Recipient and message are checked separately, so one call can set both errors, with
        // SMS_MESSAGE_IS_EMPTY last; dlr is never required.
        if (to.isEmpty()) {
            errors.setValue(new OneShot(SendSmsError.SMS_TO_IS_EMPTY));
        }
        if (message.isEmpty()) {
            errors.setValue(new OneShot(SendSmsError.SMS_MESSAGE_IS_EMPTY));
        }
        String uri;

        if (!to.isEmpty() &&
                !message.isEmpty()
        ) {

            ResourceProvider strings = AppCore.getInstance().getResourceProvider();
            String name;
            String description;
            // Example: to 555 and message hi give uri sms:555, description sms:555?body=hi, and a
            // name of 555, a newline, hi, then a delivery-report line.
            uri = "sms:"+to;
            name = to+"\n"+message;
            description = uri+"?body="+message;
            // dlr: delivery report requested
            if (Boolean.parseBoolean(dlr) == true) {
                description = description+"&dlr=1";
                name = name + "\n" + strings.getString(ResourceIds8.delivery_report_label) + " : " + strings.getString(ResourceIds8.state_enabled);
            } else {
                name = name + "\n" + strings.getString(ResourceIds8.delivery_report_label) + " : " + strings.getString(ResourceIds8.state_disabled);
            }
            FilamentModel taskData = new FilamentModel(taskType);
            taskData.addField(new FieldValue("field1", to));
            taskData.addField(new FieldValue("field2", message));
            taskData.addField(new FieldValue("field3", dlr));
            taskData.setName(name);
            taskData.setValue(description);
            // generateTaskId receives the full description, including any &dlr=1 suffix, rather
            // than the display name.
            taskData.setId(repository.generateTaskId(taskType, description));
            // A non-null getText() selects an update of that task, reused as its uuid; null adds a
            // new task under a random uuid.
            if (getText() != null) {
                taskData.setUuid(getText());
                repository.updateTask(getText(), taskData);
            } else {
                taskData.setUuid(IdGenerator.randomUuid());
                repository.addTask(taskData);
            }

            actions.setValue(new OneShot(SendSmsAction.SAVE_AND_CLOSE));
        }
    }

    public LiveData getActions() {
        return actions;
    }

    public LiveData getErrors() {
        return errors;
    }

    public VersionedLiveData getDlrInput() {
        return dlrInput;
    }

    public VersionedLiveData getMessageInput() {
        return messageInput;
    }

    public VersionedLiveData getToInput() {
        return toInput;
    }

    public void openContactPicker() {
        actions.setValue(new OneShot(SendSmsAction.OPEN_CONTACT_PICKER));
    }

    public void openVarPicker() {
        actions.setValue(new OneShot(SendSmsAction.OPEN_VAR_PICKER));
    }

    public void cancel() {
        actions.setValue(new OneShot(SendSmsAction.CANCEL_AND_CLOSE));
    }


    public static enum SendSmsError {
        SMS_TO_IS_EMPTY,
        SMS_MESSAGE_IS_EMPTY;
    }

    public static enum SendSmsAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_CONTACT_PICKER,
        OPEN_VAR_PICKER
    }
}
