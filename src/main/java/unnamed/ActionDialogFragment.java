/*
 * Shows a dialog whose layout, texts, button visibility and top-button icon come from an
 * ActionDialogViewModel, and reports user actions to the parent FragmentManager as fragment
 * results. onAttach reads the layout id, request key and a data map from the arguments and hands
 * the map to the view model. onCreateView inflates the layout, binds the views that exist, hides
 * the optional buttons and only then starts observing. Clicks go to view-model methods, and the
 * view model answers through LiveData: text and visibility values update views, while event values
 * are turned by sendDialogEvent into DialogLauncher results under requestKey. The pre-draw
 * listener that places the top-button icon is state shared by setTopButtonIcon,
 * layoutTopButtonIcon and onDestroyView.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.zendeno.libs.core.AppCore;

import java.util.HashMap;

public class ActionDialogFragment extends DialogFragmentBase {
    /**
     * Obtained from a ViewModelProvider scoped to this fragment, so onAttach and onCreate get the
     * same instance and it outlives the fragment's view; set to null in onDetach.
     */
    public ActionDialogViewModel viewModel;
    /**
     * Each view field stays null when the inflated layout has no view with that id, and the
     * setters below check for null before touching one.
     */
    public TextView messageView;
    public Button topButton;
    public Button textButton;
    public Button chipButton;
    public Button actionButton;
    /**
     * Non-null while an icon is attached to topButton; setTopButtonIcon does nothing while it is
     * set, and onDestroyView removes and clears it.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener = null;
    /**
     * Key under which sendDialogEvent posts every result; the parent must listen on the same key
     * to receive them.
     */
    public String requestKey = "";
    /**
     * Layout resource to inflate; 0 means unset and is replaced by resIdLowerQ in onCreateView.
     */
    public int layoutId = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = (ActionDialogViewModel) new androidx.lifecycle.ViewModelProvider(this).get(ActionDialogViewModel.class);
        // When getArguments() is null, the field defaults stay in place: layoutId 0, which T0 maps to
        // resIdLowerQ, and an empty requestKey under which all results are then sent.
        if (getArguments() == null) {
            return;
        }
        // A missing kDialogLayout falls back to resIdLowerQ, and a missing kDialogRequestKey falls
        // back to a new random UUID string on each attach.
        layoutId = getArguments().getInt("kDialogLayout", AppResourceIds.resIdLowerQ);
        requestKey = getArguments().getString("kDialogRequestKey", DigestUtils.randomUuid());
        if (viewModel != null) {
            // kDialogData must be a HashMap or absent; any other Serializable type makes this cast
            // throw ClassCastException.
            viewModel.setData((HashMap) getArguments().getSerializable("kDialogData"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched again here; the provider returns the instance from onAttach, so the data set
        // there is kept.
        viewModel = (ActionDialogViewModel) new androidx.lifecycle.ViewModelProvider(this).get(ActionDialogViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Both a 0 id and a failed inflation end on resIdLowerQ; an exception from the fallback
        // inflate in the catch block is not caught.
        try {
            if (layoutId == 0) {
                layoutId = AppResourceIds.resIdLowerQ;
            }
            view = inflater.inflate(layoutId, container, false);
        } catch (Exception e) {
            AppCore.logException(e);
            view = inflater.inflate(AppResourceIds.resIdLowerQ, container, false);
        }
        if (view != null) {
            // Each lookup may return null for a layout that omits that id, so listeners and hiding
            // below are applied only to views that exist.
            messageView = (TextView) view.findViewById(IdRes.dialogMessage);
            topButton = (Button) view.findViewById(IdRes.dialogTopButton);
            textButton = (Button) view.findViewById(IdRes.dialogTextButton);
            chipButton = (Button) view.findViewById(IdRes.dialogChipButton);
            actionButton = (Button) view.findViewById(IdRes.dialogActionButton);
            Button dialogTitleClose = (Button) view.findViewById(IdRes.dialogTitleClose);
            Button dialogCloseButton = (Button) view.findViewById(IdRes.dialogClose);
            if (messageView != null) {
                messageView.setMovementMethod(new ScrollingMovementMethod());
            }
            // The close button and the title close button lead to different view-model calls,
            // onCloseButtonClicked and onTitleCloseClicked.
            if (dialogCloseButton != null) {
                dialogCloseButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        onTopButtonClick(view2);
                    }
                });
            }
            if (topButton != null) {
                // Each optional button starts GONE and becomes visible only when the view model
                // posts a non-null value for it.
                topButton.setVisibility(View.GONE);
                topButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        onFooterClick(view2);
                    }
                });
            }
            if (textButton != null) {
                textButton.setVisibility(View.GONE);
                textButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        onTextButtonClick(view2);
                    }
                });
            }
            if (dialogTitleClose != null) {
                dialogTitleClose.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        onHeaderClick(view2);
                    }
                });
            }
            if (chipButton != null) {
                chipButton.setVisibility(View.GONE);
                chipButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        onChipButtonClick(view2);
                    }
                });
            }
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view2) {
                        onActionButtonClick(view2);
                    }
                });
            }
        }
        // Registered after the views are bound so delivered values find the fields set; both use
        // getViewLifecycleOwner, so the observers end with this view and are registered again for
        // each new one.
        observeTextState();
        observeDialogEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (topButton != null && preDrawListener != null) {
            // The listener was added to topButton's ViewTreeObserver, so it is removed there;
            // clearing the field lets setTopButtonIcon attach an icon again on the next view.
            topButton.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here until the next onAttach the fragment holds no view model.
        viewModel = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Sets the window's enter and exit animation style; a dialog without a window keeps
            // its default animations.
            window.getAttributes().windowAnimations = AppStyles.dialogWindowAnimation;
        }
        return dialog;
    }

    /**
     * Each value is cast to String, so the view model must post Strings or null; every handler
     * ignores null, and visibility is only switched on here, never back to GONE.
     */
    public final void observeTextState() {
        viewModel.getTitle().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                setDialogTitle((String) obj);
            }
        });
        viewModel.getMessage().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                setMessageText((String) obj);
            }
        });
        viewModel.getTopButtonShown().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                showTopButton((String) obj);
            }
        });
        viewModel.getChipButtonShown().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                showChipButton((String) obj);
            }
        });
        viewModel.getActionButtonShown().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                showActionButton((String) obj);
            }
        });
        // getTopButtonText feeds setTextButtonText, which writes topButton's text, while
        // getTextButtonText feeds setTextButtonTextAndShow, which writes and shows textButton.
        viewModel.getTopButtonText().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                setTextButtonText((String) obj);
            }
        });
        viewModel.getTextButtonText().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                setTextButtonTextAndShow((String) obj);
            }
        });
        viewModel.getTopButtonIcon().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                setTopButtonIconId((String) obj);
            }
        });
    }

    private void observeDialogEvents() {
        // The general event stream goes through onViewModelEvent; the other five streams each
        // forward their HashMap payload as one fixed DialogLauncher event.
        viewModel.getEvent().observe(getViewLifecycleOwner(), ResultConsumerAdapter.wrap(obj -> onViewModelEvent((ActionDialogViewModel.Event) obj)));
        viewModel.getOpenEvent().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                sendOpen((HashMap) obj);
            }
        });
        viewModel.getSecondActionEvent().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                sendSecondAction((HashMap) obj);
            }
        });
        viewModel.getCopyToClipboardEvent().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                sendCopyToClipboard((HashMap) obj);
            }
        });
        viewModel.getMoreInfoEvent().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                sendMoreInfo((HashMap) obj);
            }
        });
        viewModel.getChipInfoEvent().observe(getViewLifecycleOwner(), new Observer<Object>() {
            @Override
            public final void onChanged(Object obj) {
                sendChipInfo((HashMap) obj);
            }
        });
    }

    /**
     * Wired to dialogCloseButton in onCreateView.
     */
    private void onTopButtonClick(View view) {
        viewModel.onCloseButtonClicked();
    }

    /**
     * Wired to topButton in onCreateView.
     */
    private void onFooterClick(View view) {
        viewModel.onTopButtonClicked();
    }

    private void onTextButtonClick(View view) {
        viewModel.onTextButtonClicked();
    }

    public final void onChipButtonClick(View view) {
        viewModel.onChipButtonClicked();
    }

    public final void onActionButtonClick(View view) {
        viewModel.onActionButtonClicked();
    }

    /**
     * Wired to dialogTitleClose in onCreateView.
     */
    private void onHeaderClick(View view) {
        viewModel.onTitleCloseClicked();
    }

    /**
     * Adds the drawable to topButton's overlay, so it is drawn on top without becoming button
     * content, and lets a pre-draw listener place it before each draw; an unknown resource id
     * makes getDrawable throw, which setTopButtonIconId catches and logs.
     */
    public final void setTopButtonIcon(int resId) {
        final Button topButton2 = topButton;
        final Drawable icon = ContextCompat.getDrawable(topButton2.getContext(), resId);
        if (icon == null || preDrawListener != null) {
            return;
        }
        // 5 dp in pixels, used as the gap from the button's edge and top, e.g. density 2.0 gives
        // 10 px.
        final int spacing = Math.round(getResources().getDisplayMetrics().density * 5.0f);
        final int iconWidth = icon.getIntrinsicWidth();
        final int iconHeight = icon.getIntrinsicHeight();
        // Padding captured once here is the baseline on every pass, so layoutTopButtonIcon can
        // widen the end padding and also set it back when the text shrinks.
        final int basePadStart = topButton2.getPaddingStart();
        final int basePadEnd = topButton2.getPaddingEnd();
        topButton2.getOverlay().add(icon);
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override // android.view.ViewTreeObserver.OnPreDrawListener
            public final boolean onPreDraw() {
                return layoutTopButtonIcon(iconWidth, icon, topButton2, iconHeight, basePadStart, basePadEnd, spacing);
            }
        };
        // Runs before every draw of this view tree until onDestroyView removes it.
        topButton2.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    // Places the icon at the button's end and widens the end padding when the text would run under it.
    private boolean layoutTopButtonIcon(int iconWidth, Drawable icon, Button topButton2, int iconHeight, int basePadStart, int basePadEnd, int spacing) {
        boolean passed = true;
        int w = topButton2.getWidth();
        Layout l = topButton2.getLayout();
        // Before the first layout the width is 0 or no text layout exists; returning true lets the
        // frame draw, and the next pass tries again.
        if (w == 0 || l == null) {
            return passed;
        }
        // Layout direction 1 is right-to-left, so the icon sits spacing px from the left edge;
        // otherwise it ends spacing px from the right edge. Its top is spacing px below the
        // button's top.
        int l2 = topButton2.getLayoutDirection() == 1 ? spacing : (w - spacing) - iconWidth;
        int l3 = l2 + iconWidth;
        icon.setBounds(l2, spacing, l3, spacing + iconHeight);
        int padEnd = basePadEnd;
        // Example with w 200, spacing 5, icon 24 wide and both paddings 16: the sum here is 200,
        // and a 150 px text gives (200 + 150) / 2 = 175, above 200 - 5 - 24 = 171, so padEnd
        // becomes max(16, 29) = 29; a 100 px text gives 150 and keeps 16.
        float center = (basePadStart + w) - padEnd;
        float textCenter = center + Layout.getDesiredWidth(l.getText(), l.getPaint());
        if (textCenter / 2.0f > (w - spacing) - iconWidth) {
            padEnd = (int) Math.max(padEnd, spacing + iconWidth);
        }
        // Only a change of padding calls setPaddingRelative; returning false then cancels this
        // draw so the new padding is laid out first, and the next pass finds it equal and returns
        // true.
        if (topButton2.getPaddingEnd() != padEnd) {
            int padStart = basePadStart;
            topButton2.setPaddingRelative(padStart, topButton2.getPaddingTop(), padEnd, topButton2.getPaddingBottom());
            passed = false;
        }
        return passed;
    }

    /**
     * The id arrives as a decimal string; a non-numeric value throws NumberFormatException, which
     * is logged along with any failure from setTopButtonIcon instead of being thrown.
     */
    public final void setTopButtonIconId(String idStr) {
        if (idStr == null || topButton == null) {
            return;
        }
        try {
            setTopButtonIcon(Integer.parseInt(idStr));
        } catch (Exception e) {
            AppCore.logException(e);
        }
    }

    public final void setDialogTitle(String title) {
        Dialog dialog;
        // Without a dialog the title is dropped, not stored for later.
        if (title != null && (dialog = getDialog()) != null) {
            dialog.setTitle(title);
        }
    }

    public final void setMessageText(String text) {
        if (text == null) {
            return;
        }
        TextView textView = messageView;
        if (textView != null) {
            messageView.setText(text);
        }
    }

    /**
     * Any non-null string, including an empty one, shows the button; its content is not used.
     */
    public final void showTopButton(String text) {
        if (text != null && topButton != null) {
            topButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setTextButtonText(String t) {
        if (t != null && topButton != null) {
            topButton.setText(t);
        }
    }

    /**
     * The listener registered on the parent for requestKey reads the event from kDialogEvent and
     * the payload, possibly null, from kDialogData. A result set while no listener is active is
     * held, and a newer one under the same key replaces it.
     */
    public final void sendDialogEvent(DialogLauncher.DialogEvent event, HashMap data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("kDialogEvent", event);
        bundle.putSerializable("kDialogData", data);
        getParentFragmentManager().setFragmentResult(requestKey, bundle);
    }

    public final void setTextButtonTextAndShow(String text) {
        if (text != null && textButton != null) {
            textButton.setText(text);
            textButton.setVisibility(View.VISIBLE);
        }
    }

    public final void showChipButton(String text) {
        if (text != null && chipButton != null) {
            chipButton.setVisibility(View.VISIBLE);
        }
    }

    public final void showActionButton(String text) {
        if (text != null && actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Only notifies the view model; a result reaches the parent only if the view model then
        // posts an event.
        viewModel.onDialogCancelled();
    }

    /**
     * Events without a payload are sent with a null kDialogData.
     */
    private void sendEvent(DialogLauncher.DialogEvent event) {
        sendDialogEvent(event, null);
    }

    public final void onViewModelEvent(ActionDialogViewModel.Event event) {
        switch (event) {
            case ON_CANCEL:
                // ON_CANCEL calls dismiss() before reporting, and ON_FINISHED only reports. All other
                // events are ignored.
                dismiss();
                sendEvent(DialogLauncher.DialogEvent.ON_CANCEL);
                return;
            case ON_FINISHED:
                sendEvent(DialogLauncher.DialogEvent.ON_FINISHED);
                return;
            default:
                return;
        }
    }

    /**
     * The five send methods below differ only in the DialogLauncher event they pass along with the
     * map.
     */
    public final void sendOpen(HashMap info) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_OPEN, info);
    }

    public final void sendSecondAction(HashMap data) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_SECOND_ACTION, data);
    }

    public final void sendChipInfo(HashMap data) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_CHIP_INFO, data);
    }

    public final void sendMoreInfo(HashMap data) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_MORE_INFO, data);
    }

    public final void sendCopyToClipboard(HashMap info) {
        sendDialogEvent(DialogLauncher.DialogEvent.ON_COPY_TO_CLIPBOARD, info);
    }
}
