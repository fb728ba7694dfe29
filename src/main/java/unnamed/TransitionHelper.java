/*
 * Starts a transition on a view group by deferring it to the group's next pre-draw, and keeps
 * per-thread lists of the transitions running on each group. beginTransition checks that the group
 * is not already pending, records it in pendingGroups, ends what is running there through
 * endExistingTransitions and registers a TransitionListener for pre-draw and detach. On pre-draw
 * the listener adds its transition to the map from getRunningTransitions and applies its calls to
 * the group; if the group detaches first, the listener drops the pending entry and winds the
 * transitions down instead. pendingGroups is the shared state that lets the listener tell which of
 * the two came first.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class TransitionHelper {
    /**
     * Used whenever beginTransition gets a null transition; beginTransition then works on a clone
     * of it.
     */
    public static ak3 defaultTransition = new j7();
    /**
     * Per-thread map from scene root to its running transitions, held weakly, so after garbage
     * collection getRunningTransitions hands out a new empty map.
     */
    public static ThreadLocal<WeakReference<w6<ViewGroup, ArrayList<ak3>>>> runningTransitions = new ThreadLocal<>();
    /**
     * Roots whose transition waits for the next pre-draw; shared by all threads, and an entry
     * blocks further beginTransition calls for that root until onPreDraw or detach removes it.
     */
    public static ArrayList<ViewGroup> pendingGroups = new ArrayList<>();

    /**
     * One instance acts as both pre-draw and attach-state listener of one root, and it fires at
     * most once because each callback first removes both registrations.
     */
    public static class TransitionListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
        public ViewGroup sceneRoot;
        public ak3 transition;

        public TransitionListener(ak3 transition, ViewGroup sceneRoot) {
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        public final void removeListeners() {
            this.sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            this.sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override // android.view.ViewTreeObserver.OnPreDrawListener
        public boolean onPreDraw() {
            removeListeners();
            // A false result means a detach already handled this root, so nothing is done and the
            // frame still draws.
            if (!TransitionHelper.pendingGroups.remove(this.sceneRoot)) {
                return true;
            }
            final w6<ViewGroup, ArrayList<ak3>> transitions = TransitionHelper.getRunningTransitions();
            ArrayList<ak3> currentTransitions = transitions.get(this.sceneRoot);
            ArrayList<ak3> previousTransitions = null;
            // previousTransitions is copied before the new transition is added, so the loop below
            // skips the new one and is unaffected by removals from the live list.
            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();
                transitions.put(this.sceneRoot, currentTransitions);
            } else if (currentTransitions.size() > 0) {
                previousTransitions = new ArrayList<>(currentTransitions);
            }
            currentTransitions.add(this.transition);
            // Once c is called, this callback removes the transition from the root's list in this
            // same map and unregisters itself with P.
            this.transition.a(new bk3() {
                @Override
                public void c(ak3 transition) {
                    ((ArrayList) transitions.get(TransitionListener.this.sceneRoot)).remove(transition);
                    transition.P(this);
                }
            });
            // Order on this root: k with false on the new transition, then R on each earlier one,
            // then O on the new one.
            this.transition.k(this.sceneRoot, false);
            if (previousTransitions != null) {
                Iterator<ak3> it = previousTransitions.iterator();
                while (it.hasNext()) {
                    ak3 previousTransition = it.next();
                    previousTransition.R(this.sceneRoot);
                }
            }
            this.transition.O(this.sceneRoot);
            // Always true, so the frame is never cancelled.
            return true;
        }

        @Override // android.view.View.OnAttachStateChangeListener
        public void onViewAttachedToWindow(View v) {
        }

        @Override // android.view.View.OnAttachStateChangeListener
        public void onViewDetachedFromWindow(View v) {
            // Clears the pending entry so the root can go through beginTransition again, then
            // calls R on each running transition and l(true) on this one.
            removeListeners();
            TransitionHelper.pendingGroups.remove(this.sceneRoot);
            ArrayList<ak3> currentTransitions = (ArrayList) TransitionHelper.getRunningTransitions().get(this.sceneRoot);
            if (currentTransitions != null && currentTransitions.size() > 0) {
                Iterator<ak3> it = currentTransitions.iterator();
                while (it.hasNext()) {
                    ak3 transition = it.next();
                    transition.R(this.sceneRoot);
                }
            }
            this.transition.l(true);
        }
    }

    /**
     * Nothing happens when the root is already pending or wm3.H returns false for it.
     */
    public static void beginTransition(ViewGroup sceneRoot, ak3 transition) {
        if (!pendingGroups.contains(sceneRoot) && wm3.H(sceneRoot)) {
            // Added before the listener exists so that the listener's onPreDraw finds the root
            // still pending.
            pendingGroups.add(sceneRoot);
            if (transition == null) {
                transition = defaultTransition;
            }
            ak3 transition2 = transition.clone();
            endExistingTransitions(sceneRoot, transition2);
            bw0.b(sceneRoot, null);
            addAttachListeners(sceneRoot, transition2);
        }
    }

    /**
     * Returns the calling thread's map, creating one when none was stored or the weak reference
     * was cleared.
     */
    public static w6<ViewGroup, ArrayList<ak3>> getRunningTransitions() {
        WeakReference<w6<ViewGroup, ArrayList<ak3>>> runningTransitionsWeak = runningTransitions.get();
        w6<ViewGroup, ArrayList<ak3>> sceneTransitionMap = runningTransitionsWeak != null ? runningTransitionsWeak.get() : null;
        if (sceneTransitionMap == null) {
            w6<ViewGroup, ArrayList<ak3>> sceneTransitionMap2 = new w6<>();
            WeakReference runningTransitions2 = new WeakReference(sceneTransitionMap2);
            runningTransitions.set(runningTransitions2);
            return sceneTransitionMap2;
        }
        return sceneTransitionMap;
    }

    /**
     * Calls N on every transition running on the root, then k with true on the given one if
     * non-null, and finally bw0.a on the root.
     */
    public static void endExistingTransitions(ViewGroup sceneRoot, ak3 transition) {
        w6<ViewGroup, ArrayList<ak3>> runningTransitions2 = getRunningTransitions();
        ArrayList<ak3> runningTransitions3 = runningTransitions2.get(sceneRoot);
        if (runningTransitions3 != null && runningTransitions3.size() > 0) {
            Iterator<ak3> it = runningTransitions3.iterator();
            while (it.hasNext()) {
                it.next().N(sceneRoot);
            }
        }
        if (transition != null) {
            transition.k(sceneRoot, true);
        }
        bw0.a(sceneRoot);
    }

    /**
     * A null root or transition is ignored; otherwise a single listener is added both as
     * attach-state and as pre-draw listener.
     */
    public static void addAttachListeners(ViewGroup sceneRoot, ak3 transition) {
        if (transition == null || sceneRoot == null) {
            return;
        }
        TransitionListener listener = new TransitionListener(transition, sceneRoot);
        sceneRoot.addOnAttachStateChangeListener(listener);
        sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }
}
