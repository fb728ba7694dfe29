/*
 * Listener with six handlers, each called with the LifecycleProvider that raised the event.
 */
package unnamed;

public interface TargetState extends Listener2 {
    void onEventA(LifecycleProvider provider);

    void onEventC(LifecycleProvider provider);

    void onEventD(LifecycleProvider provider);

    void onEventE(LifecycleProvider provider);

    void onEventG(LifecycleProvider provider);

    void onEventH(LifecycleProvider provider);
}
