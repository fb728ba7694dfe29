/*
 * Builds derived LiveData. map republishes each source value after passing it through a transform.
 * switchMap follows whichever LiveData the transform returns for the latest source value. Both
 * create a SourceMergeLiveData and register the source on it with addSource.
 */
package unnamed;

import androidx.lifecycle.LiveData;

public abstract class LiveDataTransformationsKt {
    public static final <X, Y> LiveData<Y> map(LiveData<X> $this$map, ResultCallback3<X, Y> transform) {
        SourceMergeLiveData<Y> result = new SourceMergeLiveData<>();

        // Applies the transform to each source value and publishes it on the result
        final class MapFunction extends BaseIntValue implements ResultCallback3<X, Object> {
            public MapFunction() {
                super(1);
            }

            public final void emit(X obj) {
                result.setValue(transform.invoke(obj));
            }

            @Override
            public Object invoke(X value) {
                emit(value);
                return UnitValue.INSTANCE;
            }
        }
        MapFunction mapFunction = new MapFunction();
        // The local MapFunction is wrapped in an ObserverAdapter so it can be registered as the
        // source's observer.
        result.addSource($this$map, new ObserverAdapter(mapFunction));
        return result;
    }

    public static final <X, Y> LiveData<Y> switchMap(LiveData<X> $this$switchMap, ResultCallback3<X, LiveData<Y>> transform) {
        SourceMergeLiveData<Y> result = new SourceMergeLiveData<>();
        result.addSource($this$switchMap, new ResultCallback2<X>() {
            public LiveData<Y> current;

            @Override
            public void onResult(X obj) {
                LiveData<Y> newLiveData = transform.invoke(obj);
                LiveData<Y> liveData = current;
                // Getting back the same LiveData as before changes nothing, so the existing
                // forwarder is kept rather than registered twice.
                if (liveData != newLiveData) {
                    // Stop following the previous source before switching to the new one
                    if (liveData != null) {
                        result.removeSource(liveData);
                    }
                    current = newLiveData;
                    // A null result leaves the output following no inner source until a later
                    // value returns a non-null LiveData.
                    if (newLiveData != null) {
                        // Each new inner source gets its own forwarder, which copies its values
                        // onto the result.
                        MediatorForwarder forwarder = new MediatorForwarder(result);
                        result.addSource(newLiveData, new ObserverAdapter(forwarder));
                    }
                }
            }
        });
        return result;
    }
}
