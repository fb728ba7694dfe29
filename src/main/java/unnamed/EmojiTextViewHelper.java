/*
 * Forwards emoji filter, transformation and enable calls for one TextView to a TextViewDelegate
 * built for that view. loadFromAttributes reads the enabled flag from styled attributes and
 * applies it through setEnabled.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiTextViewHelper {
    public final TextView textView;
    public final TextViewDelegate helper;

    public EmojiTextViewHelper(TextView textView) {
        this.textView = textView;
        this.helper = new TextViewDelegate(textView, false);
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return this.helper.getFilters(filters);
    }

    public boolean isEnabled() {
        return this.helper.isEnabled();
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // The styled attributes come from the view's context with a default style resource of 0,
        // so only attrs and the defStyleAttr theme attribute feed the lookup.
        TypedArray a = this.textView.getContext().obtainStyledAttributes(attrs, StyleableIds.emojiTextView, defStyleAttr, 0);

        boolean enabled;
        try {
            // When the attribute is absent, emoji support stays enabled.
            if (a.hasValue(StyleableIds.emojiTextViewEnabled)) {
                enabled = a.getBoolean(StyleableIds.emojiTextViewEnabled, true);
            } else {
                enabled = true;
            }
        } finally {
            // Recycling in finally returns the TypedArray even if reading fails, so setEnabled
            // works from the local boolean alone.
            a.recycle();
        }

        this.setEnabled(enabled);
    }

    public void setEnabledCompat(boolean enabled) {
        this.helper.setEnabledCompat(enabled);
    }

    public void setEnabled(boolean enabled) {
        this.helper.setEnabled(enabled);
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod method) {
        return this.helper.wrapTransformationMethod(method);
    }
}
