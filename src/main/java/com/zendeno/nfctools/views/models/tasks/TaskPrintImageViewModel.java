/*
 * Backs the screen that edits a print-image task with four values: an image path in field1 and
 * three selections in field2 to field4, each with a display label set separately. Each field of
 * the inherited result is mapped to a source and copied by its own mediator into the matching
 * input. onSave validates all four values and the three labels. It then builds a filament whose
 * key joins the raw values with '|' and whose summary uses the labels, updates or creates the
 * task, and emits SAVE_AND_CLOSE. The file-picker and cancel actions only emit events.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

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

public class TaskPrintImageViewModel extends BaseViewModel {

    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_FILE_PICKER,
    }

    public enum Problem {
        IMAGE_PATH_IS_EMPTY,
        UNKNOWN,
    }

    /*------------------------------------------------------*
     * Static                                               *
     *------------------------------------------------------*/

    public static final int TASK_ID = TaskType.TASK_SCREEN_PRINT_IMAGE.id;

    /**
     * Each fieldNFieldOf returns null for a null filament; the mediators skip null, so without a
     * loaded task the inputs keep their values.
     */
    public static FieldValue field1FieldOf(FilamentModel filament) {
        return (filament != null) ? filament.getField("field1") : null;
    }

    public static LiveData<FieldValue> field1SourceOf(TaskPrintImageViewModel self) {
        return self.field1Source;
    }

    public static SourceMergeLiveData<String> field1InputOf(TaskPrintImageViewModel self) {
        return self.field1Input;
    }

    public static FieldValue field2FieldOf(FilamentModel filament) {
        return (filament != null) ? filament.getField("field2") : null;
    }

    public static LiveData<FieldValue> field2SourceOf(TaskPrintImageViewModel self) {
        return self.field2Source;
    }

    public static SourceMergeLiveData<String> field2InputOf(TaskPrintImageViewModel self) {
        return self.field2Input;
    }

    public static FieldValue field3FieldOf(FilamentModel filament) {
        return (filament != null) ? filament.getField("field3") : null;
    }

    public static LiveData<FieldValue> field3SourceOf(TaskPrintImageViewModel self) {
        return self.field3Source;
    }

    public static SourceMergeLiveData<String> field3InputOf(TaskPrintImageViewModel self) {
        return self.field3Input;
    }

    public static FieldValue field4FieldOf(FilamentModel filament) {
        return (filament != null) ? filament.getField("field4") : null;
    }

    public static LiveData<FieldValue> field4SourceOf(TaskPrintImageViewModel self) {
        return self.field4Source;
    }

    public static SourceMergeLiveData<String> field4InputOf(TaskPrintImageViewModel self) {
        return self.field4Input;
    }

    /*------------------------------------------------------*
     * Fields                                               *
     *------------------------------------------------------*/

    public LiveData<FieldValue> field1Source = LiveDataTransformationsKt.map(result, TaskPrintImageViewModel::field1FieldOf);

    public LiveData<FieldValue> field2Source = LiveDataTransformationsKt.map(result, TaskPrintImageViewModel::field2FieldOf);

    public LiveData<FieldValue> field3Source = LiveDataTransformationsKt.map(result, TaskPrintImageViewModel::field3FieldOf);

    public LiveData<FieldValue> field4Source = LiveDataTransformationsKt.map(result, TaskPrintImageViewModel::field4FieldOf);

    /**
     * The four inputs are declared after the four sources because each mediator reads its source
     * while it is constructed; moving an input above its source would pass it null.
     */
    public SourceMergeLiveData<String> field1Input = new TaskPrintImageField1Mediator(this);

    public SourceMergeLiveData<String> field2Input = new TaskPrintImageField2Mediator(this);

    /**
     * Labels start empty and only the setters fill them; onSave rejects any empty label, so each
     * must be set before saving.
     */
    public String field2Label = "";

    public SourceMergeLiveData<String> field3Input = new TaskPrintImageField3Mediator(this);

    public String field3Label = "";

    public SourceMergeLiveData<String> field4Input = new TaskPrintImageField4Mediator(this);

    public String field4Label = "";

    /**
     * Holds the most recent validation problem, wrapped in a new OneShot for each emission.
     */
    public SettableLiveData<OneShot<Problem>> errors = new SettableLiveData<>();

    public SettableLiveData<OneShot<Action>> events = new SettableLiveData<>();

    /*------------------------------------------------------*
     * Init                                                 *
     *------------------------------------------------------*/

    public TaskPrintImageViewModel(ProfileRepository profileRepository) {
        super(profileRepository);
    }

    /*------------------------------------------------------*
     * Input/Output                                         *
     *------------------------------------------------------*/

    public LiveData<OneShot<Action>> getEvents() {
        return events;
    }

    public LiveData<OneShot<Problem>> getErrors() {
        return errors;
    }

    public SettableLiveData<String> getField1Input() {
        return field1Input;
    }

    public SettableLiveData<String> getField2Input() {
        return field2Input;
    }

    public SettableLiveData<String> getField3Input() {
        return field3Input;
    }

    public SettableLiveData<String> getField4Input() {
        return field4Input;
    }

    public void setField2Label(String field2Label) {
        this.field2Label = field2Label;
    }

    public void setField3Label(String field3Label) {
        this.field3Label = field3Label;
    }

    public void setField4Label(String field4Label) {
        this.field4Label = field4Label;
    }

    /*------------------------------------------------------*
     * Actions                                              *
     *------------------------------------------------------*/

    public void onOpenFilePicker() {
        events.setValue(new OneShot<>(Action.OPEN_FILE_PICKER));
    }

    public void onSave() {
        // Unset inputs are treated as empty strings.
        String field1 = (this.field1Input.getValue() != null) ? this.field1Input.getValue() : "";
        String field2 = (this.field2Input.getValue() != null) ? this.field2Input.getValue() : "";
        String field3 = (this.field3Input.getValue() != null) ? this.field3Input.getValue() : "";
        String field4 = (this.field4Input.getValue() != null) ? this.field4Input.getValue() : "";

        // Every check runs even after one fails, so each failure sets errors again. Field1 is
        // checked last, so a missing image path leaves IMAGE_PATH_IS_EMPTY as the final error;
        // e.g. all inputs empty gives UNKNOWN three times, then IMAGE_PATH_IS_EMPTY.
        boolean isValid = true;
        // A selection counts as missing if either its value or its label is empty; all three
        // selections report the same UNKNOWN problem.
        if (field2.isEmpty() || this.field2Label.isEmpty()) {
            errors.setValue(new OneShot<>(Problem.UNKNOWN));
            isValid = false;
        }

        if (field3.isEmpty() || this.field3Label.isEmpty()) {
            errors.setValue(new OneShot<>(Problem.UNKNOWN));
            isValid = false;
        }

        if (field4.isEmpty() || this.field4Label.isEmpty()) {
            errors.setValue(new OneShot<>(Problem.UNKNOWN));
            isValid = false;
        }

        if (field1.isEmpty()) {
            errors.setValue(new OneShot<>(Problem.IMAGE_PATH_IS_EMPTY));
            isValid = false;
        }

        if (isValid) {
            // Raw values joined in field order, e.g. "/img.png", "10", "20", "1" give
            // "/img.png|10|20|1"; this key also feeds the hash.
            String key = field1
                    + '|'
                    + field2
                    + '|'
                    + field3
                    + '|'
                    + field4;

            String summary;
            // The summary holds four lines, each a resource string, a space and a value: the path,
            // then the field2, field3 and field4 labels rather than their raw values, with no
            // newline after the last.
            final ResourceProvider resource = AppCore.getInstance().getResourceProvider();
            summary = resource.getString(ResourceIds8.print_image_filament_summary_path) + ' ' + field1 + '\n';
            summary += resource.getString(ResourceIds8.print_image_filament_summary_x) + ' ' + this.field2Label + '\n';
            summary += resource.getString(ResourceIds8.print_image_filament_summary_y) + ' ' + this.field3Label + '\n';
            summary += resource.getString(ResourceIds8.print_image_filament_summary_resize) + ' ' + this.field4Label;

            FilamentModel filament = new FilamentModel(TASK_ID);
            filament.addField(new FieldValue("field1", field1));
            filament.addField(new FieldValue("field2", field2));
            filament.addField(new FieldValue("field3", field3));
            filament.addField(new FieldValue("field4", field4));
            filament.setSummary(summary);
            filament.setKey(key);
            // The hash is built from the task id and the joined key, so a change to any of the
            // four values changes its input.
            filament.setHash(taskRepository.buildHash(TASK_ID, key));

            // A non-null getText() is the id of the task being edited and is kept for the update;
            // null creates a new task with a random id.
            if (this.getText() != null) {
                filament.setUuid(this.getText());
                taskRepository.update(this.getText(), filament);
            } else {
                filament.setUuid(IdGenerator.randomUuid());
                taskRepository.create(filament);
            }
            // Reached only when validation passed; a failure leaves the screen open with errors
            // set.
            events.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    public void onCancel() {
        events.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Same events object as getEvents.
     */
    public LiveData<OneShot<Action>> getActions() {
        return events;
    }

    /**
     * These accessors return the same inputs as getField1Input to getField4Input: the image path,
     * then field2, field3 and field4.
     */
    public SettableLiveData<String> getImagePath() {
        return field1Input;
    }

    public SettableLiveData<String> getFirstSpinnerSelection() {
        return field2Input;
    }

    public SettableLiveData<String> getSecondSpinnerSelection() {
        return field3Input;
    }

    public SettableLiveData<String> getThirdSpinnerSelection() {
        return field4Input;
    }

    /**
     * The spinner label setters forward to setField2Label, setField3Label and setField4Label in
     * that order, and onSave requires those labels to be non-empty.
     */
    public void setFirstSpinnerLabel(String label) {
        setField2Label(label);
    }

    public void setSecondSpinnerLabel(String label) {
        setField3Label(label);
    }

    public void setThirdSpinnerLabel(String label) {
        setField4Label(label);
    }

    /**
     * Same effect as onOpenFilePicker: emits OPEN_FILE_PICKER.
     */
    public void onSelectFile() {
        onOpenFilePicker();
    }
}
