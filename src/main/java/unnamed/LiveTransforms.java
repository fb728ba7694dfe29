package unnamed;

// Another name of LiveDataTransformationsKt (map, switchMap).
public abstract class LiveTransforms extends LiveDataTransformationsKt {
}
