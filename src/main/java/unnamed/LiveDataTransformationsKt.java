package unnamed;

import androidx.lifecycle.LiveData;

public abstract class LiveDataTransformationsKt {
    public static final LiveData map(LiveData $this$map, ResultCallback3 transform) {
        SourceMergeLiveData result = new SourceMergeLiveData();

        // Applies the transform to each source value and publishes it on the result
        final class MapFunction extends BaseIntValue implements ResultCallback3 {
            public MapFunction() {
                super(1);
            }

            public final void emit(Object obj) {
                result.update(transform.invoke(obj));
            }

            @Override
            public Object invoke(Object value) {
                emit(value);
                return UnitValue.INSTANCE;
            }
        }
        MapFunction mapFunction = new MapFunction();
        result.addSource($this$map, new ObserverAdapter(mapFunction));
        return result;
    }

    public static final LiveData switchMap(LiveData $this$switchMap, ResultCallback3 transform) {
        SourceMergeLiveData result = new SourceMergeLiveData();
        result.addSource($this$switchMap, new ResultCallback2() {
            public LiveData current;

            @Override
            public void onResult(Object obj) {
                // If transform returns the same LiveData again, nothing is re-subscribed.
                LiveData newLiveData = (LiveData) transform.invoke(obj);
                LiveData liveData = current;
                if (liveData != newLiveData) {
                    // Stop following the previous source before switching to the new one
                    if (liveData != null) {
                        // The old source is removed first, so it cannot push values after the
                        // switch.
                        result.removeSource(liveData);
                    }
                    current = newLiveData;
                    // A null from transform leaves result following no inner source.
                    if (newLiveData != null) {
                        MediatorForwarder forwarder = new MediatorForwarder(result);
                        result.addSource(newLiveData, new ObserverAdapter(forwarder));
                    }
                }
            }
        });
        return result;
    }
}
