/*
 * Paints an action bar container's background by reading the container's fields on every draw, so
 * it needs no refresh when those drawables or flags change. In split mode only the split
 * background is drawn. Otherwise the main background is drawn and, when stacked, the stacked
 * background is layered over it. The outline uses the same choice but never uses the stacked
 * background.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackgroundDrawable extends Drawable {
    public final ActionBarContainer container;

    /**
     * Alpha and color filter are ignored: this drawable has no pixels of its own and only forwards
     * to the container's drawables.
     */
    @Override
    public void setAlpha(int i) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    public ActionBarBackgroundDrawable(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        // Split mode returns early, so the stacked flag has no effect here.
        if (this.container.mIsSplit) {
            Drawable drawable = this.container.mSplitBackground;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable drawable2 = this.container.mBackground;
        if (drawable2 != null) {
            drawable2.draw(canvas);
        }
        Drawable drawable3 = this.container.mStackedBackground;
        if (drawable3 != null && this.container.mIsStacked) {
            drawable3.draw(canvas);
        }
    }

    @Override
    public void getOutline(Outline outline) {
        if (this.container.mIsSplit) {
            if (this.container.mSplitBackground != null) {
                OutlineHelper.getOutline(this.container.mSplitBackground, outline);
            }
        } else if (this.container.mBackground != null) {
            OutlineHelper.getOutline(this.container.mBackground, outline);
        }
    }

    public abstract static class OutlineHelper {
        public static void getOutline(Drawable drawable, Outline outline) {
            drawable.getOutline(outline);
        }
    }
}
