/*
 * Static helpers that parse a string into a Calendar and format dates and times with the device's
 * format settings, taking the application context from AppCore.
 */
package unnamed;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.zendeno.libs.core.AppCore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;

public abstract class DateTimeHelper {

    /**
     * Returns null when parsing fails or the pattern is rejected; the exception is logged, not
     * thrown.
     */
    public static Calendar parseCalendar(String value, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern).parse(value);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(Objects.requireNonNull(d));
            return calendar;
        } catch (Exception e) {
            AppCore.logException(e);
        }
        return null;
    }

    /**
     * month is zero-based as in Calendar, so 0 is January; the time of day is midnight.
     */
    public static String formatDate(int year, int month, int dayOfMonth) {
        final Context context = AppCore.getInstance().getApplicationContext();
        Calendar calendar = new GregorianCalendar(year, month, dayOfMonth);
        return DateFormat.getDateFormat(context).format(calendar.getTime());
    }

    public static String formatCalendarDate(Calendar calendar) {
        return formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatTime(int hourOfDay, int minute) {
        // Keeps today's date and the current seconds, changing only hour and minute before
        // formatting.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return formatCalendarTime(calendar);
    }

    public static String formatCalendarTime(Calendar calendar) {
        final Context context = AppCore.getInstance().getApplicationContext();
        // The context supplies the locale and 12 or 24 hour setting used for the output.
        return DateUtils.formatDateTime(context, calendar.getTimeInMillis(),
                DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_TIME);
    }
}
