package unnamed;

/**
 * Another name of ViewModelBase.
 */
public abstract class im3 extends ViewModelBase {
}
