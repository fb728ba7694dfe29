/*
 * Manages the image drawable and its tint for one ImageView. Tint can come from the view's own
 * image tint list and mode read through CompatTints, from the tint stored via setSupportTintList
 * and setSupportTintMode, or from backgroundTint; applySupportTint picks among them and hands the
 * chosen gi3 to DrawableTinter. loadFromAttributes reads the source and tint attributes, and each
 * setter and setImageResource re-runs applySupportTint. The level field lets saveLevel capture a
 * drawable level for applyLevel to restore.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageTintHelper
{
    public final ImageView imageView;
    /**
     * Drawable level captured by saveLevel; stays 0 until saveLevel runs.
     */
    public int level = 0;
    public gi3 backgroundTint;
    public gi3 supportTint;
    /**
     * Scratch instance reused by every applyTintFromView call instead of allocating a new one each
     * time.
     */
    public gi3 tmpTint;

    public ImageTintHelper(ImageView imageView)
    {
        this.imageView = imageView;
    }

    /**
     * Loads the view's tint list and mode into the scratch instance, marking d and c when each is
     * present, and tints only if one of those flags is set; a false result sends applySupportTint
     * to the stored tints.
     */
    public final boolean applyTintFromView(Drawable drawable)
    {
        gi3 info = this.tmpTint;
        if (info == null)
        {
            info = new gi3();
            this.tmpTint = info;
        }

        info.a();
        ColorStateList tintList = CompatTints.getImageTintList(this.imageView);
        if (tintList != null)
        {
            info.d = true;
            info.a = tintList;
        }

        PorterDuff.Mode tintMode = CompatTints.getImageTintMode(this.imageView);
        if (tintMode != null)
        {
            info.c = true;
            info.b = tintMode;
        }

        if (!info.d && !info.c)
        {
            return false;
        }
        else
        {
            DrawableTinter.tintDrawable(drawable, info, this.imageView.getDrawableState());
            return true;
        }
    }

    /**
     * True on API 21 exactly, false below 21, and above 21 only when backgroundTint is set.
     * Example: API 19 gives false, API 21 gives true even with no backgroundTint, API 26 with
     * backgroundTint null gives false.
     */
    public final boolean shouldApplyTint()
    {
        int sdk = Build.VERSION.SDK_INT;
        boolean result = true;
        if (sdk <= 21)
        {
            if (sdk != 21)
            {
                result = false;
            }
        }
        else if (this.backgroundTint == null)
        {
            result = false;
        }

        return result;
    }

    public void applyLevel()
    {
        if (this.imageView.getDrawable() != null)
        {
            this.imageView.getDrawable().setLevel(this.level);
        }

    }

    public void applySupportTint()
    {
        Drawable drawable = this.imageView.getDrawable();
        if (drawable != null)
        {
            rp.a(drawable);
        }

        if (drawable != null)
        {
            // applyTintFromView runs only when shouldApplyTint is true. If it is skipped or
            // reports no view tint, supportTint wins over backgroundTint; with neither set the
            // drawable stays untinted.
            if (!this.shouldApplyTint() || !this.applyTintFromView(drawable))
            {
                gi3 info = this.supportTint;
                if (info != null)
                {
                    DrawableTinter.tintDrawable(drawable, info, this.imageView.getDrawableState());
                }
                else
                {
                    info = this.backgroundTint;
                    if (info != null)
                    {
                        DrawableTinter.tintDrawable(drawable, info, this.imageView.getDrawableState());
                    }
                }
            }
        }

    }

    public ColorStateList getSupportTintList()
    {
        gi3 info = this.supportTint;
        ColorStateList tintList;
        if (info != null)
        {
            tintList = info.a;
        }
        else
        {
            tintList = null;
        }

        return tintList;
    }

    public PorterDuff.Mode getSupportTintMode()
    {
        gi3 info = this.supportTint;
        PorterDuff.Mode tintMode;
        if (info != null)
        {
            tintMode = info.b;
        }
        else
        {
            tintMode = null;
        }

        return tintMode;
    }

    /**
     * XOR with true negates the instanceof test, so a null background also gives true.
     */
    public boolean isNotRippleBackground()
    {
        return this.imageView.getBackground() instanceof RippleDrawable ^ true;
    }

    /**
     * The src resource is loaded only when the view has no drawable yet, with -1 marking the
     * attribute as absent. Tint attributes go to the view through CompatTints, not into
     * supportTint. The finally block recycles the attributes even if loading throws.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr)
    {
        Context context = this.imageView.getContext();
        int[] styleable = ResourceIds3.imageViewAttrs;
        TypedArrayWrapper attributes = TypedArrayWrapper.obtainStyledFromSetWithDefaults(context, attrs, styleable, defStyleAttr, 0);
        ImageView view = this.imageView;
        wl3.U(view, view.getContext(), ResourceIds3.imageViewAttrs, attrs, attributes.getTypedArray(), defStyleAttr, 0);

        Drawable drawable;
        try
        {
            drawable = this.imageView.getDrawable();
            if (drawable == null)
            {
                int resourceId = attributes.getResourceId(ResourceIds3.imageViewSrc, -1);
                if (resourceId != -1)
                {
                    drawable = ResourceDrawables.getDrawable(this.imageView.getContext(), resourceId);
                    if (drawable != null)
                    {
                        this.imageView.setImageDrawable(drawable);
                    }
                }
            }

            if (drawable != null)
            {
                rp.a(drawable);
            }

            if (attributes.hasValue(ResourceIds3.imageViewTint))
            {
                CompatTints.setImageTintList(this.imageView, attributes.getColorStateList(ResourceIds3.imageViewTint));
            }

            if (attributes.hasValue(ResourceIds3.imageViewTintMode))
            {
                CompatTints.setImageTintMode(this.imageView, rp.d(attributes.getInt(ResourceIds3.imageViewTintMode, -1), null));
            }
        }
        finally
        {
            attributes.recycle();
        }

    }

    public void saveLevel(Drawable drawable)
    {
        this.level = drawable.getLevel();
    }

    /**
     * A resId of 0 clears the image, and a resource that fails to load also leaves a null
     * drawable; tinting is reapplied either way.
     */
    public void setImageResource(int resId)
    {
        if (resId != 0)
        {
            Drawable drawable = ResourceDrawables.getDrawable(this.imageView.getContext(), resId);
            if (drawable != null)
            {
                rp.a(drawable);
            }

            this.imageView.setImageDrawable(drawable);
        }
        else
        {
            this.imageView.setImageDrawable(null);
        }

        this.applySupportTint();
    }

    /**
     * Creates supportTint on first use and keeps any mode set earlier; once it exists it takes
     * priority over backgroundTint in the fallback path.
     */
    public void setSupportTintList(ColorStateList tintList)
    {
        gi3 info = this.supportTint;
        if (info == null)
        {
            info = new gi3();
            this.supportTint = info;
        }

        info.a = tintList;
        info.d = true;
        this.applySupportTint();
    }

    public void setSupportTintMode(PorterDuff.Mode tintMode)
    {
        gi3 info = this.supportTint;
        if (info == null)
        {
            info = new gi3();
            this.supportTint = info;
        }

        info.b = tintMode;
        info.c = true;
        this.applySupportTint();
    }
}
