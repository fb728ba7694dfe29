/*
 * Inserts text from arriving clip content into a TextView's editable text. The first item with
 * text replaces the current selection, and each later item is appended on its own line. Flag bit 1
 * of the payload selects plain text over styled text. A payload from source 2 is returned
 * unconsumed, and every other payload is treated as fully consumed.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

/**
 * Receives content and inserts it into the text of a {@link TextView}.
 */
public final class TextContentReceiver implements OnReceiveContentListener {

    /**
     * Gets the text of a clip item, as plain text when flag bit 1 is set,
     * otherwise with its styles.
     */
    public static CharSequence coerceItemText(Context context, ClipData.Item item, int flags) {
        if ((flags & 1) != 0)
        {
            CharSequence text = item.coerceToText(context);
            // Spanned text is flattened with toString, which drops its styles; unstyled text is
            // returned unchanged.
            return (text instanceof Spanned) ? text.toString() : text;
        }
        return item.coerceToStyledText(context);
    }

    public static void replaceSelection(Editable editable, CharSequence replacement) {
        int selStart = Selection.getSelectionStart(editable);
        int selEnd = Selection.getSelectionEnd(editable);
        // Clamping to 0 turns a missing selection (-1) into an insertion at the start. Taking min
        // and max handles a backward selection: start 8 and end 3 replace range 3 to 8.
        int min = Math.max(0, Math.min(selStart, selEnd));
        int max = Math.max(0, Math.max(selStart, selEnd));
        // The selection is collapsed to a cursor at max before the replace, and onReceiveContent
        // inserts later items at the selection end.
        Selection.setSelection(editable, max);
        editable.replace(min, max, replacement);
    }

    @Override
    public ContentInfoCompat onReceiveContent(View view, ContentInfoCompat payload) {

        boolean handled = false;
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }
        // content from source 2 is handed back unprocessed
        if (payload.getSource() == 2) {
            return payload;
        }

        ClipData clip = payload.getClip();
        int flags = payload.getFlags();
        // These casts require view to be a TextView whose text is Editable; any other view throws
        // ClassCastException.
        Editable editable = (Editable) ((TextView) view).getText();
        Context context = ((TextView) view).getContext();
        for (int i = 0; i < clip.getItemCount(); ++i) {
            CharSequence itemText = coerceItemText(context, clip.getItemAt(i), flags);
            // An item that coerces to null is skipped and does not count as the first item.
            if (itemText != null) {
                if (!handled) {
                    replaceSelection(editable, itemText);
                    handled = true;
                } else {
                    // further items go on new lines after the first
                    editable.insert(Selection.getSelectionEnd(editable), "\n");
                    editable.insert(Selection.getSelectionEnd(editable), itemText);
                }
            }
        }
        // Null tells the caller that all content was consumed, even when no item had any text.
        return null;
    }
}
