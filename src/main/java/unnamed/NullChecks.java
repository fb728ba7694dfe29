/*
 * Five static checks that each dereference only the provider argument, so a null provider throws
 * NullPointerException while the state argument is never read.
 */
package unnamed;

public abstract class NullChecks {
    public static void checkFirst(TargetState state, LifecycleProvider provider) {
        // getClass is called only to force the null dereference, and its result is discarded.
        provider.getClass();
    }

    public static void checkSecond(TargetState state, LifecycleProvider provider) {
        provider.getClass();
    }

    public static void checkThird(TargetState state, LifecycleProvider provider) {
        provider.getClass();
    }

    public static void checkFourth(TargetState state, LifecycleProvider provider) {
        provider.getClass();
    }

    public static void checkFifth(TargetState state, LifecycleProvider provider) {
        provider.getClass();
    }
}
