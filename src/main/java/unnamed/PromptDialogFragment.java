/*
 * Dialog fragment whose title, message, cancel text, help link and icon are driven by LiveData in
 * a DialogViewModel. onAttach obtains the view model and loads the layout ID, the request key and
 * the dialog data from the arguments. onCreateView inflates the layout, finds the views and
 * registers the observers, so the view references are null before it runs. The fragment reports
 * cancel and finish events to the parent fragment manager as a fragment result under requestKey.
 * onDetach drops the view model reference.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.zendeno.libs.core.AppCore;

import java.util.HashMap;

public class PromptDialogFragment extends DialogFragmentBase {

    /**
     * Only notifies the view model; dismissal happens in handleEvent when ON_CANCEL arrives, not
     * here.
     */
    private void onCancelClicked(View v) {
        viewModel.cancel();
    }

    private void observeViewModel() {

        // These observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are registered again on each onCreateView.
        viewModel.getTitle().observe(getViewLifecycleOwner(), value -> setDialogTitle((String) value));
        viewModel.getText().observe(getViewLifecycleOwner(), value -> setMessageText((String) value));
        viewModel.getButtonText().observe(getViewLifecycleOwner(), value -> setCancelButtonText((String) value));
        // The help text is not shown; it is used as the URL the action button opens.
        viewModel.getHelpText().observe(getViewLifecycleOwner(), value -> setActionButtonListener((String) value));
        viewModel.getResult().observe(getViewLifecycleOwner(), value -> showIcon((Pair) value));

    }

    /**
     * Observe the dialog events of the view model.
     */
    private void observeEvents() {
        // Uses the fragment itself as the lifecycle owner, not the view lifecycle, so events are
        // tied to the fragment's lifetime.
        viewModel.getFinishEvents().observe(this, ObserverFactory.create(event -> handleEvent((DialogViewModel.DialogEvent) event)));
    }

    private void sendDialogEvent(ActionDialogHelper.DialogEvent event) {
        Bundle bundle = new Bundle();
        // Listeners registered for requestKey read the event from the result bundle under
        // kDialogEvent.
        bundle.putSerializable("kDialogEvent", event);
        getParentFragmentManager().setFragmentResult(requestKey, bundle);
    }

    public final void setDialogTitle(String str) {
        // Null titles are ignored, as are values that arrive while no dialog exists.
        if (str != null) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setTitle(str);
            }
        }
    }

    public final void setMessageText(String str) {
        TextView textView;
        // The view is null before onCreateView runs or when the layout lacks it; in those cases
        // the text is dropped.
        if (str != null && (textView = this.messageView) != null) {
            textView.setText(str);
        }
    }

    public final void setCancelButtonText(String str) {
        TextView textView;
        // A null cancel button or a null text leaves the button unchanged.
        if (str != null && (textView = this.cancelButton) != null) {
            textView.setText(str);
        }
    }

    public final void setActionButtonListener(String str) {
        // Null or empty help text leaves the action button without a click listener.
        if (str != null && !str.isEmpty()) {
            View view = this.actionButton;
            if (view != null) {
                view.setOnClickListener(v -> UrlLauncher.open(str));
            }
        }
    }

    /**
     * The pair holds a drawable resource ID and a flag: true sets it as the background and starts
     * it when it is an AnimationDrawable, false sets it as the image; a zero or null ID or a null
     * flag is ignored.
     */
    public final void showIcon(Pair pair) {
        if (pair != null) {
            Integer num = (Integer) pair.first;
            Boolean bool = (Boolean) pair.second;
            if (bool != null && num != null && num.intValue() != 0 && this.iconView != null) {
                if (bool.booleanValue()) {
                    this.iconView.setBackgroundResource(num.intValue());
                    Drawable background = this.iconView.getBackground();
                    if (background instanceof AnimationDrawable) {
                        ((AnimationDrawable) background).start();
                        return;
                    }
                    return;
                }
                this.iconView.setImageResource(num.intValue());
            }
        }
    }

    /**
     * ON_CANCEL runs dismiss() before reporting, while ON_FINISHED reports only. Other events are
     * ignored.
     */
    public final void handleEvent(DialogViewModel.DialogEvent dialogEvent) {
        switch (dialogEvent) {
            case ON_CANCEL:
                dismiss();
                sendDialogEvent(ActionDialogHelper.DialogEvent.ON_CANCEL);
                break;
            case ON_FINISHED:
                sendDialogEvent(ActionDialogHelper.DialogEvent.ON_FINISHED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to this fragment, so the view model survives configuration changes of the dialog.
        this.viewModel = (DialogViewModel) new ViewModelProvider(this).get(DialogViewModel.class);
        if (getArguments() != null) {
            // Without arguments, layoutId stays 0 and requestKey stays empty; a missing key falls
            // back to a random UUID that only this instance knows.
            this.layoutId = getArguments().getInt("kDialogLayout", LayoutIds.prompt_dialog);
            this.requestKey = getArguments().getString("kDialogRequestKey", DigestUtils.randomUuid());
            DialogViewModel viewModel = this.viewModel;
            if (viewModel != null) {
                viewModel.setDialogData((HashMap) getArguments().getSerializable("kDialogData"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view;
        try {
            int layoutId = this.layoutId;
            // Zero means no layout was given, and it is replaced with the default prompt layout.
            if (layoutId == 0) {
                layoutId = LayoutIds.prompt_dialog;
                this.layoutId = layoutId;
            }
            view = inflater.inflate(layoutId, group, false);
        } catch (Exception e) {
            // After any inflation failure, the default layout is tried once; if that also fails,
            // the exception propagates.
            AppCore.logException(e);
            // Fall back to the default layout
            view = inflater.inflate(LayoutIds.prompt_dialog, group, false);
        }
        // Views are looked up and observers registered only when inflation produced a view.
        if (view != null) {
            this.cancelButton = (Button) view.findViewById(ViewIds.cancel_button);
            this.messageView = (TextView) view.findViewById(ViewIds.message_text);
            this.iconView = (ImageView) view.findViewById(ViewIds.icon_image);
            this.actionButton = (Button) view.findViewById(ViewIds.action_button);
            View cancelButton = this.cancelButton;
            if (cancelButton != null) {
                cancelButton.setOnClickListener(v -> onCancelClicked(v));
            }
            observeViewModel();
            observeEvents();
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.viewModel = null;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Cancelling the dialog, for example with a back press, tells the view model to finish.
        this.viewModel.finish();
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle bundle) {
        android.app.Dialog dialog = super.onCreateDialog(bundle);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = StyleIds.dialog_animation;
        }
        return dialog;
    }

    /**
     * These view references are filled in onCreateView and stay null if the layout lacks the
     * matching IDs.
     */
    public ImageView iconView;
    public Button actionButton;
    public Button cancelButton;
    /**
     * Empty until onAttach reads the arguments; it is the key that sendDialogEvent publishes
     * results under.
     */
    public String requestKey = "";
    public TextView messageView;
    public DialogViewModel viewModel;
    /**
     * Zero means unset; onCreateView replaces it with the default layout.
     */
    public int layoutId = 0;
}
