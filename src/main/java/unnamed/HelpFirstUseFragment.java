/*
 * Inflates one page of the first-use help and forwards its back and next button clicks to the
 * hosting HelpFirstUseActivity; newInstance ignores its context and passes no arguments.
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

public class HelpFirstUseFragment extends Fragment {

    public static Fragment newInstance(Context context) {
        HelpFirstUseFragment f = new HelpFirstUseFragment();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutRes.fragmentHelpFirstUse, container, false);

        if (view != null) {

            // Get controls
            Button btbPrevious = (Button) view.findViewById(ViewIds.backButton);
            Button btbNext = (Button) view.findViewById(ViewIds.nextButton);

            // Assign listeners
            HelpFirstUseActivity activity = (HelpFirstUseActivity) getActivity();

            if (activity != null) {

                btbPrevious.setOnClickListener(v -> activity.onBackButtonClick(v));
                btbNext.setOnClickListener(v -> activity.onNextButtonClick(v));

            }
        }
        return view;
    }
}
