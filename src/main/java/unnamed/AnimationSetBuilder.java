/*
 * Groups animator wrappers and, on start, gives each one the shared duration, interpolator and
 * listener; while started is true, the setters and add change nothing. One internal listener goes
 * on every animator. It passes on only the first update of a run, and once the detach count
 * reaches the animator count it passes on one detach and clears started, so the set can be
 * configured and run again. The outer listener always receives null views.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class AnimationSetBuilder {
    public final ArrayList<AnimatorWrapper> animators = new ArrayList<>();
    /**
     * -1 means no shared duration; start applies any value of zero or more, including 0.
     */
    public long duration = -1L;
    public Interpolator interpolator;
    public ViewLifecycleListener listener;
    public boolean started;

    public final ViewAttachAdapter animatorListener = new ViewAttachAdapter() {
        public int detachCount = 0;
        public boolean updated = false;

        @Override
        public void onDetachView(View view) {
            // Each animator reports its end here, so with three animators the third call fires the
            // outer listener and resets.
            detachCount += 1;
            if (detachCount == animators.size()) {
                if (listener != null) {
                    listener.onDetachView(null);
                }
                reset();
            }
        }

        @Override
        public void onUpdateView(View view) {
            // The flag makes the outer listener see one update per run, not one per animator.
            if (!updated) {
                updated = true;
                if (listener != null) {
                    listener.onUpdateView(null);
                }
            }
        }

        public void reset() {
            detachCount = 0;
            updated = false;
            resetStarted();
        }
    };

    public void cancel() {
        if (!started) {
            return;
        }
        for (AnimatorWrapper animator : animators) {
            animator.cancel();
        }
        started = false;
    }

    public void resetStarted() {
        started = false;
    }

    public AnimationSetBuilder add(AnimatorWrapper animator) {
        if (!started) {
            animators.add(animator);
        }
        return this;
    }

    public AnimationSetBuilder sequence(AnimatorWrapper animator0, AnimatorWrapper animator1) {
        animators.add(animator0);
        // The delay is read from animator0's own duration when this is called: 300 ms makes
        // animator1 wait 300 ms, and a shared duration applied later by start does not move it.
        animator1.setStartDelay(animator0.getDuration());
        animators.add(animator1);
        return this;
    }

    public AnimationSetBuilder setDuration(long duration) {
        if (!started) {
            this.duration = duration;
        }
        return this;
    }

    public AnimationSetBuilder setInterpolator(Interpolator interpolator) {
        if (!started) {
            this.interpolator = interpolator;
        }
        return this;
    }

    public AnimationSetBuilder setListener(ViewLifecycleListener listener) {
        if (!started) {
            this.listener = listener;
        }
        return this;
    }

    public void start() {
        if (started) {
            return;
        }
        for (AnimatorWrapper animator : animators) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            // Without an outer listener nothing is attached, so only cancel or resetStarted clear
            // started.
            if (listener != null) {
                animator.setListener(animatorListener);
            }
            animator.start();
        }
        started = true;
    }
}
