package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

/**
 * Contract that passes the given intent through unchanged and wraps the result
 * in an {@link ActivityResult}.
 */
public final class IntentPassthroughContract extends IntentContract<Intent, ActivityResult> {

    public static final Companion companion = new Companion();

    @Override
    public Intent createIntent(Context context, Intent input) {
        // The context is not used.
        return buildIntent(context, input);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // Wraps the result code and the possibly null intent unchanged.
        return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {

        public Companion() {
        }
    }

    public Intent buildIntent(Context context, Intent input) {
        // Returns the same instance; nothing is added to it.
        return input;
    }
}
