/*
 * Abstract base that calls the to constructor with 0 and implements gg and vg.
 */
package unnamed;

public abstract class NoArgLambda extends to implements gg, vg {
    protected NoArgLambda() {
        super(0);
    }
}
