/*
 * Two named sentinel objects, each created once when the class initializes.
 */
package unnamed;

public abstract class TransactionDecisions {
    public static final Object noDecision;
    public static final Object retryAtomic;

    static {
        noDecision = new NamedSentinel("NO_DECISION");
        retryAtomic = new NamedSentinel("RETRY_ATOMIC");
    }
}
