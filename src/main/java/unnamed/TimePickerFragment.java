/*
 * Shows a time picker dialog and reports the chosen time to its target fragment. newInstance
 * stores the hour, minutes and a tag in the arguments, and replaces any value given as -1 with the
 * time one hour from now. onCreateDialog reads these values back, restores the tag and opens the
 * dialog in 12- or 24-hour mode according to the device setting. onTimeSet forwards the selection,
 * together with the tag, only when the target fragment implements TimeSetListener.
 */
package unnamed;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragmentBase implements TimePickerDialog.OnTimeSetListener
{
    public String tag = "";

    public static TimePickerFragment newInstance(int hour, int minutes, String tag)
    {
        TimePickerFragment fragment = new TimePickerFragment();

        Bundle args = new Bundle();

        Calendar c = Calendar.getInstance();

        // The hour is added before reading, so at 14:35 passing -1 for both gives 15:35, and at
        // 23:10 the hour wraps to 0. If minutes are given, only the hour comes from the shifted
        // time.
        c.add(Calendar.HOUR_OF_DAY, 1);

        args.putInt("hour", hour == -1 ? c.get(Calendar.HOUR_OF_DAY) : hour);

        args.putInt("minutes", minutes == -1 ? c.get(Calendar.MINUTE) : minutes);

        args.putString("tag", tag);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute)
    {
        // With no target, or a target that does not implement the listener, the selection is
        // dropped.
        if (getTargetFragment() instanceof TimeSetListener)
        {
            ((TimeSetListener) getTargetFragment()).onTimeSelected(hour, minute, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Calendar c = Calendar.getInstance();

        // Current time is used when arguments are missing or lack a key, although newInstance
        // always stores both values.
        int hours = getArguments() != null ? getArguments().getInt("hour", c.get(Calendar.HOUR_OF_DAY)) : c.get(Calendar.HOUR_OF_DAY);

        int minutes = getArguments() != null ? getArguments().getInt("minutes", c.get(Calendar.MINUTE)) : c.get(Calendar.MINUTE);

        // Reading the tag here lets onTimeSet pass it on after the fragment is recreated; the tag
        // becomes null if the arguments lack it.
        tag = getArguments() != null ? getArguments().getString("tag") : "";

        return new TimePickerDialog(requireContext(), this, hours, minutes, DateFormat.is24HourFormat(requireContext()));
    }

    public interface TimeSetListener
    {
        void onTimeSelected(int hour, int minutes, String tag);
    }
}
