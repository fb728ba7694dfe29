/*
 * Backs an editor for one function/variable task. The stored record's field1 to field4 hold the
 * index, first input, second input and output. They are mapped out of result into source streams,
 * and observer objects copy them into editable mediators. variableName and validIndex are derived
 * from the index mediator. The view writes edits into the mediators and calls save(), which
 * validates them and reports each problem as a OneShot on errorEvents. On success save() writes a
 * FilamentModel to the repository, then emits SAVE_AND_CLOSE on navigationEvents, while the picker
 * and cancel methods only emit navigation events.
 */
package com.zendeno.nfctools.views.models.tasks;

import android.text.InputFilter;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.ArrayIds;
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

public class TaskFuncVarViewModel extends BaseViewModel {
    /**
     * Type code stamped on each saved FilamentModel and passed with the data string to
     * repository.buildKey.
     */
    public static final int taskType = TaskType.TASK_MISC_FUNC_VAR.code;

    // Function indexes that need a second input
    public static final boolean[] numericSlotFlags = {
            true,  true,  true,  true,  false, false, false, false,
            false, false, true,  true,  true,  false, false, false,
            false, false, false, false, false, false, true,  false,
            false, false, false, false, false, false, false, true,
            true,  false, false
    };

    /**
     * Each source maps result to one named field of the loaded record and yields null while result
     * is null; the observers ignore those nulls, so a null result leaves the mediators' current
     * values in place.
     */
    public LiveData indexSource = LiveDataTransformationsKt.map(result, input -> {
        if (input == null) {
            return null;
        }
        return input.getField("field1");
    });

    public LiveData nameSource = LiveDataTransformationsKt.map(result, input -> {
        if (input == null) {
            return null;
        }
        return input.getField("field2");
    });

    public LiveData valueSource = LiveDataTransformationsKt.map(result, input -> {
        if (input == null) {
            return null;
        }
        return input.getField("field3");
    });

    public LiveData outputSource = LiveDataTransformationsKt.map(result, input -> {
        if (input == null) {
            return null;
        }
        return input.getField("field4");
    });

    public LiveData variableName;
    public SourceMergeLiveData indexData;
    public SourceMergeLiveData textData;
    public SourceMergeLiveData valueData;
    public SourceMergeLiveData outputData;
    public LiveData validIndex;
    /**
     * Starts empty, and save() fails with UNKNOWN until setLabel supplies a non-empty label.
     */
    public String label = "";
    public VersionedLiveData navigationEvents;
    public VersionedLiveData errorEvents;

    /**
     * indexData has to exist before variableName and validIndex are mapped from it, so it is
     * created first; the other mediators and the event streams follow.
     */
    public TaskFuncVarViewModel(ProfileRepository repository) {
        super(repository);
        indexData = new IndexObserver(this);
        // Looks the index up in the VAR_NAMES string array: "2" gives element 2, while "-1" or an
        // index past the end gives "". A non-numeric or null string also gives "", after the parse
        // exception is logged.
        variableName = LiveDataTransformationsKt.map(indexData, input -> {
            String name = "";
            String id = (String) input;
            String[] array = AppCore.getInstance().getResourceProvider().getStringArray(ArrayIds.VAR_NAMES);
            try {
                int index = Integer.parseInt(id);
                if (index >= 0 && index < array.length) {
                    name = array[index];
                }
            } catch (Exception e) {
                AppCore.logException(e);
            }
            return name;
        });
        // True only when the index parses and its slot is flagged in numericSlotFlags, the same
        // test save() uses to require the second input.
        validIndex = LiveDataTransformationsKt.map(indexData, input -> {
            return checkIndexFlag((String)input);
        });
        textData = new TextObserver(this);
        valueData = new TaskFuncVarViewModel$ValueObserver(this);
        outputData = new OutputObserver(this);
        errorEvents = new VersionedLiveData();
        navigationEvents = new VersionedLiveData();
    }

    /**
     * Static accessors through which the observer classes reach the sources they watch and the
     * mediators they write.
     */
    public static LiveData getIndexSource(TaskFuncVarViewModel model) {
        return model.indexSource;
    }

    public static LiveData getNameSource(TaskFuncVarViewModel model) {
        return model.nameSource;
    }

