/*
 * Backs the OpenVPN task editor, which needs two inputs and a profile name. Field1 and field2 of
 * the FilamentModel in result each flow through their own mapped LiveData into their own observer,
 * fieldMediator and fieldMediator2. onSave first requires a non-empty field2 and profileName, then
 * a non-empty field1. It saves both fields, a description built from the profile name and field1,
 * and data joining field1 and field2 with a pipe. It then updates the edited task or adds a new
 * one and emits SAVE_AND_CLOSE, or emits an error event.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.ItemDetails;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskOpenVpnViewModel
        extends BaseViewModel {

    private static final int taskId = TaskType.TASK_OPENVPN.id;

    /**
     * Both mapped fields must stay above the observers, whose constructors read them, since Java
     * runs field initializers in textual order.
     */
    private LiveData<FieldValue> inputField = LiveDataTransformationsKt.map(result, TaskOpenVpnViewModel::resolveField1);
    private LiveData<FieldValue> inputField2 = LiveDataTransformationsKt.map(result, TaskOpenVpnViewModel::resolveField2);
    private SourceMergeLiveData fieldMediator = new OpenVpnFieldObserver(this);
    private SourceMergeLiveData fieldMediator2 = new OpenVpnSecondFieldObserver(this);
    /**
     * Starts empty, so onSave fails until setProfileName supplies a non-empty name.
     */
    private String profileName = "";
    private VersionedLiveData<OneShot<OpenVpnError>> errorEvent = new VersionedLiveData<>();
    private VersionedLiveData<OneShot<OpenVpnAction>> closeEvent = new VersionedLiveData<>();

    public TaskOpenVpnViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue resolveField1(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    private static FieldValue resolveField2(FilamentModel filament) {
        return (filament != null) ? filament.getField("field2") : null;
    }

    /**
     * The observers reach the private fields through these static accessors.
     */
    public static SourceMergeLiveData getFieldMediator2(TaskOpenVpnViewModel viewModel) {
        return viewModel.fieldMediator2;
    }

    public static LiveData getInputField(TaskOpenVpnViewModel viewModel) {
        return viewModel.inputField;
    }

    public static LiveData getInputField2(TaskOpenVpnViewModel viewModel) {
        return viewModel.inputField2;
    }

    public static SourceMergeLiveData getFieldMediator(TaskOpenVpnViewModel viewModel) {
        return viewModel.fieldMediator;
    }

    public void onCancel() {
        closeEvent.setValue(new OneShot<>(OpenVpnAction.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<OpenVpnAction>> getCloseEvent() {
        return closeEvent;
    }

    public VersionedLiveData getInputValue2() {
        return fieldMediator2;
    }

    public LiveData<OneShot<OpenVpnError>> getErrorEvent() {
        return errorEvent;
    }

    public VersionedLiveData getInputValue() {
        return fieldMediator;
    }

    public void onSave() {
        String filamentData = (fieldMediator.getValue() != null) ? (String) fieldMediator.getValue() : "";
        String plainPassword = (fieldMediator2.getValue() != null) ? (String) fieldMediator2.getValue() : "";
        // Checked first, so a missing field2 or profile name yields UNKNOWN even when field1 is
        // also empty. FIELD_IS_EMPTY comes only when field1 alone is empty.
        if (!plainPassword.isEmpty() && !profileName.isEmpty()) {
            if (!filamentData.isEmpty()) {
                FilamentModel filament = new FilamentModel(taskId);
                filament.addField(new FieldValue("field1", filamentData));
                filament.addField(new FieldValue("field2", plainPassword));

                // Built before filamentData is reassigned, so the description holds only field1:
                // profile "home" with field1 "srv" gives "home : srv".
                String displayText = profileName + " : " + filamentData;

                // Example: field1 "srv" and field2 "pw" give the data "srv|pw", which is also the
                // string passed to generateKey.
                filamentData = filamentData + "|" + plainPassword;
                filament.setDescription(displayText);
                filament.setData(filamentData);

                ItemDetails rawTag = taskRepository.generateKey(taskId, filamentData);
                filament.setKey(rawTag);

                // Check if record needs to be updated or added
                if (getText() != null) {
                    // A non-null getText() keeps the edited task's id. Otherwise
                    // IdGenerator.randomUuid() supplies a new one.
                    filament.setId(getText());
                    taskRepository.updateTask(getText(), filament);
                } else {
                    filament.setId(IdGenerator.randomUuid());
                    taskRepository.addTask(filament);
                }

                closeEvent.setValue(new OneShot<>(OpenVpnAction.SAVE_AND_CLOSE));

            } else {
                errorEvent.setValue(new OneShot<>(OpenVpnError.FIELD_IS_EMPTY));
            }
        } else {
            errorEvent.setValue(new OneShot<>(OpenVpnError.UNKNOWN));
        }
    }

    /**
     * Must be non-null, because onSave calls isEmpty on it directly.
     */
    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public enum OpenVpnAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE
    }

    public enum OpenVpnError {
        FIELD_IS_EMPTY, UNKNOWN
    }
}
