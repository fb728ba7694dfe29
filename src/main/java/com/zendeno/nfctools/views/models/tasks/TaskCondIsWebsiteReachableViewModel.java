/*
 * Keeps the editor state for a task condition made of a URL, a second setting and a
 * contains/not-contains flag, and saves it as a task. When a task model is loaded into the
 * inherited result, three mapped LiveData pick out field1 to field3, and forwarders copy them into
 * the editable inputs. save() checks the inputs, escapes the separator inside the URL and joins
 * all three parts with '|'. It then adds or updates the task with a summary from buildSummary. The
 * label is set from outside and is used only in that summary.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.net.URLEncoder;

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

public class TaskCondIsWebsiteReachableViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER
    }

    public enum Error {
        URL_IS_EMPTY,
        UNKNOWN
    }

    public static final int taskTypeId = TaskType.TASK_COND_IS_WEBSITE_REACHABLE.id;

    public LiveData<FieldValue> urlData = LiveDataTransformationsKt.map(result, x -> {
        FilamentModel taskDataModel = (FilamentModel) x;
        if (taskDataModel != null) {
            return taskDataModel.getField("field1");
        }
        return null;
    });

    /**
     * field2 is saved and joined as given, with no lookup or conversion.
     */
    public LiveData<FieldValue> secondData = LiveDataTransformationsKt.map(result, x -> {
        FilamentModel taskDataModel = (FilamentModel) x;
        if (taskDataModel != null) {
            return taskDataModel.getField("field2");
        }
        return null;
    });

    /**
     * The label is set only through setLabel and read only by buildSummary; if it is never set,
     * the summary line becomes " : " plus the flag text.
     */
    public String label = "";

    /**
     * field3 holds the flag that buildSummary compares with "1".
     */
    public LiveData<FieldValue> extraData = LiveDataTransformationsKt.map(result, x -> {
        FilamentModel taskDataModel = (FilamentModel) x;
        if (taskDataModel != null) {
            return taskDataModel.getField("field3");
        }
        return null;
    });

    /**
     * getUrlInput() returns this same forwarder, so a loaded field1 value is posted into it and
     * seeds the input; a null FieldValue posts nothing.
     */
    public class UrlForwarder extends SourceMergeLiveData<String> {
        private final TaskCondIsWebsiteReachableViewModel viewModel;

        public UrlForwarder(TaskCondIsWebsiteReachableViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.urlData, sv -> {
                forward((FieldValue) sv);
            });
        }

        private void forward(FieldValue x) {
            if (x != null) {
                viewModel.getUrlInput().postValue(x.getValue());
            }
        }
    }

    public class SecondForwarder extends SourceMergeLiveData<String> {
        private final TaskCondIsWebsiteReachableViewModel viewModel;

        public SecondForwarder(TaskCondIsWebsiteReachableViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.secondData, sv -> {
                forward((FieldValue) sv);
            });
        }

        private void forward(FieldValue x) {
            if (x != null) {
                viewModel.getSecondInput().postValue(x.getValue());
            }
        }
    }

    public class ExtraForwarder extends SourceMergeLiveData<String> {
        private final TaskCondIsWebsiteReachableViewModel viewModel;

        public ExtraForwarder(TaskCondIsWebsiteReachableViewModel viewModel) {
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
     * This must stay below urlData, secondData and extraData, because initializers run in order
     * and each forwarder constructor reads its source field.
     */
    public SourceMergeLiveData<String> urlInput = new UrlForwarder(this);

    public SourceMergeLiveData<String> secondInput = new SecondForwarder(this);

    public SourceMergeLiveData<String> extraInput = new ExtraForwarder(this);

    public SettableLiveData<OneShot<Error>> errorEvent = new SettableLiveData<>();
    public SettableLiveData<OneShot<Action>> actionEvent = new SettableLiveData<>();

    public TaskCondIsWebsiteReachableViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    public SettableLiveData<String> getUrlInput() {
        return urlInput;
    }

    public SettableLiveData<String> getSecondInput() {
        return secondInput;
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

        final String url = this.urlInput.getValue() != null ? this.urlInput.getValue() : "";
        final String p2 = this.secondInput.getValue() != null ? this.secondInput.getValue() : "";
        final String p3 = this.extraInput.getValue() != null ? this.extraInput.getValue() : "";

        boolean isOk = true;

        // Both the second setting and the flag are required, and a missing one reports only
        // UNKNOWN. An empty URL is checked separately, so both errors can be posted in one call.
        if (p3.isEmpty() || p2.isEmpty()) {
            isOk = false;
            this.errorEvent.postValue(new OneShot<>(Error.UNKNOWN));
        }

        if (url.isEmpty()) {
            isOk = false;
            this.errorEvent.postValue(new OneShot<>(Error.URL_IS_EMPTY));
        }

        if (isOk) {
            // URLEncoder.encode(String, String) declares a checked UnsupportedEncodingException.
            // Any failure in this block posts UNKNOWN and saves nothing.
            try {
                // The separator must not appear unescaped inside the URL
                String value = url.replace("|", URLEncoder.encode("|", "UTF-8"));
                // Example: url "a|b", p2 "x", p3 "1" gives "a%7Cb|x|1"; only '|' is escaped, and
                // every other character in the URL is left as it is.
                value = value + '|' + p2 + '|' + p3;

                // Save
                final FilamentModel taskModel = new FilamentModel(taskTypeId);
                // field1 keeps the unescaped URL, so reloading shows the text the user typed; only
                // the joined value is escaped.
                taskModel.addField(new FieldValue("field1", url));
                taskModel.addField(new FieldValue("field2", p2));
                taskModel.addField(new FieldValue("field3", p3));
                taskModel.setDescription(this.buildSummary());
                taskModel.setValue(value);
                taskModel.setTitle(taskRepository.buildTitle(taskTypeId, value));

                if (this.getText() != null) {
                    taskModel.setId(this.getText());
                    taskRepository.updateTask(this.getText(), taskModel);
                } else {
                    taskModel.setId(IdGenerator.randomUuid());
                    taskRepository.addTask(taskModel);
                }

                this.actionEvent.postValue(new OneShot<>(Action.SAVE_AND_CLOSE));

            } catch (Exception e) {
                this.errorEvent.postValue(new OneShot<>(Error.UNKNOWN));
            }
        }
    }

    public void cancel() {
        this.actionEvent.postValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private String buildSummary() {
        final ResourceProvider res = AppCore.getInstance().getResourceProvider();

        String extra2 = res.getString(ResourceIds8.common_not_contains);

        if ("1".equals(this.extraInput.getValue())) {
            extra2 = res.getString(ResourceIds8.common_contains);
        }

        // This reads the input again instead of using save's local copy; save calls it only after
        // confirming that the URL is not empty.
        String resume = this.urlInput.getValue() + "\n";
        resume = resume + this.label + " : ";
        resume = resume + extra2;

        return resume;
    }
}
