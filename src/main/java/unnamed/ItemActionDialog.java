/*
 * A dialog fragment offering actions (move up, move down, edit, duplicate, delete, save, select)
 * for one item, whose reference arrives in the fragment arguments. onAttach loads the layout id,
 * result key, settings and item reference into a view model. onCreateView then inflates the
 * layout, binds whichever buttons it contains and subscribes to the view model. Each click calls a
 * fire method on the view model, and the matching LiveData is observed and forwarded to the parent
 * fragment manager as a result bundle under requestKey. Other LiveData values hide buttons, and a
 * separate events stream carries cancel and finish.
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

import com.zendeno.libs.core.AppCore;

import java.util.HashMap;

public class ItemActionDialog extends DialogFragmentBase {

    /**
     * Shared by the click handlers and the observers; set to null in onDetach, so it is only
     * usable while attached.
     */
    public DialogViewModel3 viewModel;

    /**
     * 0 means no layout was supplied; onCreateView then uses the default item action layout.
     */
    public int layoutResId = 0;
    public Button moveUpButton;
    public Button moveDownButton;
    public Button editButton;
    public Button duplicateButton;
    public Button deleteButton;
    public Button saveButton;
    public Button selectButton;
    /**
     * Key the parent listens on for results. If the arguments lack it, onAttach uses
     * DigestUtils.randomUuid(), so a caller that doesn't pass a key cannot receive results under a
     * known key.
     */
    public String requestKey = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // ViewModelProvider(this) returns the same instance for this fragment on each call, so
        // onCreate's call gets the model filled here.
        viewModel = new ViewModelProvider(this).get(DialogViewModel3.class);

        if (getArguments() != null) {
            layoutResId = getArguments().getInt("kDialogLayout", LayoutRes.item_action_dialog);
            requestKey = getArguments().getString("kDialogRequestKey", DigestUtils.randomUuid());

            if (viewModel != null) {
                // The value under kDialogData must be a HashMap for this cast to succeed.
                viewModel.setSettings((HashMap) getArguments().getSerializable("kDialogData"));
                viewModel.setInput(getArguments().getString("kDialogItemReference"));
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(DialogViewModel3.class);
    }

    @SuppressWarnings("all")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // If inflating the supplied layout throws, the exception is logged and the default layout
        // is inflated instead, so a bad layout id still yields a dialog.
        try {
            if (layoutResId == 0) {
                layoutResId = LayoutRes.item_action_dialog;
            }
            view = inflater.inflate(layoutResId, container, false);
        }
        catch (Exception exception) {
            AppCore.logException(exception);
            view = inflater.inflate(LayoutRes.item_action_dialog, container, false);
        }

        // Every button is optional; a layout that omits one simply offers no such action and keeps
        // a null field.
        if (view != null) {
            moveUpButton = view.findViewById(ViewIds.button_move_up);
            moveDownButton = view.findViewById(ViewIds.button_move_down);
            editButton = view.findViewById(ViewIds.button_edit);
            duplicateButton = view.findViewById(ViewIds.button_duplicate);
            deleteButton = view.findViewById(ViewIds.button_delete);
            saveButton = view.findViewById(ViewIds.button_save);
            selectButton = view.findViewById(ViewIds.button_select);

            if (moveUpButton != null) moveUpButton.setOnClickListener(v -> onMoveUpClick(v));
            if (moveDownButton != null) moveDownButton.setOnClickListener(v -> onMoveDownClick(v));
            if (editButton != null) editButton.setOnClickListener(v -> onEditClick(v));
            if (duplicateButton != null) duplicateButton.setOnClickListener(v -> onDuplicateClick(v));
            if (deleteButton != null) deleteButton.setOnClickListener(v -> onDeleteClick(v));
            if (saveButton != null) saveButton.setOnClickListener(v -> onSaveClick(v));
            if (selectButton != null) selectButton.setOnClickListener(v -> onSelectClick(v));

            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                }
            }

            // Observers are tied to getViewLifecycleOwner, which exists only once a view is being
            // created, so they are registered here rather than in onAttach or onCreate.
            observeButtonVisibility();
            observeActions();
        }
        return view;
    }

    @SuppressWarnings("all")
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Tells the view model the dialog was cancelled by the user; an ON_FINISHED action
        // arriving on the events stream is posted as a result by handleDialogAction.
        viewModel.fireFinished();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The dialog's open and close animation comes from this style; the attributes object
            // is changed in place.
            params.windowAnimations = StyleIds.dialog_animation;
        }
        return dialog;
    }

    private void observeButtonVisibility() {
        viewModel.getHideEdit().observe(getViewLifecycleOwner(), this::hideEditButton);
        viewModel.getHideDuplicate().observe(getViewLifecycleOwner(), this::hideDuplicateButton);
        viewModel.getHideUp().observe(getViewLifecycleOwner(), this::hideMoveUpButton);
        viewModel.getHideDown().observe(getViewLifecycleOwner(), this::hideMoveDownButton);
    }

    private void observeActions() {
        viewModel.getEvents().observe(getViewLifecycleOwner(), ResultConsumerAdapter.create(this::handleDialogAction));
        viewModel.getEdit().observe(getViewLifecycleOwner(), this::sendEditEvent);
        viewModel.getDuplicate().observe(getViewLifecycleOwner(), this::sendDuplicateEvent);
        viewModel.getRemove().observe(getViewLifecycleOwner(), this::sendDeleteEvent);
        viewModel.getUp().observe(getViewLifecycleOwner(), this::sendMoveUpEvent);
        viewModel.getDown().observe(getViewLifecycleOwner(), this::sendMoveDownEvent);
    }

    /**
     * ON_CANCEL dismisses and then posts a result; ON_FINISHED only posts, without dismissing. Any
     * other action does nothing.
     */
    public final void handleDialogAction(final DialogViewModel3.DialogAction action) {
        switch (action) {
            case ON_CANCEL:
                dismiss();
                sendEvent(DialogLauncher.DialogEvent.ON_CANCEL);
                break;
            case ON_FINISHED:
                sendEvent(DialogLauncher.DialogEvent.ON_FINISHED);
                break;
        }
    }

    /**
     * Only hides: true sets GONE, while false or null leaves the button as it is and never shows
     * it again. The three methods below work the same way.
     */
    public final void hideMoveUpButton(Boolean visibility) {
        if (visibility != null && visibility) {
            if (moveUpButton != null) {
                moveUpButton.setVisibility(View.GONE);
            }
        }
    }

    public final void hideMoveDownButton(Boolean visibility) {
        if (visibility != null && visibility) {
            if (moveDownButton != null) {
                moveDownButton.setVisibility(View.GONE);
            }
        }
    }

    public final void hideEditButton(Boolean visibility) {
        if (visibility != null && visibility) {
            if (editButton != null) {
                editButton.setVisibility(View.GONE);
            }
        }
    }

    public final void hideDuplicateButton(Boolean visibility) {
        if (visibility != null && visibility) {
            if (duplicateButton != null) {
                duplicateButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The click does not post a result directly; fireUp makes the view model emit on its up
     * LiveData, whose observer sendMoveUpEvent posts ON_UP. The other action buttons follow the
     * same route.
     */
    private void onMoveUpClick(View view) {
        viewModel.fireUp();
    }

    public final void sendMoveUpEvent(String reference) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_UP, reference);
    }

    private void onMoveDownClick(View view) {
        viewModel.fireDown();
    }

    public final void sendMoveDownEvent(String reference) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_DOWN, reference);
    }

    private void onEditClick(View view) {
        viewModel.fireEdit();
    }

    private void sendEditEvent(String reference) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_EDIT, reference);
    }

    private void onDuplicateClick(View view) {
        viewModel.fireDuplicate();
    }

    private void sendDuplicateEvent(String reference) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_DUPLICATE, reference);
    }

    private void onDeleteClick(View view) {
        viewModel.fireRemove();
    }

    private void sendDeleteEvent(String reference) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_DELETE, reference);
    }

    /**
     * Save has no event of its own; it goes through the view model's fireCancel.
     */
    public final void onSaveClick(View view) {
        viewModel.fireCancel();
    }

    /**
     * Select sends the item reference straight back as ON_SELECT.
     */
    private void onSelectClick(View view) {
        // Unlike the other actions, this skips the view model round trip; the reference is
        // whatever setInput stored from kDialogItemReference, and may be null.
        sendDialogEvent(DialogLauncher.DialogEvent.ON_SELECT, (String) viewModel.input.getValue());
    }

    private void sendEvent(DialogLauncher.DialogEvent event) {
        // Events that concern no item carry a null reference.
        sendDialogEvent(event, null);
    }

    private void sendDialogEvent(DialogLauncher.DialogEvent event, String reference) {
        // The parent reads kDialogEvent for the action and kDialogItemReference for the item.
        // setFragmentResult keeps only the latest unconsumed result per key, so a second event
        // before the parent handles the first replaces it.
        Bundle result = new Bundle();
        result.putSerializable("kDialogEvent", event);
        result.putSerializable("kDialogItemReference", reference);
        getParentFragmentManager().setFragmentResult(requestKey, result);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        viewModel = null;
    }
}
