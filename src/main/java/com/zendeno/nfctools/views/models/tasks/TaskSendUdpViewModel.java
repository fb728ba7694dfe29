/*
 * Edits a send-UDP task made of hostname, port and message. Each part is read from the stored
 * item's field1 to field3 through a mapped LiveData. An observer object copies it into an editable
 * input, which the screen reads and writes. save validates the three inputs, builds a
 * FilamentModel and adds or replaces it in the repository, then emits SAVE_AND_CLOSE. Errors and
 * navigation are emitted as OneShot values.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.net.Uri;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskSendUdpViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_NETWORK_SEND_UDP.id;

    /**
     * Yields null until an item is loaded; the observers ignore that null.
     */
    public LiveData<FieldValue> hostname = LiveDataTransformationsKt.map(result, it -> {
        if (it != null) {
            return it.getField("field1");
        }
        return null;
    });

    public LiveData<FieldValue> port = LiveDataTransformationsKt.map(result, it -> {
        if (it != null) {
            return it.getField("field2");
        }
        return null;
    });

    public LiveData<FieldValue> message = LiveDataTransformationsKt.map(result, it -> {
        if (it != null) {
            return it.getField("field3");
        }
        return null;
    });

    /**
     * The observers' constructors call getHostname(), getPort() and getMessage(). They must
     * therefore stay below the three mapped fields, or they would subscribe to null.
     */
    public VersionedLiveData hostnameObserver = new HostnameObserver(this);
    public VersionedLiveData portObserver = new PortObserver(this);
    public VersionedLiveData messageObserver = new MessageObserver(this);

    public VersionedLiveData errors = new VersionedLiveData();
    public VersionedLiveData navigation = new VersionedLiveData();

    public TaskSendUdpViewModel(ProfileRepository repository) {
        super(repository);
    }

    LiveData<FieldValue> getHostname() {
        return hostname;
    }

    LiveData<FieldValue> getPort() {
        return port;
    }

    LiveData<FieldValue> getMessage() {
        return message;
    }

    VersionedLiveData getHostnameObserver() {
        return hostnameObserver;
    }

    VersionedLiveData getMessageObserver() {
        return messageObserver;
    }

    VersionedLiveData getPortObserver() {
        return portObserver;
    }

    /**
     * Runs every check before deciding, so several errors can be set in one call. Because each
     * setValue replaces the value, errors ends up holding the last failing check.
     */
    public void save() {

        String hostname = "";
        String port = "";
        String message = "";
        boolean isValid = true;

        if (hostnameObserver.getValue() != null) {
            hostname = (String) hostnameObserver.getValue();
        }

        if (hostname.isEmpty()) {
            errors.setValue(new OneShot(UdpValidationError.HOSTNAME_IS_EMPTY));
            isValid = false;
        }

        if (portObserver.getValue() != null) {
            port = (String) portObserver.getValue();
        }

        if (port.isEmpty()) {
            errors.setValue(new OneShot(UdpValidationError.PORT_IS_EMPTY));
            isValid = false;
        } else {
            // -1 doubles as the failure marker. Text like "abc" makes parseInt throw and leaves
            // -1, so it fails the range check the same way as "70000".
            int portInt = -1;
            try {
                portInt = Integer.parseInt(port);
            } catch (NumberFormatException nfe) {
                AppCore.logException(nfe);
            }
            // The accepted range is 0 to 65535 inclusive, so "0" passes.
            if (portInt < 0 || portInt > 65535) {
                errors.setValue(new OneShot(UdpValidationError.PORT_IS_INCORRECT));
                isValid = false;
            }
        }

        if (messageObserver.getValue() != null) {
            message = (String) messageObserver.getValue();
        }

        if (message.isEmpty()) {
            errors.setValue(new OneShot(UdpValidationError.MESSAGE_IS_EMPTY));
            isValid = false;
        }

        if (isValid) {

            ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
            // Builds one line per value from localized captions, for example caption, space,
            // "host.local", then newline and port.
            String labelFinal = resourceProvider.getString(ResourceIds8.filament_label_host) + " " + hostname;
            labelFinal += "\n" + resourceProvider.getString(ResourceIds8.filament_label_port) + " " + port;
            labelFinal += "\n" + resourceProvider.getString(ResourceIds8.filament_label_message) + " " + message;

            // "|" separates the values in the task data, so it is encoded inside each value
            String hostnameData = hostname.replace("|", Uri.encode("|"));
            // Uri.encode turns "|" into "%7C". A message "a|b" with host "h" and port "80" gives
            // the data "h|80|%7C" style split "h|80|a%7Cb".
            String portData = port.replace("|", Uri.encode("|"));
            String messageData = message.replace("|", Uri.encode("|"));

            String dataFinal = hostnameData + "|" + portData + "|" + messageData;

            FilamentModel filamentModel = new FilamentModel(taskType);
            // The fields keep the raw, unencoded text so the editor shows exactly what was typed.
            filamentModel.addField(new FieldValue("field1", hostname));
            filamentModel.addField(new FieldValue("field2", port));
            filamentModel.addField(new FieldValue("field3", message));
            filamentModel.setLabel(labelFinal);
            filamentModel.setData(dataFinal);
            // Details are derived from the encoded data string, not from the raw fields.
            filamentModel.setDetails(repository.buildDetails(taskType, dataFinal));

            // A non-null text is the id of the item being edited, so it is replaced in place.
            // Otherwise a fresh random UUID makes a new entry.
            if (getText() != null) {
                filamentModel.setId(getText());
                repository.replaceProfile(getText(), filamentModel);
            } else {
                filamentModel.setId(DigestUtils.randomUuid());
                repository.addProfile(filamentModel);
            }

            // Emitted only after a successful save, so a failed validation keeps the screen open.
            this.navigation.setValue(new OneShot(UdpAction.SAVE_AND_CLOSE));

        }

    }

    public void cancel() {
        this.navigation.setValue(new OneShot(UdpAction.CANCEL_AND_CLOSE));
    }

    public LiveData getNavigation() {
        return navigation;
    }

    public LiveData getErrors() {
        return errors;
    }

    /**
     * Returns the same object that the hostname observer writes into, so loaded values and user
     * edits share one holder.
     */
    public VersionedLiveData<String> getHostnameInput() {
        return hostnameObserver;
    }

    public VersionedLiveData<String> getMessageInput() {
        return messageObserver;
    }

    public VersionedLiveData<String> getPortInput() {
        return portObserver;
    }

    /**
     * Asks the view to open a variable picker for the hostname. The port has no such action.
     */
    public void openHostnameVarPicker() {
        this.navigation.setValue(new OneShot(UdpAction.OPEN_VAR_PICKER_FOR_HOSTNAME));
    }

    public void openMessageVarPicker() {
        this.navigation.setValue(new OneShot(UdpAction.OPEN_VAR_PICKER_FOR_MESSAGE));
    }

    public enum UdpAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_HOSTNAME,
        OPEN_VAR_PICKER_FOR_MESSAGE
    }

    public enum UdpValidationError {
        HOSTNAME_IS_EMPTY,
        PORT_IS_EMPTY,
        MESSAGE_IS_EMPTY,
        PORT_IS_INCORRECT
    }

}
