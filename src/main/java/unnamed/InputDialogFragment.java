/*
 * Builds an AlertDialog from argument strings and flags. It can hold a message, up to three
 * buttons, a text field and a hex-mode checkbox, and it reports clicks and cancellation as
 * fragment results. The static factories resolve resource ids into an argument Bundle under
 * "kDialog..." keys. onAttach copies those into fields, and onCreateDialog reads only the fields
 * to decide which views and buttons to add. Clicks and typed text go through InputViewModel, whose
 * event and result streams are observed from onCreateDialog. Each observer callback ends in
 * sendEventWithData, which publishes a Bundle under requestKey on the parent fragment manager.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import unnamed.DialogLauncher.DialogEvent;

public class InputDialogFragment extends DialogFragmentBase {
    /**
     * Holds the builder that onCreateDialog configures and then turns into the dialog.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Taken from a ViewModelProvider scoped to this fragment, and set to null in onDestroyView.
     */
    public InputViewModel viewModel;
    /**
     * Created in onCreateDialog even when hasInputField is false, because updateOkButtonState and
     * the hex toggle read it.
     */
    public EditText inputField;
    public TextView messageView;
    public LinearLayout contentLayout;

    // Dialog data fields with defaults
    public String requestKey = "";
    public String itemReference = "";
    public String itemAdditionalData = "";
    public String dialogTitle = "";
    public String dialogMessage = "";
    public String yesButtonText = "";
    public String noButtonText = "";
    public String neutralButtonText = "";
    public String prefilledValue = "";
    public String inputHint = "";
    /**
     * onCreateDialog treats -1 as "no icon" and calls setIcon only for other values.
     */
    public int dialogIcon = -1;
    /**
     * Set from "kDialogHasInputField". When it is false, no text field, hint, prefill or hex
     * checkbox is added.
     */
    public boolean hasInputField = false;
    public boolean notCancelable = false;
    /**
     * Decides whether the checkbox is offered. hexMode, by contrast, tracks whether the checkbox
     * is currently checked.
     */
    public boolean hasHexMode = false;
    public boolean hasNumericInput = false;

    // Whether hex input mode is currently active
    public boolean hexMode = false;

    //--------------------------------------------------------------------------------------------
    // Static Dialog Configs
    //--------------------------------------------------------------------------------------------

    public static Bundle createInputArgs(int titleResId, int messageResId, int yesButtonResId, int noButtonResId, int iconResId) {
        // Each text is resolved from its resource id at this point, so the dialog receives fixed
        // strings. The input flag makes onCreateDialog add the EditText.
        Bundle args = new Bundle();
        args.putString("kDialogTitle", AppCore.getInstance().getString(titleResId));
        args.putString("kDialogMessage", AppCore.getInstance().getString(messageResId));
        args.putString("kDialogYesButton", AppCore.getInstance().getString(yesButtonResId));
        args.putString("kDialogNoButton", AppCore.getInstance().getString(noButtonResId));
        args.putInt("kDialogIcon", iconResId);
        args.putBoolean("kDialogHasInputField", true);
        return args;
    }

    public static Bundle createInputArgsWithValue(int titleResId, int messageResId, int yesButtonResId, int noButtonResId, int iconResId, String preFilledValue) {
        // Same as createInputArgs, plus a prefilled value. onCreateDialog copies that value into
        // the view model only when the model holds no text yet.
        Bundle args = new Bundle();
        args.putString("kDialogTitle", AppCore.getInstance().getString(titleResId));
        args.putString("kDialogMessage", AppCore.getInstance().getString(messageResId));
        args.putString("kDialogYesButton", AppCore.getInstance().getString(yesButtonResId));
        args.putString("kDialogNoButton", AppCore.getInstance().getString(noButtonResId));
        args.putString("kDialogInputPreFilledValue", preFilledValue);
        args.putInt("kDialogIcon", iconResId);
        args.putBoolean("kDialogHasInputField", true);
        return args;
    }

    public static Bundle createYesOnlyArgs(int titleResId, int messageResId, int yesButtonResId, int iconResId) {
        // No "kDialogNoButton" key is written, so internal_readArguments reads an empty string and
        // onCreateDialog adds only the positive button.
        Bundle args = new Bundle();
        args.putString("kDialogTitle", AppCore.getInstance().getString(titleResId));
        args.putString("kDialogMessage", AppCore.getInstance().getString(messageResId));
        args.putString("kDialogYesButton", AppCore.getInstance().getString(yesButtonResId));
        args.putInt("kDialogIcon", iconResId);
        return args;
    }

    public static Bundle createNotCancelableArgs(int titleResId, int messageResId, int yesButtonResId, int noButtonResId, int neutralButtonResId, int iconResId) {
        // Carries all three button texts. The not-cancelable flag turns off cancellation on both
        // the builder and the fragment.
        Bundle args = new Bundle();
        args.putString("kDialogTitle", AppCore.getInstance().getString(titleResId));
        args.putString("kDialogMessage", AppCore.getInstance().getString(messageResId));
        args.putString("kDialogYesButton", AppCore.getInstance().getString(yesButtonResId));
        args.putString("kDialogNoButton", AppCore.getInstance().getString(noButtonResId));
        args.putString("kDialogNeutralButton", AppCore.getInstance().getString(neutralButtonResId));
        args.putInt("kDialogIcon", iconResId);
        args.putBoolean("kDialogNotCancelable", true);
        return args;
    }

    public static Bundle createArgsFromResIds(int titleResId, int messageResId, int yesButtonResId, int noButtonResId, int iconResId) {
        // Resolves the four strings and then delegates, so the Bundle it returns has the same keys
        // as createArgs.
        return createArgs(AppCore.getInstance().getString(titleResId), AppCore.getInstance().getString(messageResId), AppCore.getInstance().getString(yesButtonResId), AppCore.getInstance().getString(noButtonResId), iconResId);
    }

    public static Bundle createArgs(String title, String message, String yesButton, String noButton, int iconResId) {
        // A plain two-button message dialog with no input-field flag. Missing keys read back as
        // empty or false.
        Bundle args = new Bundle();
        args.putString("kDialogTitle", title);
        args.putString("kDialogMessage", message);
        args.putString("kDialogYesButton", yesButton);
        args.putString("kDialogNoButton", noButton);
        args.putInt("kDialogIcon", iconResId);
        return args;
    }

    //--------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog field data is copied eagerly in onAttach.
        viewModel = new ViewModelProvider(this).get(InputViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Also looked up in onCreate; ViewModelProvider returns the same stored instance for this
        // fragment both times.
        viewModel = new ViewModelProvider(this).get(InputViewModel.class);
        // Arguments are copied here, before onCreateDialog runs, because that method reads only
        // the fields.
        if (getArguments() != null) {
            internal_readArguments();
        }
    }

    //--------------------------------------------------------------------------------------------
    // View Model Observation
    //--------------------------------------------------------------------------------------------

    private void internal_observeViewModel() {
        // The event stream is wrapped by ResultConsumerAdapter. The three result streams deliver
        // their String directly to the matching select handler. Every subscription uses this
        // fragment as its lifecycle owner.
        viewModel.getEvents().observe(this, ResultConsumerAdapter.create(this::internal_handleEvent));
        viewModel.getYesResults().observe(this, this::internal_onSelectYes);
        viewModel.getNoResults().observe(this, this::internal_onSelectNo);
        viewModel.getNeutralResults().observe(this, this::internal_onSelectNeutral);
    }

    //--------------------------------------------------------------------------------------------
    // Event Handling
    //--------------------------------------------------------------------------------------------

    public final void internal_handleEvent(InputViewModel.Event event) {
        // ON_CANCEL dismisses the dialog before reporting. ON_FINISHED only reports. Any other
        // value is ignored.
        switch (event) {
            case ON_CANCEL:
                dismiss();
                sendEvent(DialogEvent.ON_CANCEL);
                break;
            case ON_FINISHED:
                sendEvent(DialogEvent.ON_FINISHED);
                break;
            default: {
            }
        }
    }

    //--------------------------------------------------------------------------------------------
    // Event Registration
    //--------------------------------------------------------------------------------------------

    private void sendEvent(DialogEvent dialogEvent) {
        // Lifecycle events carry no text, so "kDialogData" is null.
        this.sendEventWithData(dialogEvent, null);
    }

    private void sendEventWithData(DialogEvent dialogEvent, String data) {
        // Every result carries the event, the optional text, the current hexMode and the item
        // reference and extra data passed in as arguments. This lets the listener for requestKey
        // tell which item and input format the answer belongs to.
        Bundle resultBundle = new Bundle();
        resultBundle.putSerializable("kDialogEvent", dialogEvent);
        resultBundle.putString("kDialogData", data);
        resultBundle.putBoolean("kDialogResultIsHex", hexMode);
        resultBundle.putSerializable("kDialogItemReference", itemReference);
        resultBundle.putSerializable("kDialogItemAdditionalData", itemAdditionalData);
        // Only a result listener registered under the same requestKey on the parent fragment
        // manager receives this Bundle.
        getParentFragmentManager().setFragmentResult(requestKey, resultBundle);
    }

    private void internal_onSelectYes(String data) {
        // Yes, no and neutral each tag the text delivered by their view model stream with their
        // own event.
        this.sendEventWithData(DialogEvent.ON_SELECT_YES, data);
    }

    public final void internal_onSelectNo(String data) {
        this.sendEventWithData(DialogEvent.ON_SELECT_NO, data);
    }

    public final void internal_onSelectNeutral(String data) {
        this.sendEventWithData(DialogEvent.ON_SELECT_NEUTRAL, data);
    }

    //--------------------------------------------------------------------------------------------
    // Overrides
    //--------------------------------------------------------------------------------------------

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create dialog views
        messageView = new TextView(requireContext());
        // The TextView and EditText are styled through themed context wrappers built from StyleIds
        // values.
        messageView.setTextAppearance(requireContext(), StyleIds.d);
        inputField = new EditText(new ContextThemeWrapper(requireContext(), StyleIds.a));
        contentLayout = new LinearLayout(new ContextThemeWrapper(requireContext(), StyleIds.c));
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(requireContext(), StyleIds.a));

        // Set title of dialog (optional)
        if (!dialogTitle.isEmpty()) {
            dialogBuilder.setTitle(dialogTitle);
        }
        // Add message to the dialog inside the dynamic view (optional)
        if (!dialogMessage.isEmpty()) {
            messageView.setText(dialogMessage);
            // Lets a long message scroll inside its TextView rather than stretching the dialog.
            messageView.setMovementMethod(new ScrollingMovementMethod());
            contentLayout.addView(messageView);
        }
        // Add dialog icon (optional)
        if (dialogIcon != -1) {
            // dialogIcon is passed to setIcon as a resource id.
            dialogBuilder.setIcon(dialogIcon);
        }
        // Set positive button (optional)
        if (!yesButtonText.isEmpty()) {
            // Clicks only notify the view model. The parent hears about them later, through the
            // yes, no and neutral result observers.
            dialogBuilder.setPositiveButton(yesButtonText, this::onPositiveClick);
        }
        // Set negative button (optional)
        if (!noButtonText.isEmpty()) {
            dialogBuilder.setNegativeButton(noButtonText, this::onNegativeClick);
        }
        // Set neutral button (optional)
        if (!neutralButtonText.isEmpty()) {
            dialogBuilder.setNeutralButton(neutralButtonText, this::onNeutralClick);
        }

        // Add input field to dialog (optional)
        if (hasInputField) {

            // Numeric input type is applied first; the hex toggle later replaces the input type
            // whenever it changes.
            if (hasNumericInput) {
                inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            if (!inputHint.isEmpty()) {
                inputField.setHint(inputHint);
            }

            // Seeds the view model only while it has no text, so text the view model already holds
            // is kept rather than overwritten by the prefilled value.
            if (prefilledValue != null && !prefilledValue.isEmpty()) {
                String currentText = viewModel.getInputLiveData().getValue();
                if (currentText == null || currentText.isEmpty()) {
                    viewModel.setInputText(prefilledValue);
                }
            }

            // Copies view model text into the EditText. internal_syncInputText skips equal text,
            // which stops this observer and the watcher below from feeding each other.
            viewModel.getInputLiveData().observe(this, this::internal_syncInputText);

            // Keeps the view model and the OK button in step with every edit.
            inputField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String filtered = s.toString();

                    // Example: "0x1a-2b" loses "0x", then the dash, then is upper-cased to "1A2B".
                    if (hexMode && filtered.length() > 0) {
                        // Strip 0x/0X prefix, spaces, and dashes, then upper-case
                        filtered = filtered.replaceAll("(?i)^0x", "");
                        filtered = filtered.replaceAll("[\\s\\-]", "");
                        filtered = filtered.toUpperCase();

                        // Apply the cleaned text if it differs from the input
                        if (!filtered.equals(s.toString())) {
                            // The watcher is detached while the cleaned text is written, so
                            // setText does not re-enter afterTextChanged. The cursor is moved to
                            // the end because setText resets it.
                            inputField.removeTextChangedListener(this);
                            inputField.setText(filtered);
                            inputField.setSelection(filtered.length());
                            inputField.addTextChangedListener(this);
                            viewModel.setInputText(filtered);
                            updateOkButtonState();
                            return;
                        }
                    }

                    // Pushes text only when it differs, so the sync observer does not receive a
                    // redundant update.
                    if (!filtered.equals(viewModel.getInputLiveData().getValue())) {
                        viewModel.setInputText(filtered);
                    }
                    updateOkButtonState();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });

            // The field is added after any message view, so it sits below the message.
            contentLayout.addView(inputField);

            // Add checkbox AFTER the input field
            if (hasHexMode) {
                // Starts unchecked, which matches hexMode's initial false. Its label comes from
                // ResourceIds8.i6.
                CheckBox checkBox = new CheckBox(new ContextThemeWrapper(requireContext(), StyleIds.a));
                checkBox.setText(ResourceIds8.i6);
                checkBox.setChecked(false);
                checkBox.setOnCheckedChangeListener(this::onHexModeToggled);
                contentLayout.addView(checkBox);
            }
        }

        // Set not cancelable (optional)
        if (notCancelable) {
            // The fragment's own flag is set too, because DialogFragment applies that flag to the
            // dialog it shows.
            dialogBuilder.setCancelable(false);
            setCancelable(false);
        }

        // Create Dialog
        dialogBuilder.setView(contentLayout);

        // Observe View Model
        internal_observeViewModel();

        // The positive button only exists after the dialog is shown, so its enabled state is first
        // set in onResume rather than here.
        return dialogBuilder.create();
    }

    //--------------------------------------------------------------------------------------------
    // Listeners
    //--------------------------------------------------------------------------------------------

    public final void internal_syncInputText(String value) {
        // Comparing first avoids resetting the cursor and firing the text watcher when the text is
        // already the same.
        if (!inputField.getText().toString().equals(value)) {
            TextViewUtils.setEditTextValue(inputField, value);
        }
    }

    /**
     * The dialog and which arguments are unused. Each click handler just tells the view model
     * which button was pressed.
     */
    public final void onPositiveClick(DialogInterface dialog, int which) {
        viewModel.onPositiveClicked();
    }

    public final void onNegativeClick(DialogInterface dialog, int which) {
        viewModel.onNegativeClicked();
    }

    public final void onNeutralClick(DialogInterface dialog, int which) {
        viewModel.onNeutralClicked();
    }

    public final void onHexModeToggled(CompoundButton checkBox, boolean checked) {
        // Both the view model and the field are cleared, so text typed in one format is not
        // carried into the other.
        this.hexMode = checked;
        // Clear the old-format value
        viewModel.setInputText("");
        inputField.setText("");

        if (checked) {
            inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Filters run in array order: upper-casing, then an 8-character cap, then a filter
            // that keeps only hex digits from each inserted chunk. Example: pasting "1G2h" becomes
            // "1G2H", which is then reduced to "12".
            inputField.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8), (source, start, end, dest, dstart, dend) -> {
                StringBuilder filtered = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
                        filtered.append(c);
                    }
                }
                // Returning null accepts the chunk unchanged. Otherwise the reduced text replaces
                // it.
                return (filtered.length() == end - start) ? null : filtered;
            }});
            inputField.setHint(ResourceIds8.j6);
        } else {
            // Leaving hex mode drops every filter, including the length cap, and clears the hint.
            inputField.setInputType(InputType.TYPE_CLASS_TEXT);
            inputField.setFilters(new InputFilter[]{});
            inputField.setHint("");
        }
        // The field is now empty, so the OK button ends up disabled in either mode.
        updateOkButtonState();
    }

    //--------------------------------------------------------------------------------------------
    // Helpers
    //--------------------------------------------------------------------------------------------

    public final void internal_readArguments() {
        // Each string falls back to "", and each boolean to false, when its key is missing.
        dialogTitle = (getArguments() != null ? getArguments().getString("kDialogTitle", "") : "");
        dialogMessage = (getArguments() != null ? getArguments().getString("kDialogMessage", "") : "");
        yesButtonText = (getArguments() != null ? getArguments().getString("kDialogYesButton", "") : "");
        noButtonText = (getArguments() != null ? getArguments().getString("kDialogNoButton", "") : "");
        neutralButtonText = (getArguments() != null ? getArguments().getString("kDialogNeutralButton", "") : "");
        prefilledValue = (getArguments() != null ? getArguments().getString("kDialogInputPreFilledValue", "") : "");
        inputHint = (getArguments() != null ? getArguments().getString("kDialogInputHint", "") : "");
        // getInt is called without a default, so an absent key reads as 0 rather than -1.
        dialogIcon = (getArguments() != null ? getArguments().getInt("kDialogIcon") : -1);
        hasInputField = (getArguments() != null && getArguments().getBoolean("kDialogHasInputField"));
        notCancelable = (getArguments() != null && getArguments().getBoolean("kDialogNotCancelable"));
        hasHexMode = (getArguments() != null && getArguments().getBoolean("kDialogHasHexMode"));
        hasNumericInput = (getArguments() != null && getArguments().getBoolean("kDialogHasNumericInput"));
        itemReference = (getArguments() != null ? getArguments().getString("kDialogItemReference", "") : "");
        itemAdditionalData = (getArguments() != null ? getArguments().getString("kDialogItemAdditionalData", "") : "");
        // Without "kDialogRequestKey", the value comes from DigestUtils.randomUuid(), and results
        // are published under it.
        requestKey = (getArguments() != null ? getArguments().getString("kDialogRequestKey", DigestUtils.randomUuid()) : DigestUtils.randomUuid());
    }

    /**
     * Does nothing before the dialog exists or when there is no positive button. Otherwise the
     * button is enabled for any non-empty text, or, in hex mode, only when ByteUtils.isHexWord
     * accepts the text.
     */
    public final void updateOkButtonState() {
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) return;
        View okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (okButton == null) return;
        String text = inputField.getText().toString();
        okButton.setEnabled(hexMode ? ByteUtils.isHexWord(text) : !text.isEmpty());
    }

    @Override
    public void onResume() {
        super.onResume();
        // By onResume the dialog has been shown and its buttons exist. The refresh is done only
        // when the hex checkbox is offered.
        if (hasInputField && hasHexMode) {
            updateOkButtonState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Observers are bound to the fragment rather than the view, so any callback reached after
        // this point would find viewModel null.
        viewModel = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or outside-touch cancellation reports ON_FINISHED. ON_CANCEL is sent only from the
        // view model's event stream, together with a dismiss.
        this.sendEvent(DialogEvent.ON_FINISHED);
    }

}
