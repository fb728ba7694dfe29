/*
 * Exposes the repository's task list, and a size derived from it, for the tasks tab, and passes
 * the row dialog's actions by uid straight to the repository. Single-task reads go through
 * getItem, which duplicateItem reuses. Writes (delete, adding a copy, move) change the repository,
 * and taskListLiveData is the repository's own observable. Dialog closing travels as a OneShot on
 * a VersionedLiveData, so each call is a separate event.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The task list of the tasks tab: the repository's tasks and their count, and the item dialog's
 * edit, delete, duplicate and move. Tasks are addressed by uid (the item reference of a row).
 */
public class TaskViewModel extends ViewModelBase {

    public enum DialogAction {
        CLOSE_TASK_DIALOG
    }

    public ProfileRepository repository;
    public LiveData<List<FilamentModel>> taskListLiveData;
    public LiveData<Integer> taskCountLiveData;
    // One shot events to the UI
    public VersionedLiveData<OneShot<DialogAction>> dialogActionLiveData = new VersionedLiveData<>();
    public VersionedLiveData<OneShot<Object>> eventLiveData = new VersionedLiveData<>();

    public TaskViewModel(ProfileRepository repository) {
        this.repository = repository;
        this.taskListLiveData = repository.getObservable();
        // Each list the repository emits is mapped to its size, so a list of three tasks gives 3;
        // no separate counter is kept.
        this.taskCountLiveData = LiveDataTransformationsKt.map(this.taskListLiveData, list -> list.size());
    }

    public LiveData<List<FilamentModel>> getTaskListLiveData() {
        return taskListLiveData;
    }

    public LiveData<Integer> getTaskCountLiveData() {
        return taskCountLiveData;
    }

    public LiveData<OneShot<DialogAction>> getDialogActionLiveData() {
        return dialogActionLiveData;
    }

    public LiveData<OneShot<Object>> getEventLiveData() {
        return eventLiveData;
    }

    public int getTaskCount() {
        // Asks the repository directly, so the result does not depend on the count live value
        // having been observed.
        return repository.count();
    }

    public void dismissDialog() {
        // A new OneShot every time, so two dismissals are two events; setValue is LiveData's and
        // must run on the main thread.
        dialogActionLiveData.setValue(new OneShot<>(DialogAction.CLOSE_TASK_DIALOG));
    }

    /**
     * The task with this uid, or null.
     */
    public FilamentModel getItem(String uid) {
        return uid != null ? repository.getProfile(uid) : null;
    }

    public void deleteItem(String uid) {
        if (uid != null) repository.removeProfile(uid);
    }

    /**
     * Adds a copy of the task, under a new uid, at the end of the list.
     */
    public void duplicateItem(String uid) {
        FilamentModel original = getItem(uid);
        if (original != null) {
            FilamentModel copy = new FilamentModel(original.getRequestType());
            HashMap<String, FieldValue> fields = new HashMap<>();
            // Each FieldValue is rebuilt from its key and value, so the copy's map holds its own
            // FieldValue objects rather than the original's.
            for (Map.Entry<String, FieldValue> entry : original.getFields().entrySet()) {
                fields.put(entry.getKey(), new FieldValue(entry.getValue().getKey(), entry.getValue().getValue()));
            }
            copy.setFields(fields);
            copy.setItemTask(original.getItemTask());
            copy.setItemTaskExtra(original.getItemTaskExtra());
            copy.setItemDescription(original.getItemDescription());
            copy.setItemDetails(original.getItemDetails());
            // A fresh uid keeps the copy addressable apart from the original, since every other
            // call here finds tasks by uid.
            copy.setUid(DigestUtils.randomUuid());
            repository.addProfile(copy);
        }
    }

    public void moveItem(int fromPosition, int toPosition) {
        repository.moveProfile(fromPosition, toPosition);
    }

    /**
     * Builds the view model with the repository.
     */
    public static class Factory extends BaseViewModel.ViewModelFactory {
        public Factory(ProfileRepository repository) {
            super(repository);
        }
    }
}
