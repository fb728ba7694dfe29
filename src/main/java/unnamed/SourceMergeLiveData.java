package unnamed;

/**
 * Merges several LiveData sources (addSource of the mediator it extends).
 */
public class SourceMergeLiveData<T> extends LiveList<T> {
}
