package unnamed;

// Another name of LiveDataTransformationsKt (map, switchMap).
public abstract class Transformations extends LiveDataTransformationsKt {
}
