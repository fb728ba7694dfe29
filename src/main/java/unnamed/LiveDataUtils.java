package unnamed;

// Another name of LiveDataTransformationsKt (map, switchMap).
public abstract class LiveDataUtils extends LiveDataTransformationsKt {
}
