/*
 * Static helpers that keep an activity or dialog content view out from under the status bar,
 * display cutout, navigation bar and on-screen keyboard by setting its margins from window insets.
 * Also shows a one-button InputDialogFragment through a DialogLauncher, logging any failure
 * instead of throwing it. Instances are DialogLaunchers built from an activity or fragment, a
 * fragment class and a request key.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.zendeno.libs.core.AppCore;

/**
 * Dialog utilities; an instance is a DialogLauncher.
 */
public class DialogHelper extends DialogLauncher {

    public DialogHelper(BaseActivity activity, Class fragmentClass, String requestKey) {
        super(activity, fragmentClass, requestKey);
    }

    public DialogHelper(Fragment fragment, Class fragmentClass, String requestKey) {
        super(fragment, fragmentClass, requestKey);
    }

    /**
     * Looks up the android.R.id.content view and returns silently when the activity has none.
     */
    public static void applyWindowInsetsToActivity(BaseActivity activity) {
        // Obtenir la vue racine de l'activité
        View rootView = activity.findViewById(android.R.id.content);

        if (rootView == null)
            return;

        applyInsetMargins(rootView);
    }

    /**
     * Applique les insets système sur un dialog
     */
    public static void applyWindowInsetsToFragment(Dialog dialog) {
        // Obtenir la vue racine du dialog
        View rootView = dialog.findViewById(android.R.id.content);

        // A dialog without a content view is left without inset handling.
        if (rootView == null)
            return;

        applyInsetMargins(rootView);
    }

    /**
     * Installs the single inset listener for this view, replacing any earlier one, so margins are
     * recomputed on every inset dispatch. The view's layout params must be MarginLayoutParams or
     * the cast throws.
     */
    public static void applyInsetMargins(View rootView) {
        // Appliquer des marges pour éviter que le contenu soit sous la barre système
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // With a combined type mask, getInsets returns the largest inset per side, so a cutout
            // deeper than the status bar sets the top margin.
            Insets statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.displayCutout());
            Insets navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime());

            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            mlp.topMargin = statusBars.top;
            mlp.leftMargin = navBars.left;
            mlp.rightMargin = navBars.right;
            // The keyboard takes priority at the bottom: with the keyboard open (ime bottom 800)
            // and a nav bar of 48 the margin is 800; with the keyboard closed (0) it is 48.
            mlp.bottomMargin = imeInsets.bottom > 0 ? imeInsets.bottom : navBars.bottom;
            rootView.setLayoutParams(mlp);

            // Insets are returned unconsumed so child views still receive them.
            return insets;
        });
    }

    public static void showDefaultSimpleDialog(BaseActivity activity) {
        // Shows the simple dialog using the default title, message, button label and image
        // resource ids.
        DialogHelper.showSimpleDialog(activity, ResourceIds8.defaultDialogTitle, ResourceIds8.defaultDialogMessage, ResourceIds8.defaultDialogButton, ResourceIds9.defaultDialogImage);

    }

    public static void showSimpleDialog(
            BaseActivity activity,
            int dialogTitleId,
            int dialogMessageId,
            int dialogButtonLabelId,
            int imageId) {
        try {
            // Every simple dialog uses this same fixed request key, so any result listener for it
            // receives results from all of them.
            DialogLauncher dialogLauncher = new DialogLauncher(
                    activity,
                    InputDialogFragment.class,
                    "DialogAlertFragment.simpleDialog"
            );
            dialogLauncher.addArguments(InputDialogFragment.createYesOnlyArgs(
                    dialogTitleId,
                    dialogMessageId,
                    dialogButtonLabelId,
                    imageId
            ));

            dialogLauncher.show();
        } catch (Exception ex) {
            AppCore.logException(ex);
        }
    }
}
