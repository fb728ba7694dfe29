/*
 * Reads and writes a view's transition alpha and falls back to plain alpha once the platform
 * throws NoSuchMethodError; start and end value capture do nothing.
 */
package unnamed;

import android.view.View;

public abstract class TransitionAlphaImpl extends ViewPropertyAccess {

    /**
     * Shared by getAlpha and setAlpha: one failure in either switches both to plain alpha for the
     * rest of the process.
     */
    public static boolean useTransitionAlpha = true;

    @Override
    public void captureStartValues(View view) {
    }

    @Override
    public void captureEndValues(View view) {
    }

    @Override
    public float getAlpha(View view) {
        if (useTransitionAlpha) {
            try {
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                // Not implemented.
                useTransitionAlpha = false;
            }
        }
        // Also reached after a failure, so the call still returns the view's alpha.
        return view.getAlpha();
    }

    @Override
    public void setAlpha(View view, float alpha) {
        if (useTransitionAlpha) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                // Not implemented.
                useTransitionAlpha = false;
            }
        }
        view.setAlpha(alpha);
    }

}
