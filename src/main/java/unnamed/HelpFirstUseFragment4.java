/*
 * Inflates the fourth first-use help page and sends its back and next clicks to the hosting
 * HelpFirstUseActivity, which decides which page comes next. The fragment keeps no state; the
 * buttons are wired again each time the view is created.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.zendeno.nfctools.views.HelpFirstUseActivity;

/**
 * Fourth page of the first-use help (shown before HelpFirstUseFragment3), with back and next.
 */
public class HelpFirstUseFragment4 extends Fragment {

    /**
     * The context is not used; each call returns a new fragment with no arguments.
     */
    public static Fragment newInstance(Context context) {
        return new HelpFirstUseFragment4();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_first_use_4, container, false);

        if (view != null) {
            Button btnBack = view.findViewById(R.id.button_back);
            Button btnNext = view.findViewById(R.id.button_next);
            // The cast assumes the host is a HelpFirstUseActivity, and any other host throws
            // ClassCastException. While the fragment is detached, getActivity is null and the
            // buttons stay unwired.
            HelpFirstUseActivity activity = (HelpFirstUseActivity) getActivity();

            if (activity != null) {
                btnBack.setOnClickListener(activity::onBackButtonClick);
                btnNext.setOnClickListener(activity::onNextButtonClick);
            }
        }
        return view;
    }
}
