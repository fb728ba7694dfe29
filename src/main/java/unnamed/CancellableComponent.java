package unnamed;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

abstract public class CancellableComponent {
    public final CopyOnWriteArrayList<Cancellable> cancellables;
    public boolean enabled;
    public ObjectSupplier owner;

    public CancellableComponent(boolean enabled) {
        this.enabled = enabled;
        this.cancellables = new CopyOnWriteArrayList<Cancellable>();
    }

    public abstract void execute();

    public void onStart() {
    }

    @CallSuper
    public void onEnter(@NonNull BackGestureEvent backEvent) {
        Objects.requireNonNull(backEvent);
    }

    @CallSuper
    public void onExit(@NonNull BackGestureEvent backEvent) {
        Objects.requireNonNull(backEvent);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        ObjectSupplier owner = this.owner;
        if (owner != null) {
            owner.get2();
        }

    }

    public final void addCancellable(@NonNull Cancellable cancellable) {
        Objects.requireNonNull(cancellable);
        this.cancellables.add(cancellable);
    }

    public final void removeCancellable(@NonNull Cancellable cancellable) {
        Objects.requireNonNull(cancellable);
        this.cancellables.remove(cancellable);
    }

    public final void cancelAll() {
        Iterator iterator = this.cancellables.iterator();

        while (iterator.hasNext()) {
            Cancellable cancellable = (Cancellable) iterator.next();
            cancellable.cancel();
        }

    }

    public final ObjectSupplier getOwner() {
        return this.owner;
    }

    public final void setOwner(ObjectSupplier owner) {
        this.owner = owner;
    }

}
