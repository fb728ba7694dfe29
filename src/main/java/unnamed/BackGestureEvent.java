package unnamed;

/**
 * A back gesture step handed to CancellableComponent.onEnter/onExit.
 */
public class BackGestureEvent {
}
