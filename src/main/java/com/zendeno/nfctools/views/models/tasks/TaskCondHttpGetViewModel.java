/*
 * Backs the editor for the HTTP GET condition task. Three inputs (URL, value and result flag) are
 * filled from a loaded task model and edited by the UI, then save() validates them and writes a
 * FilamentModel to the task repository. Each input is a SourceMergeLiveData subclass that listens
 * to one field mapped out of the inherited result stream and copies non-null field values into
 * itself. UI requests and validation failures go out through actionEvent and errorEvent, each
 * wrapped in a OneShot. The keys field1, field2 and field3 hold URL, value and result in both the
 * load and save paths, so they must stay in step.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondHttpGetViewModel extends BaseViewModel {
    private final SourceMergeLiveData urlInput;
    private final SourceMergeLiveData valueInput;
    private final SourceMergeLiveData resultInput;
    private final SettableLiveData errorEvent;
    private final SettableLiveData actionEvent;

    public static final int taskId = TaskType.TASK_COND_HTTP_GET.id;

    /**
     * Emits the field1 FieldValue of each loaded model, or null while the model is null;
     * UrlObserver feeds it into urlInput.
     */
    private final LiveData urlValue = LiveDataTransformationsKt.map(result, (x) -> {
        if (x != null) {
            return ((FilamentModel) x).getField("field1");
        } else {
            return null;
        }
    });

    /**
     * Same mapping for field2, consumed by ValueObserver.
     */
    private final LiveData valueValue = LiveDataTransformationsKt.map(result, (x) -> {
        if (x != null) {
            return ((FilamentModel) x).getField("field2");
        } else {
            return null;
        }
    });

    /**
     * Same mapping for field3, consumed by ResultObserver.
     */
    private final LiveData resultValue = LiveDataTransformationsKt.map(result, (x) -> {
        if (x != null) {
            return ((FilamentModel) x).getField("field3");
        } else {
            return null;
        }
    });

    public SettableLiveData getResultInput() {
        return resultInput;
    }

    public SettableLiveData getUrlInput() {
        return urlInput;
    }

    public SettableLiveData getValueInput() {
        return valueInput;
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_URL,
        OPEN_VAR_PICKER_FOR_VALUE,;
        /**
         * Builds a new array on each call, in declaration order, so a caller may change it without
         * affecting other callers.
         */
        public static Action[] allValues() {
            return new Action[]{
                    SAVE_AND_CLOSE,
                    CANCEL_AND_CLOSE,
                    OPEN_VAR_PICKER_FOR_URL,
                    OPEN_VAR_PICKER_FOR_VALUE
            };
        }
    }

    /**
     * URL_IS_EMPTY and VALUE_IS_EMPTY come from empty inputs; UNKNOWN covers an empty result input
     * and an encoding failure in save().
     */
    public enum ValidationError {
        URL_IS_EMPTY,
        VALUE_IS_EMPTY,
        UNKNOWN,;
        public static ValidationError[] allValues() {
            return new ValidationError[]{
                    URL_IS_EMPTY,
                    VALUE_IS_EMPTY,
                    UNKNOWN
            };
        }
    }

    public LiveData getErrorEvent() {
        return errorEvent;
    }

    public LiveData getActionEvent() {
        return actionEvent;
    }

    /**
     * The map fields are initialized before this body runs, so each observer can subscribe to its
     * source while it is being constructed.
     */
    public TaskCondHttpGetViewModel(ProfileRepository repo) {
        super(repo);
        urlInput = new UrlObserver(this);
        valueInput = new ValueObserver(this);
        resultInput = new ResultObserver(this);
        errorEvent = new SettableLiveData();
        actionEvent = new SettableLiveData();
    }

    private String buildDescription() {
        ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        String url = (String) urlInput.getValue();

        String content = url + "\n" + resources.getString(ResourceIds8.tasks_cond_group_field_value) + " " + valueInput.getValue();

        String result;
        if ("1".equals(resultInput.getValue())) {
            result = resources.getString(ResourceIds8.common_yes);
        } else {
            result = resources.getString(ResourceIds8.common_no);
        }

        return content + "\n" + result;
    }

    public void openVarPickerForUrl() {
        actionEvent.setValue(new OneShot(Action.OPEN_VAR_PICKER_FOR_URL));
    }

    public void openVarPickerForValue() {
        actionEvent.setValue(new OneShot(Action.OPEN_VAR_PICKER_FOR_VALUE));
    }

    /**
     * Null inputs count as empty. Every check runs, in the order result, URL, value, so one call
     * can post several errors. Nothing is saved unless all three inputs are non-empty.
     */
    public void save() {
        boolean valid = true;

        String url;
        String value;
        String result;

        if (urlInput.getValue() == null) {
            url = "";
        } else {
            url = (String) urlInput.getValue();
        }
        if (valueInput.getValue() == null) {
            value = "";
        } else {
            value = (String) valueInput.getValue();
        }
        if (resultInput.getValue() == null) {
            result = "";
        } else {
            result = (String) resultInput.getValue();
        }

        if (result.isEmpty()) {
            valid = false;
            errorEvent.setValue(new OneShot(ValidationError.UNKNOWN));
        }

        if (url.isEmpty()) {
            valid = false;
            errorEvent.setValue(new OneShot(ValidationError.URL_IS_EMPTY));
        }

        if (value.isEmpty()) {
            valid = false;
            errorEvent.setValue(new OneShot(ValidationError.VALUE_IS_EMPTY));
        }

        if (valid) {
            try {
                // The separator must not appear unescaped inside the URL
                String tmpurl = url.replace("|", URLEncoder.encode("|", "UTF-8"));
                // Only the settings string carries the escaped URL; field1 and the description
                // keep the raw URL. Example: url "a|b", value "x", result "1" gives "a%7Cb|x|1".
                String settings = tmpurl + "|" + value + "|" + result;

                FilamentModel t = new FilamentModel(taskId);
                t.addField(new FieldValue("field1", url));
                t.addField(new FieldValue("field2", value));
                t.addField(new FieldValue("field3", result));

                t.setDescription(buildDescription());
                t.setSettings(settings);
                // The key is derived from taskId and the final settings string, so it must be
                // computed after settings is built.
                t.setTaskKey(taskRepository.createTaskKey(taskId, settings));

                // A non-null getText() is used as the id of an existing task, which is updated
                // under that id; otherwise the task gets a random UUID and is added.
                if (getText() != null) {
                    t.setId(getText());
                    taskRepository.updateTask(getText(), t);
                } else {
                    t.setId(IdUtils.randomUuid());
                    taskRepository.addTask(t);
                }

                actionEvent.setValue(new OneShot(Action.SAVE_AND_CLOSE));
            } catch (UnsupportedEncodingException e) {
                errorEvent.setValue(new OneShot(ValidationError.UNKNOWN));
            }
        }
    }

    public void cancel() {
        actionEvent.setValue(new OneShot(Action.CANCEL_AND_CLOSE));
    }

    /**
     * getUrlInput() returns this same object, so each non-null field1 value loaded into the model
     * becomes the input's own value. A null emission leaves text already in the input untouched.
     */
    private static class UrlObserver extends SourceMergeLiveData {
        private final TaskCondHttpGetViewModel viewModel;

        UrlObserver(TaskCondHttpGetViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.urlValue, (x) -> this.propagate((FieldValue) x));
        }

        private void propagate(FieldValue value) {
            if (value != null) {
                viewModel.getUrlInput().setValue(value.getValue());
            }
        }
    }

    /**
     * Same pattern as UrlObserver, for field2 into valueInput.
     */
    private static class ValueObserver extends SourceMergeLiveData {
        private final TaskCondHttpGetViewModel viewModel;

        ValueObserver(TaskCondHttpGetViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.valueValue, (x) -> this.propagate((FieldValue) x));
        }

        private void propagate(FieldValue value) {
            if (value != null) {
                viewModel.getValueInput().setValue(value.getValue());
            }
        }
    }

    /**
     * Same pattern as UrlObserver, for field3 into resultInput.
     */
    private static class ResultObserver extends SourceMergeLiveData {
        private final TaskCondHttpGetViewModel viewModel;

        ResultObserver(TaskCondHttpGetViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.resultValue, (x) -> this.propagate((FieldValue) x));
        }

        private void propagate(FieldValue value) {
            if (value != null) {
                viewModel.getResultInput().setValue(value.getValue());
            }
        }
    }
}
