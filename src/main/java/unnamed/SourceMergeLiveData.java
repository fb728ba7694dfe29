package unnamed;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Iterator;
import java.util.Map;

/**
 * Merges several LiveData sources. Each source is wrapped once in a SourceObserver keyed by that
 * source, which passes its values to the given callback.
 */
public class SourceMergeLiveData<T> extends LiveList<T> {
    public IterableLinkedMap sources = new IterableLinkedMap();

    // Starts observing every added source
    @Override
    protected void onActive() {
        super.onActive();
        Iterator it = this.sources.iterator();
        while (it.hasNext()) {
            ((SourceObserver) ((Map.Entry) it.next()).getValue()).plug();
        }
    }

    // Stops observing every added source
    @Override
    protected void onInactive() {
        super.onInactive();
        Iterator it = this.sources.iterator();
        while (it.hasNext()) {
            ((SourceObserver) ((Map.Entry) it.next()).getValue()).unplug();
        }
    }

    // Takes the place of the mediator's own addSource and removeSource, so that every source is
    // kept here
    @Override
    public <S> void addSource(@NonNull LiveData<S> liveData, @NonNull Observer<? super S> resultCallback2) {
        if (liveData != null) {
            SourceObserver sourceObserver = new SourceObserver(liveData, resultCallback2);
            // putIfAbsent keeps the first observer for a source. Adding the same pair again does
            // nothing; a different callback is only reported.
            SourceObserver sourceObserver2 = (SourceObserver) this.sources.putIfAbsent(liveData, sourceObserver);
            if (sourceObserver2 == null || sourceObserver2.observer == resultCallback2) {
                // A new source is plugged at once only when hasActiveObservers() holds; otherwise
                // onActive() plugs it later.
                if (sourceObserver2 == null && hasActiveObservers()) {
                    sourceObserver.plug();
                }
                return;
            }
            Logger2.report("This source was already added with the different observer");
            return;
        }
        throw new NullPointerException("source cannot be null");
    }

    @Override
    public <S> void removeSource(@NonNull LiveData<S> liveData) {
        SourceObserver sourceObserver = (SourceObserver) this.sources.remove(liveData);
        if (sourceObserver != null) {
            sourceObserver.unplug();
        }
    }

    public static class SourceObserver implements ResultCallback2 {
        public final Observer observer;
        public final LiveData source;
        /**
         * Starting at -1 makes the first call forward unless getVersion() returns -1.
         */
        public int lastVersion = -1;

        public SourceObserver(LiveData liveData, Observer resultCallback2) {
            this.source = liveData;
            this.observer = resultCallback2;
        }

        public void plug() {
            this.source.observeForever(this);
        }

        public void unplug() {
            this.source.removeObserver(this);
        }

        // Forwards a value only when the source's version has changed. androidx keeps the version
        // of its own LiveData to itself: each of their values is forwarded.
        @Override
        public void onResult(Object obj) {
            int version = this.source instanceof VersionedLiveData ? ((VersionedLiveData) this.source).getVersion() : this.lastVersion + 1;
            if (this.lastVersion != version) {
                this.lastVersion = version;
                this.observer.onChanged(obj);
            }
        }
    }
}