    public static LiveData getValueSource(TaskFuncVarViewModel model) {
        return model.valueSource;
    }

    public static LiveData getOutputSource(TaskFuncVarViewModel model) {
        return model.outputSource;
    }

    public static SourceMergeLiveData getIndexMediator(TaskFuncVarViewModel model) {
        return model.indexData;
    }

    public static SourceMergeLiveData getTextMediator(TaskFuncVarViewModel model) {
        return model.textData;
    }

    public static SourceMergeLiveData getValueMediator(TaskFuncVarViewModel model) {
        return model.valueData;
    }

    public static SourceMergeLiveData getOutputMediator(TaskFuncVarViewModel model) {
        return model.outputData;
    }

    /**
     * Out-of-range indexes count as unflagged rather than throwing: with the 35-entry table, 0 and
     * 31 are flagged, 4 is not, and -1 or 35 return false.
     */
    public final boolean isSlotFlagged(int n) {
        if (n >= 0 && n < numericSlotFlags.length) {
            return numericSlotFlags[n];
        }
        return false;
    }

    /**
     * A null or non-numeric id makes parseInt throw; the exception is logged and false is
     * returned.
     */
    public final Boolean checkIndexFlag(String id) {
        boolean vc = false;
        try {
            int index = Integer.parseInt(id);
            vc = isSlotFlagged(index);
        } catch (Exception e) {
            AppCore.logException(e);
        }
        return vc;
    }

    /**
     * Navigation requests delivered wrapped in OneShot; getAll builds a fresh array in declaration
     * order.
     */
    public enum ViewEvent {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_INPUT_1,
        OPEN_VAR_PICKER_FOR_INPUT_2,
        OPEN_VAR_PICKER_FOR_OUTPUT;

        public static ViewEvent[] getAll() {
            return new ViewEvent[]{
                    SAVE_AND_CLOSE,
                    CANCEL_AND_CLOSE,
                    OPEN_VAR_PICKER_FOR_INPUT_1,
                    OPEN_VAR_PICKER_FOR_INPUT_2,
                    OPEN_VAR_PICKER_FOR_OUTPUT};
        }
    }

    /**
     * Validation failures posted by save(); UNKNOWN covers a missing label, a missing index and an
     * index that does not parse.
     */
    public enum InputError {

        INPUT_1_IS_EMPTY,
        INPUT_2_IS_EMPTY,
        OUTPUT_IS_EMPTY,
        UNKNOWN;

        public static InputError[] getAll() {
            return new InputError[]{
                    INPUT_1_IS_EMPTY,
                    INPUT_2_IS_EMPTY,
                    OUTPUT_IS_EMPTY,
                    UNKNOWN
            };
        }
    }

    public LiveData getNavigationEvents() {
        return navigationEvents;
    }

    public LiveData getErrorEvents() {
        return errorEvents;
    }

    public LiveData getVariableName() {
        return variableName;
    }

    public VersionedLiveData getIndexData() {
        return indexData;
    }

    public VersionedLiveData getTextData() {
        return textData;
    }

    public VersionedLiveData getValueData() {
        return valueData;
    }

    public LiveData getValidIndex() {
        return validIndex;
    }

