/*
 * Builds short debug labels for objects: the simple class name, the identity hash in hex, and a
 * continuation label that survives a failing toString.
 */
package unnamed;

public abstract class DebugStringsKt {
    public static final String getClassSimpleName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static final String toHexIdentityHash(Object obj) {
        // Uses the identity hash, so an overridden hashCode does not change it; a hash of 255
        // gives "ff".
        String hexString = Integer.toHexString(System.identityHashCode(obj));
        return hexString;
    }

    public static final String toDebugString(gg continuation) {
        Object result;
        if (continuation instanceof ro) {
            return continuation.toString();
        }
        try {
            result = at0.a(continuation + "@" + toHexIdentityHash(continuation));
        } catch (Throwable e) {
            result = at0.a(bt0.a(e));
        }
        if (at0.b(result) != null) {
            // Rebuilds the label from the class name, which avoids calling the object's own
            // toString again.
            result = continuation.getClass().getName() + '@' + toHexIdentityHash(continuation);
        }
        return (String) result;
    }
}
