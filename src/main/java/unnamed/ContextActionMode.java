/*
 * An action mode shown in an ActionBarContextView. It owns a menu built from the view's context
 * and registers itself as that menu's callback. Item clicks and menu refreshes go to the supplied
 * Callback. Title, subtitle and custom view are stored in the context view, and finish notifies
 * the callback at most once.
 */
package unnamed;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.e;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ContextActionMode extends ActionModeBase implements e.a {
    public ActionModeBase.Callback callback;
    public ActionBarContextView contextView;
    public WeakReference customViewRef;
    public boolean finished;
    public e menu;
    public boolean titleOptional;
    public Context context;

    public ContextActionMode(Context context, ActionBarContextView contextView, ActionModeBase.Callback callback, boolean titleOptional) {
        this.context = context;
        this.contextView = contextView;
        this.callback = callback;
        // The menu is built from the context view's context and then registered with this mode, so
        // its events reach a and b below.
        this.menu = new e(contextView.getContext()).T(1);
        this.menu.S(this);
        this.titleOptional = titleOptional;
    }

    @Override
    public boolean a(e menu, MenuItem item) {
        // The callback answers item selections, and its boolean result is returned unchanged.
        return this.callback.b(this, item);
    }

    @Override
    public void b(e menu) {
        // Refreshes the menu through the callback before calling l on the context view.
        invalidate();
        this.contextView.l();
    }

    @Override
    public void finish() {
        // The finished flag makes later calls skip the callback's d.
        if (!this.finished) {
            this.finished = true;
            this.callback.d(this);
        }
    }

    @Override
    public View getCustomView() {
        // Only a weak reference is kept, so this returns null when no view was set and also once
        // the view has been collected.
        return this.customViewRef != null ? (View) this.customViewRef.get() : null;
    }

    @Override
    public Menu getMenu() {
        return this.menu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return new MenuInflaterImpl(this.contextView.getContext());
    }

    @Override
    public CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override
    public CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override
    public void invalidate() {
        this.callback.c(this, this.menu);
    }

    @Override
    public boolean isTitleOptional() {
        // Reads j on the context view, not the titleOptional field, which only the constructor
        // assigns.
        return this.contextView.j();
    }

    @Override
    public void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // A null view clears the reference instead of wrapping null.
        this.customViewRef = view != null ? new WeakReference(view) : null;
    }

    @Override
    public void setSubtitle(int subtitleId) {
        // Resolves the resource with the context given to the constructor, then uses the text
        // overload.
        setSubtitle(this.context.getString(subtitleId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.contextView.setSubtitle(subtitle);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(this.context.getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.contextView.setTitle(title);
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // Both the base class and the context view receive the flag.
        super.setTitleOptional(titleOptional);
        this.contextView.setTitleOptional(titleOptional);
    }
}
