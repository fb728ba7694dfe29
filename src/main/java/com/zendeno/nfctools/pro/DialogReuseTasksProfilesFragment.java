/*
 * Shows a dialog without a title with associate, disassociate and cancel buttons for one
 * tasks-profile record, and reports the choice to a DialogReuseLoadListener. newInstance stores
 * the layout id and the record map in static fields, and setListener attaches the listener.
 * onCreateView binds each button to one listener method, passing the stored map to associate and
 * disassociate. Cancelling the dialog itself goes to onCancel, which calls
 * onFinishedDialogReuseLoadFragment.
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

public class DialogReuseTasksProfilesFragment extends DialogFragment {

    public static final String KEY_DIALOG_HASH_RECORD = "dialog_hash_record";
    /**
     * This field is static and overwritten by each newInstance call. Zero selects the default
     * layout below.
     */
    private static int myLayout =0;
    public DialogReuseLoadListener mDialogReuseLoadListener;
    /**
     * This map is static and shared. Associate and disassociate both pass the map from the most
     * recent newInstance call.
     */
    private static HashMap<String,String> myData;
    private Button onAssociateButton;
    private Button onDisassociateButton;
    private Button onCancelButton;


    public static DialogReuseTasksProfilesFragment newInstance(int dialogLayout, HashMap<String,String> data)  {
        DialogReuseTasksProfilesFragment dialog = new DialogReuseTasksProfilesFragment();
        myData = data;
        myLayout = dialogLayout;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ){
        // The fallback is the same layout DialogLoadTasksProfilesFragment uses by default.
        // Whichever layout is inflated must still contain the associate and disassociate ids.
        if(myLayout ==0)
            myLayout = R.layout.dialog_load_tasks_profiles;


        View view = inflater.inflate(myLayout, container, false);

        // If either id is absent from the layout, findViewById returns null and the listener
        // binding below throws.
        onAssociateButton = (Button) view.findViewById(R.id.dialog_associate_button);
        onDisassociateButton = (Button) view.findViewById(R.id.dialog_disassociate_button);
        onCancelButton = (Button) view.findViewById(R.id.dialog_cancel_button);


        onAssociateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // There is no null check on the listener, so setListener must precede any tap.
                mDialogReuseLoadListener.onAssociateDialogReuseFragment(myData);
            }
        });

        onDisassociateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogReuseLoadListener.onDisassociateDialogReuseFragment(myData);
            }
        });

        onCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogReuseLoadListener.onCancelDialogReuseFragment();
            }
        });
        // Disables the title bar, which has to be requested before the dialog's content view is
        // set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    public interface DialogReuseLoadListener {
        void onAssociateDialogReuseFragment(HashMap<String,String> data);
        void onDisassociateDialogReuseFragment(HashMap<String,String> data);
        void onCancelDialogReuseFragment();
        void onFinishedDialogReuseLoadFragment();
    }

    public void setListener(DialogReuseLoadListener listener) {
        mDialogReuseLoadListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This runs when the dialog is cancelled rather than closed by a button, and calls the
        // listener only when one is set.
        if (mDialogReuseLoadListener != null) {

            mDialogReuseLoadListener.onFinishedDialogReuseLoadFragment();
        }
    }
}
