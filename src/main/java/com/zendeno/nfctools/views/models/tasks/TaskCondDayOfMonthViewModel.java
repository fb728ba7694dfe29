/*
 * Holds the editable state of a day-of-month task condition: a day string and a mode string. Both
 * come from the base class's result through mapped LiveData (field1 and field2) into observers
 * that mirror the stored strings into themselves. save joins the two strings into a record with a
 * checksum key and a description, inserts or updates it, and emits a close event, or an error
 * event when a value is missing. No defaults are set here, so save reports UNKNOWN until a record
 * loads or the caller sets both values.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Objects;

import unnamed.BaseViewModel;
import unnamed.DigestUtils;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.TaskType;
import unnamed.VersionedLiveData;
import unnamed.LiveDataTransformationsKt;

public class TaskCondDayOfMonthViewModel extends BaseViewModel {

    /**
     * Mirrors field1's string into dayValue, which is this observer itself. A null field leaves
     * the value unchanged.
     */
    public class DayObserver extends VersionedLiveData {
        private final TaskCondDayOfMonthViewModel viewModel;

        public DayObserver(TaskCondDayOfMonthViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.dayFieldData, value -> update((FieldValue) value));
        }

        private void update(FieldValue dayV) {
            if (dayV != null) {
                viewModel.dayValue.setValue(dayV.getValue());
            }
        }
    }

    /**
     * Mirrors field2's string into modeValue. buildDescription treats only "1" as active.
     */
    public class ModeObserver extends VersionedLiveData {
        private final TaskCondDayOfMonthViewModel viewModel;

        public ModeObserver(TaskCondDayOfMonthViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.modeFieldData, value -> update((FieldValue) value));
        }

        private void update(FieldValue modeV) {
            if (modeV != null) {
                viewModel.modeValue.setValue(modeV.getValue());
            }
        }
    }

    public enum DayAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
    };

    /**
     * save posts UNKNOWN when the day or mode value is null or empty.
     */
    public enum DayError {
        UNKNOWN
    }

    private LiveData dayFieldData;
    private LiveData modeFieldData;
    private VersionedLiveData dayValue;
    private VersionedLiveData modeValue;
    private VersionedLiveData errorEvent;
    private VersionedLiveData closeEvent;

    /**
     * Fixed labels "1" through "31", held in one static array. getDayNames returns this same
     * array, not a copy.
     */
    public static final String[] dayNames = {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "10",
        "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
        "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"
    };

    public static final int taskType = TaskType.TASK_COND_IS_DAYOFMONTH.id;

    public TaskCondDayOfMonthViewModel(ProfileRepository repository) {
        super(repository);
        dayFieldData = LiveDataTransformationsKt.map(this.result, (result) -> {
            FilamentModel resultV = (FilamentModel)result;
            return resultV != null ?  resultV.getField("field1") : null;
        });
        modeFieldData = LiveDataTransformationsKt.map(this.result, (result) -> {
            FilamentModel resultV = (FilamentModel)result;
            return resultV != null ?  resultV.getField("field2") : null;
        });
        dayValue = new DayObserver(this);
        modeValue = new ModeObserver(this);
        errorEvent = new VersionedLiveData();
        closeEvent = new VersionedLiveData();
    }

    /**
     * The day string is parsed and used directly as an index into dayNames. A null value, a
     * non-number or an index outside 0 to 30 throws. The exception is logged and the label becomes
     * "???", so save still completes.
     */
    private String buildDescription() {
        ResourceProvider appRes = AppCore.getInstance().getResourceProvider();
        String dayName;
        try {
            dayName = dayNames[Integer.parseInt(Objects.requireNonNull((String) dayValue.getValue()))];
        } catch (Exception error) {
            dayName = "???";
            AppCore.logException(error);
        }
        String status = appRes.getString(ResourceIds8.inactive);
        if ("1".equals(this.modeValue.getValue())) {
            status = appRes.getString(ResourceIds8.active);
        }
        // Gives the day label and the active or inactive label, separated by " : ".
        return dayName + " : " + status;
    }

    public LiveData getCloseEvent() {
        return this.closeEvent;
    }

    public VersionedLiveData getModeValue() {
        return this.modeValue;
    }

    public VersionedLiveData getDayValue() {
        return this.dayValue;
    }

    public String[] getDayNames() {
        return dayNames;
    }

    public LiveData getErrorEvent() {
        return this.errorEvent;
    }

    public void cancel() {
        this.closeEvent.setValue(new OneShot(DayAction.CANCEL_AND_CLOSE));
    }

    /**
     * Null values become empty strings, and both must be non-empty. The day value gets no range
     * check here.
     */
    public void save() {
        String vDayValue = "";
        if (dayValue.getValue() != null) {
            vDayValue = (String) dayValue.getValue();
        }
        String vModeValue = "";
        if (modeValue.getValue() != null) {
            vModeValue = (String)modeValue.getValue();
        }
        if (!vDayValue.isEmpty() && !vModeValue.isEmpty()) {
            // The stored value is "day|mode", and the checksum key is derived from taskType and
            // this string.
            String name = vDayValue + "|" + vModeValue;
            FilamentModel filament = new FilamentModel(taskType);
            filament.addField(new FieldValue("field1", vDayValue));
            filament.addField(new FieldValue("field2", vModeValue));
            filament.setDescription(this.buildDescription());
            filament.setValue(name);
            filament.setChecksum(this.repository.createKey(taskType, name));
            // A non-null text is the uid of the record being edited, which is updated in place.
            // Otherwise a new record gets a random uid and is inserted.
            if (this.getText() != null) {
                filament.setUid(this.getText());
                this.repository.updateEntry(this.getText(), filament);
            } else {
                filament.setUid(DigestUtils.randomUuid());
                this.repository.insertEntry(filament);
            }

            this.closeEvent.setValue(new OneShot(DayAction.SAVE_AND_CLOSE));
        } else {
            this.errorEvent.setValue(new OneShot(DayError.UNKNOWN));
        }
    }
}
