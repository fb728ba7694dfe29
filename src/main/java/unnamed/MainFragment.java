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
 * First page of the first-use help: the welcome page, with next and skip.
 */
public class MainFragment extends Fragment {

    public static Fragment newInstance(Context context) {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_first_use_main, container, false);

        if (view != null) {
            Button btnNext = view.findViewById(R.id.button_next);
            Button btnSkip = view.findViewById(R.id.button_skip);
            HelpFirstUseActivity activity = (HelpFirstUseActivity) getActivity();

            if (activity != null) {
                btnNext.setOnClickListener(activity::onNextButtonClick);
                btnSkip.setOnClickListener(activity::onSkipButtonClick);
            }
        }
        return view;
    }
}
