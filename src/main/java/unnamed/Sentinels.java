/*
 * Holds two named sentinels created at class load. unwrap returns a ResultWrapper's inner value,
 * or, when that yields null, the argument itself cast to ValueResult.
 */
package unnamed;

public abstract class Sentinels {
    public static final Object CONDITION_FALSE;

    public static final Object LIST_EMPTY;

    public static final ValueResult unwrap(Object $this$unwrap) {
        ValueResult v = $this$unwrap instanceof ResultWrapper ? ((ResultWrapper)$this$unwrap).value : null;
        return v == null ? ((ValueResult) $this$unwrap) : v;
    }

    public static final Object getConditionFalse() {
        return CONDITION_FALSE;
    }

    static {
        CONDITION_FALSE = new NamedSentinel("CONDITION_FALSE");
        LIST_EMPTY = new NamedSentinel("LIST_EMPTY");
    }
}
