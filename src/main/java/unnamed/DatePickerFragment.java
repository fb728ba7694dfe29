package unnamed;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker dialog. The picked date goes to the hosting activity when it implements
 * OnDateSetListener, with the tag given to newInstance. Months count from 0, as in Calendar.
 */
public class DatePickerFragment extends DialogFragmentBase implements DatePickerDialog.OnDateSetListener
{
    public String tag = "";

    /**
     * Passing -1 for any part takes that part from today's date.
     */
    public static DatePickerFragment newInstance(int year, int month, int day, String tag)
    {
        DatePickerFragment fragment = new DatePickerFragment();

        Bundle args = new Bundle();

        Calendar c = Calendar.getInstance();

        args.putInt("year", year == -1 ? c.get(Calendar.YEAR) : year);

        args.putInt("month", month == -1 ? c.get(Calendar.MONTH) : month);

        args.putInt("day", day == -1 ? c.get(Calendar.DAY_OF_MONTH) : day);

        args.putString("tag", tag);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        if (getActivity() instanceof OnDateSetListener)
        {
            ((OnDateSetListener) getActivity()).onDateSet(year, month, day, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Calendar c = Calendar.getInstance();

        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        int year = args.getInt("year", c.get(Calendar.YEAR));

        int month = args.getInt("month", c.get(Calendar.MONTH));

        int day = args.getInt("day", c.get(Calendar.DAY_OF_MONTH));

        tag = args.getString("tag", "");

        return new DatePickerDialog(requireContext(), this, year, month, day);
    }

    public interface OnDateSetListener
    {
        void onDateSet(int year, int month, int day, String tag);
    }
}
