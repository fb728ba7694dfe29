/*
 * Estimates scroll velocity from the AXIS_SCROLL values of MotionEvents, kept in a 20-slot ring
 * buffer. addMovement writes each sample at the next head slot, and count never exceeds 20.
 * computeCurrentVelocity derives a value through calculateVelocity, scales it and clamps it, then
 * stores it in velocity. getAxisVelocity returns that stored value, so it only reflects samples
 * added before the last compute call.
 */
package unnamed;

import android.view.MotionEvent;

public class ScrollVelocityTracker {

    public final float[] axisValues = new float[20];
    public final long[] eventTimes = new long[20];
    public float velocity = 0;
    public int count = 0;
    public int head = 0;

    public void addMovement(MotionEvent ev) {
        long eventTime = ev.getEventTime();
        // A gap of more than 40 ms since the previous sample starts a new gesture. The arrays are
        // left as they are, and only count drops to 0.
        if (count != 0 && eventTime - this.eventTimes[head] > 40) {
            reset();
        }
        // head always points at the newest sample.
        head = (head + 1) % 20;
        if (count != 20) {
            count++;
        }
        this.axisValues[head] = ev.getAxisValue(MotionEvent.AXIS_SCROLL);
        this.eventTimes[head] = eventTime;
    }

    public final void reset() {
        count = 0;
        velocity = 0;
    }

    public void computeCurrentVelocity(int units, float maxVelocity) {
        this.velocity = calculateVelocity() * units;
        // Clamps to plus or minus |maxVelocity|, so the sign of maxVelocity has no effect.
        if (this.velocity < -Math.abs(maxVelocity)) {
            this.velocity = -Math.abs(maxVelocity);
        } else if (this.velocity > Math.abs(maxVelocity)) {
            this.velocity = Math.abs(maxVelocity);
        }
    }

    public float getAxisVelocity(int axis) {
        if (axis != MotionEvent.AXIS_SCROLL) {
            return 0;
        }
        return velocity;
    }

    public final float calculateVelocity() {
        float f = 0;
        if (count >= 2) {
            // Finds the oldest live slot. Example: head 3 and count 5 give (23 - 4) % 20 = 19.
            int i = ((head + 20) - (count - 1)) % 20;
            long min = this.eventTimes[head];
            // Drop samples older than 100 ms relative to the newest one
            while (min - this.eventTimes[i] > 100) {
                count--;
                i = (i + 1) % 20;
            }
            if (count >= 2) {
                if (count == 2) {
                    int newestSampleIndex = (i + 1) % 20;
                    long minTime = this.eventTimes[i];
                    long newestTime = this.eventTimes[newestSampleIndex];
                    if (minTime == newestTime) {
                        return f;
                    }
                    // With two samples, the result is the newest displacement divided by the gap
                    // in ms; equal timestamps give 0.
                    return this.axisValues[newestSampleIndex] / ((float) (newestTime - minTime));
                }
                int index = 0;
                for (int j = 0; j < count - 1; j++) {
                    int currentIndex = (j + i) % 20;
                    int nextIndex = (currentIndex + 1) % 20;
                    long startTime = eventTimes[currentIndex];
                    long endTime = eventTimes[nextIndex];
                    if (startTime != endTime) {
                        index++;
                        // For each step, v is the displacement over dt, and f grows by (v -
                        // signedSqrt(f)) * |v|; the first counted step is halved. Example: a
                        // single step with v = 2 gives f = 4 * 0.5 = 2, and signedSqrt(2) returns
                        // 2.
                        float feq = f + ((axisValues[nextIndex] / ((float) (endTime - startTime))) - signedSqrt(f)) * Math.abs((axisValues[nextIndex] / ((float) (endTime - startTime))));
                        if (index == 1) {
                            f = feq * 0.5f;
                        } else {
                            f = feq;
                        }
                    }
                }
                return signedSqrt(f);
            }
        }
        return 0;
    }

    public static float signedSqrt(float f) {
        // Returns the sign of f times sqrt(2|f|), which turns the accumulated f back into a
        // velocity. Example: -0.5 gives -1.
        return (f < 0.0f ? -1 : 1) * ((float) Math.sqrt(Math.abs(f) * 2.0f));
    }
}
