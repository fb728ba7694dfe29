/*
 * Filters text typed into one TextView according to the state value from c.c().e(). In state 1 it
 * passes inserted text through c.c().q right away. In states 0 and 3 it lets the text through
 * unchanged and hands a ViewRefreshCallback to c.c().t. That callback's b later runs the view's
 * whole text through c.c().p and restores the selection. It does so only while this filter is
 * still installed on a view that is still attached. The filter creates one callback the first time
 * it is needed and reuses it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.widget.TextView;

import androidx.emoji2.text.c;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class EmojiInputFilter implements InputFilter {

    public static class ViewRefreshCallback extends c.f {

        public final Reference<TextView> viewRef;// reference back to the view
        public final Reference<EmojiInputFilter> filterRef;

        public ViewRefreshCallback(TextView textView,
                            EmojiInputFilter inputFilter) {
            // Weak references mean this callback does not by itself keep the view or the filter
            // reachable.
            viewRef = new WeakReference<>(textView);
            filterRef = new WeakReference<>(inputFilter);
        }

        /**
         * Called once emoji support has been initialized; reprocesses the text
         * currently shown by the view.
         */
        @Override
        public void b() {
            super.b();

            final TextView textView = viewRef.get();

            // Either reference may have been cleared. hasFilter returns false for a null view, so
            // isAttachedToWindow is reached only when textView is non-null.
            if (hasFilter(textView, filterRef.get()) && textView.isAttachedToWindow()) {
                final CharSequence text = textView.getText();
                final CharSequence processed = c.c().p(text);
                // This is a reference comparison, so the view is reset only when p returned a
                // different object.
                if (text != processed) {
                    // Read before setText. A value of -1 comes back when processed carries no
                    // selection, and setSelectionIfValid skips it.
                    int selectionStart = Selection.getSelectionStart(processed);
                    int selectionEnd = Selection.getSelectionEnd(processed);
                    // at this point tv has the filter, we only need this refresh if tv has the filter
                    textView.setText(processed);
                    if (processed instanceof Spannable) {
                        // since selection is not kept in corresponding tv methods we need this
                        setSelectionIfValid((Spannable) processed, selectionStart, selectionEnd);
                    }
                }
            }
        }

        public final boolean hasFilter(final TextView textView, final InputFilter filter) {
            if (filter == null || textView == null) {
                return false;
            }
            final InputFilter[] inputFilters = textView.getFilters();
            if (inputFilters == null) {
                return false;
            }
            // Matches by identity, so an equal but distinct filter instance does not count.
            for (int i = 0; i < inputFilters.length; ++i) {
                if (inputFilters[i] == filter) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * filter calls isInEditMode and getText on this view, so it must be non-null.
     */
    public final TextView textView;
    public c.f initCallback;

    public EmojiInputFilter(final TextView textView) {
        this.textView = textView;
    }

    /**
     * Example: (5, 9) selects 5..9, (5, -1) or (-1, 5) puts the cursor at 5, and (-1, -1) changes
     * nothing.
     */
    public static void setSelectionIfValid(Spannable spannable, int selectionStart, int selectionEnd) {
        if (selectionStart >= 0 && selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionStart, selectionEnd);
        } else if (selectionStart >= 0) {
            Selection.setSelection(spannable, selectionStart);
        } else if (selectionEnd >= 0) {
            Selection.setSelection(spannable, selectionEnd);
        }
    }

    public final c.f getInitCallback() {
        // Created on first need, so every later call in states 0 and 3 passes the same object to
        // c.c().t.
        if (initCallback == null) {
            initCallback = new ViewRefreshCallback(textView, this);
        }
        return initCallback;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                               int dend) {
        // In edit mode, and for any state other than 0, 1 or 3, the source is returned unchanged.
        if (!textView.isInEditMode()) {
            final int loadState = c.c().e();
            switch (loadState) {
                case 0:// not loaded yet: refresh the view once initialized
                case 3:
                    c.c().t(getInitCallback());
                    break;
                case 1:// loaded: process the inserted text right away
                    // Returns unprocessed when the view's own current text is replacing an empty
                    // destination at position 0.
                    if (dstart == 0 && dend == 0 && dest.length() == 0 && source == textView.getText()) {
                        return source;
                    }
                    if (source != null) {
                        // Trimmed to the inserted range so that q gets 0..length. For example,
                        // start 2 and end 5 give a three-character sequence.
                        if (start != 0 || end != source.length()) {
                            source = source.subSequence(start, end);
                        }
                        // A null source is returned as null, which InputFilter treats as keeping
                        // the original text.
                        source = c.c().q(source, 0, source.length());
                    }
                    return source;
                default:
                    break;
            }
        }
        return source;
    }
}
