/*
 * Backs the single-field secret-code task editor. codeField reads field1 from filmaentModel,
 * CodeRelay copies each non-null value into codeInput, and save() turns the edited code into a
 * stored task. An empty code only posts FIELD_IS_EMPTY on errors. Otherwise the task is updated or
 * added through the repository and SAVE_AND_CLOSE is posted on actions, while cancel() posts
 * CANCEL_AND_CLOSE.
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

public class TaskSecretCodeViewModel extends BaseViewModel {

    public static final int taskType = TaskType.TASK_CONFIG_SECRET_CODE.value;

    public TaskSecretCodeViewModel(ProfileRepository repository) {
        super(repository);
    }

    // Initialisation order matters: the relay observes the field LiveData declared above it.
    public LiveData codeField = LiveDataTransformationsKt.map(filmaentModel, model -> {
        if (model != null) {
            return ((FilamentModel)model).getField("field1");
        } else {
            return null;
        }
    });
    public SourceMergeLiveData codeInput = new CodeRelay(this);
    public VersionedLiveData errors = new VersionedLiveData();
    public VersionedLiveData actions = new VersionedLiveData();

    public LiveData getActions() {
        return actions;
    }

    public VersionedLiveData<String> getCodeInput() {
        return codeInput;
    }

    public LiveData getErrors() {
        return errors;
    }

    public void save() {
        // This local shadows the codeInput field, hence this.codeInput for the LiveData; a null
        // value reads as an empty code.
        String codeInput = "";
        if (this.codeInput.getValue() != null) {
            codeInput = (String) this.codeInput.getValue();
        }

        if (codeInput.isEmpty()) {
            errors.setValue(new OneShot(SecretCodeError.FIELD_IS_EMPTY));

        } else {

            ResourceProvider strings = AppCore.getInstance().getResourceProvider();
            // The title wraps the code in a prefix and a suffix string from resources, while the
            // bare code is both the stored value and the input to generateTaskId.
            final String newTitle = strings.getString(ResourceIds8.secret_code_prefix)+codeInput+strings.getString(ResourceIds8.secret_code_suffix);
            FilamentModel taskData = new FilamentModel(taskType);
            taskData.addField(new FieldValue("field1", codeInput));
            taskData.setName(newTitle);
            taskData.setValue(codeInput);
            taskData.setId(repository.generateTaskId(taskType, codeInput));
            // When getText() returns non-null, that value becomes the uuid and the existing task
            // is replaced; otherwise a random uuid is assigned and the task is added.
            if (getText() != null) {
                taskData.setUuid(getText());
                repository.updateTask(getText(), taskData);
            } else {
                taskData.setUuid(IdGenerator.randomUuid());
                repository.addTask(taskData);
            }
            actions.setValue(new OneShot(SecretCodeAction.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        actions.setValue(new OneShot(SecretCodeAction.CANCEL_AND_CLOSE));
    }

    public static enum SecretCodeError {
        FIELD_IS_EMPTY;
    }

    public static enum SecretCodeAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }
}
