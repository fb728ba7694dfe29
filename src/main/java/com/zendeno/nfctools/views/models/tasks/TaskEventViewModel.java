/*
 * Backs a screen that edits a calendar-event task and turns its fields into the stored event
 * record. Each field flows from the base class's `result` task through a mapped `*Source` into a
 * `SourceMergeLiveData` text holder that the view reads and writes. Date and time holders also
 * keep parsed year, month, day, hour and minute ints, which the setters update too, and which
 * `save()` uses for padding and ordering. The constructor seeds these with defaults, and a loaded
 * task overwrites them only for fields it contains. `save()` validates, builds a summary and a
 * bracketed data string, then inserts or updates through the repository.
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
import unnamed.LiveDataTransformationsKt;
import unnamed.OneShot;
import unnamed.ProfileRepository;
import unnamed.ResourceIds8;
import unnamed.ResourceProvider;
import unnamed.SettableLiveData;
import unnamed.SourceMergeLiveData;
import unnamed.TaskType;

public class TaskEventViewModel extends BaseViewModel {

	/**
	 * Type id used both for the new `FilamentModel` and as input to `buildId` in `save()`.
	 */
	public static final int taskType = TaskType.TASK_MISC_EVENT.id;


	// --- Data displayed with the help of the ViewModel ---

	// Title data
	public LiveData<FieldValue> titleSource = LiveDataTransformationsKt.map(result, task -> task != null ? task.getField("field1") : null);
	/**
	 * The source lambda ignores null, so a missing task or field keeps whatever text was already
	 * set rather than clearing it.
	 */
	public SourceMergeLiveData<String> titleText = new SourceMergeLiveData<String>() {{ addSource(titleSource, fieldValue -> { if (fieldValue != null) setValue(fieldValue.getValue()); });  }};
	// Location data
	public LiveData<FieldValue> secondaryFieldSource = LiveDataTransformationsKt.map(result, task -> task != null ? task.getField("field2") : null);
	public SourceMergeLiveData<String> secondaryFieldText = new SourceMergeLiveData<String>() {{ addSource(secondaryFieldSource, fieldValue -> { if (fieldValue != null) setValue(fieldValue.getValue()); });  }};
	// Description data
	public LiveData<FieldValue> tertiaryFieldSource = LiveDataTransformationsKt.map(result, task -> task != null ? task.getField("field3") : null);
	public SourceMergeLiveData<String> tertiaryFieldText = new SourceMergeLiveData<String>() {{ addSource(tertiaryFieldSource, fieldValue -> { if (fieldValue != null) setValue(fieldValue.getValue()); });  }};

	// Start date and end date data
	public LiveData<FieldValue> startDateSource = LiveDataTransformationsKt.map(result, task -> task != null ? task.getField("field4") : null);
	public LiveData<FieldValue> endDateSource = LiveDataTransformationsKt.map(result, task -> task != null ? task.getField("field5") : null);
	/**
	 * On a non-null field the raw text is stored first, then parsed as yyyy-MM-dd. The int fields
	 * change only when parsing succeeds, so unparsable text leaves the previous date parts in
	 * place. The lambda runs only when the source emits, so the `-1` initializers declared later
	 * in the class are already applied by then.
	 */
	public SourceMergeLiveData<String>  startDateText = new SourceMergeLiveData<String>() {{ addSource(startDateSource, fieldValue -> { if (fieldValue != null) { setValue(fieldValue.getValue()); Calendar calendar = DateTimeHelper.parseCalendar(fieldValue.getValue(), "yyyy-MM-dd"); if (calendar != null) { startYear = calendar.get(Calendar.YEAR); startMonth = calendar.get(Calendar.MONTH); startDay = calendar.get(Calendar.DAY_OF_MONTH); }}  });  }};
	public SourceMergeLiveData<String>  endDateText = new SourceMergeLiveData<String>() {{ addSource(endDateSource, fieldValue -> { if (fieldValue != null) { setValue(fieldValue.getValue()); Calendar calendar = DateTimeHelper.parseCalendar(fieldValue.getValue(), "yyyy-MM-dd"); if (calendar != null) { endYear = calendar.get(Calendar.YEAR); endMonth = calendar.get(Calendar.MONTH); endDay = calendar.get(Calendar.DAY_OF_MONTH); }}  });  }};
	/**
	 * Recomputed on every change of `startDateText`. It falls back to the resource default text
	 * when parsing fails or the formatted result is empty.
	 */
	public LiveData<String> startDateDisplay = LiveDataTransformationsKt.map(startDateText, dateString -> {
		String strDefaultValue = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.defaultDateText);
		Calendar calendar = DateTimeHelper.parseCalendar((String)dateString, "yyyy-MM-dd");
		if (calendar != null) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			// A parsed Calendar yields real field values, so the `-1` test only guards the
			// empty-string branch.
			String strDateFormatedValue = (year != -1) ? DateTimeHelper.formatDate(year, month, day) : "";
			if (!strDateFormatedValue.isEmpty()) {
				return strDateFormatedValue;
			}
		}
		return strDefaultValue;
	});
	/**
	 * Same fallback rules as `startDateDisplay`, driven by `endDateText`.
	 */
	public LiveData<String> endDateDisplay = LiveDataTransformationsKt.map(endDateText, dateString -> {
		String strDefaultValue = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.defaultDateText);
		Calendar calendar = DateTimeHelper.parseCalendar((String)dateString, "yyyy-MM-dd");
		if (calendar != null) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String strDateFormatedValue = (year != -1) ? DateTimeHelper.formatDate(year, month, day) : "";
			if (!strDateFormatedValue.isEmpty()) {
				return strDateFormatedValue;
			}
		}
		return strDefaultValue;
	});

	/**
	 * `Calendar.MONTH` values are zero-based, and `-1` means not yet set. These are written by
	 * both the setters and the `*DateText` source lambdas.
	 */
	public int startYear = -1;
	public int startMonth = -1;
	public int startDay = -1;
	public int endYear = -1;
	public int endMonth = -1;
	public int endDay = -1;


	// Start time and end time data
	public LiveData<FieldValue> startTimeSource = LiveDataTransformationsKt.map(result, task -> task != null ? task.getField("field6") : null);
	public LiveData<FieldValue> endTimeSource = LiveDataTransformationsKt.map(result, task -> task != null ? task.getField("field7") : null);
	/**
	 * Times are parsed as HH:mm into 24-hour `HOUR_OF_DAY` values, and only on successful parsing.
	 */
	public SourceMergeLiveData<String>  startTimeText = new SourceMergeLiveData<String>() {{ addSource(startTimeSource, fieldValue -> { if (fieldValue != null) { setValue(fieldValue.getValue()); Calendar calendar = DateTimeHelper.parseCalendar(fieldValue.getValue(), "HH:mm"); if (calendar != null) { startHour = calendar.get(Calendar.HOUR_OF_DAY); startMinute = calendar.get(Calendar.MINUTE); } } });  }};
	public SourceMergeLiveData<String>  endTimeText = new SourceMergeLiveData<String>() {{ addSource(endTimeSource, fieldValue -> { if (fieldValue != null) { setValue(fieldValue.getValue()); Calendar calendar = DateTimeHelper.parseCalendar(fieldValue.getValue(), "HH:mm"); if (calendar != null) { endHour = calendar.get(Calendar.HOUR_OF_DAY); endMinute = calendar.get(Calendar.MINUTE); } } });  }};
	/**
	 * Falls back to the default time text when the HH:mm parse fails or `formatTime` returns an
	 * empty string.
	 */
	public LiveData<String> startTimeDisplay = LiveDataTransformationsKt.map(startTimeText, timeString -> {
		String strDefaultValue = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.defaultTimeText);
		Calendar calendar = DateTimeHelper.parseCalendar((String)timeString, "HH:mm");
		if (calendar != null) {
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String strTimeFormatedValue = DateTimeHelper.formatTime(hour, minute);
			if (!strTimeFormatedValue.isEmpty()) {
				return strTimeFormatedValue;
			}
		}
		return strDefaultValue;
	});
	public LiveData<String> endTimeDisplay = LiveDataTransformationsKt.map(endTimeText, timeString -> {
		String strDefaultValue = AppCore.getInstance().getResourceProvider().getString(ResourceIds8.defaultTimeText);
		Calendar calendar = DateTimeHelper.parseCalendar((String)timeString, "HH:mm");
		if (calendar != null) {
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			String strTimeFormatedValue = DateTimeHelper.formatTime(hour, minute);
			if (!strTimeFormatedValue.isEmpty()) {
				return strTimeFormatedValue;
			}
		}
		return strDefaultValue;
	});

	/**
	 * Stay at `-1` until a setter or a parsed time field assigns them.
	 */
	public int startHour = -1;
	public int startMinute = -1;
	public int endHour = -1;
	public int endMinute = -1;


	// All day flag
	public LiveData<FieldValue> allDayFlagSource = LiveDataTransformationsKt.map(result, task -> task != null ? task.getField("field8") : null);
	/**
	 * Holds the raw flag string; `save()` treats "1" as all-day and "0" as timed.
	 */
	public SourceMergeLiveData<String> allDayFlagText = new SourceMergeLiveData<String>() {{ addSource(allDayFlagSource, fieldValue -> { if (fieldValue != null) { setValue(fieldValue.getValue()); } });  }};


	// Errors and action events
	public SettableLiveData<OneShot<ValidationError>> validationErrors = new SettableLiveData<>();
	/**
	 * Each event is wrapped in a `OneShot` and delivered to the view through `getActionEvents()`.
	 */
	public SettableLiveData<OneShot<ViewAction>> actionEvents = new SettableLiveData<>();


	// --- Constructors ---
	
	public TaskEventViewModel(ProfileRepository taskRepository) {
		// Runs after the super constructor and all field initializers, so `result`-based sources
		// and the text holders exist before the defaults are written into them.
		super(taskRepository);
		initDefaultDateTime();
	}


	private void initDefaultDateTime() {
		Calendar calendarStart = Calendar.getInstance();
		Calendar calendarEnd = Calendar.getInstance();
		// Adding 24 hours and then 1 more hour puts the default end 25 hours after now. For
		// example, a start at 10:15 gives an end at 11:15 on the following day.
		calendarEnd.add(Calendar.HOUR, 24);
		calendarEnd.add(Calendar.HOUR_OF_DAY, 1);

		setStartDate(calendarStart.get(Calendar.YEAR), calendarStart.get(Calendar.MONTH), calendarStart.get(Calendar.DAY_OF_MONTH));
		setEndDate(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH));
		setStartTime(calendarStart.get(Calendar.HOUR_OF_DAY), calendarStart.get(Calendar.MINUTE));
		setEndTime(calendarEnd.get(Calendar.HOUR_OF_DAY), calendarEnd.get(Calendar.MINUTE));
	}


	// --- Getters ---

	public SettableLiveData<String> getTitleFieldText() {
		// Returned as settable so the view can write edited text back, which `save()` then reads.
		return titleText;
	}

	public SettableLiveData<String> getSecondaryFieldText() {
		return secondaryFieldText;
	}

	public SettableLiveData<String> getTertiaryFieldText() {
		return tertiaryFieldText;
	}

	public SettableLiveData<String> getAllDayFlagText() {
		return allDayFlagText;
	}

	public LiveData<String> getStartDateDisplay() {
		return startDateDisplay;
	}

	public LiveData<String> getEndDateDisplay() {
		return endDateDisplay;
	}

	public LiveData<String> getStartTimeDisplay() {
		return startTimeDisplay;
	}

	public LiveData<String> getEndTimeDisplay() {
		return endTimeDisplay;
	}

	/**
	 * The date and time getters return the cached ints, for example to preset pickers; months are
	 * zero-based.
	 */
	public int getStartYear() {
		return startYear;
	}

	public int getStartMonth() {
		return startMonth;
	}

	public int getStartDay() {
		return startDay;
	}

	public int getEndYear() {
		return endYear;
	}

	public int getEndMonth() {
		return endMonth;
	}

	public int getEndDay() {
		return endDay;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public LiveData<OneShot<ViewAction>> getActionEvents() {
		return actionEvents;
	}

	public LiveData<OneShot<ValidationError>> getValidationErrors() {
		return validationErrors;
	}


	// --- Setters and events ---

	public void setStartDate(int year, int month, int day) {
		// Any `-1` argument rejects the whole call, leaving all three parts and the text
		// unchanged.
		if (year != -1 && month != -1 && day != -1) {
			startYear = year;
			startMonth = month;
			startDay = day;
			// The text uses a one-based, unpadded month and day, so month index 2 and day 5 give
			// "<year>-3-5".
			startDateText.setValue(year + "-" + (month+1) + "-" + day);
		}
	}

	public void setEndDate(int year, int month, int day) {
		if (year != -1 && month != -1 && day != -1) {
			endYear = year;
			endMonth = month;
			endDay = day;
			endDateText.setValue(year + "-" + (month+1) + "-" + day);
		}
	}

	public void setStartTime(int hour, int minute) {
		// A `-1` hour or minute skips the update entirely.
		if (hour != -1 && minute != -1) {
			startHour = hour;
			startMinute = minute;
			// Written unpadded, so hour 9 and minute 7 become "9:7".
			startTimeText.setValue(startHour + ":" + startMinute);
		}
	}

	public void setEndTime(int hour, int minute) {
		if (hour != -1 && minute != -1) {
			endHour = hour;
			endMinute = minute;
			endTimeText.setValue(endHour + ":" + endMinute);
		}
	}

	public void openLocationVarPicker() {
		// The variable-picker and cancel methods only post a view action; they change no state.
		actionEvents.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_LOCATION));
	}

	public void openDescriptionVarPicker() {
		actionEvents.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_DESCRIPTION));
	}

	public void openTitleVarPicker() {
		actionEvents.setValue(new OneShot<>(ViewAction.OPEN_VAR_PICKER_FOR_TITLE));
	}

	public void cancelAndClose() {
		actionEvents.setValue(new OneShot<>(ViewAction.CANCEL_AND_CLOSE));
	}


	// --- Save or update event task ---

	public void save() {
		// Null values are read as empty strings so the checks below can use `isEmpty()`.
		String textTitle = (titleText.getValue() != null) ? titleText.getValue() : "";
		String textLocation = (secondaryFieldText.getValue() != null) ? secondaryFieldText.getValue() : "";
		String textTitleDescription = (tertiaryFieldText.getValue() != null) ? tertiaryFieldText.getValue() : "";
		String strStartDate = (startDateText.getValue() != null) ? startDateText.getValue() : "";
		String strEndDate = (endDateText.getValue() != null) ? endDateText.getValue() : "";
		String strAllDayFlag = (allDayFlagText.getValue() != null) ? allDayFlagText.getValue() : "";

		// Fields validation
		boolean validationSuccess = true;


		// Every check runs, even after an earlier one fails. A single call can post several
		// errors, with the ordering error posted last.
		if (strAllDayFlag.isEmpty() || strStartDate.isEmpty() || strEndDate.isEmpty()) {
			validationSuccess = false;
			validationErrors.setValue(new OneShot<>(ValidationError.UNKNOWN));
		}

		if (textTitle.isEmpty()) {
			validationSuccess = false;
			validationErrors.setValue(new OneShot<>(ValidationError.TITLE_IS_EMPTY));
		}

		// Checked even when the earlier date checks fail, because it relies only on the cached
		// ints.
		if ( !isEndNotBeforeStart()) {
			validationSuccess = false;
			validationErrors.setValue(new OneShot<>(ValidationError.FIELDS_ARE_INCORRECT));
		}


		// Nothing is built or saved unless every check passed.
		if (validationSuccess) {
			ResourceProvider resources = AppCore.getInstance().getResourceProvider();

			// Obtain formated date and time for summary
			String textStartDate = (startDateDisplay.getValue() != null) ? startDateDisplay.getValue() : "???";
			String textEndDate = (endDateDisplay.getValue() != null) ? endDateDisplay.getValue() : "???";
			String textStartTime = (startTimeDisplay.getValue() != null) ? startTimeDisplay.getValue() : "???";
			String textEndTime = (endTimeDisplay.getValue() != null) ? endTimeDisplay.getValue() : "???";

			// Generate text display
			String allDaysText = resources.getString(ResourceIds8.allDayNo);
			// Any flag other than "1" shows the "no" text.
			if ("1".equals(strAllDayFlag)) {
				allDaysText = resources.getString(ResourceIds8.allDayYes);
			}

			// Generate text display
			String descText = textStartDate;
			descText += " - " + textEndDate;
			// The time line is added only for "0". Any other non-empty flag, including "1", omits
			// it.
			if ("0".equals(strAllDayFlag)) {
				descText += "\n" + textStartTime + " - " + textEndTime;
			}
			descText += "\n" + textTitle;
			if ( !textLocation.isEmpty()) {
				descText += "\n" + textLocation;
			}
			if ( !textTitleDescription.isEmpty()) {
				descText += "\n" + textTitleDescription;
			}
			descText += "\n" + resources.getString(ResourceIds8.allDayLabel) + " " + allDaysText;


			// Generate data value
			String urlTag = "[" + textTitle;
			// The tag reads "[title|location|description][". An empty location is left out and an
			// empty description becomes "#". For example, title "A" with no location and no
			// description gives "[A|#][".
			if ( !textLocation.isEmpty()) {
				urlTag += "|" + textLocation;
			}
			if ( !textTitleDescription.isEmpty()) {
				urlTag += "|" + textTitleDescription;
			} else {
				urlTag += "|#";
			}
			urlTag += "][";

			// Months are converted back to one-based values before padding.
			String strStartMonth, strStartDay, strStartHour, strStartMinute, strEndMonth, strEndDay, strEndHour, strEndMinute;
			strStartMonth = String.valueOf( startMonth+1 );
			strStartDay = String.valueOf( startDay );
			strStartHour = String.valueOf( startHour );
			strStartMinute = String.valueOf( startMinute);
			strEndMonth = String.valueOf( endMonth+1 );
			strEndDay = String.valueOf( endDay );
			strEndHour = String.valueOf( endHour );
			strEndMinute = String.valueOf( endMinute);

			// Zero-pads single-digit values, so start month index 2, day 5, hour 9 and minute 7
			// become "03", "05", "09" and "07".
			if (strStartMonth.length() == 1) strStartMonth = "0" + strStartMonth;
			if (strStartDay.length() == 1) strStartDay = "0" + strStartDay;
			if (strStartHour.length() == 1) strStartHour = "0" + strStartHour;
			if (strStartMinute.length() == 1) strStartMinute = "0" + strStartMinute;
			if (strEndMonth.length() == 1) strEndMonth = "0" + strEndMonth;
			if (strEndDay.length() == 1) strEndDay = "0" + strEndDay;
			if (strEndHour.length() == 1) strEndHour = "0" + strEndHour;
			if (strEndMinute.length() == 1) strEndMinute = "0" + strEndMinute;

			String urlParams = startYear + "-" + strStartMonth + "-" + strStartDay;
			// All-day events store "00:00" instead of the cached times.
			if ("1".equals(strAllDayFlag)) {
				urlParams += " 00:00";
			} else {
				urlParams += " " + strStartHour + ":" + strStartMinute;
			}
			urlParams += "|" + endYear + "-" + strEndMonth + "-" +  strEndDay;
			if ("1".equals(strAllDayFlag)) {
				urlParams += " 00:00";
			} else {
				urlParams += " " + strEndHour + ":" + strEndMinute;
			}
			// The finished data is "[title…][start|end][flag]", for example "[A|#][<year>-03-05
			// 09:07|<year>-03-06 10:00][0]".
			urlParams += "][" + strAllDayFlag + "]";

			// Generate or update task
			FilamentModel event = new FilamentModel(taskType);
			// The stored fields mirror the sources read in the field initializers, so a reopened
			// task repopulates the same holders.
			event.addField(new FieldValue("field1", textTitle));
			event.addField(new FieldValue("field2", textLocation));
			event.addField(new FieldValue("field3", textTitleDescription));
			event.addField(new FieldValue("field4", strStartDate));
			event.addField(new FieldValue("field5", strEndDate));
			// Stored unpadded from the cached ints, unlike the padded copy in the data string.
			event.addField(new FieldValue("field6", startHour + ":" + startMinute));
			event.addField(new FieldValue("field7", endHour + ":" + endMinute));
			event.addField(new FieldValue("field8", strAllDayFlag));
			event.setDescription(descText);
			event.setData(urlTag + urlParams);
			// The id is derived from the same string passed to `setData`, so any change to the
			// format also changes the ids.
			event.setId(taskRepository.buildId(taskType, urlTag + urlParams));

			// A non-null `getText()` is treated as the UUID of an existing task to update.
			// Otherwise a fresh random UUID marks an insert.
			if (getText() != null) {
				event.setUuid(getText());
				taskRepository.updateTask(getText(), event);
			} else {
				String newUuid = DigestUtils.randomUuid();
				event.setUuid(newUuid);
				taskRepository.insertTask(event);
			}

			// Posted only after the repository call has returned.
			actionEvents.setValue(new OneShot<>(ViewAction.SAVE_AND_CLOSE));
		}
	}

	/**
	 * Compares the end and start moments built from the cached ints. Equal moments count as valid.
	 */
	private boolean isEndNotBeforeStart() {
		String tempAllDayFlag = (allDayFlagText.getValue() != null) ? allDayFlagText.getValue() : "";

		Calendar calStart = Calendar.getInstance();
		Calendar calEnd = Calendar.getInstance();
		// When all-day, only the date is set. Hour, minute and smaller fields keep the values
		// `getInstance()` took from the current time.
		if ("1".equals(tempAllDayFlag)) {
			calStart.set(startYear, startMonth, startDay);
			calEnd.set(endYear, endMonth, endDay);
		} else {
			calStart.set(startYear, startMonth, startDay, startHour, startMinute);
			calEnd.set(endYear, endMonth, endDay, endHour, endMinute);
		}

		return !calEnd.before(calStart);
	}

	/**
	 * One-shot navigation or picker requests for the view to handle.
	 */
	public enum ViewAction {
		SAVE_AND_CLOSE,
		CANCEL_AND_CLOSE,
		OPEN_VAR_PICKER_FOR_TITLE,
		OPEN_VAR_PICKER_FOR_LOCATION,
		OPEN_VAR_PICKER_FOR_DESCRIPTION
	}

	/**
	 * `UNKNOWN` covers a missing all-day flag, start date or end date.
	 */
	public enum ValidationError {
		TITLE_IS_EMPTY,
		FIELDS_ARE_INCORRECT,
		UNKNOWN
	}
}
