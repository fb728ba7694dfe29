/*
 * Backs an editor for an HTTP REST task: it loads five stored fields of an existing FilamentModel
 * into editable LiveData, lets the screen edit them and set a URL, and on save validates,
 * serializes and writes the entry through the repository. Each source field maps the inherited
 * result model to one named field. A matching forwarder copies that field's string into the
 * LiveData the getters expose. Screen commands leave as OneShot events on actions, and failed
 * checks leave as OneShot events on errors. The sources are declared above the forwarder fields so
 * they already exist when the forwarder constructors subscribe to them.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.text.InputFilter;
import android.text.Spanned;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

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

public class TaskHttpRestViewModel extends BaseViewModel {
    /**
     * Stamped into every model saved here and passed to buildEntryKey, so entries from this editor
     * are keyed by this task type.
     */
    public static final int taskId = TaskType.TASK_NETWORK_HTTP_REST.id;
    /**
     * Emits field1 of the loaded model, or null while no model is present; save writes the request
     * text back under the same key.
     */
    private LiveData<FieldValue> requestSource = LiveDataTransformationsKt.map(result, (FilamentModel input) -> {
                if (input != null) {
                    return input.getField("field1");
                }
                return null;
            }
    );
    /**
     * Same mapping for field2, the data value.
     */
    private LiveData<FieldValue> dataSource = LiveDataTransformationsKt.map(result, (FilamentModel input) -> {
                if (input != null) {
                    return input.getField("field2");
                }
                return null;
            }
    );
    /**
     * Same mapping for field3, the variable value.
     */
    private LiveData<FieldValue> variableSource = LiveDataTransformationsKt.map(result, (FilamentModel input) -> {
                if (input != null) {
                    return input.getField("field3");
                }
                return null;
            }
    );
    /**
     * Same mapping for field4, the variable name.
     */
    private LiveData<FieldValue> variableNameSource = LiveDataTransformationsKt.map(result, (FilamentModel input) -> {
                if (input != null) {
                    return input.getField("field4");
                }
                return null;
            }
    );
    /**
     * Same mapping for field5, which holds the flag as the raw string the user set, not the
     * "1"/"0" form used in the content.
     */
    private LiveData<FieldValue> flagSource = LiveDataTransformationsKt.map(result, (FilamentModel input) -> {
                if (input != null) {
                    return input.getField("field5");
                }
                return null;
            }
    );

    /**
     * Subscribes to requestSource and copies each field value into the view model's request
     * LiveData; that field holds this very forwarder, so the copy becomes this object's own value,
     * which the screen edits through getRequest().
     */
    public class RequestForwarder extends SourceMergeLiveData<String> {
        private final TaskHttpRestViewModel viewModel;

        public RequestForwarder(TaskHttpRestViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.requestSource, this::forwardValue);
        }

        /**
         * A null field, meaning no model is loaded or it has no field1, is skipped and leaves the
         * value already held unchanged.
         */
        private void forwardValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.request.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same pattern as RequestForwarder, from dataSource into data.
     */
    public class DataForwarder extends SourceMergeLiveData<String> {
        private final TaskHttpRestViewModel viewModel;

        public DataForwarder(TaskHttpRestViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.dataSource, this::forwardValue);
        }

        private void forwardValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.data.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same pattern, from variableSource into variable.
     */
    public class VariableForwarder extends SourceMergeLiveData<String> {
        private final TaskHttpRestViewModel viewModel;

        public VariableForwarder(TaskHttpRestViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.variableSource, this::forwardValue);
        }

        private void forwardValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.variable.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same pattern, from variableNameSource into variableName.
     */
    public class VariableNameForwarder extends SourceMergeLiveData<String> {
        private final TaskHttpRestViewModel viewModel;

        public VariableNameForwarder(TaskHttpRestViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.variableNameSource, this::forwardValue);
        }

        private void forwardValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.variableName.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Same pattern, from flagSource into flag.
     */
    public class FlagForwarder extends SourceMergeLiveData<String> {
        private final TaskHttpRestViewModel viewModel;

        public FlagForwarder(TaskHttpRestViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(viewModel.flagSource, this::forwardValue);
        }

        private void forwardValue(FieldValue fieldValue) {
            if (fieldValue != null) {
                viewModel.flag.setValue(fieldValue.getValue());
            }
        }
    }

    /**
     * Must stay below the source fields: Java runs field initializers top to bottom, and each
     * forwarder constructor reads its source field.
     */
    private SourceMergeLiveData<String> request = new RequestForwarder(this);
    private SourceMergeLiveData<String> data = new DataForwarder(this);
    /**
     * Not filled from the loaded model; it starts empty and changes only through setUrl, so save
     * reports UNKNOWN until a non-empty URL is set.
     */
    private String url = "";
    private SourceMergeLiveData<String> variable = new VariableForwarder(this);
    private SourceMergeLiveData<String> variableName = new VariableNameForwarder(this);
    private SourceMergeLiveData<String> flag = new FlagForwarder(this);
    /**
     * Failures posted by save, one OneShot per failed check.
     */
    private SettableLiveData<OneShot<ValidationError>> errors = new SettableLiveData<>();
    /**
     * Screen commands, each wrapped in a new OneShot.
     */
    private SettableLiveData<OneShot<Action>> actions = new SettableLiveData<>();

    public enum ValidationError {
        REQUEST_IS_EMPTY,
        UNKNOWN;

        public static ValidationError[] getAll() {
            return new ValidationError[] {
                    REQUEST_IS_EMPTY,
                    UNKNOWN
            };
        }
    }

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_REQUEST,
        OPEN_VAR_PICKER_FOR_DATA,
        OPEN_VAR_PICKER_FOR_VARIABLE;

        public static Action[] getAll() {
            return new Action[] {
                    SAVE_AND_CLOSE,
                    CANCEL_AND_CLOSE,
                    OPEN_VAR_PICKER_FOR_REQUEST,
                    OPEN_VAR_PICKER_FOR_DATA,
                    OPEN_VAR_PICKER_FOR_VARIABLE
            };
        }
    }

    public TaskHttpRestViewModel(ProfileRepository repository) {
        super(repository);
    }

    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    public SettableLiveData<String> getRequest() {
        return request;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public LiveData<OneShot<ValidationError>> getErrors() {
        return errors;
    }

    public SettableLiveData<String> getData() {
        return data;
    }

    public SettableLiveData<String> getVariable() {
        return variable;
    }

    public SettableLiveData<String> getVariableName() {
        return variableName;
    }

    /**
     * Filters run in array order. The first rejects a whole inserted chunk if any of its
     * characters is not a letter or digit, returning "" so nothing is inserted, and returns null
     * to accept the chunk unchanged. The second upper-cases what passes. For example, typing "a"
     * gives "A", while pasting "ab-1" inserts nothing.
     */
    public InputFilter[] getInputFilters() {
        InputFilter[] filters = new InputFilter[2];
        // letters and digits only, upper-cased
        filters[0] = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            for (int i = start; i < end; i++) {
                if (!Character.isLetterOrDigit(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        };
        filters[1] = new InputFilter.AllCaps();
        return filters;
    }

    public SettableLiveData<String> getFlag() {
        return flag;
    }

    public void openVarPickerForRequest() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_REQUEST));
    }

    public void openVarPickerForData() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_DATA));
    }

    public void openVarPickerForVariable() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_VARIABLE));
    }

    public void save() {
        // Any of these LiveData can still be null when nothing was loaded or typed, so each falls
        // back to "" and the checks below only need isEmpty.
        String requestValue = request.getValue() != null ? request.getValue() : "";
        String dataValue = data.getValue() != null ? data.getValue() : "";
        String variableValue = variable.getValue() != null ? variable.getValue() : "";
        String variableNameValue = variableName.getValue() != null ? variableName.getValue() : "";
        String flagValue = flag.getValue() != null ? flag.getValue() : "";

        boolean isValid = true;
        // Data, URL and flag share the generic UNKNOWN error. Both checks run, so an empty request
        // with empty data posts UNKNOWN and then REQUEST_IS_EMPTY, and the later setValue leaves
        // REQUEST_IS_EMPTY as the current value.
        if (dataValue.isEmpty() || url.isEmpty() || flagValue.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.UNKNOWN));
        }
        if (requestValue.isEmpty()) {
            isValid = false;
            errors.setValue(new OneShot<>(ValidationError.REQUEST_IS_EMPTY));
        }

        if (isValid) {
            // parseBoolean accepts only "true", ignoring case, so "TRUE" gives "1" while "yes" or
            // "1" gives "0".
            String finalFlagValue = Boolean.parseBoolean(flagValue) ? "1" : "0";

            // "|" separates the stored fields, so it is escaped inside free text
            String content = requestValue.replace("|","{#^]");
            // Five parts joined by four separators, with only request and variable escaped.
            // Example: request "a|b", data "x", empty variable, name "V" and flag "true" give
            // "a{#^]b|x||V|1".
            content = content + "|" + dataValue + "|" + variableValue.replace("|","{#^]") + "|" + variableNameValue + "|" + finalFlagValue;

            ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();

            // The summary starts with the unescaped request and always adds the URL line; the
            // other lines appear only when set. The URL appears here but not in the fields or the
            // content.
            String summary = requestValue;
            summary += "\n" + resourceProvider.getString(ResourceIds8.task_network_http_rest_summary_url) + " " + url;
            if (!variableValue.isEmpty()) {
                summary += "\n" + resourceProvider.getString(ResourceIds8.task_network_http_rest_summary_variable) + " " + variableValue;
            }
            if (!variableNameValue.isEmpty()) {
                // The name is shown wrapped, so "TEMP" appears as "{VAR_TEMP}".
                summary += "\n" + resourceProvider.getString(ResourceIds8.task_network_http_rest_summary_setvar) + " {VAR_" + variableNameValue+ "}";
            }
            if ("1".equals(finalFlagValue)) {
                summary+= "\n" + resourceProvider.getString(ResourceIds8.task_network_http_rest_summary_flag);
            }

            FilamentModel filamentModel = new FilamentModel(taskId);
            filamentModel.addField(new FieldValue("field1", requestValue));
            filamentModel.addField(new FieldValue("field2", dataValue));
            filamentModel.addField(new FieldValue("field3", variableValue));
            filamentModel.addField(new FieldValue("field4", variableNameValue));
            // Stores the raw flag string rather than "1"/"0", so reloading through flagSource
            // returns exactly what was set.
            filamentModel.addField(new FieldValue("field5", flagValue));

            filamentModel.setSummary(summary);
            filamentModel.setRawValue(content);
            // Derived from taskId and the serialized content, so it must come after content is
            // final.
            filamentModel.setHash(repository.buildEntryKey(taskId, content));

            // A non-null getText() is taken as the id of the entry being edited, and that entry is
            // updated in place; otherwise a random UUID becomes the id and a new entry is created.
            if (getText() != null) {
                filamentModel.setId(getText());
                repository.updateEntry(getText(), filamentModel);
            } else {
                filamentModel.setId(IdUtils.randomUuid());
                repository.createEntry(filamentModel);
            }

            // Posted only after the repository call, and never when validation failed, so on
            // failure the screen gets error events but no close.
            actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    /**
     * Closes without writing anything to the repository.
     */
    public void cancel() {
        actions.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }
}
