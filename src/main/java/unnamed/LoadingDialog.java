/*
 * Wraps a Dialog without a title that the user cannot cancel, built from the loading layout.
 * showMessage sets the message from a string resource, makes it visible and shows the dialog.
 * dismissIfShowing closes the dialog only when it is on screen, so calling it twice is harmless.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog {
    public Dialog dialog;
    public TextView messageView;

    public LoadingDialog(Context context) {
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(1);
        this.dialog.setCancelable(false);
        this.dialog.setContentView(LayoutRes.loadingDialog);
        this.messageView = (TextView) this.dialog.findViewById(ViewIds.loadingMessage);
    }

    public void dismissIfShowing() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void showMessage(int i) {
        TextView textView = this.messageView;
        // If the layout has no message view, nothing happens and the dialog is not shown.
        if (textView != null) {
            textView.setText(i);
            this.messageView.setVisibility(View.VISIBLE);
            this.dialog.show();
        }
    }
}
