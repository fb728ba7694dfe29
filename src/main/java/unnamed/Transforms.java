package unnamed;

// Another name of LiveDataTransformationsKt (map, switchMap).
public abstract class Transforms extends LiveDataTransformationsKt {
}