    public VersionedLiveData getOutputData() {
        return outputData;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    // Letters and digits only, upper-cased
    public InputFilter[] createInputFilters() {
        // Filters run in array order. The first drops the whole inserted chunk if any character is
        // not a letter or digit: returning "" replaces the chunk, and null keeps it. So pasting
        // "ab-1" inserts nothing, while "ab1" passes and AllCaps then makes it "AB1".
        InputFilter[] filters = new InputFilter[2];
        filters[0] = (source, start, end, dest, dstart, dend) -> {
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

    /**
     * The three picker methods differ only in which slot, first input, second input or output, the
     * variable picker is asked to fill.
     */
    public void openInputOnePicker() {
        navigationEvents.setValue(new OneShot(ViewEvent.OPEN_VAR_PICKER_FOR_INPUT_1));
    }

    public void openInputTwoPicker() {
        navigationEvents.setValue(new OneShot(ViewEvent.OPEN_VAR_PICKER_FOR_INPUT_2));
    }

    public void openOutputPicker() {
        navigationEvents.setValue(new OneShot(ViewEvent.OPEN_VAR_PICKER_FOR_OUTPUT));
    }

    /**
     * Missing mediator values count as empty strings. Every check runs even after one fails, so
     * several errors can be posted in one call, each replacing the previous value of errorEvents.
     */
    public void save() {
        String index = (indexData.getValue() != null) ? (String) indexData.getValue() : "";
        String text = (textData.getValue() != null) ? (String) textData.getValue() : "";
        String value = (valueData.getValue() != null) ? (String) valueData.getValue() : "";
        String output = (outputData.getValue() != null) ? (String) outputData.getValue() : "";
        boolean isValid = true;
        if (index.isEmpty() || label.isEmpty()) {
            errorEvents.setValue(new OneShot(InputError.UNKNOWN));
            isValid = false;
        }
        if (text.isEmpty()) {
            errorEvents.setValue(new OneShot(InputError.INPUT_1_IS_EMPTY));
            isValid = false;
        }
        if (output.isEmpty()) {
            errorEvents.setValue(new OneShot(InputError.OUTPUT_IS_EMPTY));
            isValid = false;
        }
        // n keeps -1 if parsing fails, but isValid is then false, so the later isSlotFlagged(n)
        // only sees a parsed index. An empty second input is an error only for flagged slots:
        // index "0" with no value fails, while index "4" passes.
        int n = -1;
        try {
            n = Integer.parseInt(index);
            if (isSlotFlagged(n) && value.isEmpty()) {
                errorEvents.setValue(new OneShot(InputError.INPUT_2_IS_EMPTY));
                isValid = false;
            }
        } catch (Exception e) {
            // An empty or non-numeric index lands here, so an empty index posts UNKNOWN twice,
            // once above and once here.
            AppCore.logException(e);
            errorEvents.setValue(new OneShot(InputError.UNKNOWN));
            isValid = false;
        }
        if (isValid) {
            // The description puts label, first input, optional second input and output on
            // separate lines with captions from resources; the output is shown as a variable
            // reference, so output "X" ends the text with "{VAR_X}".
            ResourceProvider resourceProvider = AppCore.getInstance().getResourceProvider();
            String message = resourceProvider.getString(ResourceIds8.LABEL) + " " + label + "\n";
            message+= resourceProvider.getString(ResourceIds8.INPUT_1) + " " + text + "\n";
            // Pipe-separated, with pipes inside the inputs escaped
            String data = index + "|" + text.replace("|", "&#124;") + "|";
            // For index "3", text "a|b", value "5" and output "X", data is "3|a&#124;b|5|X". For
            // an unflagged index such as "4" the value part is left out: "4|a&#124;b|X".
            if (isSlotFlagged(n)) {
                data+= value.replace("|", "&#124;") + "|";
                message+= resourceProvider.getString(ResourceIds8.INPUT_2) + " " + value + "\n";
            }
            message+= resourceProvider.getString(ResourceIds8.OUTPUT) + " {VAR_" + output + "}";
            data+= output;
            // field3 is stored even for unflagged slots, so the record keeps a typed second input
            // although data and the description leave it out.
            FilamentModel filament = new FilamentModel(taskType);
            filament.addField(new FieldValue("field1", index));
            filament.addField(new FieldValue("field2", text));
            filament.addField(new FieldValue("field3", value));
            filament.addField(new FieldValue("field4", output));
            filament.setDescription(message);
            filament.setData(data);
            // The key is built from the task type and the full data string.
            filament.setKey(repository.buildKey(taskType, data));
            // A non-null getText() is reused as the uuid and the record with that id is updated;
            // otherwise a new random uuid is assigned and the record is added.
            if (getText() != null) {
                filament.setUuid(getText());
                repository.update(getText(), filament);
            } else {
                filament.setUuid(DigestUtils.randomUuid());
                repository.add(filament);
            }
            // Emitted only after a valid save, once the repository call has returned.
            navigationEvents.setValue(new OneShot(ViewEvent.SAVE_AND_CLOSE));
        }
    }

    /**
     * Closes without validation or any repository write.
     */
    public void cancel() {
        navigationEvents.setValue(new OneShot(ViewEvent.CANCEL_AND_CLOSE));
    }
}
