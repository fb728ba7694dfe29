/*
 * Backs an editor for a day-of-week condition task. Eight string fields are loaded from the task
 * in the inherited result and copied into writable handlers that the view binds to. On save, the
 * fields are checked, turned into a description and a bit string, and written through the
 * inherited task repository. Each fieldNSource maps result to one FieldValue, and the matching
 * FieldNObserver, which is itself the fieldNHandler, copies that value into itself, so loaded
 * values and user edits share one LiveData. Outcomes reach the view only through errorEvent and
 * closeEvent, each value wrapped in a new OneShot.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import unnamed.BaseViewModel;
import unnamed.ByteUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.IdUtils;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.ValueLiveData;

public class TaskCondDayViewModel extends BaseViewModel {

    /**
     * Type code given to every FilamentModel built by save and passed to buildTaskKey.
     */
    public static final int taskType = TaskType.TASK_COND_DAY.value;

    /**
     * Values posted on closeEvent: save posts SAVE_AND_CLOSE after the repository call, and cancel
     * posts CANCEL_AND_CLOSE.
     */
    public enum CloseAction { SAVE_AND_CLOSE, CANCEL_AND_CLOSE }
    /**
     * Values posted on errorEvent by save: UNKNOWN when any of the eight fields is empty, and
     * FIELDS_ARE_INCORRECT when all are filled but none of the first seven parses as true.
     */
    public enum ErrorType { FIELDS_ARE_INCORRECT, UNKNOWN }

    // Field values of the edited task
    private LiveData<FieldValue> field1Source = LiveDataTransformationsKt.map(result, input -> extractField1((FilamentModel) input));
    /**
     * The sources must stay declared above the handlers because field initialisers run in textual
     * order, and each observer constructor reads its source, which would still be null if declared
     * later.
     */
    private LiveData<FieldValue> field2Source = LiveDataTransformationsKt.map(result, input -> extractField2((FilamentModel) input));
    private LiveData<FieldValue> field3Source = LiveDataTransformationsKt.map(result, input -> extractField3((FilamentModel) input));
    private LiveData<FieldValue> field4Source = LiveDataTransformationsKt.map(result, input -> extractField4((FilamentModel) input));
    private LiveData<FieldValue> field5Source = LiveDataTransformationsKt.map(result, input -> extractField5((FilamentModel) input));
    private LiveData<FieldValue> field6Source = LiveDataTransformationsKt.map(result, input -> extractField6((FilamentModel) input));
    private LiveData<FieldValue> field7Source = LiveDataTransformationsKt.map(result, input -> extractField7((FilamentModel) input));
    private LiveData<FieldValue> field8Source = LiveDataTransformationsKt.map(result, input -> extractField8((FilamentModel) input));

    //region Observers of the task fields
    public static class Field1Observer extends SourceMergeLiveData<String> {
        /**
         * Kept so the callback can reach the handler getter, which returns this same object
         * because field1Handler is initialised with new Field1Observer(this).
         */
        private final TaskCondDayViewModel viewModel;
        public Field1Observer(TaskCondDayViewModel viewModel) {
            this.viewModel = viewModel;
            // The cast is needed because the callback receives an untyped input; every emission of
            // field1Source is routed to publish.
            this.addSource(viewModel.field1Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            // A null FieldValue comes from a null task (see extractField1); skipping it keeps the
            // handler's current value, such as text already entered.
            if (field != null) {
                viewModel.getField1Handler().setValue(field.getValue());
            }
        }
    }

    public static class Field2Observer extends SourceMergeLiveData<String> {
        private final TaskCondDayViewModel viewModel;
        public Field2Observer(TaskCondDayViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field2Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            if (field != null) {
                viewModel.getField2Handler().setValue(field.getValue());
            }
        }
    }

    public static class Field3Observer extends SourceMergeLiveData<String> {
        private final TaskCondDayViewModel viewModel;
        public Field3Observer(TaskCondDayViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field3Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            if (field != null) {
                viewModel.getField3Handler().setValue(field.getValue());
            }
        }
    }

    public static class Field4Observer extends SourceMergeLiveData<String> {
        private final TaskCondDayViewModel viewModel;
        public Field4Observer(TaskCondDayViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field4Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            if (field != null) {
                viewModel.getField4Handler().setValue(field.getValue());
            }
        }
    }

    public static class Field5Observer extends SourceMergeLiveData<String> {
        private final TaskCondDayViewModel viewModel;
        public Field5Observer(TaskCondDayViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field5Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            if (field != null) {
                viewModel.getField5Handler().setValue(field.getValue());
            }
        }
    }

    public static class Field6Observer extends SourceMergeLiveData<String> {
        private final TaskCondDayViewModel viewModel;
        public Field6Observer(TaskCondDayViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field6Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            if (field != null) {
                viewModel.getField6Handler().setValue(field.getValue());
            }
        }
    }

    public static class Field7Observer extends SourceMergeLiveData<String> {
        private final TaskCondDayViewModel viewModel;
        public Field7Observer(TaskCondDayViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field7Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            if (field != null) {
                viewModel.getField7Handler().setValue(field.getValue());
            }
        }
    }

    /**
     * Field 8 holds the option flag: an exact "1" selects the enabled label, and its string is
     * appended as-is after the seven day flags.
     */
    public static class Field8Observer extends SourceMergeLiveData<String> {
        private final TaskCondDayViewModel viewModel;
        public Field8Observer(TaskCondDayViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.field8Source, input -> publish((FieldValue) input));
        }
        private void publish(FieldValue field) {
            if (field != null) {
                viewModel.getField8Handler().setValue(field.getValue());
            }
        }
    }
    //endregion

    //region Observers to views
    private SourceMergeLiveData<String> field1Handler = new Field1Observer(this);
    /**
     * Each handler is the observer instance itself, so loaded task values and view edits write
     * into the same LiveData, and save reads only these handlers.
     */
    private SourceMergeLiveData<String> field2Handler = new Field2Observer(this);
    private SourceMergeLiveData<String> field3Handler = new Field3Observer(this);
    private SourceMergeLiveData<String> field4Handler = new Field4Observer(this);
    private SourceMergeLiveData<String> field5Handler = new Field5Observer(this);
    private SourceMergeLiveData<String> field6Handler = new Field6Observer(this);
    private SourceMergeLiveData<String> field7Handler = new Field7Observer(this);
    private SourceMergeLiveData<String> field8Handler = new Field8Observer(this);

    /**
     * Private mutable streams, exposed below as read-only LiveData so only this view model posts
     * outcomes.
     */
    private ValueLiveData<OneShot<ErrorType>> errorEvent = new ValueLiveData<>();
    private ValueLiveData<OneShot<CloseAction>> closeEvent = new ValueLiveData<>();

    /**
     * Exposed as ValueLiveData so the view can write edits back; save reads whatever was last set
     * here.
     */
    public ValueLiveData<String> getField1Handler() {
        return field1Handler;
    }

    public ValueLiveData<String> getField2Handler() {
        return field2Handler;
    }

    public ValueLiveData<String> getField3Handler() {
        return field3Handler;
    }

    public ValueLiveData<String> getField4Handler() {
        return field4Handler;
    }

    public ValueLiveData<String> getField5Handler() {
        return field5Handler;
    }

    public ValueLiveData<String> getField6Handler() {
        return field6Handler;
    }

    public ValueLiveData<String> getField7Handler() {
        return field7Handler;
    }

    public ValueLiveData<String> getField8Handler() {
        return field8Handler;
    }

    public LiveData<OneShot<ErrorType>> getErrorEvent() {
        return errorEvent;
    }

    public LiveData<OneShot<CloseAction>> getCloseEvent() {
        return closeEvent;
    }
    //endregion

    public TaskCondDayViewModel(ProfileRepository repository) {
        // BaseViewModel supplies result, taskRepository and getText, which are used throughout
        // this class.
        super(repository);
    }

    /**
     * Check order decides which error is posted: an empty field gives UNKNOWN before the day
     * selection is looked at, and nothing is written unless both checks pass.
     */
    public void save() {
        // Null means the field was never set; treating it as empty sends save to the UNKNOWN
        // branch instead of throwing.
        String field1 = field1Handler.getValue() != null ? field1Handler.getValue() : "";
        String field2 = field2Handler.getValue() != null ? field2Handler.getValue() : "";
        String field3 = field3Handler.getValue() != null ? field3Handler.getValue() : "";
        String field4 = field4Handler.getValue() != null ? field4Handler.getValue() : "";
        String field5 = field5Handler.getValue() != null ? field5Handler.getValue() : "";
        String field6 = field6Handler.getValue() != null ? field6Handler.getValue() : "";
        String field7 = field7Handler.getValue() != null ? field7Handler.getValue() : "";

        // Boolean.parseBoolean returns true only for "true" in any letter case, and false for null
        // or anything else, so a value of "1" counts as unchecked here.
        boolean field1IsChecked = Boolean.parseBoolean(field1Handler.getValue());
        boolean field2IsChecked = Boolean.parseBoolean(field2Handler.getValue());
        boolean field3IsChecked = Boolean.parseBoolean(field3Handler.getValue());
        boolean field4IsChecked = Boolean.parseBoolean(field4Handler.getValue());
        boolean field5IsChecked = Boolean.parseBoolean(field5Handler.getValue());
        boolean field6IsChecked = Boolean.parseBoolean(field6Handler.getValue());
        boolean field7IsChecked = Boolean.parseBoolean(field7Handler.getValue());

        String field8 = field8Handler.getValue() != null ? field8Handler.getValue() : "";

        // All eight must be non-empty, so an unchecked day still needs a stored value such as
        // "false".
        if (!field1.isEmpty() && !field2.isEmpty() && !field3.isEmpty() && !field4.isEmpty() &&
                !field5.isEmpty() && !field6.isEmpty() && !field7.isEmpty() && !field8.isEmpty()) {

            if (field1IsChecked || field2IsChecked || field3IsChecked ||
                    field4IsChecked || field5IsChecked || field6IsChecked || field7IsChecked) {

                // "1" for each checked field, "0" otherwise
                String field1Flag = (field1IsChecked) ? "1" : "0";
                String field2Flag = (field2IsChecked) ? "1" : "0";
                String field3Flag = (field3IsChecked) ? "1" : "0";
                String field4Flag = (field4IsChecked) ? "1" : "0";
                String field5Flag = (field5IsChecked) ? "1" : "0";
                String field6Flag = (field6IsChecked) ? "1" : "0";
                String field7Flag = (field7IsChecked) ? "1" : "0";

                ResourceProvider strManager = AppCore.getInstance().getResourceProvider();
                String desc = "";
                String shortDesc;

                // Days are appended in field order with a trailing comma each; for example, fields
                // 1 and 3 checked give "<day1>,<day3>," before trimming.
                if (field1IsChecked) {
                    desc += strManager.getString(ResourceIds8.day1Name) + ",";
                }
                if (field2IsChecked){
                    desc += strManager.getString(ResourceIds8.day2Name) + ",";

                }if (field3IsChecked){
                    desc += strManager.getString(ResourceIds8.day3Name) + ",";

                }if (field4IsChecked){
                    desc += strManager.getString(ResourceIds8.day4Name) + ",";

                }if (field5IsChecked){
                    desc += strManager.getString(ResourceIds8.day5Name) + ",";

                }if (field6IsChecked){
                    desc += strManager.getString(ResourceIds8.day6Name) + ",";

                }if (field7IsChecked){
                    desc += strManager.getString(ResourceIds8.day7Name) + ",";
                    

                }if (!desc.isEmpty()){
                    // Removes the final comma; at least one day passed the check above, so desc
                    // always has one here.
                    desc = desc.substring(0, desc.length()-1);
                }

                // Defaults to the disabled label; only an exact "1" in field 8 switches it, so
                // "true" reads as disabled.
                shortDesc = strManager.getString(ResourceIds8.optionDisabledLabel);
                if ("1".equals(field8Handler.getValue())) {
                    shortDesc = strManager.getString(ResourceIds8.optionEnabledLabel);
                }

                // Final layout is the comma-separated day names, a newline, then the enabled or
                // disabled label.
                desc += "\n" + shortDesc;



                // Seven flags in field order, then field8 as-is; for example, fields 1 and 3
                // checked with field8 "1" give "10100001".
                String filterString = "";

                // Add each flag to filterString
                filterString += field1Flag;
                filterString += field2Flag;
                filterString += field3Flag;
                filterString += field4Flag;
                filterString += field5Flag;
                filterString += field6Flag;
                filterString += field7Flag;
                filterString += field8;

                // The converted string becomes the task config and, with taskType, the only input
                // to buildTaskKey.
                String filterHex = ByteUtils.binaryToHex(filterString);

                // Create task
                FilamentModel taskObject = new FilamentModel(taskType);
                // Raw handler strings are stored under field1 to field8, the names the
                // extractFieldN methods read back when the task is edited again.
                taskObject.addField(new FieldValue("field1", field1));
                taskObject.addField(new FieldValue("field2", field2));
                taskObject.addField(new FieldValue("field3", field3));
                taskObject.addField(new FieldValue("field4", field4));
                taskObject.addField(new FieldValue("field5", field5));
                taskObject.addField(new FieldValue("field6", field6));
                taskObject.addField(new FieldValue("field7", field7));
                taskObject.addField(new FieldValue("field8", field8));

                taskObject.setDescription(desc);
                taskObject.setConfig(filterHex);
                taskObject.setTaskKey(taskRepository.buildTaskKey(taskType, filterHex));

                // Save or update
                if (getText() != null) {
                    // A non-null getText() is the id of the task being edited, so that id is kept
                    // and updateTask is used instead of addTask.
                    taskObject.setId(getText());
                    taskRepository.updateTask(getText(), taskObject);
                } else {
                    // A new task gets a random UUID before it is added.
                    taskObject.setId(IdUtils.randomUuid());
                    taskRepository.addTask(taskObject);
                }
                // Posted only after the repository call returns.
                this.closeEvent.setValue(new OneShot<>(CloseAction.SAVE_AND_CLOSE));
            } else {
                this.errorEvent.setValue(new OneShot<>(ErrorType.FIELDS_ARE_INCORRECT));
            }
        } else {
            this.errorEvent.setValue(new OneShot<>(ErrorType.UNKNOWN));
        }
    }

    /**
     * Posts the close event without writing anything to the repository.
     */
    public void cancel() {
        this.closeEvent.setValue(new OneShot<>(CloseAction.CANCEL_AND_CLOSE));
    }

    /**
     * Null-safe lookup used by field1Source; a null task yields null, which Field1Observer
     * ignores.
     */
    private static FieldValue extractField1(FilamentModel result) {
        return (result != null) ? result.getField("field1") : null;
    }

    private static FieldValue extractField2(FilamentModel result) {
        return (result != null) ? result.getField("field2") : null;

    }
    private static FieldValue extractField3(FilamentModel result) {
        return (result != null) ? result.getField("field3") : null;

    }

    private static FieldValue extractField4(FilamentModel result) {
        return (result != null) ? result.getField("field4") : null;

    }

    private static FieldValue extractField5(FilamentModel result) {
        return (result != null) ? result.getField("field5") : null;

    }

    private static FieldValue extractField6(FilamentModel result) {
        return (result != null) ? result.getField("field6") : null;

    }

    private static FieldValue extractField7(FilamentModel result) {
        return (result != null) ? result.getField("field7") : null;

    }

    private static FieldValue extractField8(FilamentModel result) {
        return (result != null) ? result.getField("field8") : null;

    }
}
