/*
 * Wraps an Android TypedArray of styled attributes together with its Context. Plain values are
 * read straight through, while colour state lists, drawables and fonts are resolved by resource id
 * through helper classes. The static factories obtain the array from the context. Callers read
 * attributes by index and must call recycle when finished, since a TypedArray cannot be read after
 * it is recycled.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TypedArrayWrapper {

    public final Context context;
    public final TypedArray typedArray;
    /**
     * Scratch TypedValue, created on the first font lookup with a non-zero id and reused by later
     * getFont calls on this wrapper.
     */
    public TypedValue cachedValue;

    public TypedArrayWrapper(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Reads attrs from the style resource whose id is given.
     */
    public static TypedArrayWrapper obtainStyled(Context context, int set, int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs));
    }

    public static TypedArrayWrapper obtainStyledFromSet(Context context, AttributeSet set, int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs));
    }

    /**
     * defStyleAttr and defStyleRes supply fallback values for attributes the set leaves out.
     */
    public static TypedArrayWrapper obtainStyledFromSetWithDefaults(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public boolean getBoolean(int index, boolean defaultValue) {
        return this.typedArray.getBoolean(index, defaultValue);
    }

    public int getColor(int index, int defaultValue) {
        return this.typedArray.getColor(index, defaultValue);
    }

    /**
     * A value that names a resource is resolved through ResourceDrawables. If the attribute is
     * absent, holds no resource id, or that lookup returns null, the typed array's own result is
     * used.
     */
    public ColorStateList getColorStateList(int index) {
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList c = ResourceDrawables.getColorStateList(this.context, resourceId);
                if (c != null) {
                    return c;
                }
            }
        }
        return this.typedArray.getColorStateList(index);
    }

    public int getDimensionPixelOffset(int index, int defaultValue) {
        return this.typedArray.getDimensionPixelOffset(index, defaultValue);
    }

    public int getDimensionPixelSize(int index, int defaultValue) {
        return this.typedArray.getDimensionPixelSize(index, defaultValue);
    }

    /**
     * Unlike getColorStateList, a non-zero resource id returns the ResourceDrawables result
     * directly, with no fallback even when it is null.
     */
    public Drawable getDrawable(int index) {
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return ResourceDrawables.getDrawable(this.context, resourceId);
            }
        }
        return this.typedArray.getDrawable(index);
    }

    /**
     * Returns null rather than falling back when the attribute is missing or has no resource id,
     * such as an inline colour value. Otherwise it loads through DrawableTinter, passing true as
     * the last argument.
     */
    public Drawable getDrawableCompat(int index) {
        if (!this.typedArray.hasValue(index)) {
            return null;
        }
        int resourceId = this.typedArray.getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        return DrawableTinter.get().getDrawable(this.context, resourceId, true);
    }

    public float getFloat(int index, float defaultValue) {
        return this.typedArray.getFloat(index, defaultValue);
    }

    /**
     * No hasValue check: getResourceId returns the default 0 for a missing attribute, which yields
     * null before any font is loaded.
     */
    public Typeface getFont(int index, int style, FontResources.FontCallback fontCallback) {
        int resourceId = this.typedArray.getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        if (cachedValue == null) {
            cachedValue = new TypedValue();
        }
        return FontResources.getFont(this.context, resourceId, cachedValue, style, fontCallback);
    }

    public int getInt(int index, int defaultValue) {
        return this.typedArray.getInt(index, defaultValue);
    }

    public int getInteger(int index, int defaultValue) {
        return this.typedArray.getInteger(index, defaultValue);
    }

    public int getLayoutDimension(int index, int defaultValue) {
        return this.typedArray.getLayoutDimension(index, defaultValue);
    }

    public int getResourceId(int index, int defaultValue) {
        return this.typedArray.getResourceId(index, defaultValue);
    }

    public String getString(int index) {
        return this.typedArray.getString(index);
    }

    public CharSequence getText(int index) {
        return this.typedArray.getText(index);
    }

    public CharSequence[] getTextArray(int index) {
        return this.typedArray.getTextArray(index);
    }

    public TypedArray getTypedArray() {
        return this.typedArray;
    }

    public boolean hasValue(int index) {
        return this.typedArray.hasValue(index);
    }

    public TypedValue peekValue(int index) {
        return this.typedArray.peekValue(index);
    }

    public void recycle() {
        this.typedArray.recycle();
    }
}
