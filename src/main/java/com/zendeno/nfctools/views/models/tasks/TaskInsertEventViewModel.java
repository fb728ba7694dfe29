/*
 * Backs an editor for an event task: it loads a saved task's eight fields, keeps them as string
 * holders plus integer date and time parts, formats display text, validates and writes the task
 * back. Eight mappings pick field1 to field8 from the inherited result model. Each observer class
 * feeds its holder from one mapping and, for dates and times, sets the integer parts through
 * package-private setters, while the public setters write both integers and holder text. saveEvent
 * turns all of this into a description and a bracketed content string, stores a FilamentModel
 * through taskRepository, and reports outcomes as OneShot actions and validation errors.
 */
package com.zendeno.nfctools.views.models.tasks;

import androidx.lifecycle.LiveData;

import com.zendeno.libs.core.AppCore;

import java.util.Calendar;

import unnamed.BaseViewModel;
import unnamed.DateTimeHelper;
import unnamed.FieldValue;
import unnamed.FilamentModel;
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;
import unnamed.UuidUtils;

public class TaskInsertEventViewModel extends BaseViewModel {

    /**
     * Task type tag given to every saved FilamentModel and passed to createEntryId.
     */
    public static final int taskType = TaskType.TASK_MISC_INSERT_EVENT.value;

    /**
     * Emitted through actions. saveEvent emits SAVE_AND_CLOSE only after validation passes and the
     * entry is written; the other methods emit theirs unconditionally.
     */
    public enum Action {
        SAVE_AND_CLOSE,
        CANCEL_AND_CLOSE,
        OPEN_VAR_PICKER_FOR_TITLE,
        OPEN_VAR_PICKER_FOR_LOCATION,
        OPEN_VAR_PICKER_FOR_DESCRIPTION
    }

    /**
     * saveEvent runs all three checks in one call, so it may set UNKNOWN, TITLE_IS_EMPTY and
     * FIELDS_ARE_INCORRECT one after another.
     */
    public enum ValidationError {
        TITLE_IS_EMPTY,
        FIELDS_ARE_INCORRECT,
        UNKNOWN
    }

