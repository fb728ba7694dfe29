/*
 * Edits one condition task of type TASK_COND_IS_MOBILE_DATA as two string inputs and saves it
 * through the repository. The shared result from BaseViewModel is mapped into field1Data and
 * field2Data, and each relay copies a non-null stored value into its input, so a loaded task fills
 * the form. save checks both inputs, packs them into the task's data string, builds a
 * FilamentModel with a summary from buildSummary, and then either updates or adds it. Outcomes
 * reach the screen as OneShot values in errorEvents and actionEvents.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.ByteUtils;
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

public class TaskCondMobileDataViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    }

    /**
     * UNKNOWN is the only value, and save emits it when either input is null or empty.
     */
    public enum Error {
        UNKNOWN
    }

    public static final int conditionId = TaskType.TASK_COND_IS_MOBILE_DATA.id;

    public final LiveData<FieldValue> field1Data;
    public final LiveData<FieldValue> field2Data;

    public final VersionedLiveData<String> field1Input;
    public final VersionedLiveData<String> field2Input;
    public final VersionedLiveData<OneShot<Error>> errorEvents = new VersionedLiveData<>();
    public final VersionedLiveData<OneShot<Action>> actionEvents = new VersionedLiveData<>();

    public TaskCondMobileDataViewModel(final ProfileRepository repository) {
        super(repository);

        // field1Data and field2Data must be assigned before the relays are built, because each
        // relay's constructor registers them as sources; built first, the relays would pass null
        // to addSource.
        this.field1Data = LiveDataTransformationsKt.map(this.result, filament -> field1ValueOf(filament));
        this.field2Data = LiveDataTransformationsKt.map(this.result, filament -> field2ValueOf(filament));
        this.field1Input = new Field1Relay(this);
        this.field2Input = new Field2Relay(this);
    }


    private String buildSummary() {

        final ResourceProvider resProvider = AppCore.getInstance().getResourceProvider();
        final String[] listDataArray = resProvider.getStringArray(ArrayIds.taskCondMobileDataChoices);
        String selectedAction = "???";

        // Any failure here is passed to AppCore.handleException and leaves the label as "???".
        // That covers a null input from requireNonNull, non-numeric text, or an index outside the
        // array, such as "5" against a three-entry array.
        try {
            selectedAction = listDataArray[Integer.parseInt(Objects.requireNonNull(this.field1Input.getValue()))];
        } catch (Exception e) {
            AppCore.handleException(e);
        }

        final String onLabel = resProvider.getString(ResourceIds8.choiceZeroLabel);
        // Only the exact string "1" picks the choiceOne label. "0", any other text and null all
        // get the choiceZero label.
        final String dataState = ( "1".equals(this.field2Input.getValue()) ? resProvider.getString(ResourceIds8.choiceOneLabel) : onLabel);

        return selectedAction + " : " + dataState;
    }

    public void save() {
        String data = "";

        final String field1 = this.field1Input.getValue() != null ? this.field1Input.getValue() : "";
        final String field2 = this.field2Input.getValue() != null ? this.field2Input.getValue() : "";
        if (!field1.isEmpty() && !field2.isEmpty()) {
            data = field1.concat(field2);
        } else {
            // Returns before the repository is touched, so nothing is stored.
            this.errorEvents.setValue((new OneShot(Error.UNKNOWN)));
            return;
        }

        // The inputs are joined with no separator before conversion; for example, "1" and "0"
        // become "10", which is then passed to binaryToDecimal.
        String newFilamentOptions = ByteUtils.binaryToDecimal(data);

        final FilamentModel newFilamentModel = new FilamentModel(conditionId);
        newFilamentModel.addField(new FieldValue("field1", field1));
        newFilamentModel.addField(new FieldValue("field2", field2));
        newFilamentModel.setDescription(this.buildSummary());
        newFilamentModel.setData(newFilamentOptions);
        newFilamentModel.setTaskState(this.repository.findTaskState(conditionId, newFilamentOptions));

        // A non-null getText() is reused as the id and the existing task is updated. Otherwise a
        // fresh random UUID becomes the id and the task is added.
        if (this.getText() != null) {
            newFilamentModel.setId(this.getText());
            this.repository.updateTask(this.getText(), newFilamentModel);
        } else {
            newFilamentModel.setId(DigestUtils.randomUuid());
            this.repository.addTask(newFilamentModel);
        }

        // Emitted only after updateTask or addTask has been called.
        this.actionEvents.setValue(new OneShot(Action.SAVE_AND_CLOSE));

    }

    public void cancel() {
        this.actionEvents.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    public VersionedLiveData<String> getField1Input() {
        return field1Input;
    }

    public VersionedLiveData<String> getField2Input() {
        return field2Input;
    }

    public LiveData<OneShot<TaskCondMobileDataViewModel.Error>> getErrorEvents() {
        return this.errorEvents;
    }

    public LiveData<OneShot<TaskCondMobileDataViewModel.Action>> getActionEvents() {
        return this.actionEvents;
    }

    /**
     * Follows field1Data. Each non-null FieldValue's value is written into field1Input, which is
     * this same object once the outer constructor assigns it. A null entry is skipped, so the
     * current input stays.
     */
    public class Field1Relay extends VersionedLiveData<String> {
        private final TaskCondMobileDataViewModel viewModel;

        Field1Relay(TaskCondMobileDataViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(field1Data, entry -> {
                if (entry != null) {

                    // Обновляем данные при изменении настройки
                    this.viewModel.field1Input.setValue(entry.getValue());

                }
            });
        }
    }

    public class Field2Relay extends VersionedLiveData<String> {
        private final TaskCondMobileDataViewModel viewModel;

        Field2Relay(TaskCondMobileDataViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(field2Data, entry -> {
                if (entry != null) {

                    // Обновляем данные при изменении настройки
                    this.viewModel.field2Input.setValue(entry.getValue());

                }
            });
        }
    }

    private static FieldValue field1ValueOf(FilamentModel model) {
        // Returns null when result holds null, so the mapping never dereferences a missing model.
        return model != null ? model.getField("field1") : null;
    }

    private static FieldValue field2ValueOf(FilamentModel model) {
        return model != null ? model.getField("field2") : null;
    }
}
