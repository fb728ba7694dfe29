package unnamed;

import android.content.Context;
import android.content.Intent;

public abstract class IntentContract {
    public abstract Intent createIntent(Context context, Object obj);

    public static final class ValueHolder {
        public final Object mValue;

        public ValueHolder(Object value) {
            this.mValue = value;
        }

        public final Object getValue() {
            return this.mValue;
        }
    }

    /**
     * Returns null unless overridden; the getClass call only makes a null context throw
     * NullPointerException.
     */
    public ValueHolder prepareIntent(Context context, Object obj) {
        context.getClass();
        return null;
    }

    public abstract Object parseResult(int i, Intent intent);
}
