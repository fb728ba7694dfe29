/*
 * Backs an editor for a "device is paired" task condition. Two fields of the task loaded into the
 * base class's result are mapped out and copied into editable inputs. On save the inputs are
 * checked, joined and written back through the task repository. The view writes the inputs through
 * the getters, calls onOpenPicker, onSave or onCancel, and observes errors and actions, each
 * wrapped in a OneShot. Saving replaces the task whose id getText() returns when that is non-null,
 * and otherwise adds a new one.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.CoordinateValidator;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.LiveValue;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondDevicePairedViewModel extends BaseViewModel {

    private final LiveData<FieldValue> nameSource;
    private final LiveData<FieldValue> addressSource;
    /**
     * Editable inputs. The forwarders below seed them from the sources, the view may overwrite
     * them through the getters, and onSave and buildSummary read them.
     */
    private final SourceMergeLiveData<String> nameInput;
    private final SourceMergeLiveData<String> addressInput;
    private final LiveValue<OneShot<PairedError>> errors;
    private final LiveValue<OneShot<PairedAction>> actions;

    /**
     * Type id stamped on every task model this editor creates, and passed to buildKey together
     * with the joined value.
     */
    public static final int taskType = TaskType.TASK_COND_IS_DEVICE_PAIRED.typeId;

    public TaskCondDevicePairedViewModel(@NonNull ProfileRepository profileRepository) {
        super(profileRepository);

        // Both mappings emit null while result holds no task; otherwise they pick field1 and
        // field2, the same keys onSave writes back.
        this.nameSource = LiveDataTransformationsKt.map(result, elt -> {
            if (elt == null) return null;
            return elt.getField("field1");
        });
        this.addressSource = LiveDataTransformationsKt.map(result, elt -> {
            if (elt == null) return null;
            return elt.getField("field2");
        });

        this.nameInput = new NameForwarder(this);
        this.addressInput = new AddressForwarder(this);

        this.errors = new LiveValue<>();
        this.actions = new LiveValue<>();
    }

    public void onOpenPicker() {
        actions.setValue(new OneShot<>(PairedAction.OPEN_DEVICE_PICKER));
    }

    /**
     * Reads both inputs, treating null as empty, and returns at the first failed check after
     * posting its error, so nothing reaches the repository in that case.
     */
    public void onSave() {
        String name = "";
        if (nameInput.getValue() != null) {
            name = nameInput.getValue();
        }

        String address = "";
        if (addressInput.getValue() != null) {
            address = addressInput.getValue();
        }

        if (name.isEmpty()) {
            errors.setValue(new OneShot<>(PairedError.FIELD_IS_EMPTY));
            return;
        }

        // Only a name that passes the MAC check goes on; an empty address is checked after this,
        // so it is reported only once the name is valid.
        if (!CoordinateValidator.isValidMac(name)) {
            errors.setValue(new OneShot<>(PairedError.FIELD_IS_INCORRECT));
            return;
        }

        if (address.isEmpty()) {
            errors.setValue(new OneShot<>(PairedError.UNKNOWN));
            return;
        }

        // Example: name N and address "1" give the value "N|1", which is also what the key is
        // built from.
        String value = name + "|" + address;

        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", name));
        filament.addField(new FieldValue("field2", address));

        // buildSummary reads the live inputs rather than these local copies; both are non-empty at
        // this point.
        filament.setDescription(buildSummary());
        filament.setValue(value);
        filament.setKey(taskRepository.buildKey(taskType, value));

        // When getText() is non-null, the model keeps that id and replaces the stored task;
        // otherwise it gets a freshly generated id and is added.
        if (getText() != null) {
            filament.setId(getText());
            taskRepository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            taskRepository.addTask(filament);
        }

        // Posted only after the repository call has been made, so the view closes after the write
        // was issued.
        actions.setValue(new OneShot<>(PairedAction.SAVE_AND_CLOSE));
    }

    public void onCancel() {
        actions.setValue(new OneShot<>(PairedAction.CANCEL_AND_CLOSE));
    }

    /**
     * Builds two lines: the device label followed by the name input, then the on label if the
     * address input is exactly "1" and the off label for any other value. Example: name N, address
     * "1" gives device label + " N", a newline, then the on label.
     */
    private String buildSummary() {
        final ResourceProvider res = AppCore.getInstance().getResourceProvider();
        String nameLabel = res.getString(ResourceIds8.optionOffLabel);
        String addressLabel = res.getString(ResourceIds8.deviceLabel) + " " + nameInput.getValue();

        boolean isTrigger = "1".equals(addressInput.getValue());
        if (isTrigger) {
            nameLabel = res.getString(ResourceIds8.optionOnLabel);
        }

        StringBuilder summaryBuilder = new StringBuilder(addressLabel);

        summaryBuilder.append("\n").append(nameLabel);

        return summaryBuilder.toString();
    }

    @NonNull
    public LiveData<OneShot<PairedAction>> getActions() { return actions; }

    @NonNull
    public LiveValue<String> getAddressInput() { return addressInput; }

    @NonNull
    public LiveValue<String> getNameInput() {
        return nameInput;
    }

    @NonNull
    public LiveData<OneShot<PairedError>> getErrors() {
        return errors;
    }

    /**
     * FIELD_IS_EMPTY marks an empty name, FIELD_IS_INCORRECT a name that fails the MAC check, and
     * UNKNOWN an empty address.
     */
    public enum PairedError {
        FIELD_IS_EMPTY,
        FIELD_IS_INCORRECT,
        UNKNOWN,
    }

    public enum PairedAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_DEVICE_PICKER,
    }

    // Copies the stored field value into the editable input.
    private class NameForwarder extends SourceMergeLiveData<String> {

        private final TaskCondDevicePairedViewModel viewModel;

        NameForwarder(@NonNull TaskCondDevicePairedViewModel viewModel) {
            this.viewModel = viewModel;
            // Each loaded task refills the input. forwardValue writes through the view model's
            // nameInput, which is this same object once the constructor has assigned it.
            addSource(this.viewModel.nameSource, this::forwardValue);
        }

        private void forwardValue(FieldValue value) {
            // A null field leaves the current input, including anything the user typed, as it is.
            if (value != null) {
                this.viewModel.nameInput.setValue(value.getValue());
            }
        }
    }

    // Copies the stored field value into the editable input.
    private class AddressForwarder extends SourceMergeLiveData<String> {

        private final TaskCondDevicePairedViewModel viewModel;

        AddressForwarder(@NonNull TaskCondDevicePairedViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(this.viewModel.addressSource, this::forwardValue);
        }

        private void forwardValue(FieldValue value) {
            // Same rule as the name: a null field keeps the current address input.
            if (value != null) {
                this.viewModel.addressInput.setValue(value.getValue());
            }
        }
    }
}
