/*
 * Creates or edits an HTTP authentication task made of a login and a password. Fields field1 and
 * field2 of the base class's result feed two sources, and AuthLoginObserver and
 * AuthPasswordObserver copy those into loginObserver and passwordObserver as the editable values.
 * save() checks both values, builds a display title from resource labels and a combined value, and
 * adds the task to the repository or updates it there. closeEvent carries every navigation
 * request, which covers save, cancel and the two variable pickers, while errorEvent reports which
 * field is empty.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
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

public class TaskHttpAuthViewModel
        extends BaseViewModel {

    public enum AuthErrorKind { LOGIN_IS_EMPTY, PASSWORD_IS_EMPTY }
    public enum AuthAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_LOGIN,
        OPEN_VAR_PICKER_FOR_PASSWORD
    }

    /**
     * This task type id is passed to FilamentModel and to getTaskDetails.
     */
    public static final int mode = TaskType.TASK_NETWORK_HTTP_AUTH.id;

    public SourceMergeLiveData loginObserver;
    public SourceMergeLiveData passwordObserver;
    public LiveData loginSource;
    public LiveData passwordSource;
    public VersionedLiveData errorEvent;
    public VersionedLiveData closeEvent;

    public TaskHttpAuthViewModel(ProfileRepository repository) {
        super(repository);
        // Null results map to null FieldValues, which the observers ignore.
        this.loginSource = LiveDataTransformationsKt.map(result, result -> result != null ? ((FilamentModel) result).getField("field1") : null);
        this.passwordSource = LiveDataTransformationsKt.map(result, result -> result != null ? ((FilamentModel) result).getField("field2") : null);
        // The observers are created after both sources because their constructors read the sources
        // through the static getters.
        this.loginObserver = new AuthLoginObserver(this);
        this.passwordObserver = new AuthPasswordObserver(this);
        this.errorEvent = new VersionedLiveData();
        this.closeEvent = new VersionedLiveData();
    }

    public static LiveData getLoginSource(TaskHttpAuthViewModel model) {
        return model.loginSource;
    }

    public static LiveData getPasswordSource(TaskHttpAuthViewModel model) {
        return model.passwordSource;
    }

    public static SourceMergeLiveData getLoginObserver(TaskHttpAuthViewModel model) {
        return model.loginObserver;
    }

    public static SourceMergeLiveData getPasswordObserver(TaskHttpAuthViewModel model) {
        return model.passwordObserver;
    }

    public VersionedLiveData getLogin() {
        return loginObserver;
    }

    public VersionedLiveData getPassword() {
        return passwordObserver;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    /**
     * Picker requests go out on closeEvent too, so the view tells them apart by the AuthAction
     * value.
     */
    public void openLoginVarPicker() {
        closeEvent.setValue(new OneShot(AuthAction.OPEN_VAR_PICKER_FOR_LOGIN));
    }

    public void openPasswordVarPicker() {
        closeEvent.setValue(new OneShot(AuthAction.OPEN_VAR_PICKER_FOR_PASSWORD));
    }

    public void save() {
        String login = loginObserver.getValue() != null ? (String) loginObserver.getValue() : "";
        String password = passwordObserver.getValue() != null ? (String) passwordObserver.getValue() : "";

        // These checks run on their own: with both fields empty, LOGIN_IS_EMPTY is set first and
        // then PASSWORD_IS_EMPTY.
        if (login.isEmpty()) errorEvent.setValue(new OneShot(AuthErrorKind.LOGIN_IS_EMPTY));
        if (password.isEmpty()) errorEvent.setValue(new OneShot(AuthErrorKind.PASSWORD_IS_EMPTY));

        // Nothing is saved and no close event is posted unless both fields are non-empty.
        if (!login.isEmpty() && !password.isEmpty()) {
            final ResourceProvider resources = AppCore.getInstance().getResourceProvider();
            // The title has two lines, each a label followed by a space and the value; login "bob"
            // and password "x1" give "<login label> bob\n<password label> x1".
            String taskTitle = resources.getString(ResourceIds8.httpAuthLoginLabel) + " " + login + "\n"
                    + resources.getString(ResourceIds8.httpAuthPasswordLabel) + " " + password;
            // The login and password are joined with a pipe, for example "bob|x1"; a pipe inside
            // the login cannot be told apart from this separator.
            String taskValue = login + "|" + password;

            final FilamentModel filament = new FilamentModel(mode);
            filament.addField(new FieldValue("field1", login));
            filament.addField(new FieldValue("field2", password));
            filament.setTitle(taskTitle);
            filament.setValue(taskValue);
            // The details are looked up from the combined value, not from the separate fields.
            filament.setDetails(repository.getTaskDetails(mode, taskValue));

            // A non-null getText() is kept as the id, so the existing entry is replaced; otherwise
            // a random UUID creates a new one.
            if (getText() != null) {
                // Edition
                filament.setId(getText());
                repository.updateTask(getText(), filament);
            } else {
                // Creation
                filament.setId(DigestUtils.randomUuid());
                repository.addTask(filament);
            }
            // This is posted only on the success path, after the repository call.
            closeEvent.setValue(new OneShot(AuthAction.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        closeEvent.setValue(new OneShot(AuthAction.CANCEL_AND_CLOSE));
    }
}
