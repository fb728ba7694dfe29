/*
 * Defers a view transition on a scene root until that root's next pre-draw pass. It tracks roots
 * still waiting in a static pending list and, per thread, the transitions running on each root.
 * beginDelayedTransition clones the given or default transition, pauses the root's running
 * transitions through endTransitions, and registers a TransitionAttachListener. On pre-draw, the
 * listener records the new transition as running, resumes the paused ones and plays it. If the
 * root is detached first, the listener resumes the running transitions and cancels the new one
 * instead.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class DelayedTransitions {
    /**
     * Used when beginDelayedTransition receives null; it is cloned before use like any other
     * transition, so this shared instance is never the one that gets listeners added.
     */
    public static ViewTransition defaultTransition = new DefaultViewTransition();

    /**
     * Roots whose listener is registered but has not fired yet; a root already here makes
     * beginDelayedTransition do nothing. Unlike the running map, this list is static and shared by
     * all threads.
     */
    public static ArrayList<ViewGroup> pendingGroups = new ArrayList<>();

    /**
     * Registered as both pre-draw and attach-state listener on the scene root; whichever of
     * onPreDraw or onViewDetachedFromWindow runs first removes both registrations, so it acts once
     * per begin call.
     */
    public static class TransitionAttachListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        public ViewTransition transition;
        public ViewGroup sceneRoot;

        public TransitionAttachListener(ViewTransition transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        public final void removeListeners() {
            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public boolean onPreDraw() {
            removeListeners();

            // Don't start the transition if it's no longer pending.
            if (!pendingGroups.remove(sceneRoot)) {
                return true;
            }

            // Add to running list, handle end to remove it
            final CompactArrayMap runningTransitions = getRunningTransitions();
            // The map stores plain Objects, so the per-root list must be cast; a missing entry
            // means nothing has run on this root in this thread's map.
            ArrayList<ViewTransition> currentTransitions = (ArrayList<ViewTransition>)
                    runningTransitions.get(sceneRoot);
            ArrayList<ViewTransition> previousTransitions = null;
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                runningTransitions.put(sceneRoot, (ArrayList<ViewTransition>)currentTransitions);
            } else if (currentTransitions.size() > 0) {
                // Snapshot of the older transitions taken before the new one is added, so the
                // resume loop below covers only them and is unaffected by end listeners removing
                // entries from the live list.
                previousTransitions = new ArrayList<>(currentTransitions);
            }
            currentTransitions.add(transition);
            // The entry is removed from the running list once the transition ends, and the
            // listener then unregisters itself.
            transition.addListener(new TransitionStartListener() {
                @Override
                public void onTransitionEnd(ViewTransition transition1) {
                    ((ArrayList<ViewTransition>) runningTransitions.get(sceneRoot)).remove(transition1);
                    transition1.removeListener(this);
                }
            });

            // Called with false here, while endTransitions calls it with true on the same
            // transition before the listener was registered.
            transition.notifyState(sceneRoot, false);
            // These are the transitions paused by endTransitions during beginDelayedTransition;
            // they are resumed before the new one starts playing.
            if (previousTransitions != null) {
                for (ViewTransition previousTransition : previousTransitions) {
                    previousTransition.resume(sceneRoot);
                }
            }
            transition.playTransition(sceneRoot);

            // Returning true lets the pending draw proceed in both branches.
            return true;
        }

        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Detach before any pre-draw: the pending entry is dropped so a later
            // beginDelayedTransition on this root can register again.
            removeListeners();
            pendingGroups.remove(sceneRoot);
            final ArrayList<ViewTransition> runningTransitions = (ArrayList<ViewTransition>) getRunningTransitions().get(sceneRoot);
            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (int i = 0, size = runningTransitions.size(); i < size; i++) {
                    runningTransitions.get(i).resume(sceneRoot);
                }
            }
            transition.cancelTransition(true);
        }
    }

    /**
     * Each thread gets its own map, held only weakly, so it can be collected when nothing else
     * refers to it; getRunningTransitions then starts a fresh empty map and earlier records are
     * lost.
     */
    public static ThreadLocal<WeakReference<CompactArrayMap>> runningTransitions =
            new ThreadLocal<>();

    /**
     * Returns the current thread's map if its weak reference is still alive; otherwise it creates,
     * stores and returns a new empty map.
     */
    public static CompactArrayMap getRunningTransitions() {
        WeakReference<CompactArrayMap> runningTransitions = DelayedTransitions.runningTransitions.get();
        if (runningTransitions != null) {
            CompactArrayMap transitions = runningTransitions.get();
            if (transitions != null) {
                return transitions;
            }
        }
        // Only compute current thread's transitions.
        CompactArrayMap transitions = new CompactArrayMap();
        runningTransitions =
                new WeakReference<>(transitions);
        DelayedTransitions.runningTransitions.set(runningTransitions);
        return transitions;
    }

    public static void beginDelayedTransition(final ViewGroup sceneRoot,
            ViewTransition transition) {
        // Nothing happens when the root is already pending or not yet laid out; the transition
        // argument is then ignored and no listener is registered.
        if (!pendingGroups.contains(sceneRoot) && ViewCompatUtils.isLaidOut(sceneRoot)) {
            pendingGroups.add(sceneRoot);
            if (transition == null) {
                transition = defaultTransition;
            }

            // The clone, not the caller's instance, is what later receives the end listener and is
            // stored in the running list.
            transition = transition.clone();
            endTransitions(sceneRoot, (ViewTransition)transition);
            ViewTagStore.setTagStore(sceneRoot, null);
            addTransitionListener(sceneRoot, (ViewTransition)transition);
        }
    }

    /**
     * Returns silently if either argument is null, so no transition is scheduled in that case.
     */
    public static void addTransitionListener(ViewGroup sceneRoot,
            final ViewTransition newTransition) {
        if (newTransition == null || sceneRoot == null) {
            return;
        }
        // The transition is started from a pre-draw listener on the scene root.
        TransitionAttachListener listener =
                new TransitionAttachListener(newTransition, sceneRoot);
        // Both registrations are needed so the listener can react to either a draw or a detach,
        // whichever comes first.
        sceneRoot.addOnAttachStateChangeListener(listener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public static void endTransitions(ViewGroup sceneRoot, ViewTransition newTransition) {
        // Pauses every transition currently recorded for the root, then calls notifyState with
        // true on the new transition when one is given.
        CompactArrayMap runningTransitions = getRunningTransitions();
        ArrayList<ViewTransition> currentTransitions = (ArrayList<ViewTransition>)runningTransitions.get(sceneRoot);
        if (currentTransitions != null && currentTransitions.size() > 0) {
            for (int i = 0, size = currentTransitions.size(); i < size; i++) {
                currentTransitions.get(i).pause(sceneRoot);
            }
        }
        if (newTransition != null) {
            newTransition.notifyState(sceneRoot, true);
        }
        ViewTagStore.getTagStore(sceneRoot);
    }
}
