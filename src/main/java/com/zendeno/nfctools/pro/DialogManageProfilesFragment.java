/*
 * Shows a dialog without a title with rename, export, delete and cancel buttons for one profile
 * record, and hands the chosen action to a DialogManageProfilesListener. newInstance stores the
 * layout id and the record map in static fields. setListener attaches the listener. onCreateView
 * inflates the layout and binds each button to the matching listener method, passing the stored
 * map to rename, export and delete. None of the buttons dismisses the dialog. Cancelling the
 * dialog itself goes to onCancel, which calls onFinished on the listener.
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

public class DialogManageProfilesFragment extends DialogFragment {

    public static final String KEY_DIALOG_HASH_RECORD = "dialog_hash_record";
    /**
     * This field is static, so every instance uses the layout id from the most recent newInstance
     * call. Zero selects dialog_manage_profiles.
     */
    private static int myLayout =0;
    public DialogManageProfilesListener mDialogManageProfileListener;
    /**
     * This record is static and shared. Rename, export and delete all receive the map passed to
     * the latest newInstance call.
     */
    private static HashMap<String,String> myData;
    private Button onRenameButton;
    private Button onExportButton;
    private Button onDeleteButton;
    private Button onCancelButton;


    public static DialogManageProfilesFragment newInstance(int dialogLayout,HashMap<String,String> data)  {
        DialogManageProfilesFragment dialog = new DialogManageProfilesFragment();
        myData = data;
        myLayout = dialogLayout;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ){
        // A zero id, as in newInstance(0, record), makes the dialog inflate
        // dialog_manage_profiles.
        if(myLayout ==0)
            myLayout = R.layout.dialog_manage_profiles;


        View view = inflater.inflate(myLayout, container, false);

        // All four ids must exist in the inflated layout, otherwise binding the click listeners
        // below throws on a null button.
        onRenameButton = (Button) view.findViewById(R.id.dialog_rename_button);
        onExportButton = (Button) view.findViewById(R.id.dialog_export_button);
        onDeleteButton = (Button) view.findViewById(R.id.dialog_delete_button);
        onCancelButton = (Button) view.findViewById(R.id.dialog_cancel_button);

        onRenameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clicks call the listener directly, so setListener must run before the dialog can
                // be tapped.
                mDialogManageProfileListener.onRenameDialogManageProfilesFragment(myData);
            }
        });

        onExportButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogManageProfileListener.onExportDialogManageProfilesFragment(myData);
            }
        });

        onDeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogManageProfileListener.onDeleteDialogManageProfilesFragment(myData);
            }
        });

        onCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogManageProfileListener.onCancelDialogManageProfilesFragment();
            }
        });
        // The title must be turned off before the dialog content is set, which is why it is
        // requested while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    public interface DialogManageProfilesListener {
        void onRenameDialogManageProfilesFragment(HashMap<String,String> data);
        void onDeleteDialogManageProfilesFragment(HashMap<String,String> data);
        void onExportDialogManageProfilesFragment(HashMap<String,String> data);
        void onCancelDialogManageProfilesFragment();
        void onFinishedDialogManageProfilesFragment();
    }

    public void setListener(DialogManageProfilesListener listener) {
        mDialogManageProfileListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This check runs only on cancel. The button handlers above have no such check.
        if (mDialogManageProfileListener != null) {

            mDialogManageProfileListener.onFinishedDialogManageProfilesFragment();
        }
    }
}
