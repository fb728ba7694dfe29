/*
 * Backs an editor for a "file content" task condition that has four stored fields: a path, a
 * content string, a flag and an option. Each field is mapped out of the base class's result and
 * copied into an editable input by a forwarder. onSave checks the inputs, strips "|" from the
 * content, and encodes the flag as "0" or "1". It then builds a four-part value and a multi-line
 * description and stores the model through the task repository. Pickers for variables and files
 * are only requested through the actions stream.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdGenerator;
import unnamed.LiveDataTransformationsKt;
import unnamed.LiveValue;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskCondFileContentViewModel extends BaseViewModel {
    private final LiveData<FieldValue> pathSource;
    private final LiveData<FieldValue> contentSource;
    private final LiveData<FieldValue> boolFlagSource;
    private final LiveData<FieldValue> optionSource;
    /**
     * Inputs the view reads and writes through the getters. onSave reads all four, and the
     * forwarders refill them whenever a task is loaded.
     */
    private final SourceMergeLiveData<String> pathInput;
    private final SourceMergeLiveData<String> contentInput;
    private final SourceMergeLiveData<String> boolFlagInput;
    private final SourceMergeLiveData<String> optionInput;
    private final LiveValue<OneShot<FileError>> errors;
    private final LiveValue<OneShot<FileAction>> actions;

    /**
     * Type id stamped on each model built here and passed to buildKey.
     */
    public static final int taskType = TaskType.TASK_COND_IS_FILE_CONTENT.typeId;

    public TaskCondFileContentViewModel(@NonNull ProfileRepository profileRepository) {
        super(profileRepository);

        // Each of the four mappings yields null while result has no task, and otherwise one of
        // field1 to field4, matching the keys onSave writes.
        this.pathSource = LiveDataTransformationsKt.map(result, elt -> {
            if (elt == null) return null;
            return elt.getField("field1");
        });
        this.contentSource = LiveDataTransformationsKt.map(result, elt -> {
            if (elt == null) return null;
            return elt.getField("field2");
        });
        this.boolFlagSource = LiveDataTransformationsKt.map(result, elt -> {
            if (elt == null) return null;
            return elt.getField("field3");
        });
        this.optionSource = LiveDataTransformationsKt.map(result, elt -> {
            if (elt == null) return null;
            return elt.getField("field4");
        });

        // Each forwarder subscribes to its own source; the source fields must be assigned before
        // this point, as they are above.
        this.pathInput = new PathForwarder(this);
        this.contentInput = new ContentForwarder(this);
        this.boolFlagInput = new BoolFlagForwarder(this);
        this.optionInput = new OptionForwarder(this);

        this.errors = new LiveValue<>();
        this.actions = new LiveValue<>();
    }

    public void onOpenVarPicker() {
        actions.setValue(new OneShot<>(FileAction.OPEN_VAR_PICKER));
    }

    public void onOpenFilePicker() {
        actions.setValue(new OneShot<>(FileAction.OPEN_FILE_PICKER));
    }

    /**
     * Null inputs are read as empty strings. Unlike an early-return validator, every check runs,
     * and each failure posts its own error.
     */
    public void onSave() {
        String path = "";
        if (pathInput.getValue() != null) {
            path = pathInput.getValue();
        }

        String content = "";
        if (contentInput.getValue() != null) {
            content = contentInput.getValue();
        }

        String boolFlagValue = "";
        if (boolFlagInput.getValue() != null) {
            boolFlagValue = boolFlagInput.getValue();
        }

        String opt = "";
        if (optionInput.getValue() != null) {
            opt = optionInput.getValue();
        }

        // Set by any failed check; only a false value lets the model be built and saved.
        boolean hasErrors = false;

        // An empty flag or option posts UNKNOWN, which a later empty path or content then replaces
        // as the latest error value.
        if (boolFlagValue.isEmpty() || opt.isEmpty()) {
            hasErrors = true;
            errors.setValue(new OneShot<>(FileError.UNKNOWN));
        }

        if (path.isEmpty()) {
            hasErrors = true;
            errors.setValue(new OneShot<>(FileError.FILE_PATH_IS_EMPTY));
        }

        // Checked last, so when several inputs are empty the content error is the last one posted.
        if (content.isEmpty()) {
            hasErrors = true;
            errors.setValue(new OneShot<>(FileError.FILE_CONTENT_IS_EMPTY));
        }

        if (!hasErrors) {
            // "|" separates the parts of the stored value, so it is removed from the content, and
            // the stripped text is what gets saved in field2. Example: "a|b" becomes "ab".
            content = content.replace("|", "");

            // parseBoolean is true only for "true" in any letter case, so "True" maps to "1",
            // while "1", "yes" or any other text maps to "0".
            Boolean boolFlag = Boolean.parseBoolean(boolFlagValue);
            String boolFlagValue2 = "0";
            if (boolFlag) boolFlagValue2 = "1";

            // Example: path P, content "ab", flag "true", option "1" give "P|ab|1|1". The flag
            // part is the encoded "0"/"1", while the option is stored as typed.
            String value = path + "|" + content + "|" + boolFlagValue2 + "|" + opt;

            final ResourceProvider res = AppCore.getInstance().getResourceProvider();

            // Construction display string
            String ent = path + "\n" + res.getString(ResourceIds8.contentLabel) + " " + content;
            if ("1".equals(boolFlagValue2)) {
                String append = res.getString(ResourceIds8.flagLabel) + " : " + res.getString(ResourceIds8.flagOnLabel);
                ent += "\n" + append;
            } else {
                String append = res.getString(ResourceIds8.flagLabel) + " : " + res.getString(ResourceIds8.flagOffLabel);
                ent += "\n" + append;
            }

            // The last line is the off label unless the option input is exactly "1". It is read
            // from the live input, not from opt, and the two are equal at this point.
            String t0 = res.getString(ResourceIds8.optionOffLabel);
            String label = t0;
            if ("1".equals(optionInput.getValue())) {
                label = res.getString(ResourceIds8.optionOnLabel);
            }

            StringBuilder builder = new StringBuilder(ent);
            builder.append("\n").append(label);

            FilamentModel filament = new FilamentModel(taskType);
            filament.addField(new FieldValue("field1", path));
            filament.addField(new FieldValue("field2", content));
            // field3 keeps the raw flag text the user entered, whereas the joined value holds the
            // "0"/"1" encoding, so both forms are stored.
            filament.addField(new FieldValue("field3", boolFlagValue));
            filament.addField(new FieldValue("field4", opt));

            filament.setDescription(builder.toString());
            filament.setValue(value);
            filament.setKey(taskRepository.buildKey(taskType, value));

            // Non-null getText() replaces the stored task under that id; null adds the model with
            // a freshly generated id.
            if (getText() != null) {
                filament.setId(getText());
                taskRepository.updateTask(getText(), filament);
            } else {
                filament.setId(IdGenerator.randomUuid());
                taskRepository.addTask(filament);
            }

            // The close action goes out only on the successful path; on any error the editor stays
            // open with the posted error.
            actions.setValue(new OneShot<>(FileAction.SAVE_AND_CLOSE));
        }
    }

    public void onCancel() {
        actions.setValue(new OneShot<>(FileAction.CANCEL_AND_CLOSE));
    }

    @NonNull
    public LiveData<OneShot<FileAction>> getActions() {
        return actions;
    }

    @NonNull
    public LiveValue<String> getBoolFlagInput() {
        return boolFlagInput;
    }

    @NonNull
    public LiveData<OneShot<FileError>> getErrors() {
        return errors;
    }

    @NonNull
    public LiveValue<String> getContentInput() {
        return contentInput;
    }

    @NonNull
    public LiveValue<String> getPathInput() {
        return pathInput;
    }

    @NonNull
    public LiveValue<String> getOptionInput() {
        return optionInput;
    }

    /**
     * OPEN_FILE_PICKER and OPEN_VAR_PICKER come from the two picker methods; the other two close
     * the editor.
     */
    public enum FileAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER,
        OPEN_VAR_PICKER,
    }

    /**
     * The first two errors mark an empty path or content, and UNKNOWN marks an empty flag or
     * option.
     */
    public enum FileError {
        FILE_PATH_IS_EMPTY,
        FILE_CONTENT_IS_EMPTY,
        UNKNOWN,
    }

    // Copies the stored field value into the editable input.
    private class PathForwarder extends SourceMergeLiveData<String> {

        private final TaskCondFileContentViewModel viewModel;

        PathForwarder(@NonNull TaskCondFileContentViewModel viewModel) {
            this.viewModel = viewModel;
            // Each loaded task copies field1 into pathInput, which is this forwarder once
            // assigned. The other three forwarders follow the same pattern.
            addSource(this.viewModel.pathSource, this::forwardValue);
        }

        private void forwardValue(FieldValue value) {
            // A null field leaves the current input untouched rather than clearing it.
            if (value != null) {
                this.viewModel.pathInput.setValue(value.getValue());
            }
        }
    }

    // Copies the stored field value into the editable input.
    private class ContentForwarder extends SourceMergeLiveData<String> {

        private final TaskCondFileContentViewModel viewModel;

        ContentForwarder(@NonNull TaskCondFileContentViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(this.viewModel.contentSource, this::forwardValue);
        }

        private void forwardValue(FieldValue value) {
            if (value != null) {
                this.viewModel.contentInput.setValue(value.getValue());
            }
        }
    }

    // Copies the stored field value into the editable input.
    private class BoolFlagForwarder extends SourceMergeLiveData<String> {

        private final TaskCondFileContentViewModel viewModel;

        BoolFlagForwarder(@NonNull TaskCondFileContentViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(this.viewModel.boolFlagSource, this::forwardValue);
        }

        private void forwardValue(FieldValue value) {
            if (value != null) {
                this.viewModel.boolFlagInput.setValue(value.getValue());
            }
        }
    }

    // Copies the stored field value into the editable input.
    private class OptionForwarder extends SourceMergeLiveData<String> {

        private final TaskCondFileContentViewModel viewModel;

        OptionForwarder(@NonNull TaskCondFileContentViewModel viewModel) {
            this.viewModel = viewModel;
            addSource(this.viewModel.optionSource, this::forwardValue);
        }

        private void forwardValue(FieldValue value) {
            if (value != null) {
                this.viewModel.optionInput.setValue(value.getValue());
            }
        }
    }
}
