/*
 * Holds the editable state of a date-range task condition: a start date, an end date and a mode
 * string, loaded from the base class's result and written back through the repository. Each stored
 * field reaches an observer through a mapped LiveData. The observer copies the field's string into
 * itself and caches the parsed year, month and day in this view model's int fields, which the date
 * setters also update. Display texts are derived from the two date strings. save checks the
 * values, builds a record with a description and emits either a close or an error event wrapped in
 * OneShot.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Calendar;

import unnamed.BaseViewModel;
import unnamed.DateTimeHelper;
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

public class TaskCondDateViewModel extends BaseViewModel {

    /**
     * Close reasons that cancel and save emit through closeEvent, wrapped in OneShot.
     */
    public enum DateAction {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE
    }

    /**
     * save posts FIELDS_ARE_INCORRECT when the end date falls before the start, and UNKNOWN when
     * any of the three values is null or empty.
     */
    public enum DateError {
        FIELDS_ARE_INCORRECT,
        UNKNOWN
    }

    // Copies the stored start date field into the editable start date and its year/month/day.
    public class StartDateObserver extends VersionedLiveData {
        /**
         * startDate is this observer itself, so update writes into its own value through the outer
         * instance.
         */
        private final TaskCondDateViewModel viewModel;

        public StartDateObserver(TaskCondDateViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.startFieldData, value -> update((FieldValue) value));
        }

        private void update(FieldValue fieldV) {
            // A null field, as when no record is loaded or it has no field1, leaves the current
            // value untouched. The raw string is stored even when it fails to parse, and the
            // cached year, month and day then keep their previous values.
            if (fieldV != null) {
                String rawString = fieldV.getValue();
                viewModel.startDate.setValue(rawString);
                Calendar cal = DateTimeHelper.parseCalendar(rawString, "yyyy-MM-dd");
                if (cal != null) {
                    viewModel.startYear = cal.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, the same convention as the month argument of
                    // setStartDate.
                    viewModel.startMonth = cal.get(Calendar.MONTH);
                    viewModel.startDay = cal.get(Calendar.DAY_OF_MONTH);
                }
            }
        }
    }

    // Copies the stored end date field into the editable end date and its year/month/day.
    public class EndDateObserver extends VersionedLiveData {
        private final TaskCondDateViewModel viewModel;

        public EndDateObserver(TaskCondDateViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.endFieldData, value -> update((FieldValue) value));
        }

        private void update(FieldValue fieldV) {
            // Same steps as the start observer, for field2 and the end fields.
            if (fieldV != null) {
                String rawString = fieldV.getValue();
                viewModel.endDate.setValue(rawString);
                Calendar cal = DateTimeHelper.parseCalendar(rawString, "yyyy-MM-dd");
                if (cal != null) {
                    viewModel.endYear = cal.get(Calendar.YEAR);
                    viewModel.endMonth = cal.get(Calendar.MONTH);
                    viewModel.endDay = cal.get(Calendar.DAY_OF_MONTH);
                }
            }
        }
    }

    /**
     * Mirrors the stored mode string (field3) into modeValue. buildDescription treats only "1" as
     * active.
     */
    public class ModeObserver extends VersionedLiveData {
        private final TaskCondDateViewModel viewModel;

        public ModeObserver(TaskCondDateViewModel viewModel) {
            this.viewModel = viewModel;
            this.addSource(viewModel.modeFieldData, value -> update((FieldValue) value));
        }

        private void update(FieldValue mode) {
            if (mode != null) {
                viewModel.modeValue.setValue(mode.getValue());
            }
        }
    }

    /**
     * One mapped LiveData per stored field: field1 is the start date, field2 the end date and
     * field3 the mode, each null when no record is loaded.
     */
    private LiveData startFieldData;
    private LiveData endFieldData;
    private LiveData modeFieldData;

    private VersionedLiveData startDate;
    private VersionedLiveData endDate;
    private LiveData startDateText;
    private LiveData endDateText;
    /**
     * -1 marks a part that is not set. setStartDate and setEndDate ignore calls that carry it, and
     * initDefaults replaces the -1 values during construction.
     */
    private int startYear = -1;
    private int endYear = -1;
    private int startMonth = -1;
    private int endMonth = -1;
    private int startDay = -1;
    private int endDay = -1;

    private VersionedLiveData modeValue;

    private VersionedLiveData errorEvent;
    private VersionedLiveData closeEvent;

    /**
     * Record type id, used both to create the record and to derive its checksum key.
     */
    public static final int taskType = TaskType.TASK_COND_IS_DATE.id;

    public TaskCondDateViewModel(ProfileRepository repository) {
        super(repository);
        startFieldData = LiveDataTransformationsKt.map(this.result, (result) -> {
            FilamentModel resultV = (FilamentModel)result;
            return resultV != null ?  resultV.getField("field1") : null;
        });
        endFieldData = LiveDataTransformationsKt.map(this.result, (result) -> {
            FilamentModel resultV = (FilamentModel)result;
            return resultV != null ?  resultV.getField("field2") : null;
        });
        modeFieldData = LiveDataTransformationsKt.map(this.result, (result) -> {
            FilamentModel resultV = (FilamentModel)result;
            return resultV != null ?  resultV.getField("field3") : null;
        });
        // Both date observers must exist before initDefaults runs at the end of the constructor,
        // because the setters write into startDate and endDate.
        startDate = new StartDateObserver(this);
        startDateText = LiveDataTransformationsKt.map(startDate, (date) -> {
            // The fallback text is fetched on every emission. It is returned when the string does
            // not parse, when the year reads -1, or when formatting gives an empty string.
            String invalidDate = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.invalid_date);
                    String rawDate = (String)date;
                    Calendar cal = DateTimeHelper.parseCalendar(rawDate, "yyyy-MM-dd");
                    if (cal != null) {
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        if (year != -1) {
                            String dateStr = DateTimeHelper.formatDate(year, month, day);
                            return dateStr.isEmpty() ? invalidDate : dateStr;
                        } else {
                            return invalidDate;
                        }
                    } else {
                        return invalidDate;
                    }
        });
        endDate = new EndDateObserver(this);
        // Same derivation as startDateText, applied to the end date string.
        endDateText = LiveDataTransformationsKt.map(endDate, (date) -> {
            String invalidDate = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.invalid_date);
                    String rawDate = (String)date;
                    Calendar cal = DateTimeHelper.parseCalendar(rawDate, "yyyy-MM-dd");
                    if (cal != null) {
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        if (year != -1) {
                            String dateStr = DateTimeHelper.formatDate(year, month, day);
                            return dateStr.isEmpty() ? invalidDate : dateStr;
                        } else {
                            return invalidDate;
                        }
                    } else {
                        return invalidDate;
                    }
        });
        modeValue = new ModeObserver(this);
        errorEvent = new VersionedLiveData();
        closeEvent = new VersionedLiveData();
        // Seeds today and the next day. A record loaded later overwrites both through the
        // observers.
        this.initDefaults();
    }

    private String buildDescription() {
        ResourceProvider appRes = AppCore.getInstance().getResourceProvider();
        String activePeriod =  this.startDateText.getValue() + " - " + this.endDateText.getValue();
        String status = appRes.getString(ResourceIds8.inactive);
        if ("1".equals(this.modeValue.getValue())) {
            status = appRes.getString(ResourceIds8.active);
        }
        // Builds the condition_description text, a space, the two display texts joined by " - ",
        // then the active or inactive label on a new line.
        return appRes.getString(ResourceIds8.condition_description) + "" + " " + activePeriod + "\n" + status;
    }

    /**
     * Both calendars keep the time of day from when they were created, and only their date fields
     * are replaced. endCal is created after startCal, so its time is not earlier and equal dates
     * count as valid. The method returns true when the end is on or after the start.
     */
    public final boolean isRangeValid() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.set(this.startYear, this.startMonth, this.startDay);
        endCal.set(this.endYear, this.endMonth, this.endDay);
        return !endCal.before(startCal);
    }

    // Defaults to a range from today to 24 hours later.
    public final void initDefaults() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        // Adding 24 hours from now lands on the next day's date, rolling over into the next month
        // or year when needed, so the default range covers one day.
        endCal.add(Calendar.HOUR, 24);
        this.setStartDate(startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH), startCal.get(Calendar.DAY_OF_MONTH));
        this.setEndDate(endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH), endCal.get(Calendar.DAY_OF_MONTH));
    }

    public LiveData getCloseEvent() {
        return this.closeEvent;
    }

    public VersionedLiveData getModeValue() {
        return this.modeValue;
    }

    public int getEndDay() {
        return this.endDay;
    }

    public int getEndMonth() {
        return this.endMonth;
    }

    public LiveData getEndDateText() {
        return this.endDateText;
    }

    public int getEndYear() {
        return this.endYear;
    }

    public int getStartDay() {
        return this.startDay;
    }

    public int getStartMonth() {
        return this.startMonth;
    }

    public LiveData getStartDateText() {
        return this.startDateText;
    }

    public int getStartYear() {
        return this.startYear;
    }

    public LiveData getErrorEvent() {
        return this.errorEvent;
    }

    public void setStartDate(int year, int month, int day) {
        // All three parts must differ from -1, otherwise the call does nothing. The stored string
        // uses a one-based month with no zero padding: month 0 and day 5 give year + "-1-5".
        // Setting startDate also feeds startDateText through its mapping.
        if (year != -1 && month != -1 && day != -1) {
            this.startYear = year;
            this.startMonth = month;
            this.startDay = day;
            this.startDate.setValue(year + "-" + (month + 1 ) + "-" + day);
        }
    }

    public void setEndDate(int year, int month, int day) {
        // Same rules as setStartDate, for the end date.
        if (year != -1 && month != -1 && day != -1) {
            this.endYear = year;
            this.endMonth = month;
            this.endDay = day;
            this.endDate.setValue(year + "-" + (month + 1) + "-" + day);
        }
    }

    public void cancel() {
        // Only signals the close; nothing is persisted.
        this.closeEvent.setValue(new OneShot(DateAction.CANCEL_AND_CLOSE));
    }

    public void save() {
        // Null values become empty strings, so one emptiness check covers both null and "".
        String vStartDate = "";
        if (startDate.getValue() != null) {
            vStartDate = (String) startDate.getValue();
        }
        String vEndDate = "";
        if (endDate.getValue() != null) {
            vEndDate = (String) endDate.getValue();
        }
        String vModeValue = "";
        if (modeValue.getValue() != null) {
            vModeValue = (String)modeValue.getValue();
        }
        if (!vStartDate.isEmpty() && !vEndDate.isEmpty() && !vModeValue.isEmpty()) {
            // Checks the cached int fields, not the strings, so it relies on the setters or an
            // observer parse having filled them.
            if (this.isRangeValid()) {
                // The stored value joins the three strings with '|': start S, end E and mode 1
                // give "S|E|1". The checksum key is derived from taskType and this string.
                String name = vStartDate + "|" + vEndDate + "|" + vModeValue;
                FilamentModel filament = new FilamentModel(taskType);
                filament.addField(new FieldValue("field1", vStartDate));
                filament.addField(new FieldValue("field2", vEndDate));
                filament.addField(new FieldValue("field3", vModeValue));
                filament.setDescription(this.buildDescription());
                filament.setValue(name);
                filament.setChecksum(this.repository.createKey(taskType, name));
                // A non-null text from the base class is the uid of the record being edited, so
                // that record is replaced. Otherwise a new record gets a random uid and is
                // inserted.
                if (this.getText() != null) {
                    filament.setUid(this.getText());
                    this.repository.updateEntry(this.getText(), filament);
                } else {
                    filament.setUid(DigestUtils.randomUuid());
                    this.repository.insertEntry(filament);
                }

                // The close event is emitted only after the repository call returns.
                this.closeEvent.setValue(new OneShot(DateAction.SAVE_AND_CLOSE));
            } else {
                this.errorEvent.setValue(new OneShot(DateError.FIELDS_ARE_INCORRECT));
            }
        } else {
            this.errorEvent.setValue(new OneShot(DateError.UNKNOWN));
        }

    }

}
