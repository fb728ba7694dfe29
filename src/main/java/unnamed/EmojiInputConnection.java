/*
 * Wraps a TextView's InputConnection so that deletions from the keyboard go to EmojiCompat first,
 * letting it remove an emoji as a unit, and fall back to the wrapped connection when EmojiCompat
 * does not handle them. All EmojiCompat calls go through EmojiDelegate, so passing a different
 * delegate replaces them.
 */
package unnamed;

import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final TextView textView;
    public final EmojiDelegate delegate;

    public EmojiInputConnection(TextView view, InputConnection inputConnection, EditorInfo outAttrs) {
        this(view, inputConnection, outAttrs, new EmojiDelegate());
    }

    public EmojiInputConnection(TextView view, InputConnection inputConnection, EditorInfo outAttrs, EmojiDelegate delegate) {
        // false makes the wrapper non-mutable, so its target cannot be swapped later with
        // setTarget.
        super(inputConnection, false);
        this.textView = view;
        this.delegate = delegate;
        delegate.updateEditorInfo(outAttrs);
    }

    public final Editable getEditable() {
        // Read on every call rather than cached, so it always reflects the TextView's current
        // text.
        return textView.getEditableText();
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // With inCodePoints false the lengths count UTF-16 chars; the code-point variant below
        // passes true. The super call runs only when the delegate returns false.
        return delegate.handleDeleteSurroundingText(
                this, getEditable(), beforeLength, afterLength, false
        ) || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        return delegate.handleDeleteSurroundingText(
                this, getEditable(), beforeLength, afterLength, true
        ) || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }

    public static class EmojiDelegate {

        public void updateEditorInfo(EditorInfo outAttrs) {
            // Skipped when EmojiCompat is not configured, since EmojiCompat.get() would throw
            // then.
            if (EmojiCompat.isConfigured()) {
                EmojiCompat.get().updateEditorInfo(outAttrs);
            }

        }

        public boolean handleDeleteSurroundingText(
                InputConnection inputConnection,
                Editable editable,
                int beforeLength,
                int afterLength,
                boolean inCodePoints) {
            return EmojiCompat.handleDeleteSurroundingText(
                    inputConnection,
                    editable,
                    beforeLength,
                    afterLength,
                    inCodePoints
            );
        }
    }
}
