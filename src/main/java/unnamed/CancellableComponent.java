package unnamed;

import androidx.activity.OnBackPressedCallback;

abstract public class CancellableComponent extends OnBackPressedCallback {

    public CancellableComponent(boolean enabled) {
        super(enabled);
    }

    public abstract void execute();

    // A back press runs execute()
    @Override
    public void handleOnBackPressed() {
        execute();
    }

}
