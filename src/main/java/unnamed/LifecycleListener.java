/*
 * Declares two callbacks, onAttach and onDetach, each given the Host concerned.
 */
package unnamed;

public interface LifecycleListener {
    void onAttach(Host host);

    void onDetach(Host host);
}
