/*
 * Extends the androidx activity-result contract with ValueHolder, which wraps one value fixed at
 * construction, and a prepareIntent hook whose default calls context.getClass(), so a null context
 * throws NullPointerException, and returns null.
 */
package unnamed;

import android.content.Context;

import androidx.activity.result.contract.ActivityResultContract;

public abstract class IntentContract<I, O> extends ActivityResultContract<I, O> {

    public static final class ValueHolder {
        public final Object mValue;

        public ValueHolder(Object value) {
            this.mValue = value;
        }

        public final Object getValue() {
            return this.mValue;
        }
    }

    public ValueHolder prepareIntent(Context context, Object obj) {
        context.getClass();
        return null;
    }
}
