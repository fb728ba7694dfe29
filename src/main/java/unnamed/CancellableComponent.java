/*
 * Couples a back-press callback with a list of Cancellable objects. Subclasses supply execute() as
 * the back action, onStart, onEnter and onExit are hooks for the back gesture, and cancelAll()
 * cancels every registered item.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

// The androidx back dispatcher takes it: a back press runs execute(), and the base holds the
// enabled state.
abstract public class CancellableComponent extends OnBackPressedCallback {
    /**
     * The list is copy-on-write, so cancelAll walks a snapshot, and an item that removes itself or
     * others during cancel() does not disturb the loop. Duplicates are kept, so an item added
     * twice is cancelled twice.
     */
    public final CopyOnWriteArrayList<Cancellable> cancellables;
    /**
     * Only getOwner and setOwner use this field; nothing else in the class reads it.
     */
    public ObjectSupplier owner;

    public CancellableComponent(boolean enabled) {
        super(enabled);
        this.cancellables = new CopyOnWriteArrayList<Cancellable>();
    }

    public abstract void execute();

    @Override
    public void handleOnBackPressed() {
        execute();
    }

    public void onStart() {
    }

    /**
     * Overrides must call super, which rejects a null event with NullPointerException.
     */
    @CallSuper
    public void onEnter(@NonNull BackGestureEvent backEvent) {
        Objects.requireNonNull(backEvent);
    }

    @CallSuper
    public void onExit(@NonNull BackGestureEvent backEvent) {
        Objects.requireNonNull(backEvent);
    }

    public final void addCancellable(@NonNull Cancellable cancellable) {
        Objects.requireNonNull(cancellable);
        this.cancellables.add(cancellable);
    }

    public final void removeCancellable(@NonNull Cancellable cancellable) {
        Objects.requireNonNull(cancellable);
        // If the item was added more than once, only its first occurrence is removed.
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
