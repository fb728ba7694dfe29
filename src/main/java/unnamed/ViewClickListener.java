/*
 * Only declares four callbacks, two taking a View and two taking a Drawable; implementers decide
 * what each does.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A view group's overlay: adds and removes views and drawables drawn above its children
 * (ViewGroupOverlayWrapper).
 */
public interface ViewClickListener {

    void onPrimaryClick(View view);

    void addDrawable(Drawable drawable);

    void onSecondaryClick(View view);

    void removeDrawable(Drawable drawable);
}
