/*
 * Inflates one help page and routes its back and next buttons to the click handlers of the hosting
 * HelpFirstUseActivity.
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

public class HelpFirstUseFragment2 extends Fragment {

    /**
     * No arguments bundle is set, so every instance is created identically.
     */
    public static Fragment newInstance(Context context) {
        HelpFirstUseFragment2 fragment = new HelpFirstUseFragment2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set layout
        View rootView = inflater.inflate(R.layout.layout_help_activity_2, container, false);

        if (rootView != null) {
            Button bt_back = (Button) rootView.findViewById(R.id.button_back);
            Button bt_next = (Button) rootView.findViewById(R.id.button_next);

            // The host must be a HelpFirstUseActivity; any other host makes this cast throw
            // ClassCastException. When no activity is attached, both buttons are left without
            // listeners. The lambdas capture the host as it was when the view was created.
            HelpFirstUseActivity parentActivity = (HelpFirstUseActivity) getActivity();
            if (parentActivity != null) {
                View.OnClickListener bt_back_click = v -> parentActivity.onBackButtonClick(v);
                bt_back.setOnClickListener(bt_back_click);

                View.OnClickListener bt_next_click = v -> parentActivity.onNextButtonClick(v);
                bt_next.setOnClickListener(bt_next_click);
            }
        }

        return rootView;
    }
}
