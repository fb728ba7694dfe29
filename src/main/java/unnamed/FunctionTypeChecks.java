/*
 * Checks that an object is an nv of an expected arity and otherwise throws a ClassCastException
 * whose stack trace has been passed through xy.d with this class's name.
 */
package unnamed;

public abstract class FunctionTypeChecks {
    public static Object checkFunctionArity(Object obj, int i) {
        // A null passes unchanged. An nv of arity 1 is returned as is for i = 1; for i = 2 the
        // message ends in "cannot be cast to kotlin.jvm.functions.Function2".
        if (obj == null || isFunctionOfArity(obj, i)) {
            return obj;
        }
        throwCastFailure(obj, "kotlin.jvm.functions.Function" + i);
        return obj;
    }

    public static void throwCastFailure(Object obj, String str) {
        String name;
        if (obj == null) {
            name = "null";
        } else {
            name = obj.getClass().getName();
        }
        throwClassCast(name + " cannot be cast to " + str);
    }

    public static void throwClassCast(String str) {
        throw throwSanitizedCce(new ClassCastException(str));
    }

    public static ClassCastException throwSanitizedCce(ClassCastException classCastException) {
        throw ((ClassCastException) sanitizeStackTrace(classCastException));
    }

    public static Throwable sanitizeStackTrace(Throwable throwable) {
        return xy.d(throwable, FunctionTypeChecks.class.getName());
    }

    public static boolean isFunctionOfArity(Object obj, int i) {
        return (obj instanceof nv) && functionArityOf(obj) == i;
    }

    public static int functionArityOf(Object obj) {
        // pv is checked first, so its own d() arity wins over the fixed arities of qu, bv and fv;
        // any other object gives -1.
        if (obj instanceof pv) {
            return ((pv) obj).d();
        }
        if (obj instanceof qu) {
            return 0;
        }
        if (obj instanceof bv) {
            return 1;
        }
        return obj instanceof fv ? 2 : -1;
    }
}
