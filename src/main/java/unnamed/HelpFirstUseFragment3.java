/*
 * Shows the third help page and routes its back and skip buttons to the hosting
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

public class HelpFirstUseFragment3 extends Fragment {

    /**
     * The context argument is not read, and the fragment carries no arguments.
     */
    public static Fragment newInstance(final Context context) {
        return new HelpFirstUseFragment3();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_first_use_3, container, false);

        if (view != null) {
            Button btnBack = view.findViewById(R.id.button_back);
            Button btnSkip = view.findViewById(R.id.button_skip);
            // The cast throws ClassCastException if another activity hosts the fragment; when no
            // activity is attached, the buttons are left without listeners.
            HelpFirstUseActivity activity = (HelpFirstUseActivity) getActivity();

            if (activity != null) {
                btnBack.setOnClickListener(activity::onBackButtonClick);
                btnSkip.setOnClickListener(activity::onSkipButtonClick);
            }
        }
        return view;
    }
}
