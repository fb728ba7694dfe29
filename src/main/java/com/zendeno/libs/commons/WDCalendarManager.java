/*
 * Static helpers that get the app context from the WDCore singleton and use it for four jobs:
 * handing alarms, timers and calendar events to other apps or system services, and formatting or
 * parsing dates. Clock and calendar-editor methods start an activity with FLAG_ACTIVITY_NEW_TASK,
 * which Android requires when starting an activity from an application context rather than an
 * activity. setCalendarEvent instead writes a row straight into the calendar provider.
 * setRepeatingAlarm and cancelAlarm each build a broadcast PendingIntent from an action string and
 * request code, so a cancel only matches an alarm set with the same pair. No state is kept between
 * calls.
 */
package com.zendeno.libs.commons;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.format.DateUtils;

import com.zendeno.libs.core.WDCore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WDCalendarManager {

    /**
     * Create an alarm in your default Alarm Clock application
     * @param alarmTitle String
     * @param hours Int
     * @param mins Int
     */
    public static void SetAlarmClock(String alarmTitle, int hours, int mins) {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        // alarmTitle must be non-null because isEmpty is called on it; an empty title just leaves
        // out the message extra.
        if(!alarmTitle.isEmpty()) intent.putExtra(AlarmClock.EXTRA_MESSAGE, alarmTitle);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hours);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, mins);
        // EXTRA_SKIP_UI asks the clock app to set the alarm without showing its own screen.
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Create a timer in your default Alarm Clock application
     * @param seconds Int
     */
    @SuppressLint("InlinedApi")
    public static void SetTimerClock(int seconds) {
        // Below KitKat the method does nothing and reports no error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WDCore mCore = WDCore.getInstance();
            Context mContext = mCore.getApplicationContext();

            Intent intent = new Intent(AlarmClock.ACTION_SET_TIMER);
            // EXTRA_LENGTH is in seconds, so passing 90 asks for a one minute thirty second timer.
            intent.putExtra(AlarmClock.EXTRA_LENGTH, seconds);
            intent.putExtra(AlarmClock.EXTRA_SKIP_UI, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public static void intentCalendarEvent(Calendar eventStart, Calendar eventEnd, String eventTitle,
                                       String eventLocation, String eventDescription, String eventEmail,
                                       boolean eventAllDay, int eventAccess, int eventAvailability) {

        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        Intent intent = new Intent(Intent.ACTION_EDIT);
        // This MIME type opens the calendar app's editor for a single event, prefilled with the
        // extras below; the user still has to save it.
        intent.setType("vnd.android.cursor.item/event");
        if (eventTitle != null)
            intent.putExtra(Events.TITLE, eventTitle);
        if (eventLocation != null)
            intent.putExtra(Events.EVENT_LOCATION, eventLocation);
        if (eventDescription != null)
            intent.putExtra(Events.DESCRIPTION, eventDescription);
        if (eventEmail != null)
            intent.putExtra(Intent.EXTRA_EMAIL, eventEmail);

        // eventStart and eventEnd must be non-null; both are passed as epoch milliseconds.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventStart.getTimeInMillis() );
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, eventEnd.getTimeInMillis() );
        intent.putExtra(Events.ALL_DAY, eventAllDay);
        intent.putExtra(Events.ACCESS_LEVEL, eventAccess);
        intent.putExtra(Events.AVAILABILITY, eventAvailability);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public static void setCalendarEvent(Calendar eventStart, Calendar eventEnd, String eventTitle,
                                           String eventLocation, String eventDescription, String eventEmail,
                                           boolean eventAllDay, int eventAccess, int eventAvailability) {

        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        ContentValues contentEvent = new ContentValues();
        // The event is always inserted into the calendar whose ID is 1, whatever calendars the
        // device has.
        contentEvent.put(Events.CALENDAR_ID, 1);
        contentEvent.put(Events.DTSTART, eventStart.getTimeInMillis());
        contentEvent.put(Events.DTEND, eventEnd.getTimeInMillis());
        // The title is put even when null, unlike location and description, which are skipped when
        // null.
        contentEvent.put(Events.TITLE, eventTitle);
        if (eventLocation != null)
            contentEvent.put(Events.EVENT_LOCATION, eventLocation);
        if (eventDescription != null)
            contentEvent.put(Events.DESCRIPTION, eventDescription);
        contentEvent.put(Events.ALL_DAY, eventAllDay);
        contentEvent.put(Events.AVAILABILITY, eventAvailability);
        contentEvent.put(Events.ACCESS_LEVEL, eventAccess);
        contentEvent.put(Events.HAS_ALARM, 1);
        // The calendar provider requires a time zone on inserted events, so the device default
        // zone ID is used.
        contentEvent.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        Uri eventsUri = Uri.parse("content://com.android.calendar/events");
        // This writes directly to the provider with no user confirmation, which requires the
        // calendar write permission at runtime.
        mContext.getContentResolver().insert(eventsUri, contentEvent);
    }

    public static String getDateFormatWithLocale( int year,int month, int day) {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        // month is zero-based as in Calendar, so month 11 with day 25 is 25 December of the given
        // year.
        Calendar mCalendar = new GregorianCalendar(year, month, day);
        // The pattern comes from the device's locale and date-order settings, so the same date can
        // print differently on different devices.
        java.text.DateFormat df = android.text.format.DateFormat.getDateFormat(mContext);
        return df.format(mCalendar.getTime());
    }

    /**
     * Only year, month and day are read; the time of day and the calendar's time zone are dropped
     * before formatting.
     */
    public static String getDateFormatWithLocale(Calendar mCalendar) {
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        return WDCalendarManager.getDateFormatWithLocale(year, month, day);
    }

    public static String getTimeFormatWithLocale(Calendar calendar) {
        WDCore mCore = WDCore.getInstance();
        Context mContext = mCore.getApplicationContext();

        // The time of the given instant is formatted by the system, following the locale and the
        // device's 12 or 24 hour setting.
        return DateUtils.formatDateTime(mContext, calendar.getTimeInMillis(),
           DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_NUMERIC_DATE);
    }

    public static String getTimeFormatWithLocale(int hour, int minute) {
        // Starts from the current moment, so the date is today and the seconds and milliseconds
        // stay at the current values; hour is taken as 0 to 23.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return WDCalendarManager.getTimeFormatWithLocale(calendar);
    }

    @SuppressLint("SimpleDateFormat")
    public static Calendar getCalendarFromString(String date, String format) {
        // An invalid pattern throws here, outside the try, so only parse errors on the date string
        // become a null result.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        Calendar calendar = null;
        Date decodedDate;
        try {
            decodedDate = dateFormat.parse(date);
        } catch (Exception e) {
           // Returns null on any parse failure, since calendar has not been assigned yet.
           return calendar;
        }
        calendar = Calendar.getInstance();
        calendar.setTime(decodedDate);
        return calendar;
    }

    /**
     * Create an repeating task
     * @param intentAction String
     * @param alarmID int
     * @param calendar Calendar
     */
    public static void setRepeatingAlarm(String intentAction, int alarmID, Calendar calendar) {

        Context mContext = WDCore.getInstance().getApplicationContext();

        Intent intent = new Intent(intentAction);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same action and alarmID, so
        // calling again with that pair replaces the previous schedule.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmID, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // First fires at the calendar's wall-clock time, waking the device if asleep, then repeats
        // about every 24 hours.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Cancel the alarm
     * @param intentAction String;
     * @param alarmID Int
     */
    public static void cancelAlarm(String intentAction, int alarmID) {

        Context mContext = WDCore.getInstance().getApplicationContext();

        Intent intent = new Intent(intentAction);
        // An intent with the same action and request code matches the one used in
        // setRepeatingAlarm, which is what lets cancel find the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, alarmID,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager manager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager removes every alarm whose intent matches this one; if none was set, nothing
        // happens.
        manager.cancel(pendingIntent);
    }


}
