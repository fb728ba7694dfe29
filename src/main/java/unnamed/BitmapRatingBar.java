/*
 * A RatingBar that applies ProgressBarTinter styling and, when that helper holds a tile bitmap,
 * measures its width as one tile per star.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

public class BitmapRatingBar extends RatingBar {
    public final ProgressBarTinter bitmapHelper;

    public BitmapRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, AttrIds.ratingBarStyle);
    }

    public BitmapRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeHelper.checkTheme(this, getContext());
        this.bitmapHelper = new ProgressBarTinter(this);
        this.bitmapHelper.applyStyle(attrs, defStyleAttr);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Bitmap tileBitmap = this.bitmapHelper.getTileBitmap();
        if (tileBitmap != null) {
            // For example, a 24-pixel-wide tile with 5 stars requests 120 pixels, which
            // resolveSizeAndState fits to the width spec; the height keeps the value
            // super.onMeasure set.
            setMeasuredDimension(View.resolveSizeAndState(tileBitmap.getWidth() * getNumStars(), widthMeasureSpec, 0), getMeasuredHeight());
        }
    }
}
