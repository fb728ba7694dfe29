/*
 * Backs an editor for a "directory exists" task condition. Two fields of the task loaded into the
 * base class's result are mapped into editable inputs. Those inputs are checked for emptiness on
 * save, joined with "|", and stored through the task repository, either replacing the task named
 * by getText() or added under a new id. Errors and actions go out as OneShot values for the view
 * to observe; onOpenPicker only asks the view to open a file picker and changes no input itself.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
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

public class TaskCondDirExistViewModel extends BaseViewModel {
    private final LiveData<FieldValue> nameSource;
    private final LiveData<FieldValue> addressSource;
    /**
     * Inputs seeded from the field sources by the forwarders below, then edited by the view
     * through the getters.
     */
    private final SourceMergeLiveData<String> nameInput;
    private final SourceMergeLiveData<String> addressInput;
    private final LiveValue<OneShot<DirError>> errors;
    private final LiveValue<OneShot<DirAction>> actions;

    /**
     * Type id placed on each created task model and used when building its key.
     */
    public static final int taskType = TaskType.TASK_COND_IS_DIRECTORY_EXIST.typeId;

    public TaskCondDirExistViewModel(@NonNull ProfileRepository profileRepository) {
        super(profileRepository);

        // Emits null until result holds a task, then field1 of it; the next mapping does the same
        // for field2.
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

    /**
     * Null inputs count as empty. The first failed check posts its error and returns, so no model
     * is built and no close action is sent.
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
            errors.setValue(new OneShot<>(DirError.FIELD_IS_EMPTY));
            return;
        }

        // An empty second input is reported as UNKNOWN, and only after the name has passed.
        if (address.isEmpty()) {
            errors.setValue(new OneShot<>(DirError.UNKNOWN));
            return;
        }

        // Example: name D and second input "0" give the value "D|0", from which the key is also
        // built.
        String value = name + "|" + address;

        FilamentModel filament = new FilamentModel(taskType);
        filament.addField(new FieldValue("field1", name));
        filament.addField(new FieldValue("field2", address));

        filament.setDescription(buildSummary());
        filament.setValue(value);
        filament.setKey(taskRepository.buildKey(taskType, value));

        // Non-null getText() selects update under that same id; null selects add with a freshly
        // generated id.
        if (getText() != null) {
            filament.setId(getText());
            taskRepository.updateTask(getText(), filament);
        } else {
            filament.setId(IdGenerator.randomUuid());
            taskRepository.addTask(filament);
        }

        // Sent only after the repository call, telling the view to close.
        actions.setValue(new OneShot<>(DirAction.SAVE_AND_CLOSE));
    }

    public void onCancel() {
        actions.setValue(new OneShot<>(DirAction.CANCEL_AND_CLOSE));
    }

    public void onOpenPicker() {
        actions.setValue(new OneShot<>(DirAction.OPEN_FILE_PICKER));
    }

    /**
     * First line: the directory label, " : ", then the name input. Second line: the on label if
     * the second input is exactly "1", otherwise the off label. Example: D and "0" give directory
     * label + " : D", a newline, then the off label.
     */
    private String buildSummary() {
        final ResourceProvider res = AppCore.getInstance().getResourceProvider();

        String nameLabel = res.getString(ResourceIds8.directoryLabel) + " : " + nameInput.getValue();
        String addressLabel = res.getString(ResourceIds8.optionOffLabel);

        boolean isTrigger = "1".equals(addressInput.getValue());
        if (isTrigger) {
            addressLabel = res.getString(ResourceIds8.optionOnLabel);
        }

        StringBuilder summaryBuilder = new StringBuilder(nameLabel);
        summaryBuilder.append("\n").append(addressLabel);

        return summaryBuilder.toString();
    }

    @NonNull
    public LiveData<OneShot<DirAction>> getActions() { return actions; }

    @NonNull
    public LiveValue<String> getAddressInput() {
        return addressInput;
    }

    @NonNull
    public LiveData<OneShot<DirError>> getErrors() {
        return errors;
    }

    @NonNull
    public LiveValue<String> getNameInput() {
        return nameInput;
    }

    /**
     * OPEN_FILE_PICKER is posted by onOpenPicker; the other two close the editor, after saving or
     * without saving.
     */
    public enum DirAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER
    }

    /**
     * FIELD_IS_EMPTY means an empty name and UNKNOWN an empty second input.
     */
    public enum DirError {
        FIELD_IS_EMPTY,
        UNKNOWN,
    }

    // Copies the stored field value into the editable input.
    private class NameForwarder extends SourceMergeLiveData<String> {

        private final TaskCondDirExistViewModel viewModel;

        NameForwarder(@NonNull TaskCondDirExistViewModel viewModel) {
            this.viewModel = viewModel;
            // Subscribes to nameSource so each loaded task copies its field into nameInput, which
            // is this forwarder itself once assigned.
            addSource(this.viewModel.nameSource, this::forwardValue);
        }

        private void forwardValue(FieldValue value) {
            // A null field keeps whatever the input already holds.
            if (value != null) {
                this.viewModel.nameInput.setValue(value.getValue());
            }
        }
    }

    // Copies the stored field value into the editable input.
    private class AddressForwarder extends SourceMergeLiveData<String> {

        private final TaskCondDirExistViewModel viewModel;

        AddressForwarder(@NonNull TaskCondDirExistViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(this.viewModel.addressSource, this::forwardValue);
        }

        private void forwardValue(FieldValue value) {
            // As for the name: only a non-null field overwrites the input.
            if (value != null) {
                this.viewModel.addressInput.setValue(value.getValue());
            }
        }
    }
}
