/*
 * SeekBar that hands drawable state changes, drawable jumps and drawing to a
 * SeekBarDrawableHelper, each time after the platform's own handling.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class StyledSeekBar extends SeekBar {
    public final SeekBarDrawableHelper tintHelper;

    public StyledSeekBar(Context context, AttributeSet attrs) {
        // Uses AttrIds.seekBarStyle as the default style attribute when none is given.
        this(context, attrs, AttrIds.seekBarStyle);
    }

    public StyledSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ThemeHelper.checkTheme(this, getContext());

        SeekBarDrawableHelper helper = new SeekBarDrawableHelper(this);
        tintHelper = helper;

        // The helper reads the XML attributes only here, with the same default style attribute
        // passed to super.
        helper.applyAttributes(attrs, defStyleAttr);

    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        tintHelper.onDrawableStateChanged();
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        tintHelper.onJumpDrawablesToCurrentState();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The helper draws after super.onDraw, so its output lands on top of the bar.
        tintHelper.draw(canvas);
    }
}
