/*
 * Keeps the editor state for a task condition made of a URL, a chosen HTTP status code and a
 * contains/not-contains flag, and saves it as a task. When a task model is loaded into the
 * inherited result, three mapped LiveData pick out its fields and three forwarders copy those
 * values into the editable inputs. save() reads the inputs, checks them, and builds a pipe-joined
 * value and a readable summary. It then adds a new task or updates an existing one through the
 * repository. Errors and navigation go to the view as one-shot events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.ArrayIds;
import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondIsHttpResponseCodeViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum Error {
        URL_IS_EMPTY,
        UNKNOWN
    }

    public static final int taskTypeId = TaskType.TASK_COND_IS_HTTP_STATUS_CODE.id;

    public LiveData<FieldValue> urlData = LiveDataTransformationsKt.map(result, x -> {
        FilamentModel taskDataModel = (FilamentModel) x;
        if (taskDataModel != null) {
            return taskDataModel.getField("field1");
        }
        return null;
    });

    /**
     * field2 holds an index into statusCodes as a string, not the HTTP code itself, because save
     * stores it that way.
     */
    public LiveData<FieldValue> statusCodeData = LiveDataTransformationsKt.map(result, x -> {
        FilamentModel taskDataModel = (FilamentModel) x;
        if (taskDataModel != null) {
            return taskDataModel.getField("field2");
        }
        return null;
    });

    /**
     * field3 holds the flag that save and the summary compare with "1".
     */
    public LiveData<FieldValue> extraData = LiveDataTransformationsKt.map(result, x -> {
        FilamentModel taskDataModel = (FilamentModel) x;
        if (taskDataModel != null) {
            return taskDataModel.getField("field3");
        }
        return null;
    });

    /**
     * There are 35 entries, so valid indices run from 0 to 34; for example index 1 gives "404".
     * Saved tasks keep the index in field2, so reordering this array would change which code an
     * existing task stands for.
     */
    public static final String[] statusCodes = {
            "200", "404", "400", "401", "403", "301", "302", "500",
            "502", "503", "504", "202", "405", "408", "409", "201",
            "413", "410", "411", "300", "406", "203", "501", "304",
            "204", "206", "402", "412", "407", "414", "205", "303",
            "415", "305", "505"
    };

    /**
     * getUrlInput() returns this same forwarder, so each stored field1 value is posted into the
     * forwarder itself and becomes the input's starting value when a task is loaded.
     */
    public class UrlForwarder extends SourceMergeLiveData<String> {
        private final TaskCondIsHttpResponseCodeViewModel viewModel;

        public UrlForwarder(TaskCondIsHttpResponseCodeViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.urlData, sv -> {
                forward((FieldValue) sv);
            });
        }

        private void forward(FieldValue x) {
            // When no model is loaded or field1 is absent, nothing is posted, so the input keeps
            // whatever it already holds.
            if (x != null) {
                viewModel.getUrlInput().postValue(x.getValue());
            }
        }
    }

    public class StatusCodeForwarder extends SourceMergeLiveData<String> {
        private final TaskCondIsHttpResponseCodeViewModel viewModel;

        public StatusCodeForwarder(TaskCondIsHttpResponseCodeViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.statusCodeData, sv -> {
                forward((FieldValue) sv);
            });
        }

        private void forward(FieldValue x) {
            if (x != null) {
                viewModel.getStatusCodeInput().postValue(x.getValue());
            }
        }
    }

    public class ExtraForwarder extends SourceMergeLiveData<String> {
        private final TaskCondIsHttpResponseCodeViewModel viewModel;

        public ExtraForwarder(TaskCondIsHttpResponseCodeViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.extraData, sv -> {
                forward((FieldValue) sv);
            });
        }

        private void forward(FieldValue x) {
            if (x != null) {
                viewModel.getExtraInput().postValue(x.getValue());
            }
        }
    }

    /**
     * This must stay below urlData: field initializers run in textual order and the forwarder's
     * constructor reads viewModel.urlData, which would still be null if declared later.
     */
    public SourceMergeLiveData<String> urlInput = new UrlForwarder(this);

    public SourceMergeLiveData<String> statusCodeInput = new StatusCodeForwarder(this);

    public SourceMergeLiveData<String> extraInput = new ExtraForwarder(this);

    public SettableLiveData<OneShot<Error>> errorEvent = new SettableLiveData<>();
    public SettableLiveData<OneShot<Action>> actionEvent = new SettableLiveData<>();

    public TaskCondIsHttpResponseCodeViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public SettableLiveData<String> getUrlInput() {
        return urlInput;
    }

    public SettableLiveData<String> getStatusCodeInput() {
        return statusCodeInput;
    }

    public SettableLiveData<String> getExtraInput() {
        return extraInput;
    }

    public LiveData<OneShot<Error>> getErrorEvent() {
        return this.errorEvent;
    }

    public LiveData<OneShot<Action>> getActionEvent() {
        return this.actionEvent;
    }

    public void openVarPicker() {
        this.actionEvent.postValue(new OneShot<>(Action.OPEN_VAR_PICKER));
    }

    public void save() {

        // Null inputs become "", so the emptiness checks below cover both the unset and the blank
        // case.
        final String url = this.urlInput.getValue() != null ? this.urlInput.getValue() : "";
        final String statusCode = this.statusCodeInput.getValue() != null ? this.statusCodeInput.getValue() : "";
        final String extra = this.extraInput.getValue() != null ? this.extraInput.getValue() : "";

        boolean isOk = true;

        // The two checks are independent, so an empty URL together with an empty status code posts
        // UNKNOWN first and then URL_IS_EMPTY.
        if (extra.isEmpty() || statusCode.isEmpty()) {
            isOk = false;
            this.errorEvent.postValue(new OneShot<>(Error.UNKNOWN));
        }

        if (url.isEmpty()) {
            isOk = false;
            this.errorEvent.postValue(new OneShot<>(Error.URL_IS_EMPTY));
        }

        if (isOk) {
            try {
                String value = url + '|'
                        + statusCodes[Integer.parseInt(statusCode)] + '|'
                        + extra;

                // Build resume
                final ResourceProvider res = AppCore.getInstance().getResourceProvider();

                String extra2 = res.getString(ResourceIds8.common_not_contains);

                // Any value other than "1", including "0", keeps the not-contains text.
                if ("1".equals(this.extraInput.getValue())) {
                    extra2 = res.getString(ResourceIds8.common_contains);
                }

                String resume = url + "\n";
                resume = resume + res.getString(ResourceIds8.msg_http_resp_code) + " ";
                // The same index is used on the resource array, so an index that array lacks also
                // throws and ends in UNKNOWN.
                resume = resume + (res.getStringArray(ArrayIds.http_status_code_list)[Integer.parseInt(statusCode)]) + "\n";
                resume = resume + extra2;

                // Save
                final FilamentModel taskModel = new FilamentModel(taskTypeId);
                taskModel.addField(new FieldValue("field1", url));
                // The raw index string is stored, not the looked-up code, so reloading posts it
                // unchanged back into statusCodeInput.
                taskModel.addField(new FieldValue("field2", statusCode));
                taskModel.addField(new FieldValue("field3", extra));
                taskModel.setDescription(resume);
                taskModel.setValue(value);
                taskModel.setTitle(taskRepository.buildTitle(taskTypeId, value));

                // A non-null getText() is used as the id of the task being edited and that task is
                // updated; otherwise a fresh random UUID is assigned and the task is added.
                if (this.getText() != null) {
                    taskModel.setId(this.getText());
                    taskRepository.updateTask(this.getText(), taskModel);
                } else {
                    taskModel.setId(IdGenerator.randomUuid());
                    taskRepository.addTask(taskModel);
                }

                // This is reached only if building the strings and the repository call did not
                // throw.
                this.actionEvent.postValue(new OneShot<>(Action.SAVE_AND_CLOSE));

            } catch (Exception e) {
                this.errorEvent.postValue(new OneShot<>(Error.UNKNOWN));
            }
        }
    }

    public void cancel() {
        this.actionEvent.postValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }
}
