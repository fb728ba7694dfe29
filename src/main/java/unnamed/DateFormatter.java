package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time as text: file-name stamps for the profile files, the date stored in a
 * profile, and the date/time variables of the tasks.
 */
public class DateFormatter {

    /**
     * The current date and time in the given SimpleDateFormat pattern, default locale.
     */
    public static String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * yyyyMMddHHmmss, used in the profile and export file names.
     */
    public static String getFileTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * The date stored in a profile ("tag.profile.date", "tasks.profile.date").
     */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The {DATETIME} task variable.
     */
    public static String currentDateTime() {
        return format("yyyy-MM-dd HH:mm:ss");
    }
}
