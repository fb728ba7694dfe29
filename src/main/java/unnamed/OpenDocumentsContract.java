/*
 * Launches a document picker restricted to the given MIME types and turns its result into the
 * chosen document's Uri.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenDocumentsContract extends IntentContract<String[], Uri> {

    @Override
    public Intent createIntent(Context context, String[] input) {
        return this.buildIntent(context, input);
    }

    @Override
    public final Uri parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. Any other code, or a null intent, yields null.
        if (resultCode != -1) {
            intent = null;
        }

        return intent != null ? intent.getData() : null;
    }

    public Intent buildIntent(Context context, String[] input) {

        Intent intent = (new Intent("android.intent.action.OPEN_DOCUMENT")).putExtra("android.intent.extra.MIME_TYPES", input).setType("*/*");
        return intent;
    }

    public final SynchronousResult<Uri> getSynchronousResult(Context context, String[] input) {
        return null;

    }

}
