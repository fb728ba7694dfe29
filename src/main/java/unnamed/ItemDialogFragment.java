/*
 * Dialog fragment whose up to four buttons forward to a SearchViewModel, and which turns the view
 * model's LiveData outputs into fragment results under requestKey. onAttach reads the layout,
 * request key and item reference from the arguments before onCreateView inflates the layout and
 * registers observers. Each result Bundle holds a DialogLauncher.DialogEvent under "kDialogEvent"
 * and an item reference under "kDialogItemReference", so the listener for requestKey must read
 * those keys.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;

public class ItemDialogFragment extends DialogFragmentBase {

    /**
     * Stays empty when no arguments were set, in which case results are posted under the empty
     * key.
     */
    public String requestKey = "";
    /**
     * Zero means not yet chosen; onCreateView then falls back to the default item dialog layout.
     */
    public int layoutResId = 0;
    /**
     * Obtained with this fragment as owner, so the same instance is returned on each lookup;
     * cleared in onDestroyView.
     */
    public SearchViewModel viewModel;

    // ========== Listener Setup ==========

    private void onFirstButtonClick(View view) {
        viewModel.submitInput();
    }

    private void onSecondButtonClick(View view) {
        viewModel.refreshInput();
    }

    private void onThirdButtonClick(View view) {
        viewModel.lookupInput();
    }

    private void onFourthButtonClick(View view) {
        viewModel.onCancel();
    }

    private void observeViewModel() {
        // Finish and cancel events go through handleEvent, wrapped by
        // ResultConsumerAdapter.create.
        viewModel.getEvents().observe(getViewLifecycleOwner(),
                ResultConsumerAdapter.create(value -> handleEvent((SearchViewModel.FinishEvent) value)));
        // The three triggers map to results: the submit trigger posts ON_RENAME, the refresh
        // trigger posts ON_EXPORT and the lookup trigger posts ON_DELETE, each with the emitted
        // string as item reference.
        viewModel.getSubmitTrigger().observe(getViewLifecycleOwner(), value -> postRenameEvent((String) value));
        viewModel.getRefreshTrigger().observe(getViewLifecycleOwner(), value -> postExportEvent((String) value));
        viewModel.getLookupTrigger().observe(getViewLifecycleOwner(), value -> postDeleteEvent((String) value));
    }

    // ========== Event Handlers ==========

    public final void handleEvent(SearchViewModel.FinishEvent event) {
        // ON_FINISHED only posts the event and leaves the dialog open, while ON_CANCEL dismisses
        // first and then posts; any other event value is ignored.
        switch (event) {
            case ON_FINISHED:
                postEvent(DialogLauncher.DialogEvent.ON_FINISHED);
                break;
            case ON_CANCEL:
                dismiss();
                postEvent(DialogLauncher.DialogEvent.ON_CANCEL);
                break;
        }
    }

    // ========== Event Delivery ==========

    private void postEvent(DialogLauncher.DialogEvent dialogEvent) {
        sendResult(dialogEvent, null);
    }

    private void postRenameEvent(String dialogItemReference) {
        sendResult(DialogLauncher.DialogEvent.ON_RENAME, dialogItemReference);
    }

    private void postExportEvent(String dialogItemReference) {
        sendResult(DialogLauncher.DialogEvent.ON_EXPORT, dialogItemReference);
    }

    private void postDeleteEvent(String dialogItemReference) {
        sendResult(DialogLauncher.DialogEvent.ON_DELETE, dialogItemReference);
    }

    private void sendResult(DialogLauncher.DialogEvent dialogEvent, String itemReference) {
        Bundle result = new Bundle();
        // For finish and cancel results the item reference is null.
        result.putSerializable("kDialogEvent", dialogEvent);
        result.putSerializable("kDialogItemReference", itemReference);
        // Results go to the parent fragment manager, where a listener registered for requestKey
        // receives them.
        getParentFragmentManager().setFragmentResult(requestKey, result);
    }

    // ========== Lifecycle ==========

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is fetched here so setInput can run before onCreate; the lookup in
        // onCreate returns this same instance.
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        if (getArguments() != null) {
            // A missing layout falls back to the default item dialog; a missing request key
            // becomes a new random UUID on each attach.
            layoutResId = getArguments().getInt("kDialogLayout", LayoutIds.defaultItemDialog);
            requestKey = getArguments().getString("kDialogRequestKey", UuidHelper.randomUuid());

            if (viewModel != null) {
                viewModel.setInput(getArguments().getString("kDialogItemReference"));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(SearchViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Covers a fragment created without arguments.
        if (layoutResId == 0) {
            layoutResId = LayoutIds.defaultItemDialog;
        }

        View view = inflater.inflate(layoutResId, container, false);

        Button buttonFirstAction = view.findViewById(ViewIds.firstActionButton);
        Button buttonSecondAction = view.findViewById(ViewIds.secondActionButton);
        Button buttonThirdAction = view.findViewById(ViewIds.thirdActionButton);
        Button buttonFourthAction = view.findViewById(ViewIds.fourthActionButton);

        // Buttons absent from the inflated layout are skipped, so layouts with fewer than four
        // buttons still work.
        if (buttonFirstAction != null)
            buttonFirstAction.setOnClickListener(v -> onFirstButtonClick(v));
        if (buttonSecondAction != null)
            buttonSecondAction.setOnClickListener(v -> onSecondButtonClick(v));
        if (buttonThirdAction != null)
            buttonThirdAction.setOnClickListener(v -> onThirdButtonClick(v));
        if (buttonFourthAction != null)
            buttonFourthAction.setOnClickListener(v -> onFourthButtonClick(v));

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // are added again on the next onCreateView.
        observeViewModel();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog (for example with back or an outside touch) reports finish to the
        // view model.
        viewModel.onFinished();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams windowAttributes = window.getAttributes();
            // Sets the window's enter and exit animation style on the attributes object.
            windowAttributes.windowAnimations = StyleIds.dialogAnimation;
        }

        return dialog;
    }

}
