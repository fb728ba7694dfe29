/*
 * Backs an editor for a wear notification task with a title under "field1" and a message under
 * "field2". The base class's result is mapped twice, once per field, and TitleForwarder and
 * MessageForwarder each copy their stored value into their own input when it loads. onSave checks
 * both inputs and joins them into a bracketed content string that also feeds the key. It then
 * replaces the edited task or adds a new one. The view gets OneShot events on errorEvent and
 * actionEvent, with a separate var picker action for each input.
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

public class TaskWearNotificationViewModel extends BaseViewModel {
  public static final int taskType = TaskType.TASK_MISC_WEAR_NOTIFICATION.task;

  public enum ValidationError {
    TITLE_IS_EMPTY,
    MESSAGE_IS_EMPTY,
  }

  public enum ViewAction {
    SAVE_AND_CLOSE,
    CANCEL_AND_CLOSE,
    OPEN_VAR_PICKER_FOR_TITLE,
    OPEN_VAR_PICKER_FOR_MESSAGE,
  }

  public LiveData<FieldValue> savedTitle;
  public LiveData<FieldValue> savedMessage;
  public SourceMergeLiveData<String> titleInput;
  public SourceMergeLiveData<String> messageInput;
  public VersionedLiveData<OneShot<ValidationError>> errorEvent;
  public VersionedLiveData<OneShot<ViewAction>> actionEvent;

  private static FieldValue toTitleFieldValue(FilamentModel filament) {
    return filament != null ? filament.getField("field1") : null;
  }

  private static FieldValue toMessageFieldValue(FilamentModel filament) {
    return filament != null ? filament.getField("field2") : null;
  }

  public TaskWearNotificationViewModel(ProfileRepository repository) {
    super(repository);

    // Both mappings must exist before the forwarders are built below, because each forwarder's
    // constructor reads its saved field. A null result maps to null for both.
    savedTitle = LiveDataTransformationsKt.map(result, filament -> toTitleFieldValue((FilamentModel) filament));
    savedMessage = LiveDataTransformationsKt.map(result, filament -> toMessageFieldValue((FilamentModel) filament));
    titleInput = new TitleForwarder(this);
    messageInput = new MessageForwarder(this);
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

  public VersionedLiveData<String> getMessageInput() {
    return messageInput;
  }

  public VersionedLiveData<String> getTitleInput() {
    return titleInput;
  }

  public void onOpenMessageVarPicker() {
    actionEvent.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_MESSAGE));
  }

  public void onOpenTitleVarPicker() {
    actionEvent.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_TITLE));
  }

  public void onSave() {
    // Null inputs count as empty, like typed blanks.
    String title = titleInput.getValue() != null ? titleInput.getValue() : "";
    String message = messageInput.getValue() != null ? messageInput.getValue() : "";

    // Both checks run before the early return, so a form with both fields empty posts
    // TITLE_IS_EMPTY and then MESSAGE_IS_EMPTY on the same errorEvent.
    if (title.isEmpty()) {
      errorEvent.setValue(new OneShot<>(ValidationError.TITLE_IS_EMPTY));
    }

    if (message.isEmpty()) {
      errorEvent.setValue(new OneShot<>(ValidationError.MESSAGE_IS_EMPTY));
    }

    // Skips the save when either check failed. No action event is sent, so the editor stays open.
    if (title.isEmpty() || message.isEmpty()) {
      return;
    }

    // For example, title "Hi" and message "Bye" give content "[Hi]Bye", and the description joins
    // them with a newline.
    String content = "[" + title + "]" + message;

    FilamentModel filament = new FilamentModel(taskType);
    filament.addField(new FieldValue("field1", title));
    filament.addField(new FieldValue("field2", message));
    filament.setDescription(title + "\n" + message);
    filament.setContent(content);

    // The key covers title and message together, through the combined content.
    filament.setKey(repository.computeKey(taskType, content));

    // A non-null getText() is the id of the task being replaced. Otherwise a new task is added
    // with the id from IdGenerator.randomUuid().
    if (getText() != null) {
      filament.setId(getText());
      repository.updateTask(getText(), filament);
    } else {
      filament.setId(IdGenerator.randomUuid());
      repository.addTask(filament);
    }

    // Posted only after the repository call, so the view closes once the task has been handed
    // over.
    actionEvent.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
  }

  // Copies the stored title into the title input once it is loaded.
  public static class TitleForwarder extends SourceMergeLiveData<String> {
    private final TaskWearNotificationViewModel viewModel;

    public TitleForwarder(TaskWearNotificationViewModel viewModel) {
      this.viewModel = viewModel;

      addSource(getSavedTitle(viewModel), this::forwardValue);
    }

    /**
     * Null is skipped, so a task missing "field1" leaves the title input alone.
     */
    private void forwardValue(FieldValue savedContent) {
      if (savedContent != null) {
        titleInputOf(viewModel).setValue(savedContent.getValue());
      }
    }
  }

  // Copies the stored message into the message input once it is loaded.
  public static class MessageForwarder extends SourceMergeLiveData<String> {
    private final TaskWearNotificationViewModel viewModel;

    public MessageForwarder(TaskWearNotificationViewModel viewModel) {
      this.viewModel = viewModel;

      addSource(getSavedMessage(viewModel), this::forwardValue);
    }

    /**
     * The same rule applies to "field2". Each forwarder writes only its own input, so title and
     * message load independently.
     */
    private void forwardValue(FieldValue savedContent) {
      if (savedContent != null) {
        messageInputOf(viewModel).setValue(savedContent.getValue());
      }
    }
  }

  /**
   * These static accessors return the fields as they are; the forwarders use them to reach the
   * view model's sources and inputs.
   */
  public static LiveData<FieldValue> getSavedTitle(TaskWearNotificationViewModel viewModel) {
    return viewModel.savedTitle;
  }

  public static LiveData<FieldValue> getSavedMessage(TaskWearNotificationViewModel viewModel) {
    return viewModel.savedMessage;
  }

  public static SourceMergeLiveData<String> messageInputOf(TaskWearNotificationViewModel viewModel) {
    return viewModel.messageInput;
  }

  public static SourceMergeLiveData<String> titleInputOf(TaskWearNotificationViewModel viewModel) {
    return viewModel.titleInput;
  }
}
