/*
 * Shows a dialog with a description, an open button and a copy-to-clipboard button, and passes the
 * user's choice back through DialogActionListener. newInstance stores the layout and the string
 * map in class-wide fields, and onCreateView then inflates that layout, wires the buttons to the
 * listener and fills in the title and description. setListener must be called before the user taps
 * a button, and newInstance must be called before the view is created.
 */
package com.zendeno.nfctools;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;

public class DialogActionFragment extends DialogFragment {

    /**
     * Class-wide layout resource ID; 0 means onCreateView picks the default action layout.
     */
    private static int myLayout = 0;
    private static HashMap<String, String> myData;
    private Button onCancelButton, onOpenButton, onCopyToClipBoardButton;
    public DialogActionListener mDialogActionListener;

    private TextView textViewDescription;

    public static final String KEY_DIALOG_ID_ACTION = "dialog_id_action";
    public static final String KEY_DIALOG_ACTION = "dialog_action";
    public static final String KEY_DIALOG_TITLE = "dialog_title";
    public static final String KEY_DIALOG_DESCRIPTION = "dialog_description";


    /**
     * Writes the class-wide fields rather than fragment arguments, so each call replaces the
     * layout and data that every instance of this class reads in onCreateView.
     */
    public static DialogActionFragment newInstance(int dialogLayout, HashMap<String, String> data) {
        DialogActionFragment dialog = new DialogActionFragment();
        myData = data;
        myLayout = dialogLayout;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fallback is written back to the class-wide field, so later instances keep the
        // default layout until newInstance sets another.
        if(myLayout == 0) {
            myLayout = R.layout.dialog_action;
        }

        View view = inflater.inflate(myLayout, container, false);

        onOpenButton = (Button)view.findViewById(R.id.open_button);
        onCopyToClipBoardButton = (Button)view.findViewById(R.id.copy_to_clipboard_button);
        onCancelButton = (Button)view.findViewById(R.id.dialog_cancel_button);
        textViewDescription = (TextView)view.findViewById(R.id.action_description);

        // These handlers call the listener without a null check, so a tap before setListener
        // throws.
        onCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogActionListener.onCancelDialogActionFragment();
            }
        });

        onOpenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogActionListener.onOpenDialogActionFragment(myData);
            }
        });

        onCopyToClipBoardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogActionListener.onCopyToClipBoardDialogActionFragment(myData);
            }
        });

        // Hide the open button when no action is given
        if(myData.get("dialog_action") == null) {
            onOpenButton.setVisibility(View.GONE);
        }

        // A missing title or description leaves the dialog's own title and the layout's text
        // unchanged.
        String mTitle = myData.get(KEY_DIALOG_TITLE);
        String mDescription = myData.get(KEY_DIALOG_DESCRIPTION);

        if(mTitle != null) {
            setDialogTitle(mTitle);
        }

        if(mDescription != null) {
            textViewDescription.setText(mDescription);
        }

        return view;
    }

    public void setDialogTitle(String myTitle) {
        getDialog().setTitle(myTitle);
    }

    public void setListener(DialogActionListener listener) {
        mDialogActionListener = listener;
    }

    /**
     * A back press or outside touch reports onFinished, while the cancel button reports onCancel,
     * so listeners can tell the two apart.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mDialogActionListener != null){
            mDialogActionListener.onFinishedDialogActionFragment();
        }
    }

    public interface DialogActionListener{
        void onFinishedDialogActionFragment();

        void onCancelDialogActionFragment();

        void onOpenDialogActionFragment(HashMap<String, String> data);

        void onCopyToClipBoardDialogActionFragment(HashMap<String, String> data);
    }
}
