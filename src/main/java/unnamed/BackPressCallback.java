package unnamed;

/**
 * The name some screens use for CancellableComponent: a back press runs handleBackPressed().
 */
public abstract class BackPressCallback extends CancellableComponent {

    public BackPressCallback(boolean enabled) {
        super(enabled);
    }

    public abstract void handleBackPressed();

    @Override
    public void execute() {
        handleBackPressed();
    }
}
