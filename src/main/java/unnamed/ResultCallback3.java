/*
 * Maps a value of type P to a result of type R through invoke.
 */
package unnamed;

/**
 * A function of one argument (used by the map and switchMap of live values).
 */
public interface ResultCallback3<P, R> extends BaseSource {
    R invoke(P p);
}
