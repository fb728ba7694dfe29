package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

/**
 * Base of the app's dialog fragments: an androidx DialogFragment under the short names some of
 * them use (M0 onAttach, P0 onCreate, T0 onCreateView, X0 onDetach, q2 onCreateDialog; m2
 * dismiss, w2 show, X1 setArguments, M getArguments, x0 getViewLifecycleOwner, g0
 * getParentFragmentManager, o2 getDialog).
 */
public class DialogFragmentBase extends DialogFragment {

    // Lifecycle: each library method runs its short name, whose base version is the library one
    @Override
    public void onAttach(@NonNull Context context) {
        M0(context);
    }

    public void M0(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        P0(savedInstanceState);
    }

    public void P0(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return T0(inflater, container, savedInstanceState);
    }

    public View T0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        X0();
    }

    public void X0() {
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return q2(savedInstanceState);
    }

    public Dialog q2(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    // Calls
    public void m2() {
        dismiss();
    }

    public Dialog o2() {
        return getDialog();
    }

    public void w2(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    public void X1(Bundle args) {
        setArguments(args);
    }

    public Bundle M() {
        return getArguments();
    }

    public LifecycleOwner x0() {
        return getViewLifecycleOwner();
    }

    public FragmentManager g0() {
        return getParentFragmentManager();
    }
}
