/*
 * Abstract source of a time value in milliseconds, supplied by subclasses.
 */
package unnamed;

public abstract class TimedSource {

    public abstract long getTimeMillis();
}
