/*
 * Names a function object's type through reflection.
 */
package unnamed;

/**
 * Text of a function object: the function type it implements.
 */
public final class ReflectionHelper {
    public static String renderKType(Object function) {
        java.lang.reflect.Type[] types = function.getClass().getGenericInterfaces();
        // Only the first generic interface is used; with none, the runtime class name is returned.
        return types.length > 0 ? types[0].getTypeName() : function.getClass().getName();
    }
}
