package unnamed;

import androidx.lifecycle.LiveData;

import java.util.Iterator;
import java.util.Map;

/**
 * Merges several LiveData sources. Each source is wrapped once in a SourceObserver keyed by that
 * source, which passes its values to the given callback.
 */
public class SourceMergeLiveData extends MutableLiveData {
    public IterableLinkedMap sources = new IterableLinkedMap();

    // Starts observing every added source
    @Override
    public void j() {
        Iterator it = this.sources.iterator();
        while (it.hasNext()) {
            ((SourceObserver) ((Map.Entry) it.next()).getValue()).plug();
        }
    }

    // Stops observing every added source
    @Override
    public void k() {
        Iterator it = this.sources.iterator();
        while (it.hasNext()) {
            ((SourceObserver) ((Map.Entry) it.next()).getValue()).unplug();
        }
    }

    public void addSource(LiveData liveData, ResultCallback2 resultCallback2) {
        if (liveData != null) {
            SourceObserver sourceObserver = new SourceObserver(liveData, resultCallback2);
            // putIfAbsent keeps the first observer for a source. Adding the same pair again does
            // nothing; a different callback is only reported.
            SourceObserver sourceObserver2 = (SourceObserver) this.sources.putIfAbsent(liveData, sourceObserver);
            if (sourceObserver2 == null || sourceObserver2.observer == resultCallback2) {
                // A new source is plugged at once only when g() holds; otherwise j() plugs it
                // later.
                if (sourceObserver2 == null && g()) {
                    sourceObserver.plug();
                }
                return;
            }
            Logger2.report("This source was already added with the different observer");
            return;
        }
        throw new NullPointerException("source cannot be null");
    }

    public void removeSource(LiveData liveData) {
        SourceObserver sourceObserver = (SourceObserver) this.sources.removeNode(liveData);
        if (sourceObserver != null) {
            sourceObserver.unplug();
        }
    }

    public static class SourceObserver implements ResultCallback2 {
        public final ResultCallback2 observer;
        public final LiveData source;
        /**
         * Starting at -1 makes the first call forward unless f() returns -1.
         */
        public int lastVersion = -1;

        public SourceObserver(LiveData liveData, ResultCallback2 resultCallback2) {
            this.source = liveData;
            this.observer = resultCallback2;
        }

        public void plug() {
            this.source.i(this);
        }

        public void unplug() {
            this.source.m(this);
        }

        // Forwards a value only when the source's version has changed
        @Override
        public void onResult(Object obj) {
            if (this.lastVersion != this.source.f()) {
                this.lastVersion = this.source.f();
                this.observer.onResult(obj);
            }
        }
    }
}
