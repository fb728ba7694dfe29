package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Short names of the live value transformations: a = map, b = switchMap.
 */
public final class zi3 {
    public static <X, Y> LiveData<Y> a(LiveData<X> source, ResultCallback3<X, Y> transform) {
        return LiveDataTransformationsKt.map(source, transform);
    }

    public static <X, Y> LiveData<Y> b(LiveData<X> source, ResultCallback3<X, LiveData<Y>> transform) {
        return LiveDataTransformationsKt.switchMap(source, transform);
    }
}
