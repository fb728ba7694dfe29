package unnamed;

/**
 * A back press callback whose action is named handleCommand (the same thing as
 * CancellableComponent).
 */
public abstract class BackPressedHandler extends CancellableComponent {
    public BackPressedHandler(boolean enabled) {
        super(enabled);
    }

    public abstract void handleCommand();

    @Override
    public void execute() {
        handleCommand();
    }
}