    /**
     * Each of the eight mappings picks one named field from the result model, or null when there
     * is no model. The keys match those saveEvent writes, so a saved task reloads into the same
     * holders.
     */
    private final LiveData<FieldValue> titleField = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field1");
        }
        return null;
    });
    private final LiveData<FieldValue> descriptionField = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field2");
        }
        return null;
    });
    private final LiveData<FieldValue> locationField = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field3");
        }
        return null;
    });
    private final LiveData<FieldValue> startDateField = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field4");
        }
        return null;
    });
    private final LiveData<FieldValue> endDateField = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field5");
        }
        return null;
    });
    private final LiveData<FieldValue> startTimeField = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field6");
        }
        return null;
    });
    private final LiveData<FieldValue> endTimeField = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field7");
        }
        return null;
    });
    private final LiveData<FieldValue> allDayField = LiveDataTransformationsKt.map(result, model -> {
        if (model != null) {
            return model.getField("field8");
        }
        return null;
    });

    /**
     * The holders must stay below the field mappings. Each observer's constructor reads its
     * mapping through a getter, and field initializers run in source order, so moving them up
     * would hand addSource a null source.
     */
    private final SourceMergeLiveData<String> titleHolder = new TitleObserver(this);
    private final SourceMergeLiveData<String> descriptionHolder = new DescriptionObserver(this);
    private final SourceMergeLiveData<String> locationHolder = new LocationObserver(this);
    private final SourceMergeLiveData<String> startDateHolder = new StartDateObserver(this);
    /**
     * Parses the holder text as yyyy-MM-dd and formats the parts with DateTimeHelper.formatDate.
     * It falls back to the default date resource when parsing fails, the year is -1 or the
     * formatted text is empty.
     */
    private final LiveData<String> startDateText = LiveDataTransformationsKt.map(startDateHolder, string -> {
        final ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        String noDateText = resources.getString(ResourceIds.defaultDateText);

        Calendar calendar = DateTimeHelper.parseCalendar(string, "yyyy-MM-dd");

        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (year != -1) {
                String date = DateTimeHelper.formatDate(year, month, day);

                if (!date.isEmpty()) {
                    return date;
                }
            }
        }

        return noDateText;
    });

    private final SourceMergeLiveData<String> endDateHolder = new EndDateObserver(this);
    /**
     * Same conversion as startDateText, driven by the end date holder.
     */
    private final LiveData<String> endDateText = LiveDataTransformationsKt.map(endDateHolder, string -> {
        final ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        String noDateText = resources.getString(ResourceIds.defaultDateText);

        Calendar calendar = DateTimeHelper.parseCalendar(string, "yyyy-MM-dd");

        if (calendar != null) {
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (year != -1) {
                String date = DateTimeHelper.formatDate(year, month, day);

                if (!date.isEmpty()) {
                    return date;
                }
            }
        }

        return noDateText;
    });

    private final SourceMergeLiveData<String> startTimeHolder = new StartTimeObserver(this);
    /**
     * Parses HH:mm and formats the hour and minute with DateTimeHelper.formatTime. It falls back
     * to the default time resource when parsing fails or the result is empty.
     */
    private final LiveData<String> startTimeText = LiveDataTransformationsKt.map(startTimeHolder, string -> {
        final ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        String noTimeText = resources.getString(ResourceIds.defaultTimeText);

        Calendar calendar = DateTimeHelper.parseCalendar(string, "HH:mm");

        if (calendar != null) {
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);

            String time = DateTimeHelper.formatTime(hours, minutes);

            if (!time.isEmpty()) {
                return time;
            }
        }

        return noTimeText;
    });

    private final SourceMergeLiveData<String> endTimeHolder = new EndTimeObserver(this);
    /**
     * Same conversion as startTimeText, driven by the end time holder.
     */
    private final LiveData<String> endTimeText = LiveDataTransformationsKt.map(endTimeHolder, string -> {
        final ResourceProvider resources = AppCore.getInstance().getResourceProvider();

        String noTimeText = resources.getString(ResourceIds.defaultTimeText);

        Calendar calendar = DateTimeHelper.parseCalendar(string, "HH:mm");

        if (calendar != null) {
            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = calendar.get(Calendar.MINUTE);

            String time = DateTimeHelper.formatTime(hours, minutes);

            if (!time.isEmpty()) {
                return time;
            }
        }

        return noTimeText;
    });


    /**
     * Has no display mapping. saveEvent reads "1" as all day and "0" as timed, and reports UNKNOWN
     * while the value is empty.
     */
    private final SourceMergeLiveData<String> allDayHolder = new AllDayObserver(this);

    /**
     * Integer parts, where -1 means unset and months are zero-based as in Calendar. saveEvent
     * builds the content string and the time fields from these, not from the holders.
     */
    private int startYear = -1;
    private int startMonth = -1;
    private int startDay = -1;

    private int endYear = -1;
    private int endMonth = -1;
    private int endDay = -1;

    private int startHour = -1;
    private int startMinute = -1;

    private int endHour = -1;
    private int endMinute = -1;

    /**
     * Only read-only LiveData views of these two streams are handed out by the getters.
     */
    private final SettableLiveData<OneShot<ValidationError>> validationErrors = new SettableLiveData<>();
    private final SettableLiveData<OneShot<Action>> actions = new SettableLiveData<>();

    public TaskInsertEventViewModel(ProfileRepository repository) {
        super(repository);

        // Called here so the holders already hold the current date and time. Non-null fields of a
        // saved task, arriving later through the observers, overwrite them.
        setDefaults();
    }

    private void setDefaults() {
        final Calendar dateTimeNow = Calendar.getInstance();
        final Calendar dateTimeEnd = Calendar.getInstance();

        // Adding 24 hours and then 1 more puts the default end 25 hours after now, with Calendar
        // carrying over the day, month and year. A start of 14:30 gives an end of 15:30 on the
        // next day.
        dateTimeEnd.add(Calendar.HOUR, 24);

        dateTimeEnd.add(Calendar.HOUR_OF_DAY, 1);

        setStartDate(dateTimeNow.get(Calendar.YEAR), dateTimeNow.get(Calendar.MONTH), dateTimeNow.get(Calendar.DATE));
        setEndDate(dateTimeEnd.get(Calendar.YEAR), dateTimeEnd.get(Calendar.MONTH), dateTimeEnd.get(Calendar.DATE));
        setStartTime(dateTimeNow.get(Calendar.HOUR_OF_DAY), dateTimeNow.get(Calendar.MINUTE));
        setEndTime(dateTimeEnd.get(Calendar.HOUR_OF_DAY), dateTimeEnd.get(Calendar.MINUTE));
    }

    /**
     * Writes the holder as year-month-day, with the month made one-based and nothing padded, so
     * month 0 and day 7 give text ending -1-7. The change reaches startDateText;
     * StartDateObserver's callback fires only on field mapping emissions. A -1 in any part ignores
     * the whole call.
     */
    public void setStartDate(int year, int month, int day) {

        if (year != -1 && month != -1 && day != -1) {
            startYear = year;
            startMonth = month;
            startDay = day;

            startDateHolder.setValue(year + "-" + (month + 1) + "-" + day);
        }
    }

    /**
     * Same rule as setStartDate, applied to the end parts and the end date holder.
     */
    public void setEndDate(int year, int month, int day) {

        if (year != -1 && month != -1 && day != -1) {
            endYear = year;
            endMonth = month;
            endDay = day;

            endDateHolder.setValue(year + "-" + (month + 1) + "-" + day);
        }
    }

    /**
     * Writes hour:minute unpadded, so 9 and 5 give 9:5, and startTimeText reformats it for
     * display. A -1 in either part ignores the call.
     */
    public void setStartTime(int hour, int minute) {
        if (hour != -1 && minute != -1) {
            startHour = hour;
            startMinute = minute;

            startTimeHolder.setValue(startHour + ":" + startMinute);
        }
    }

    /**
     * Same rule as setStartTime, applied to the end parts and the end time holder.
     */
    public void setEndTime(int hour, int minute) {
        if (hour != -1 && minute != -1) {
            endHour = hour;
            endMinute = minute;

            endTimeHolder.setValue(endHour + ":" + endMinute);
        }
    }

    /**
     * Compares only dates. set(year, month, day) keeps each Calendar's time of day from
     * getInstance, and endDate is created after startDate, so equal dates count as valid and hours
     * and minutes never matter.
     */
    private boolean isDateRangeValid() {
        final Calendar startDate = Calendar.getInstance();
        final Calendar endDate = Calendar.getInstance();

        startDate.set(startYear, startMonth, startDay);
        endDate.set(endYear, endMonth, endDay);

        return !(endDate.before(startDate));
    }

    /**
     * Missing holder values read as empty strings. Nothing is written unless every check passes.
     */
    public void saveEvent() {

        String title = titleHolder.getValue() != null
                ? titleHolder.getValue() : "";

        String description = descriptionHolder.getValue() != null
                ? descriptionHolder.getValue() : "";

        String location = locationHolder.getValue() != null
                ? locationHolder.getValue() : "";

        String startDate = startDateHolder.getValue() != null
                ? startDateHolder.getValue() : "";

        String endDate = endDateHolder.getValue() != null
                ? endDateHolder.getValue() : "";

        String allDay = allDayHolder.getValue() != null
                ? allDayHolder.getValue() : "";

        boolean isValid = true;

        // The time holders are not checked. allDay is non-empty only once field8 has arrived or
        // the holder was set through getAllDayHolder, so a form with an unset flag fails with
        // UNKNOWN.
        if (allDay.isEmpty() || startDate.isEmpty() || endDate.isEmpty()) {
            validationErrors.setValue(new OneShot<>(ValidationError.UNKNOWN));
            isValid = false;
        }

        if (title.isEmpty()) {
            validationErrors.setValue(new OneShot<>(ValidationError.TITLE_IS_EMPTY));
            isValid = false;
        }

        if (!isDateRangeValid()) {
            validationErrors.setValue(new OneShot<>(ValidationError.FIELDS_ARE_INCORRECT));
            isValid = false;
        }

        if (isValid) {
            final ResourceProvider resources = AppCore.getInstance().getResourceProvider();

            // ??? stands in for any display text whose mapping has no value yet.
            String txtStartDate = startDateText.getValue() != null
                    ? startDateText.getValue() : "???";

            String txtEndDate = endDateText.getValue() != null
                    ? endDateText.getValue() : "???";

            String txtStartTime = startTimeText.getValue() != null
                    ? startTimeText.getValue() : "???";

            String txtEndTime = endTimeText.getValue() != null
                    ? endTimeText.getValue() : "???";

            String txtAllDay = resources.getString(ResourceIds.allDayOffText);

            if ("1".equals(allDay)) {
                txtAllDay = resources.getString(ResourceIds.allDayOnText);
            }

            // Lines run in this order: the date range, then the time range only when allDay is
            // "0", then the title, then the description and location when non-empty, and last the
            // all-day label. Any value other than "1" shows the off text.
            String description_ = txtStartDate + " - " + txtEndDate;

            if ("0".equals(allDay)) {
                description_ += "\n" + txtStartTime + " - " + txtEndTime;
            }

            description_ += "\n" + title;

            if (!description.isEmpty()) {
                description_ += "\n" + description;
            }

            if (!location.isEmpty()) {
                description_ += "\n" + location;
            }

            description_ += "\n" + resources.getString(ResourceIds.allDayLabel) + " " + txtAllDay;

            // Content format: [title|description|location][start|end][allDay]
            String content_ = "[" + title;

            // An empty description is left out entirely, while an empty location becomes #. Title
            // T with neither gives [T|#, and with only location L gives [T|L.
            if (!description.isEmpty()) {
                content_ += "|" + description;
            }

            if (!location.isEmpty()) {
                content_ += "|" + location;
            } else {
                content_ += "|#";
            }

            content_ += "][";

            // The month is made one-based and each one-character part gets a leading zero, so
            // startMonth 2 becomes 03 and minute 5 becomes 05.
            String startDateMonth = String.valueOf(startMonth + 1);
            String startDateDay = String.valueOf(startDay);
            String startDateHour = String.valueOf(startHour);
            String startDateMinute = String.valueOf(startMinute);

            String endDateMonth = String.valueOf(endMonth + 1);
            String endDateDay = String.valueOf(endDay);
            String endDateHour = String.valueOf(endHour);
            String endDateMinute = String.valueOf(endMinute);

            if (startDateMonth.length() == 1) startDateMonth = "0" + startDateMonth;
            if (startDateDay.length() == 1) startDateDay = "0" + startDateDay;
            if (startDateHour.length() == 1) startDateHour = "0" + startDateHour;
            if (startDateMinute.length() == 1) startDateMinute = "0" + startDateMinute;

            if (endDateMonth.length() == 1) endDateMonth = "0" + endDateMonth;
            if (endDateDay.length() == 1) endDateDay = "0" + endDateDay;
            if (endDateHour.length() == 1) endDateHour = "0" + endDateHour;
            if (endDateMinute.length() == 1) endDateMinute = "0" + endDateMinute;

            content_ += startYear + "-" + startDateMonth + "-" + startDateDay;

            // All-day events store 00:00 at both ends, whatever times were chosen.
            if ("1".equals(allDay)) {
                content_ += " 00:00";
            } else {
                content_ += " " + startDateHour + ":" + startDateMinute;
            }

            content_ += "|" + endYear + "-" + endDateMonth + "-" + endDateDay;

            if ("1".equals(allDay)) {
                content_ += " 00:00";
            } else {
                content_ += " " + endDateHour + ":" + endDateMinute;
            }

            // A timed event titled Meet, with no description or location, yields [Meet|#][Y-03-05
            // 09:05|Y-03-05 10:00][0], where Y is the year.
            content_ += "][" + allDay + "]";

            FilamentModel model = new FilamentModel(taskType);

            // field4 and field5 keep the holder text. field6 and field7 are rebuilt unpadded from
            // the integers, such as 9:5.
            model.addField(new FieldValue("field1", title));
            model.addField(new FieldValue("field2", description));
            model.addField(new FieldValue("field3", location));
            model.addField(new FieldValue("field4", startDate));
            model.addField(new FieldValue("field5", endDate));
            model.addField(new FieldValue("field6", startHour + ":" + startMinute));
            model.addField(new FieldValue("field7", endHour + ":" + endMinute));
            model.addField(new FieldValue("field8", allDay));

            model.setDescription(description_);
            model.setContent(content_);
            // The entry id is derived from the task type and the finished content, so this call
            // must come after content_ is complete.
            model.setId(taskRepository.createEntryId(taskType, content_));

            // A non-null getText() becomes the record id and the existing entry is updated.
            // Otherwise a random UUID becomes the record id and the entry is inserted.
            if (getText() != null) {
                model.setRecordId(getText());
                taskRepository.updateEntry(getText(), model);
            } else {
                model.setRecordId(UuidUtils.randomUuid());
                taskRepository.insertEntry(model);
            }

            actions.setValue(new OneShot<>(Action.SAVE_AND_CLOSE));
        }
    }

    /**
     * Emits CANCEL_AND_CLOSE without saving or touching any holder.
     */
    public void cancel() {
        actions.setValue(new OneShot<>(Action.CANCEL_AND_CLOSE));
    }

    /**
     * Each picker method only emits its matching action and changes no state.
     */
    public void openTitlePicker() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_TITLE));
    }

    public void openLocationPicker() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_LOCATION));
    }

    public void openDescriptionPicker() {
        actions.setValue(new OneShot<>(Action.OPEN_VAR_PICKER_FOR_DESCRIPTION));
    }

    public LiveData<OneShot<Action>> getActions() {
        return actions;
    }

    /**
     * Returned settable so the flag can be set from outside. AllDayObserver also writes through
     * this getter into itself.
     */
    public SettableLiveData<String> getAllDayHolder() {
        return allDayHolder;
    }

    public int getEndDay() {
        return endDay;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public LiveData<String> getEndDateText() {
        return endDateText;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public LiveData<String> getStartDateText() {
        return startDateText;
    }

    public int getStartYear() {
        return startYear;
    }

    public LiveData<OneShot<ValidationError>> getValidationErrors() {
        return validationErrors;
    }

    public SettableLiveData<String> getLocationHolder() {
        return locationHolder;
    }

    public SettableLiveData<String> getDescriptionHolder() {
        return descriptionHolder;
    }

    public SettableLiveData<String> getTitleHolder() {
        return titleHolder;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public LiveData<String> getEndTimeText() {
        return endTimeText;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public LiveData<String> getStartTimeText() {
        return startTimeText;
    }

    // Accessors used by the field observers of this package.

    LiveData<FieldValue> getTitleField() {
        return titleField;
    }

    LiveData<FieldValue> getDescriptionField() {
        return descriptionField;
    }

    LiveData<FieldValue> getLocationField() {
        return locationField;
    }

    LiveData<FieldValue> getStartDateField() {
        return startDateField;
    }

    LiveData<FieldValue> getEndDateField() {
        return endDateField;
    }

    LiveData<FieldValue> getStartTimeField() {
        return startTimeField;
    }

    LiveData<FieldValue> getEndTimeField() {
        return endTimeField;
    }

    LiveData<FieldValue> getAllDayField() {
        return allDayField;
    }

    /**
     * Give the date and time observers their own holders, so that they can store each field's
     * text.
     */
    SourceMergeLiveData<String> getStartDateHolder() {
        return startDateHolder;
    }

    SourceMergeLiveData<String> getEndDateHolder() {
        return endDateHolder;
    }

    SourceMergeLiveData<String> getStartTimeHolder() {
        return startTimeHolder;
    }

    SourceMergeLiveData<String> getEndTimeHolder() {
        return endTimeHolder;
    }

    /**
     * These setters write the integer parts directly, accept -1 and leave the holders alone,
     * unlike setStartDate and its kin. The observers call them after the holder text is already
     * set.
     */
    void setStartYear(int year) {
        startYear = year;
    }

    void setStartMonth(int month) {
        startMonth = month;
    }

    void setStartDay(int day) {
        startDay = day;
    }

    void setEndYear(int year) {
        endYear = year;
    }

    void setEndMonth(int month) {
        endMonth = month;
    }

    void setEndDay(int day) {
        endDay = day;
    }

    void setStartHour(int hour) {
        startHour = hour;
    }

    void setStartMinute(int minute) {
        startMinute = minute;
    }

    void setEndHour(int hour) {
        endHour = hour;
    }

    void setEndMinute(int minute) {
        endMinute = minute;
    }
}
