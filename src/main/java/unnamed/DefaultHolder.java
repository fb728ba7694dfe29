/*
 * Exposes one shared CodeDropper, a DefaultImpl created at class initialization.
 */
package unnamed;

public abstract class DefaultHolder {
    public static final CodeDropper Default = new DefaultImpl();
}
