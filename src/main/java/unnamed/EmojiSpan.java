/*
 * Draws an emoji glyph in place of the text it spans. draw first resolves a paint through
 * applySpanStyles, so other character styles over the same range can change it. It then fills the
 * background when that paint has a background colour, and draws the EmojiCompat indicator
 * rectangle when that is enabled. Last, it hands the glyph to the metadata's own draw at the text
 * baseline.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiSpan extends BaseEmojiSpan {

    /**
     * Reused across draws and created on first need. It is reset from the caller's paint before
     * each use, so styles from an earlier draw never carry over.
     */
    public TextPaint spanPaint;

    public EmojiSpan(EmojiGlyph metadata) {
        super(metadata);
    }

    /**
     * Returns the caller's paint itself when the text is not Spanned, or when this span is the
     * only style in range. In those cases it returns null if that paint is not a TextPaint, and
     * draw then falls back to the caller's paint. Example: spans [this] gives the original paint;
     * spans [this, a colour span] gives spanPaint with both applied.
     */
    public final TextPaint applySpanStyles(CharSequence charSequence, int start, int end, Paint originalPaint) {
        TextPaint paint = null;

        if (charSequence instanceof Spanned) {
            Spanned spanned = (Spanned) charSequence;
            CharacterStyle[] spans = spanned.getSpans(start, end, CharacterStyle.class);

            // Other character styles are applied to a reusable copy of the paint
            if ((spans.length != 0) && ((spans.length != 1) || (spans[0] != this))) {
                if (spanPaint == null) {
                    spanPaint = new TextPaint();
                }
                spanPaint.set(originalPaint);

                for (CharacterStyle span : spans) {
                    span.updateDrawState(spanPaint);
                }
                paint = spanPaint;

            } else {
                if (originalPaint instanceof TextPaint) {
                    paint = (TextPaint) originalPaint;
                }
            }
        } else {
            if (originalPaint instanceof TextPaint) {
                paint = (TextPaint) originalPaint;
            }
        }
        return paint;
    }

    public void drawBackground(Canvas canvas, TextPaint paint, float leftPosition, float rightPosition, float top, float bottom) {
        // Saves colour and style so the caller's paint is left as it was after the fill.
        int originalColor = paint.getColor();
        Paint.Style originalStyle = paint.getStyle();

        paint.setColor(paint.bgColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(leftPosition, top, rightPosition, bottom, paint);

        paint.setStyle(originalStyle);
        paint.setColor(originalColor);
    }

    public static Paint emojiPaint;

    /**
     * Built once on first call; the indicator colour is read from EmojiCompat at that moment and
     * kept for all later draws.
     */
    static public Paint getEmojiPaint() {
        if (emojiPaint == null) {
            emojiPaint = new TextPaint();
            emojiPaint.setColor(EmojiCompat.get().getEmojiSpanIndicatorColor());
            emojiPaint.setStyle(Paint.Style.FILL);
        }
        return emojiPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float leftPosition, int top, int y, int bottom, Paint originalPaint) {
        TextPaint paint = applySpanStyles(charSequence, start, end, originalPaint);

        // A bgColor of 0 means no background was set by any style, so no rectangle is filled.
        if ((paint != null) && (paint.bgColor != 0)) {
            drawBackground(canvas, paint, leftPosition, leftPosition + getWidth(), top, bottom);
        }
        if (EmojiCompat.get().isEmojiSpanIndicatorEnabled()) {
            canvas.drawRect(leftPosition, top, leftPosition + getWidth(), bottom, getEmojiPaint());
        }
        getMetadata().draw(canvas, leftPosition, y, (paint != null) ? paint : originalPaint);
    }
}
