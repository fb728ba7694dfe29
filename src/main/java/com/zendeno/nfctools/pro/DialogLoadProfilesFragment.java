/*
 * Shows a dialog without a title that has append, new and cancel buttons for one profile record,
 * and reports the choice to a DialogFavoriteLoadListener. A caller builds it with newInstance,
 * which stores the layout id and the record map, then attaches a listener with setListener before
 * the dialog is shown. onCreateView inflates the layout and wires each button to one listener
 * method, passing the stored map to append and new. Cancelling the dialog itself goes through
 * onCancel, which calls onFinished rather than onCancel.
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

public class DialogLoadProfilesFragment extends DialogFragment {

    public static final String KEY_DIALOG_HASH_RECORD = "dialog_hash_record";
    /**
     * This field is static, so each newInstance call replaces it for every instance of the class.
     * Zero means the default layout is used.
     */
    private static int myLayout =0;
    public DialogFavoriteLoadListener mDialogFavoriteLoadListener;
    /**
     * This map is static and shared by every instance. The latest newInstance call decides which
     * record all three buttons pass on.
     */
    private static HashMap<String,String> myData;
    private Button onAppendButton;
    private Button onNewButton;
    private Button onCancelButton;


    public static DialogLoadProfilesFragment newInstance(int dialogLayout,HashMap<String,String> data)  {
        DialogLoadProfilesFragment dialog = new DialogLoadProfilesFragment();
        myData = data;
        myLayout = dialogLayout;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ){
        // A zero layout id, as in newInstance(0, data), falls back to dialog_load_profiles.
        if(myLayout ==0)
            myLayout = R.layout.dialog_load_profiles;


        View view = inflater.inflate(myLayout, container, false);

        // The chosen layout must contain all three button ids, or findViewById returns null and
        // setting the click listener below throws.
        onAppendButton = (Button) view.findViewById(R.id.dialog_append_button);
        onNewButton = (Button) view.findViewById(R.id.dialog_new_button);
        onCancelButton = (Button) view.findViewById(R.id.dialog_cancel_button);

        // The listener is called without a null check, so setListener must run before any button
        // is tapped.
        onAppendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogFavoriteLoadListener.onAppendDialogFavoriteLoadFragment(myData);
            }
        });

        onNewButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogFavoriteLoadListener.onNewDialogFavoriteLoadFragment(myData);
            }
        });

        onCancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialogFavoriteLoadListener.onCancelDialogFavoriteLoadFragment();
            }
        });
        // Removes the title bar. A window feature must be requested before the dialog's content is
        // set, which is why this happens here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    public interface DialogFavoriteLoadListener {
        void onAppendDialogFavoriteLoadFragment(HashMap<String,String> data);
        void onNewDialogFavoriteLoadFragment(HashMap<String,String> data);
        void onCancelDialogFavoriteLoadFragment();
        void onFinishedDialogFavoriteLoadFragment();
    }

    public void setListener(DialogFavoriteLoadListener listener) {
        mDialogFavoriteLoadListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The buttons never dismiss the dialog themselves. This path runs only when the dialog is
        // cancelled, and only if a listener was set.
        if (mDialogFavoriteLoadListener != null) {

            mDialogFavoriteLoadListener.onFinishedDialogFavoriteLoadFragment();
        }
    }
}
