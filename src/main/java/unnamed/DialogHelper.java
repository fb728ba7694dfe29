package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.zendeno.libs.core.AppCore;

public abstract class DialogHelper {

    /**
     * Does nothing when the content view is absent.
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
    public static void applyWindowInsetsToFragment(BaseDialog dialog) {
        // Obtenir la vue racine du dialog
        View rootView = dialog.findViewById(android.R.id.content);

        if (rootView == null)
            return;

        applyInsetMargins(rootView);
    }

    public static void applyInsetMargins(View rootView) {
        // Appliquer des marges pour éviter que le contenu soit sous la barre système
        ViewCompatUtils.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // The top margin covers both the status bar and any display cutout.
            Insets2 statusBars = insets.getInsets(InsetsTypes.Mask.statusBars() | InsetsTypes.Mask.displayCutout());
            Insets2 navBars = insets.getInsets(InsetsTypes.Mask.navigationBars());
            Insets2 imeInsets = insets.getInsets(InsetsTypes.Mask.ime());

            // Requires the root's layout params to be MarginLayoutParams; any other type fails
            // this cast.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
            mlp.topMargin = statusBars.top;
            mlp.leftMargin = navBars.left;
            mlp.rightMargin = navBars.right;
            // While the keyboard is visible, its inset replaces the navigation bar inset rather
            // than adding to it.
            mlp.bottomMargin = imeInsets.bottom > 0 ? imeInsets.bottom : navBars.bottom;
            rootView.setLayoutParams(mlp);

            // The insets are returned unchanged, so child views still receive them.
            return insets;
        });
    }

    public static void showDefaultSimpleDialog(BaseActivity activity) {
        DialogHelper.showSimpleDialog(activity, ResourceIds8.defaultDialogTitle, ResourceIds8.defaultDialogMessage, ResourceIds8.defaultDialogButton, ResourceIds9.defaultDialogImage);

    }

    public static void showSimpleDialog(
            BaseActivity activity,
            int dialogTitleId,
            int dialogMessageId,
            int dialogButtonLabelId,
            int imageId) {
        // Any failure is logged and swallowed; the dialog is then simply not shown.
        try {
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
