package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

/**
 * The app's settable live value. It is an androidx MediatorLiveData, so the same object serves as
 * a value and as a mediator over other sources; the short and long names the code calls are kept
 * as aliases of the library methods.
 */
public class f50<T> extends MediatorLiveData<T> {
    // Counts the values set, like the library's own (non public) version
    public int version = -1;

    public f50() {
        super();
    }

    public f50(T value) {
        super();
        setValue(value);
    }

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    protected void onActive() {
        super.onActive();
        j();
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        k();
    }

    // Called when the first active observer comes
    public void j() {
    }

    // Called when the last active observer goes
    public void k() {
    }

    // Setters
    public void n(T value) {
        setValue(value);
    }

    public void setData(T value) {
        setValue(value);
    }

    public void update(T value) {
        setValue(value);
    }

    public void set(T value) {
        setValue(value);
    }

    public void setCurrentValue(T value) {
        setValue(value);
    }

    public void publish(T value) {
        setValue(value);
    }

    public void setEvent(T value) {
        setValue(value);
    }

    public void send(T value) {
        setValue(value);
    }

    // Setters from any thread
    public void l(T value) {
        postValue(value);
    }

    public void post(T value) {
        postValue(value);
    }

    public void postData(T value) {
        postValue(value);
    }

    public void postEvent(T value) {
        postValue(value);
    }

    // Getters
    public T e() {
        return getValue();
    }

    public T getData() {
        return getValue();
    }

    public T current() {
        return getValue();
    }

    public T get() {
        return getValue();
    }

    public T getCurrentValue() {
        return getValue();
    }

    public boolean g() {
        return hasActiveObservers();
    }

    public int f() {
        return version;
    }

    // Observers
    public void h(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observe(owner, observer);
    }

    public void i(@NonNull Observer<? super T> observer) {
        observeForever(observer);
    }

    public void m(@NonNull Observer<? super T> observer) {
        removeObserver(observer);
    }

    // Sources
    public <S> void o(@NonNull LiveData<S> source, @NonNull Observer<? super S> onChanged) {
        addSource(source, onChanged);
    }

    public <S> void p(@NonNull LiveData<S> source) {
        removeSource(source);
    }
}
