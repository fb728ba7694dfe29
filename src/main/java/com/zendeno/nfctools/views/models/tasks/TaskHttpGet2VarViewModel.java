/*
 * Creates or edits a task that sends an HTTP GET request and stores its result in a named
 * variable. Fields field1 and field2 of the base class's result feed the request source and the
 * variable source, and RequestObserver and VariableObserver copy them into the editable LiveData.
 * getInputFilters limits typed text to upper-case letters and digits. save() checks both fields,
 * builds a combined value and a two-line title, and adds the task to the repository or updates it.
 * closeEvent carries save, cancel and picker requests, while errorEvent names the empty field.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.text.InputFilter;
import android.text.Spanned;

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

public class TaskHttpGet2VarViewModel
        extends BaseViewModel {

    public enum Get2VarErrorKind { REQUEST_IS_EMPTY, VARIABLE_IS_EMPTY }
    public enum Get2VarAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_REQUEST,
        OPEN_VAR_PICKER_FOR_VARIABLE
    }

    /**
     * This task type id is passed to FilamentModel and to getTaskDetails.
     */
    public static final int mode = TaskType.TASK_NETWORK_HTTP_GET_TO_VAR.id;

    public SourceMergeLiveData requestObserver;
    public SourceMergeLiveData variableObserver;
    public LiveData requestSource;
    public LiveData variableSource;
    public VersionedLiveData errorEvent;
    public VersionedLiveData closeEvent;

    public TaskHttpGet2VarViewModel(ProfileRepository repository) {
        super(repository);
        // Null results map to null FieldValues, which the observers ignore.
        this.requestSource = LiveDataTransformationsKt.map(result, result -> result != null ? ((FilamentModel) result).getField("field1") : null);
        this.variableSource = LiveDataTransformationsKt.map(result, result -> result != null ? ((FilamentModel) result).getField("field2") : null);
        // The observers are created after the sources because their constructors read them through
        // the static getters.
        this.requestObserver = new RequestObserver(this);
        this.variableObserver = new VariableObserver(this);
        this.errorEvent = new VersionedLiveData();
        this.closeEvent = new VersionedLiveData();
    }

    public static LiveData getRequestSource(TaskHttpGet2VarViewModel model) {
        return model.requestSource;
    }

    public static LiveData getVariableSource(TaskHttpGet2VarViewModel model) {
        return model.variableSource;
    }

    public static SourceMergeLiveData getRequestObserver(TaskHttpGet2VarViewModel model) {
        return model.requestObserver;
    }

    public static SourceMergeLiveData getVariableObserver(TaskHttpGet2VarViewModel model) {
        return model.variableObserver;
    }

    public SourceMergeLiveData getRequest() {
        return requestObserver;
    }

    public SourceMergeLiveData getVariable() {
        return variableObserver;
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveData getCloseEvent() {
        return closeEvent;
    }

    public InputFilter[] getInputFilters() {
        // A fresh array is built on each call: the custom filter, then the library's AllCaps
        // filter.
        return new InputFilter[] {
                new InputFilter() {
                    // This is called for every edit with the inserted range [start, end);
                    // returning "" replaces the whole inserted range with nothing.
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Rejects the whole inserted text if it holds any non-alphanumeric character
                        for (int i = start; i < end; i++) {
                            char c = source.charAt(i);
                            // isLetterOrDigit accepts Unicode letters and digits, so "é" passes,
                            // while "_", "-" and spaces cause the whole insertion to be dropped.
                            if (!Character.isLetterOrDigit(c)) return "";
                        }
                        // Returning null keeps the inserted text unchanged, for example "ab1",
                        // which AllCaps then turns into "AB1".
                        return null;
                    }
                },
                new InputFilter.AllCaps()
        };
    }

    /**
     * Picker requests share closeEvent, so the view tells them apart by the Get2VarAction value.
     */
    public void openRequestVarPicker() {
        closeEvent.setValue(new OneShot(Get2VarAction.OPEN_VAR_PICKER_FOR_REQUEST));
    }

    public void openVariableVarPicker() {
        closeEvent.setValue(new OneShot(Get2VarAction.OPEN_VAR_PICKER_FOR_VARIABLE));
    }

    public void save() {
        String request = requestObserver.getValue() != null ? (String) requestObserver.getValue() : "";
        String variable = variableObserver.getValue() != null ? (String) variableObserver.getValue() : "";

        // Each check posts its own error, so with both fields empty REQUEST_IS_EMPTY is set and
        // then VARIABLE_IS_EMPTY.
        if (request.isEmpty()) errorEvent.setValue(new OneShot(Get2VarErrorKind.REQUEST_IS_EMPTY));
        if (variable.isEmpty()) errorEvent.setValue(new OneShot(Get2VarErrorKind.VARIABLE_IS_EMPTY));

        // Nothing is saved and no close event is posted unless both fields are non-empty.
        if (!request.isEmpty() && !variable.isEmpty()) {
            final ResourceProvider resources = AppCore.getInstance().getResourceProvider();
            // The variable name is wrapped in a prefix before the request; variable "TEMP" and
            // request "q" give "[{VAR_TEMP}]q".
            final String taskValue = "[{VAR_" + variable + "}]" + request;
            // The title has two lines, each a label, a space and the value: "<request label>
            // q\n<variable label> TEMP".
            final String taskTitle = resources.getString(ResourceIds8.httpGetToVarRequestLabel) + " " + request + "\n"
                    + resources.getString(ResourceIds8.httpGetToVarVariableLabel) + " " + variable;

            final FilamentModel filament = new FilamentModel(mode);
            filament.addField(new FieldValue("field1", request));
            filament.addField(new FieldValue("field2", variable));
            filament.setTitle(taskTitle);
            filament.setValue(taskValue);
            // The details come from the combined value, so they reflect both the variable and the
            // request.
            filament.setDetails(repository.getTaskDetails(mode, taskValue));

            // A non-null getText() is kept as the id, so updateTask replaces that entry; otherwise
            // a random UUID makes a new task.
            if (getText() != null) {
                // Edition
                filament.setId(getText());
                repository.updateTask(getText(), filament);
            } else {
                // Creation
                filament.setId(DigestUtils.randomUuid());
                repository.addTask(filament);
            }
            // This is posted only after the repository call on the success path.
            closeEvent.setValue(new OneShot(Get2VarAction.SAVE_AND_CLOSE));
        }
    }

    public void cancel() {
        closeEvent.setValue(new OneShot(Get2VarAction.CANCEL_AND_CLOSE));
    }
}
