/*
 * Shows an informational dialog with a title, text, an optional image or frame animation and a
 * relabelable cancel button. Callers build a string map with one of the getConfiguredData
 * overloads and pass it to newInstance. newInstance stores the map both in class-wide fields and
 * in the fragment's arguments, and onCreateView reads it back and fills the views. Cancel-button
 * taps and dialog cancellation are reported through DialogTagListener when one is set.
 */
package com.zendeno.nfctools;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class DialogTagFragment extends DialogFragment {

    public static final String KEY_DIALOG_TITLE = "dialog_title";
    public static final String KEY_DIALOG_TEXT = "dialog_text";
    public static final String KEY_DIALOG_BUTTON = "dialog_button";
    public static final String KEY_DIALOG_IMAGE = "dialog_image";
    public static final String KEY_DIALOG_ANIMATION = "dialog_animation";

    /**
     * Class-wide copies of the layout and data; onCreateView falls back to the arguments bundle
     * only when the data field is null.
     */
    private static int myLayout = 0;
    private static HashMap<String, String> myData;
    private static final String ARG_DIALOG_DATA = "dialog_data";
    private static final String ARG_DIALOG_LAYOUT = "dialog_layout";
    private Button onCancelButton;
    public DialogTagListener mTagDialogListener;

    private ImageView dialogImageView;
    private TextView dialogTextView;

    /**
     * Each overload builds a new map, storing the drawable ID as a decimal string (42 becomes
     * "42") and the animation flag as "true" or "false"; keys not passed are simply absent.
     */
    public static HashMap<String, String> getConfiguredData(int mImage, String mTitle, String mText) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(KEY_DIALOG_TITLE, mTitle);
        data.put(KEY_DIALOG_TEXT, mText);
        data.put(KEY_DIALOG_IMAGE, String.valueOf(mImage));
        return data;
    }

    public static HashMap<String, String> getConfiguredData(int mImage, String mTitle, String mText, boolean animation) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(KEY_DIALOG_TITLE, mTitle);
        data.put(KEY_DIALOG_TEXT, mText);
        data.put(KEY_DIALOG_IMAGE, String.valueOf(mImage));
        data.put(KEY_DIALOG_ANIMATION, String.valueOf(animation));
        return data;
    }

    public static HashMap<String, String> getConfiguredData(int mImage, String mTitle, String mText, String mButton) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(KEY_DIALOG_TITLE, mTitle);
        data.put(KEY_DIALOG_TEXT, mText);
        data.put(KEY_DIALOG_IMAGE, String.valueOf(mImage));
        data.put(KEY_DIALOG_BUTTON, mButton);
        return data;
    }

    public static HashMap<String, String> getConfiguredData(int mImage, String mTitle, String mText, String mButton, boolean animation) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(KEY_DIALOG_TITLE, mTitle);
        data.put(KEY_DIALOG_TEXT, mText);
        data.put(KEY_DIALOG_IMAGE, String.valueOf(mImage));
        data.put(KEY_DIALOG_BUTTON, mButton);
        data.put(KEY_DIALOG_ANIMATION, String.valueOf(animation));
        return data;
    }

    /**
     * The map is stored as a Serializable in the arguments, so it can be read back from the Bundle
     * when the class-wide field is empty.
     */
    public static DialogTagFragment newInstance(int dialogLayout, HashMap<String, String> data) {
        DialogTagFragment dialog = new DialogTagFragment();
        myData = data;
        myLayout = dialogLayout;
        Bundle args = new Bundle();
        args.putSerializable(ARG_DIALOG_DATA, data);
        args.putInt(ARG_DIALOG_LAYOUT, dialogLayout);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores from the arguments only when no data is held; a zero layout in the Bundle still
        // falls through to the default below.
        if(myData == null && getArguments() != null) {
            myData = (HashMap<String, String>) getArguments().getSerializable(ARG_DIALOG_DATA);
            myLayout = getArguments().getInt(ARG_DIALOG_LAYOUT);
        }
        if(myLayout == 0) {
            myLayout = R.layout.dialog_info;
        }

        View v = inflater.inflate(myLayout, container, false);

        onCancelButton = (Button)v.findViewById(R.id.dialog_cancel_button);
        dialogTextView = (TextView)v.findViewById(R.id.dialog_text);
        dialogImageView = (ImageView)v.findViewById(R.id.dialog_image);

        onCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTagDialogListener != null) {
                    mTagDialogListener.onCancelDialogTagFragment();
                }
            }
        });

        String mTitle = myData.get(KEY_DIALOG_TITLE);
        String mText = myData.get(KEY_DIALOG_TEXT);
        String mButton = myData.get(KEY_DIALOG_BUTTON);
        // Boolean.valueOf(null) yields false, so maps built without the flag show a still image.
        boolean mAnim = Boolean.valueOf(myData.get(KEY_DIALOG_ANIMATION));

        int mImage = 0;
        // A missing image key makes parseInt(null) throw NumberFormatException, leaving 0, and the
        // image step below is skipped.
        try {
            mImage = Integer.parseInt(myData.get(KEY_DIALOG_IMAGE));
        } catch (NumberFormatException nfe) {
            // no usable image resource, keep 0
        }

        if(mTitle != null) {
            setDialogTitle(mTitle);
        }

        if(mText != null && dialogTextView != null) {
            dialogTextView.setText(mText);
        }

        if(mImage != 0 && dialogImageView != null) {
            // When animating, the resource is set as the background and cast to AnimationDrawable,
            // so it must be a frame animation or the cast fails.
            if(mAnim) {
                dialogImageView.setBackgroundResource(mImage);
                AnimationDrawable frameAnimation = (AnimationDrawable)dialogImageView.getBackground();
                frameAnimation.start();
            }
            else {
                dialogImageView.setImageResource(mImage);
            }
        }

        // Only a map built with a button label changes the cancel button's text; otherwise the
        // layout's label stays.
        if(mButton != null && onCancelButton != null) {
            onCancelButton.setText(mButton);
        }

        return v;
    }

    /**
     * A null title leaves the dialog's existing title unchanged.
     */
    public void setDialogTitle(String myTitle) {
        if(myTitle != null) {
            getDialog().setTitle(myTitle);
        }
    }

    public void setListener(DialogTagListener listener) {
        mTagDialogListener = listener;
    }

    /**
     * A back press or outside touch reports onFinished, while the cancel button reports onCancel;
     * both are skipped when no listener is set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mTagDialogListener != null){
            mTagDialogListener.onFinishedDialogTagFragment();
        }
    }

    public interface DialogTagListener {
        void onFinishedDialogTagFragment();

        void onCancelDialogTagFragment();
    }
}
