/*
 * Backs an editor for a task whose single "field1" value is a package name, loaded from and saved
 * to a ProfileRepository. The base class's result is mapped to the stored FieldValue, and
 * ValueForwarder copies it into fieldInput. The view can also fill fieldInput by typing or through
 * onUrlReceived. onSave checks the name, stores it as field, description and content, and replaces
 * the edited task or adds a new one. Results reach the view as OneShot events on errorEvent and
 * actionEvent, with OPEN_APP_PICKER as an extra action.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.IdGenerator;

public class TaskUninstallAppViewModel extends BaseViewModel {
  public static final int taskType = TaskType.TASK_MISC_UNINSTALL_APP.task;

  public enum ValidationError {
    FIELD_IS_EMPTY,
  }

  public enum ViewAction {
    SAVE_AND_CLOSE,
    CANCEL_AND_CLOSE,
    OPEN_APP_PICKER,
  }

  public LiveData<FieldValue> savedField;
  public SourceMergeLiveData<String> fieldInput;
  public VersionedLiveData<OneShot<ValidationError>> errorEvent;
  public VersionedLiveData<OneShot<ViewAction>> actionEvent;

  private static FieldValue toFieldValue(FilamentModel filament) {
    return filament != null ? filament.getField("field1") : null;
  }

  public TaskUninstallAppViewModel(ProfileRepository repository) {
    super(repository);

    // Assigned before fieldInput, because ValueForwarder's constructor reads savedField through
    // getSavedField.
    savedField = LiveDataTransformationsKt.map(result, filament -> toFieldValue((FilamentModel) filament));
    fieldInput = new ValueForwarder(this);
    errorEvent = new VersionedLiveData<>();
    actionEvent = new VersionedLiveData<>();
  }

  public void onCancel() {
    actionEvent.setValue(new OneShot<>(ViewAction.CANCEL_AND_CLOSE));
  }

  // Takes the package name from the "id" parameter of a Play Store link.
  public void onUrlReceived(String url) {
    // The input stays unchanged when the url is null, when "play.google.com" appears nowhere in
    // it, or when the "id" lookup returns null. A name that is found overwrites whatever was
    // typed.
    if (!(url == null) && url.contains("play.google.com")) {
      String packageName = ByteUtils.getQueryParameter2(url, "id");
      if (!(packageName == null)) {
        fieldInput.setValue(packageName);
      }
    }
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

  public void onOpenAppPicker() {
    actionEvent.setValue(new OneShot<>(ViewAction.OPEN_APP_PICKER));
  }

  public void onSave() {
    // Null input is treated as empty, which posts FIELD_IS_EMPTY and keeps the screen open.
    String value = fieldInput.getValue() != null ? fieldInput.getValue() : "";

    if (value.isEmpty()) {
      errorEvent.setValue(new OneShot<>(ValidationError.FIELD_IS_EMPTY));
      return;
    }

    FilamentModel filament = new FilamentModel(taskType);
    filament.addField(new FieldValue("field1", value));
    filament.setDescription(value);
    filament.setContent(value);

    // The key is computed from the package name, the same string that is stored as content.
    filament.setKey(repository.computeKey(taskType, value));

    // A non-null getText() is used as the id of the task being replaced. Without it, a new task is
    // added under the id from IdGenerator.randomUuid().
    if (getText() != null) {
      filament.setId(getText());
      repository.updateTask(getText(), filament);
    } else {
      filament.setId(IdGenerator.randomUuid());
      repository.addTask(filament);
    }

    actionEvent.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
  }

  // Copies the stored field value into the input once it is loaded.
  public static class ValueForwarder extends SourceMergeLiveData<String> {
    private final TaskUninstallAppViewModel viewModel;

    public ValueForwarder(TaskUninstallAppViewModel viewModel) {
      this.viewModel = viewModel;

      addSource(getSavedField(viewModel), this::forwardValue);
    }

    /**
     * Skips null, so a task without "field1" does not clear the input. The write targets
     * fieldInput, which is this forwarder once the view model's constructor assigns it.
     */
    private void forwardValue(FieldValue savedContent) {
      if (savedContent != null) {
        fieldInputOf(viewModel).setValue(savedContent.getValue());
      }
    }
  }

  public static LiveData<FieldValue> getSavedField(TaskUninstallAppViewModel viewModel) {
    return viewModel.savedField;
  }

  public static SourceMergeLiveData<String> fieldInputOf(TaskUninstallAppViewModel viewModel) {
    return viewModel.fieldInput;
  }
}
