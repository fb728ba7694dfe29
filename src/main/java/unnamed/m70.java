package unnamed;

/**
 * A back press callback whose action is named d (the same thing as CancellableComponent).
 */
public abstract class m70 extends CancellableComponent {
    public m70(boolean enabled) {
        super(enabled);
    }

    public abstract void d();

    @Override
    public void execute() {
        d();
    }
}
