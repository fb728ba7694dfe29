/*
 * Relays fragment lifecycle events up a chain of dispatchers, then checks this dispatcher's own
 * callback list. Each dispatch method first asks fragmentManager.y0() for a fragment. When one is
 * returned, the same event goes to the dispatcher reached through that fragment's g0().x0(), with
 * onlyRecursive set to true. The call keeps climbing until y0() returns null. The fragment, view
 * and bundle arguments are never read here; they are only passed along. Of all the methods, only
 * dispatchOnFragmentCreated and dispatchOnFragmentStopped call fragmentManager.v0().h(), and they
 * do it before anything else.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

// Forwards lifecycle events to the parent fragment's dispatcher; any registered callback entry fails.
public class FragmentLifecycleDispatcher {
    /**
     * Set once at construction. Every dispatch method queries it to decide where to forward the
     * event.
     */
    public final FragmentManager fragmentManager;
    /**
     * Raw list. CopyOnWriteArrayList iterators walk a snapshot, so an entry added while an event
     * is being dispatched is not seen by that dispatch.
     */
    public final CopyOnWriteArrayList callbacks = new CopyOnWriteArrayList();

    public FragmentLifecycleDispatcher(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * The onlyRecursive flag does not change the outcome. Both branches end in throw null, which
     * the JVM raises as a NullPointerException. The throw comes only after ValueSink.consume has
     * received the first entry and the upward forwarding has finished.
     */
    public void dispatchOnFragmentPreCreated(Fragment fragment, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        // Forwarding runs before the local check, so ancestors see the event first. With two
        // ancestors, a call at the leaf reaches the root, whose list is checked first, then the
        // middle dispatcher's, then the leaf's. A throw at any ancestor propagates back down, and
        // the leaf's own list is never reached.
        if (parent != null) {
            // Passing true marks this as a call coming from a child dispatcher.
            parent.g0().x0().dispatchOnFragmentPreCreated(fragment, bundle, true);
        }

        Iterator iterator = this.callbacks.iterator();
        // Only the first entry is ever taken, because both branches below throw before the
        // iterator can advance.
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Unlike most siblings, this calls fragmentManager.v0().h() before forwarding, so that call
     * still happens even if the upward chain then throws.
     */
    public void dispatchOnFragmentCreated(Fragment fragment, boolean onlyRecursive) {
        this.fragmentManager.v0().h();

        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentCreated(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentActivityCreated(Fragment fragment, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentActivityCreated(fragment, bundle, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentStarted(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentStarted(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentResumed(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentResumed(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentPaused(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentPaused(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * Like dispatchOnFragmentCreated, this calls v0().h() first, ahead of any forwarding or
     * callback check.
     */
    public void dispatchOnFragmentStopped(Fragment fragment, boolean onlyRecursive) {
        this.fragmentManager.v0().h();

        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentStopped(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentSaveInstanceState(Fragment fragment, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentSaveInstanceState(fragment, bundle, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentViewDestroyed(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentViewDestroyed(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentPreAttached(Fragment fragment, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentPreAttached(fragment, bundle, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentAttached(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentAttached(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentDestroyed(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentDestroyed(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    /**
     * The view and bundle are handed unchanged to every ancestor, so all levels receive the same
     * references.
     */
    public void dispatchOnFragmentViewCreated(Fragment fragment, View view, Bundle bundle, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentViewCreated(fragment, view, bundle, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }

    public void dispatchOnFragmentDetached(Fragment fragment, boolean onlyRecursive) {
        Fragment parent = this.fragmentManager.y0();
        if (parent != null) {
            parent.g0().x0().dispatchOnFragmentDetached(fragment, true);
        }

        Iterator iterator = this.callbacks.iterator();
        if (iterator.hasNext()) {
            ValueSink.consume(iterator.next());
            if (onlyRecursive) {
                throw null;
            }
            throw null;
        }
    }
}
