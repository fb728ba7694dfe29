/*
 * Holds check mark tint settings for one CheckedTextView and applies them to the view's check mark
 * drawable. loadFromAttributes reads the drawable, the tint list and the tint mode from XML
 * attributes. The setters store a tint value, raise its flag and then call applyCheckMarkTint,
 * which wraps, tints and reinstalls the drawable. The has-flags record whether a value was ever
 * set, so a tint set to null still counts as set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class CheckedTextViewHelper {
    public ColorStateList checkMarkTintList = null;
    public PorterDuff.Mode checkMarkTintMode = null;
    /**
     * Flips on every handleToggle call; true means the next call does nothing but clear it.
     */
    public boolean skipNextToggle;
    public final CheckedTextView view;
    /**
     * The setters set these flags and nothing here clears them; applyCheckMarkTint tints only when
     * at least one of them is true.
     */
    public boolean hasCheckMarkTintMode = false;
    public boolean hasCheckMarkTintList = false;

    public CheckedTextViewHelper(CheckedTextView checkedTextView) {
        this.view = checkedTextView;
    }

    public void loadFromAttributes(AttributeSet attributeSet, int defStyleAttr) {
        CheckedTextView checkedTextView = this.view;
        // Styles are resolved with defStyleAttr and a default style resource of 0. The wrapper
        // must be recycled, and the finally block does so even when loading throws.
        TypedArrayWrapper obtainStyledFromSetWithDefaults = TypedArrayWrapper.obtainStyledFromSetWithDefaults(checkedTextView.getContext(), attributeSet, ResourceIds3.CheckedTextView, defStyleAttr,0);
        CheckedTextView checkedTextView2 = this.view;

        ViewCompat.saveAttributeDataForStyleable(checkedTextView2, checkedTextView2.getContext(), ResourceIds3.CheckedTextView, attributeSet, obtainStyledFromSetWithDefaults.getTypedArray(), defStyleAttr, 0);

        try {
            boolean checkMarkSet = false;
            // The compat attribute takes priority over android:checkMark, and a resource ID of 0
            // counts as unset.
            if (obtainStyledFromSetWithDefaults.hasValue(ResourceIds3.CheckedTextView_checkMarkCompat)) {
                int resourceId = obtainStyledFromSetWithDefaults.getResourceId(ResourceIds3.CheckedTextView_checkMarkCompat, 0);
                if (resourceId != 0) {
                    try {
                        this.view.setCheckMarkDrawable(ResourceDrawables.load(this.view.getContext(), resourceId));
                        checkMarkSet = true;
                    } catch (Resources.NotFoundException e) {
                        // Fall back to the platform check mark attribute below
                    }
                }
            }
            // Reached only when no compat drawable was installed; a NotFoundException here is not
            // caught, so it propagates after recycling.
            if (!checkMarkSet && obtainStyledFromSetWithDefaults.hasValue(ResourceIds3.CheckedTextView_android_checkMark)) {
                int resourceId = obtainStyledFromSetWithDefaults.getResourceId(ResourceIds3.CheckedTextView_android_checkMark, 0);
                if (resourceId != 0) {
                    this.view.setCheckMarkDrawable(ResourceDrawables.load(this.view.getContext(), resourceId));
                }
            }
            if (obtainStyledFromSetWithDefaults.hasValue(ResourceIds3.CheckedTextView_checkMarkTint)) {
                CheckMarkCompat.setCheckMarkTintList(this.view, obtainStyledFromSetWithDefaults.getColorStateList(ResourceIds3.CheckedTextView_checkMarkTint));
            }
            if (obtainStyledFromSetWithDefaults.hasValue(ResourceIds3.CheckedTextView_checkMarkTintMode)) {
                // The mode integer is read with -1 as its default and handed to parseTintMode with
                // null as the fallback mode.
                CheckMarkCompat.setCheckMarkTintMode(this.view, DrawableWrapper.parseTintMode(obtainStyledFromSetWithDefaults.getInt(ResourceIds3.CheckedTextView_checkMarkTintMode, -1), null));
            }
        } finally {
            obtainStyledFromSetWithDefaults.recycle();
        }
    }

    public void applyCheckMarkTint() {
        Drawable checkMarkDrawable = CheckMarkCompat.getCheckMarkDrawable(this.view);
        // Leaves the drawable untouched when the view has no check mark or when no tint was ever
        // set.
        if (checkMarkDrawable != null && (this.hasCheckMarkTintList || this.hasCheckMarkTintMode)) {
            // mutate gives this drawable its own state, so the tint doesn't carry over to other
            // drawables loaded from the same resource.
            checkMarkDrawable = DrawableCompat.wrap(checkMarkDrawable).mutate();
            if (this.hasCheckMarkTintList) {
                DrawableCompat.setTintList(checkMarkDrawable, this.checkMarkTintList);
            }
            if (this.hasCheckMarkTintMode) {
                DrawableCompat.setTintMode(checkMarkDrawable, this.checkMarkTintMode);
            }
            // The reinstalled drawable is given the view's current state so that a state-based
            // tint shows the right color at once.
            if (checkMarkDrawable.isStateful()) {
                checkMarkDrawable.setState(this.view.getDrawableState());
            }
            this.view.setCheckMarkDrawable(checkMarkDrawable);
        }
    }

    public void setCheckMarkTintList(ColorStateList tint) {
        // The value is stored before it is applied so that a later applyCheckMarkTint call can
        // apply it again.
        this.checkMarkTintList = tint;
        this.hasCheckMarkTintList = true;
        applyCheckMarkTint();
    }

    public void setCheckMarkTintMode(PorterDuff.Mode tintMode) {
        this.checkMarkTintMode = tintMode;
        this.hasCheckMarkTintMode = true;
        applyCheckMarkTint();
    }

    /**
     * Returns the stored value, not one read back from the drawable, so it is null both before any
     * set and after setting null.
     */
    public ColorStateList getCheckMarkTintList() {
        return this.checkMarkTintList;
    }

    public PorterDuff.Mode getCheckMarkTintMode() {
        return this.checkMarkTintMode;
    }

    /**
     * Applies the tint on every other call: the first call sets the skip flag and tints, and the
     * next only clears the flag. Calls 1, 2 and 3 therefore tint, skip, tint.
     */
    public void handleToggle() {
        if (this.skipNextToggle) {
            this.skipNextToggle = false;
            return;
        }
        this.skipNextToggle = true;
        applyCheckMarkTint();
    }
}
