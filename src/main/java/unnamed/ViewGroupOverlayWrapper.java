/*
 * Adapts a ViewGroup's overlay to the ViewClickListener interface so views and drawables can be
 * added to or removed from the drawing layer above the group.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

public class ViewGroupOverlayWrapper implements ViewClickListener {

    public final ViewGroupOverlay overlay;

    /**
     * The overlay is taken once here, so every later call acts on the overlay of the group given
     * at construction.
     */
    public ViewGroupOverlayWrapper(ViewGroup group) {
        overlay = group.getOverlay();
    }

    /**
     * A primary click adds the view to the overlay and a secondary click removes it again.
     */
    @Override
    public void onPrimaryClick(View view) {
        overlay.add(view);
    }

    @Override
    public void addDrawable(Drawable drawable) {
        overlay.add(drawable);
    }

    @Override
    public void onSecondaryClick(View view) {
        overlay.remove(view);
    }

    @Override
    public void removeDrawable(Drawable drawable) {
        overlay.remove(drawable);
    }
}
