/*
 * Backs the numpad task editor. Field1 of the FilamentModel in result flows through inputField
 * into fieldMediator, a NumPadFieldObserver that the UI reads and edits through getInputValue or
 * getFieldValue. onSave reads that value as an index into two string arrays. It stores the
 * matching key label as the description and the Android key code of the matching key name as the
 * data, then updates the edited task or adds a new one. Results go out as OneShot events:
 * closeEvent for save or cancel, and errorEvent when the value is empty or any step of the save
 * throws.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.view.KeyEvent;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.ItemDetails;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskNumPadViewModel
        extends BaseViewModel {

    private static final int taskId = TaskType.TASK_NUMPAD.id;

    /**
     * Must stay above fieldMediator, because the observer's constructor reads this field and Java
     * runs field initializers in textual order.
     */
    private LiveData<FieldValue> inputField = LiveDataTransformationsKt.map(result, TaskNumPadViewModel::resolveField1);
    /**
     * Holds the user's current field1 string, which is the value onSave reads.
     */
    private SourceMergeLiveData fieldMediator = new NumPadFieldObserver(this);
    private VersionedLiveData<OneShot<NumPadError>> errorEvent = new VersionedLiveData<>();
    private VersionedLiveData<OneShot<NumPadAction>> closeEvent = new VersionedLiveData<>();

    public TaskNumPadViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    private static FieldValue resolveField1(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    public static LiveData getInputField(TaskNumPadViewModel viewModel) {
        return viewModel.inputField;
    }

    public static SourceMergeLiveData getFieldMediator(TaskNumPadViewModel viewModel) {
        return viewModel.fieldMediator;
    }

    public void onCancel() {
        closeEvent.setValue(new OneShot<>(NumPadAction.CANCEL_AND_CLOSE));
    }

    public LiveData<OneShot<NumPadAction>> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<OneShot<NumPadError>> getErrorEvent() {
        return errorEvent;
    }

    public VersionedLiveData getInputValue() {
        return fieldMediator;
    }

    public void onSave() {
        // A null value counts as empty and goes to the error branch.
        String field1 = (fieldMediator.getValue() != null) ? (String) fieldMediator.getValue() : "";
        if (!field1.isEmpty()) {
            ResourceProvider resources = AppCore.getInstance().getResourceProvider();
            String[] keyLabels = resources.getStringArray(ArrayIds.numpadKeyLabels);
            String[] keyNames = resources.getStringArray(ArrayIds.numpadKeyNames);
            try {
                // The field holds the index of the chosen key in both arrays
                String displayText = keyLabels[Integer.parseInt(field1)];
                // Example: field1 "3" selects keyLabels[3] and keyNames[3] and stores the key code
                // as a decimal string. A non-numeric or out-of-range index throws and ends in
                // errorEvent without saving.
                String filamentData = String.valueOf(KeyEvent.keyCodeFromString(keyNames[Integer.parseInt(field1)]));

                FilamentModel filament = new FilamentModel(taskId);
                filament.addField(new FieldValue("field1", field1));

                filament.setDescription(displayText);
                filament.setData(filamentData);

                // Runs only after filamentData is final, because generateKey is given that string.
                ItemDetails rawTag = taskRepository.generateKey(taskId, filamentData);
                filament.setKey(rawTag);

                // Check if record needs to be updated or added
                if (getText() != null) {
                    // A non-null getText() is reused as the id so the edited task is updated. A
                    // new task gets its id from IdGenerator.randomUuid() instead.
                    filament.setId(getText());
                    taskRepository.updateTask(getText(), filament);
                } else {
                    filament.setId(IdGenerator.randomUuid());
                    taskRepository.addTask(filament);
                }

                closeEvent.setValue(new OneShot<>(NumPadAction.SAVE_AND_CLOSE));
            } catch (Exception e) {
                errorEvent.setValue(new OneShot<>(NumPadError.UNKNOWN));
            }
        } else {
            // An empty value reports the same UNKNOWN error as a failed save.
            errorEvent.setValue(new OneShot<>(NumPadError.UNKNOWN));
        }
    }

    public enum NumPadAction {
        SAVE_AND_CLOSE, CANCEL_AND_CLOSE
    }

    public enum NumPadError {
        UNKNOWN
    }

    public SourceMergeLiveData<String> getFieldValue() {
        return fieldMediator;
    }
}
