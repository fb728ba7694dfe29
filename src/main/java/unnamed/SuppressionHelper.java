/*
 * Attaches a suppressed exception to another throwable by reflection. The static initializer of
 * SuppressionReflector looks up the public addSuppressed and getSuppressed methods of Throwable
 * once; addSuppressed invokes the found method and does nothing when none was found. Any throwable
 * raised during the attempt is rethrown unchecked without wrapping. createDefaultHandler returns a
 * new DefaultIntSource.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class SuppressionHelper {

    public IntSource createDefaultHandler() {
        return new DefaultIntSource();
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            // The getClass calls throw NullPointerException on a null argument before any
            // reflection happens.
            cause.getClass();
            exception.getClass();
            Method method = SuppressionReflector.addSuppressedMethod;
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Whatever invoke throws, such as InvocationTargetException, propagates as the same
            // object.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates; the
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    public static final class SuppressionReflector {
        public static final SuppressionReflector instance;
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method method;
            SuppressionReflector suppressionReflector = new SuppressionReflector();
            instance = suppressionReflector;
            Method[] methods = Throwable.class.getMethods();
            methods.getClass();
            int length = methods.length;
            int i = 0;
            // Linear search for the first addSuppressed whose parameter types, reduced by
            // ArrayHelpers.single, equal Throwable.class; method is null if the loop runs out.
            while (true) {
                if (i >= length) {
                    method = null;
                    break;
                }
                method = methods[i];
                if (ValueChecks.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    parameterTypes.getClass();
                    if (ValueChecks.areEqual(ArrayHelpers.single(parameterTypes), Throwable.class)) {
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = method;
            // Reset so getSuppressedMethod stays null when no match exists; the first
            // getSuppressed found is taken without checking its parameters.
            method = null;
            for (Method candidate : methods) {
                if (ValueChecks.areEqual(candidate.getName(), "getSuppressed")) {
                    method = candidate;
                    break;
                }
            }
            getSuppressedMethod = method;
        }
    }

}
