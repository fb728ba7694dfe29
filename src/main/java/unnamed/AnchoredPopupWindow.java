/*
 * A PopupWindow that reads its overlap flag and background from styled attributes when
 * constructed. offsetAboveAnchorEnabled is the constant false, so setOverlapAnchor always passes
 * the flag to PopupWindowHelper.a, aboveAnchor is never set here, and the show and update
 * overrides pass yoff through unchanged.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class AnchoredPopupWindow extends PopupWindow {
    public static final boolean offsetAboveAnchorEnabled = false;
    public boolean aboveAnchor;

    public AnchoredPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public final void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArrayWrapper a = TypedArrayWrapper.obtainStyledFromSetWithDefaults(context, attrs, ResourceIds3.Y1, defStyleAttr, defStyleRes);
        // The overlap flag is applied only when the attribute is present; the background is set
        // whether or not its attribute is.
        if (a.hasValue(ResourceIds3.a2)) {
            setOverlapAnchor(a.getBoolean(ResourceIds3.a2, false));
        }
        setBackgroundDrawable(a.getDrawable(ResourceIds3.Z1));
        // Recycled once both values are read; the wrapper must not be used after this.
        a.recycle();
    }

    public final void setOverlapAnchor(boolean overlapAnchor) {
        if (offsetAboveAnchorEnabled) {
            this.aboveAnchor = overlapAnchor;
        } else {
            PopupWindowHelper.a(this, overlapAnchor);
        }
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // With the offset enabled and aboveAnchor set, subtracting the anchor height lifts the
        // popup by one anchor: yoff 10 on a 48-pixel anchor becomes -38, so the popup's top meets
        // the anchor's top instead of its bottom.
        super.showAsDropDown(anchor, xoff, (offsetAboveAnchorEnabled && this.aboveAnchor) ? yoff - anchor.getHeight() : yoff);
    }

    @Override
    public void update(View anchor, int xoff, int yoff, int width, int height) {
        // Applies the same shift as showAsDropDown, so a repositioned popup keeps the offset it
        // was shown with.
        super.update(anchor, xoff, (offsetAboveAnchorEnabled && this.aboveAnchor) ? yoff - anchor.getHeight() : yoff, width, height);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, (offsetAboveAnchorEnabled && this.aboveAnchor) ? yoff - anchor.getHeight() : yoff, gravity);
    }
}
