/*
 * Shows a dialog without a title offering only new and cancel for one tasks-profile record, and
 * forwards the choice to its own DialogFavoriteLoadListener. That listener is separate from the
 * one in DialogLoadProfilesFragment. newInstance stores the layout id and map in static fields,
 * and setListener must attach the listener before a button can be handled. Cancelling the dialog
 * itself calls onFinished instead of onCancel.
 */
package com.zendeno.nfctools.pro;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import java.util.HashMap;

public class DialogLoadTasksProfilesFragment extends DialogFragment {

    public static final String KEY_DIALOG_HASH_RECORD = "dialog_hash_record";
    /**
     * This field is static, so the latest newInstance call sets it for all instances. Zero selects
     * dialog_load_tasks_profiles.
     */
    private static int myLayout =0;
    public DialogFavoriteLoadListener mDialogFavoriteLoadListener;
    /**
     * This static record is shared across instances and is what the new button hands to the
     * listener.
     */
    private static HashMap<String,String> myData;
    private Button onNewButton;
    private Button onCancelButton;


    public static DialogLoadTasksProfilesFragment newInstance(int dialogLayout, HashMap<String,String> data)  {
        DialogLoadTasksProfilesFragment dialog = new DialogLoadTasksProfilesFragment();
        myData = data;
        myLayout = dialogLayout;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ){
        if(myLayout ==0)
            myLayout = R.layout.dialog_load_tasks_profiles;


        View view = inflater.inflate(myLayout, container, false);

        // The layout must define both ids, or the setOnClickListener calls below throw on null.
        onNewButton = (Button) view.findViewById(R.id.dialog_new_button);
        onCancelButton = (Button) view.findViewById(R.id.dialog_cancel_button);


        onNewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The listener is not null-checked here, so setListener has to be called before
                // the dialog is shown.
                mDialogFavoriteLoadListener.onNewDialogFavoriteLoadFragment(myData);
            }
        });

        onCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogFavoriteLoadListener.onCancelDialogFavoriteLoadFragment();
            }
        });
        // The title feature must be requested before the dialog sets its content view, so it is
        // done during onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    public interface DialogFavoriteLoadListener {
        void onNewDialogFavoriteLoadFragment(HashMap<String,String> data);
        void onCancelDialogFavoriteLoadFragment();
        void onFinishedDialogFavoriteLoadFragment();
    }

    public void setListener(DialogFavoriteLoadListener listener) {
        mDialogFavoriteLoadListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mDialogFavoriteLoadListener != null) {

            mDialogFavoriteLoadListener.onFinishedDialogFavoriteLoadFragment();
        }
    }
}
