/*
 * Backs an editor for a task that keeps one text value under "field1", loaded from and saved to a
 * ProfileRepository. The base class's result is mapped to the stored FieldValue, and
 * ValueForwarder copies that value into fieldInput, which the view edits. onSave checks the input
 * and builds a FilamentModel whose field, description and content all carry the same text. It then
 * replaces the edited task or adds a new one. Outcomes reach the view only as OneShot events on
 * errorEvent and actionEvent.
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

public class TaskTwitterViewModel extends BaseViewModel {
  public static final int taskType = TaskType.TASK_MISC_TWITTER.task;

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

  public TaskTwitterViewModel(ProfileRepository repository) {
    super(repository);

    // Must be assigned before fieldInput below, because ValueForwarder reads savedField in its
    // constructor. A null result maps to a null FieldValue instead of failing.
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
    // A null input counts as empty, so an untouched field fails validation and nothing is saved or
    // closed.
    String value = fieldInput.getValue() != null ? fieldInput.getValue() : "";

    if (value.isEmpty()) {
      errorEvent.setValue(new OneShot<>(ValidationError.FIELD_IS_EMPTY));
      return;
    }

    FilamentModel filament = new FilamentModel(taskType);
    filament.addField(new FieldValue("field1", value));
    filament.setDescription(value);
    filament.setContent(value);

    // The key comes from the same text that is stored as content. For example, input "abc" is
    // keyed by computeKey(taskType, "abc").
    filament.setKey(repository.computeKey(taskType, value));

    // A non-null getText() is reused as the id, and that task is replaced in place. Otherwise the
    // filament gets the id from IdGenerator.randomUuid() and is added as a new task.
    if (getText() != null) {
      filament.setId(getText());
      repository.updateTask(getText(), filament);
    } else {
      filament.setId(IdGenerator.randomUuid());
      repository.addTask(filament);
    }

    // Sent only after the repository call returns; failed validation has already left with just an
    // error event.
    actionEvent.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
  }

  // Copies the stored field value into the input once it is loaded.
  public static class ValueForwarder extends SourceMergeLiveData<String> {
    private final TaskTwitterViewModel viewModel;

    public ValueForwarder(TaskTwitterViewModel viewModel) {
      this.viewModel = viewModel;

      addSource(getSavedField(viewModel), this::forwardValue);
    }

    /**
     * A null value is skipped, so a task without "field1" leaves the input as it was. The write
     * goes through the view model's fieldInput, which is this forwarder once the constructor has
     * assigned it.
     */
    private void forwardValue(FieldValue savedContent) {
      if (savedContent != null) {
        fieldInputOf(viewModel).setValue(savedContent.getValue());
      }
    }
  }

  public static LiveData<FieldValue> getSavedField(TaskTwitterViewModel viewModel) {
    return viewModel.savedField;
  }

  public static SourceMergeLiveData<String> fieldInputOf(TaskTwitterViewModel viewModel) {
    return viewModel.fieldInput;
  }
}
