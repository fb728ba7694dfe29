/*
 * Backs an editor for a vibrate task that stores an option index under "field1" and a separate
 * pattern string that setPattern sets. On save, convertToDuration turns the index into the content
 * and key, and the pattern becomes the description; both must be non-empty. The base class's
 * result is mapped to the stored "field1" value, which ValueForwarder copies into fieldInput when
 * it loads. The pattern is not restored this way. Outcomes reach the view as OneShot events on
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

public class TaskVibrateViewModel extends BaseViewModel {
  public static final int taskType = TaskType.TASK_MISC_VIBRATE.task;

  public enum ValidationError {
    UNKNOWN
  }

  public enum ViewAction {
    SAVE_AND_CLOSE,
    CANCEL_AND_CLOSE
  }

  public LiveData<FieldValue> savedField;
  public SourceMergeLiveData<String> fieldInput;
  public VersionedLiveData<OneShot<ValidationError>> errorEvent;
  public VersionedLiveData<OneShot<ViewAction>> actionEvent;

  /**
   * Starts as "", so onSave rejects the task until setPattern supplies a non-empty string.
   */
  public String pattern;

  private static FieldValue toFieldValue(FilamentModel filament) {
    return filament != null ? filament.getField("field1") : null;
  }

  public TaskVibrateViewModel(ProfileRepository repository) {
    super(repository);

    savedField = LiveDataTransformationsKt.map(result, filament -> toFieldValue((FilamentModel) filament));
    fieldInput = new ValueForwarder(this);
    pattern = "";
    errorEvent = new VersionedLiveData<>();
    actionEvent = new VersionedLiveData<>();
  }

  // Maps the selected option index to its stored value.
  private String convertToDuration(String pattern) {
    // Options "0" to "4" give 1 to 5 and "5" gives 10. Anything else, such as "6" or "1.5", falls
    // to the default "-1" instead of failing.
    switch (pattern) {
      case "0":
        return String.valueOf(1);
      case "1":
        return String.valueOf(2);
      case "2":
        return String.valueOf(3);
      case "3":
        return String.valueOf(4);
      case "4":
        return String.valueOf(5);
      case "5":
        return String.valueOf(10);
      default:
        return String.valueOf(-1);
    }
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

  public void onSave() {
    String field1 = fieldInput.getValue() != null ? fieldInput.getValue() : "";

    // One error value covers both a missing option and a missing pattern, so the view cannot tell
    // which one was empty.
    if (field1.isEmpty() || pattern.isEmpty()) {
      errorEvent.setValue(new OneShot<>(ValidationError.UNKNOWN));
      return;
    }

    // The raw index stays in "field1" so the selection can be restored, and the converted value
    // goes to content. For example, index "5" stores field1 "5" and content "10".
    String duration = convertToDuration(field1);

    FilamentModel filament = new FilamentModel(taskType);
    filament.addField(new FieldValue("field1", field1));
    filament.setDescription(pattern);
    filament.setContent(duration);

    // The key depends on the converted value and not on the pattern. Two tasks with the same
    // option but different patterns are keyed from the same arguments.
    filament.setKey(repository.computeKey(taskType, duration));

    // Check if editing
    if (getText() != null) {
      filament.setId(getText());
      repository.updateTask(getText(), filament);
    } else {
      filament.setId(IdGenerator.randomUuid());
      repository.addTask(filament);
    }

    actionEvent.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
  }

  /**
   * Stores the value as given, with no check. An empty string makes the next onSave fail.
   */
  public void setPattern(String pattern) {
    this.pattern = pattern;
  }

  // Copies the stored field value into the input once it is loaded.
  public static class ValueForwarder extends SourceMergeLiveData<String> {
    private final TaskVibrateViewModel viewModel;

    public ValueForwarder(TaskVibrateViewModel viewModel) {
      this.viewModel = viewModel;

      addSource(getSavedField(viewModel), this::forwardValue);
    }

    /**
     * Null is ignored, and only the index is restored, so the pattern must be set again before
     * saving.
     */
    private void forwardValue(FieldValue savedContent) {
      if (savedContent != null) {
        fieldInputOf(viewModel).setValue(savedContent.getValue());
      }
    }
  }

  public static LiveData<FieldValue> getSavedField(TaskVibrateViewModel viewModel) {
    return viewModel.savedField;
  }

  public static SourceMergeLiveData<String> fieldInputOf(TaskVibrateViewModel viewModel) {
    return viewModel.fieldInput;
  }
}
