package unnamed;

/**
 * The name some screens use for DialogHelper's static helpers.
 */
public class DialogUtils {

    public static void initActivity(BaseActivity activity) {
        DialogHelper.applyWindowInsetsToActivity(activity);
    }

    /**
     * The simple one-button dialog, given the message before the title.
     */
    public static void showDialog(BaseActivity activity, int messageId, int titleId, int buttonLabelId, int imageId) {
        DialogHelper.showSimpleDialog(activity, titleId, messageId, buttonLabelId, imageId);
    }
}
