/*
 * Backs an editor for a launch task that keeps one text value, the URL or URI, under "field1" in a
 * ProfileRepository. The base class's result is mapped to that FieldValue, and ValueForwarder
 * feeds it into fieldInput when it loads. onSave copies the input into the field, description and
 * content of a new FilamentModel, then updates the edited task or adds a new one. The view
 * observes errorEvent and actionEvent for OneShot results, including the request to open the
 * variable picker.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskUrlUriViewModel extends BaseViewModel {
  public static final int taskType = TaskType.TASK_LAUNCH_URL.task;

  public enum ValidationError {
    FIELD_IS_EMPTY
  }

  public enum ViewAction {
    SAVE_AND_CLOSE,
    CANCEL_AND_CLOSE,
    OPEN_VAR_PICKER
  }

  public LiveData<FieldValue> savedField;
  public SourceMergeLiveData<String> fieldInput;
  public VersionedLiveData<OneShot<ValidationError>> errorEvent;
  public VersionedLiveData<OneShot<ViewAction>> actionEvent;

  private static FieldValue toFieldValue(FilamentModel filament) {
    return filament != null ? filament.getField("field1") : null;
  }

  public TaskUrlUriViewModel(ProfileRepository repository) {
    super(repository);

    // Has to exist before ValueForwarder is built below, since that constructor subscribes to
    // savedField. A null result gives a null FieldValue.
    savedField = LiveDataTransformationsKt.map(result, filament -> toFieldValue((FilamentModel) filament));
    fieldInput = new ValueForwarder(this);
    errorEvent = new VersionedLiveData<>();
    actionEvent = new VersionedLiveData<>();
  }

  public void onCancel() {
    actionEvent.setValue(new OneShot<>(ViewAction.CANCEL_AND_CLOSE));
  }

  public LiveData<OneShot<ViewAction>> getActionEvent() {
    return actionEvent;
  }

  public LiveData<OneShot<ValidationError>> getErrorEvent() {
    return errorEvent;
  }

  public VersionedLiveData<String> getFieldInput() {
    return fieldInput;
  }

  public void onOpenVarPicker() {
    actionEvent.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER));
  }

  public void onSave() {
    // A null input becomes "", so an empty and an untouched field are rejected the same way.
    String value = fieldInput.getValue() != null ? fieldInput.getValue() : "";

    if (value.isEmpty()) {
      errorEvent.setValue(new OneShot<>(ValidationError.FIELD_IS_EMPTY));
      return;
    }

    FilamentModel filament = new FilamentModel(taskType);
    filament.addField(new FieldValue("field1", value));
    filament.setDescription(value);
    filament.setContent(value);

    // The key uses the text as typed, with no normalisation, so "a" and "a " produce different key
    // arguments.
    filament.setKey(repository.computeKey(taskType, value));

    // A non-null getText() is the id of the task being edited and replaced. Otherwise a new task
    // is added with the id from IdGenerator.randomUuid().
    if (getText() != null) {
      filament.setId(getText());
      repository.updateTask(getText(), filament);
    } else {
      filament.setId(IdGenerator.randomUuid());
      repository.addTask(filament);
    }

    // Only reached when the input was non-empty and the repository call completed.
    actionEvent.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
  }

  // Copies the stored field value into the input once it is loaded.
  public static class ValueForwarder extends SourceMergeLiveData<String> {
    private final TaskUrlUriViewModel viewModel;

    public ValueForwarder(TaskUrlUriViewModel viewModel) {
      this.viewModel = viewModel;

      addSource(getSavedField(viewModel), this::forwardValue);
    }

    /**
     * Null is ignored, so a task lacking "field1" never blanks the input. The value is written
     * into the view model's fieldInput, which is this object after construction.
     */
    private void forwardValue(FieldValue savedContent) {
      if (savedContent != null) {
        fieldInputOf(viewModel).setValue(savedContent.getValue());
      }
    }
  }

  public static LiveData<FieldValue> getSavedField(TaskUrlUriViewModel viewModel) {
    return viewModel.savedField;
  }

  public static SourceMergeLiveData<String> fieldInputOf(TaskUrlUriViewModel viewModel) {
    return viewModel.fieldInput;
  }
}
