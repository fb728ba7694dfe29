/*
 * Tracks one-way cancellation. cancel marks the object canceled only once, runs the listener and
 * the stored CancellationSignal outside the monitor, then clears inProgress and wakes any waiters.
 * setOnCancelListener waits for a running cancel to finish, and calls a newly set listener at once
 * if cancellation has already happened.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancellationHelper {
    public boolean canceled;
    public OnCancelListener cancelListener;
    public Object cancellationSignal;
    public boolean inProgress;

    public interface OnCancelListener {
        void onCancel();
    }

    public void cancel() {
        OnCancelListener listener;
        Object signal;
        synchronized (this) {
            if (this.canceled) {
                return;
            }
            this.canceled = true;
            this.inProgress = true;
            listener = this.cancelListener;
            signal = this.cancellationSignal;
        }
        // Callbacks run without the lock held. The finally block clears inProgress and calls
        // notifyAll even if a callback throws, so waiting setOnCancelListener calls do not block
        // forever.
        try {
            if (listener != null) {
                listener.onCancel();
            }
            if (signal != null) {
                ((CancellationSignal) signal).cancel();
            }
        } finally {
            synchronized (this) {
                this.inProgress = false;
                notifyAll();
            }
        }
    }

    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            waitForCancellation();
            if (this.cancelListener == listener) {
                return;
            }
            this.cancelListener = listener;
            if (!this.canceled || listener == null) {
                return;
            }
        }
        listener.onCancel();
    }

    /**
     * Must be called while holding this monitor, because wait requires it; interruptions are
     * swallowed and the loop keeps waiting until inProgress is false.
     */
    public final void waitForCancellation() {
        while (this.inProgress) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }
}
