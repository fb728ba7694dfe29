/*
 * Declares an interface that extends KPackage and exposes a Class through getType.
 */
package unnamed;

public interface ClassProvider extends KPackage {
    Class getType();
}
